/*
 * Records one request's type, command string, integer result and time. Only cmd can change after
 * construction, and the no-arg constructor leaves the ints at 0 and cmd null.
 */
package com.pribelio.common.entity;

public class RequestReportEntity {
    private int requestType;
    private String cmd;
    private int result;
    private int time;

    public RequestReportEntity() {
    }

    public RequestReportEntity(int requestType, String cmd, int result, int time) {
        this.requestType = requestType;
        this.cmd = cmd;
        this.result = result;
        this.time = time;
    }

    public int getRequestType() {
        return requestType;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public int getResult() {
        return result;
    }

    public int getTime() {
        return time;
    }

    @Override
    public String toString() {
        // Quotes cmd but prints the three ints bare, for example cmd='x', result=0.
        return "RequestReportEntity{" +
                "requestType=" + requestType +
                ", cmd='" + cmd + '\'' +
                ", result=" + result +
                ", time=" + time +
                '}';
    }
}
