/*
 * Gathers redemption configuration: three RedeemConditionsResponseObject instances, one per
 * channel field, a RedemptionActiveCondition, and a raw Gson JsonElement.
 */
package com.tc.beans;

import com.google.gson.JsonElement;

import java.io.Serializable;

public class RedeemConfigResponseObject implements Serializable {
    private static final long serialVersionUID = -4723889038990220156L;

    /**
     * paytm, bank and recharge share one type but are separate objects; any of them may be null on
     * its own, so callers check each before reading limits from it.
     */
    private RedeemConditionsResponseObject paytm, bank, recharge;
    private RedemptionActiveCondition redemption_active;

    public RedemptionActiveCondition getRedemption_active() {
        return redemption_active;
    }

    /**
     * Kept as a Gson JsonElement rather than a typed field, so it can hold an object, an array, a
     * primitive or JSON null; callers test its kind, for example with isJsonObject or
     * isJsonPrimitive, before reading it.
     */
    private JsonElement redemption_duration;

    public RedeemConditionsResponseObject getBank() {
        return bank;
    }

    public RedeemConditionsResponseObject getPaytm() {
        return paytm;
    }

    public RedeemConditionsResponseObject getRecharge() {
        return recharge;
    }

    public JsonElement getRedemption_duration() {
        return redemption_duration;
    }

    public void setBank(RedeemConditionsResponseObject bank) {
        this.bank = bank;
    }

    public void setPaytm(RedeemConditionsResponseObject paytm) {
        this.paytm = paytm;
    }

    public void setRecharge(RedeemConditionsResponseObject recharge) {
        this.recharge = recharge;
    }

    public void setRedemption_active(RedemptionActiveCondition redemption_active) {
        this.redemption_active = redemption_active;
    }

    public void setRedemption_duration(JsonElement redemption_duration) {
        this.redemption_duration = redemption_duration;
    }
}
