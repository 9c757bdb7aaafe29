package com.pribelio.usereasyhin.event;

/**
 * Asks the home page to refresh its unread and period tips.
 */
public class RefreshEvent {
}
