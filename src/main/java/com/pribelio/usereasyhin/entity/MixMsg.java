/*
 * Holds a mixed message made of a type code, a text and a list of picture links, which Gson maps
 * to the JSON keys type, text and pic.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A consult message of text and pictures (message type 102), sent as JSON.
 */
public class MixMsg implements Serializable {
    @SerializedName("type")
    private int type;
    @SerializedName("text")
    private String text;
    @SerializedName("pic")
    private ArrayList<String> pic;

    public MixMsg(int type, String text, ArrayList<String> pic) {
        this.type = type;
        this.text = text;
        // The caller's list is stored as is, not copied, so later changes to that list show up in
        // this message.
        this.pic = pic;
    }

    public String getText() {
        return text;
    }

    public ArrayList<String> getPic() {
        return pic;
    }
}
