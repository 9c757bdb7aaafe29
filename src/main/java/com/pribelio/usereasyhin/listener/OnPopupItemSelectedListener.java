package com.pribelio.usereasyhin.listener;

public interface OnPopupItemSelectedListener {
}
