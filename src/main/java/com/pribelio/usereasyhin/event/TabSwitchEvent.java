package com.pribelio.usereasyhin.event;

public class TabSwitchEvent {
}
