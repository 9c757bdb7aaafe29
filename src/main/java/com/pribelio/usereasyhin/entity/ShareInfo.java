package com.pribelio.usereasyhin.entity;

public class ShareInfo {
}
