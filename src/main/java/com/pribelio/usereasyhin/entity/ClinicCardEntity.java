package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A clinic top-up card; the fee is a decimal text in yuan. checked is local state of the pickers.
 */
public class ClinicCardEntity implements Serializable {
    @SerializedName("card_id")
    private int cardId;
    @SerializedName("card_name")
    private String cardName;
    @SerializedName("card_fee")
    private String cardFee;
    private boolean checked;

    public int getCardId() {
        return cardId;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardFee() {
        return cardFee;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
