package com.pribelio.usereasyhin.event;

/**
 * Posted when the session is rejected (error 1115); message is shown in the kick-out dialog.
 */
public class LoginErrorEvent {
    public String message;

    public LoginErrorEvent(String message) {
        this.message = message;
    }
}
