package com.pribelio.usereasyhin.callback;

public interface BackHandledInterface {
}
