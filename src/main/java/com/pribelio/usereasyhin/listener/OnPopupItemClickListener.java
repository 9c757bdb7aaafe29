package com.pribelio.usereasyhin.listener;

public interface OnPopupItemClickListener {
}
