/*
 * Holds a result made of an integer error code and a list of HisCouponBean entries, each a set of
 * coupon fields with plain getters and setters and no validation. Both classes implement
 * Serializable.
 */
package com.pribelio.usereasyhin.entity;

import java.io.Serializable;
import java.util.List;

public class MyHisCouponResultEntity implements Serializable{
    /**
     * A plain int, so it reads 0 until set.
     */
    private int err_code;


    /**
     * Stays null until setCoupons is called; getCoupons returns the same list instance it holds,
     * not a copy.
     */
    private List<HisCouponBean> coupons;

    public int getErr_code() {
        return err_code;
    }

    public void setErr_code(int err_code) {
        this.err_code = err_code;
    }




    public void setCoupons(List<HisCouponBean> coupons) {
        this.coupons = coupons;
    }

    public List<HisCouponBean> getCoupons() {
        return coupons;
    }

    /**
     * A non-static inner class, so each bean keeps a reference to an enclosing
     * MyHisCouponResultEntity and cannot be created without one; serializing a bean also
     * serializes that outer object.
     */
    public  class HisCouponBean implements Serializable {

        private String coupon_desc;
        private String coupon_expire_time;
        private String coupon_id;
        private String coupon_name;
        /**
         * The price is held as an int; this class sets no unit for it.
         */
        private int coupon_price;
        /**
         * The four coupon_share_* strings are stored independently, and nothing here requires them
         * to be set together.
         */
        private String coupon_share_desc;
        private String coupon_share_href;
        private String coupon_share_img;
        private String coupon_share_title;
        /**
         * Source, state and type are int codes whose meanings this class does not define; each is
         * 0 until set.
         */
        private int coupon_source;

        private int coupon_state;

        private int coupon_type;

        public String getCoupon_share_title() {
            return coupon_share_title;
        }

        public void setCoupon_share_title(String coupon_share_title) {
            this.coupon_share_title = coupon_share_title;
        }

        public String getCoupon_share_desc() {
            return coupon_share_desc;
        }

        public void setCoupon_share_desc(String coupon_share_desc) {
            this.coupon_share_desc = coupon_share_desc;
        }

        public String getCoupon_share_img() {
            return coupon_share_img;
        }

        public void setCoupon_share_img(String coupon_share_img) {
            this.coupon_share_img = coupon_share_img;
        }

        public String getCoupon_share_href() {
            return coupon_share_href;
        }

        public void setCoupon_share_href(String coupon_share_href) {
            this.coupon_share_href = coupon_share_href;
        }

        public void setCoupon_desc(String coupon_desc) {
            this.coupon_desc = coupon_desc;
        }

        public String getCoupon_desc() {
            return coupon_desc;
        }

        public String getCoupon_id() {
            return coupon_id;
        }

        public void setCoupon_id(String coupon_id) {
            this.coupon_id = coupon_id;
        }

        public String getCoupon_name() {
            return coupon_name;
        }

        public void setCoupon_name(String coupon_name) {
            this.coupon_name = coupon_name;
        }

        public int getCoupon_price() {
            return coupon_price;
        }

        public void setCoupon_price(int coupon_price) {
            this.coupon_price = coupon_price;
        }

        public int getCoupon_source() {
            return coupon_source;
        }

        public void setCoupon_source(int coupon_source) {
            this.coupon_source = coupon_source;
        }

        public int getCoupon_type() {
            return coupon_type;
        }

        public void setCoupon_type(int coupon_type) {
            this.coupon_type = coupon_type;
        }

        public int getCoupon_state() {
            return coupon_state;
        }

        public void setCoupon_state(int coupon_state) {
            this.coupon_state = coupon_state;
        }

        public String getCoupon_expire_time() {
            return coupon_expire_time;
        }

        public void setCoupon_expire_time(String coupon_expire_time) {
            this.coupon_expire_time = coupon_expire_time;
        }
    }
}
