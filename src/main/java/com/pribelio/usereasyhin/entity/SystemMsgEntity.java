/*
 * Holds one system message as Gson reads it: id, content, timestamp and link, kept exactly as
 * sent.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A system message ("system_msg"); the timestamp is in seconds.
 */
public class SystemMsgEntity {
    @SerializedName("system_msg_id")
    private String system_msg_id;
    @SerializedName("system_msg_content")
    private String system_msg_content;
    /**
     * A count of seconds, not Java milliseconds: a value of 60 is one minute past the epoch, and
     * it must be multiplied by 1000L before it is given to Date.
     */
    @SerializedName("system_msg_timestamp")
    private long system_msg_timestamp;
    @SerializedName("system_msg_url")
    private String system_msg_url;

    public String getSystem_msg_id() {
        return system_msg_id;
    }

    public String getSystem_msg_content() {
        return system_msg_content;
    }

    public long getSystem_msg_timestamp() {
        return system_msg_timestamp;
    }

    public String getSystem_msg_url() {
        return system_msg_url;
    }
}
