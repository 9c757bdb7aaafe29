/*
 * Serializable pair of an int needPrompt value and a prompt string, exposed through getters and
 * setters; no method here interprets needPrompt.
 */
package com.pribelio.usereasyhin.entity;

import java.io.Serializable;

public class DialStatusEntity implements Serializable {
    private int needPrompt;
    private String prompt;

    public int getNeedPrompt() {
        return needPrompt;
    }

    public void setNeedPrompt(int needPrompt) {
        this.needPrompt = needPrompt;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }
}
