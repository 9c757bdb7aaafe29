package com.pribelio.usereasyhin.entity;

/**
 * Price of a free consult, filled by FreePriceRequest (232) and FreePriceRequest2 (436); price in
 * cents, priceMark 1 or 2 selects the price text.
 */
public class FreePrice {
    private int price;
    private int priceMark;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPriceMark() {
        return priceMark;
    }

    public void setPriceMark(int priceMark) {
        this.priceMark = priceMark;
    }
}
