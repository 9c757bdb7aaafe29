/*
 * Holds a decoded push message that is filled through the setters; only the command code and the
 * consult id can be read back, as opCode and sheetId.
 */
package com.pribelio.usereasyhin.entity;

/**
 * A push message: opCode is the command, uin the sender, sheetId the consult.
 */
public class XGMessage {
    private String title;
    private String content;
    private int opCode;
    private int uin;
    /**
     * A long, so consult ids beyond the int range still fit.
     */
    private long sheetId;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getOpCode() {
        return opCode;
    }

    public void setOpCode(int opCode) {
        this.opCode = opCode;
    }

    public void setUin(int uin) {
        this.uin = uin;
    }

    public long getSheetId() {
        return sheetId;
    }

    public void setSheetId(long sheetId) {
        this.sheetId = sheetId;
    }
}
