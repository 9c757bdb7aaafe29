/*
 * Gson-mapped response for the user's signed plan list: purchase and rule URLs, plan price, user
 * state and valid count at the top level, plus PlanEntity items each holding state, URL, name, id
 * and valid date. The msg field has no SerializedName, so Gson fills it from a key named msg.
 * PlanEntity is an inner class, not a static nested one, so code outside Gson needs an enclosing
 * HealthProgramEntity to create one, as in outer.new PlanEntity().
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 功能：我的签约列表数据实体类
 */
public class HealthProgramEntity extends HttpCommonEntity{
    @SerializedName("plan_buy_url")
    private String planBuyUrl;
    @SerializedName("policy_rule_url")
    private String policyRuleUrl;
    /**
     * planPrice, userState and validCount are raw ints; no constants here give their values
     * meaning, so callers must interpret the numbers.
     */
    @SerializedName("plan_price")
    private int planPrice;
    @SerializedName("user_state")
    private int userState;
    @SerializedName("valid_count")
    private int validCount;
    @SerializedName("plan_list")
    private List<PlanEntity> planList;

    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getPlanBuyUrl() {
        return planBuyUrl;
    }

    public void setPlanBuyUrl(String planBuyUrl) {
        this.planBuyUrl = planBuyUrl;
    }

    public String getPolicyRuleUrl() {
        return policyRuleUrl;
    }

    public void setPolicyRuleUrl(String policyRuleUrl) {
        this.policyRuleUrl = policyRuleUrl;
    }

    public int getPlanPrice() {
        return planPrice;
    }

    public void setPlanPrice(int planPrice) {
        this.planPrice = planPrice;
    }

    public int getUserState() {
        return userState;
    }

    public void setUserState(int userState) {
        this.userState = userState;
    }

    public int getValidCount() {
        return validCount;
    }

    public void setValidCount(int validCount) {
        this.validCount = validCount;
    }

    public List<PlanEntity> getPlanList() {
        return planList;
    }

    public void setPlanList(List<PlanEntity> planList) {
        this.planList = planList;
    }

    public class PlanEntity implements Serializable{
        @SerializedName("plan_state")
        private int planState;
        @SerializedName("plan_url")
        private String planUrl;
        @SerializedName("plan_name")
        private String planName;
        /**
         * The id is a String, so a JSON number or a JSON string can fill it, with Gson turning a
         * number into its text form.
         */
        @SerializedName("plan_id")
        private String planId;
        @SerializedName("valid_date")
        private String validDate;

        public String getPlanId() {
            return planId;
        }

        public void setPlanId(String planId) {
            this.planId = planId;
        }

        public int getPlanState() {
            return planState;
        }

        public void setPlanState(int planState) {
            this.planState = planState;
        }

        public String getPlanUrl() {
            return planUrl;
        }

        public void setPlanUrl(String planUrl) {
            this.planUrl = planUrl;
        }

        public String getPlanName() {
            return planName;
        }

        public void setPlanName(String planName) {
            this.planName = planName;
        }

        public String getValidDate() {
            return validDate;
        }

        public void setValidDate(String validDate) {
            this.validDate = validDate;
        }
    }
}
