package com.pribelio.usereasyhin.entity;

import java.io.Serializable;

/**
 * 首页的数据类
 */
public class HomeBean implements Serializable {
}
