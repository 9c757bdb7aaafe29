package com.pribelio.usereasyhin.entity;

import java.io.Serializable;

/**
 * A baby food item of the recommend feed ("food_list").
 */
public class BabyFood implements Serializable {
}
