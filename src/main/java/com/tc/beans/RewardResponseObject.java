/*
 * Holds one reward record as plain mutable fields, with a getter and a setter for each and no
 * other logic. Values are stored exactly as given: setters do not validate, trim or convert them.
 * The date-like and approval fields stay strings, so any parsing is left to callers.
 */
package com.tc.beans;

import java.io.Serializable;

public class RewardResponseObject implements Serializable {
    /**
     * Java serialization compares this value on read, so changing it makes previously serialized
     * instances fail to load with an InvalidClassException.
     */
    private static final long serialVersionUID = -6972081987497057751L;

    private String availed_on;
    private String img;
    /**
     * Boxed Booleans, so each starts as null and stays null until set. Unboxing a null result of
     * getIs_availed or getIs_redeemed into a boolean throws a NullPointerException.
     */
    private Boolean is_availed, is_redeemed;
    private String message;
    private String name;
    private String redeemed_on;
    private String redemption_approved;
    private String redemption_instructions;
    private String reward_id;
    private String tnc;
    private String type;
    private String value;

    /**
     * The no-argument constructor leaves every field null; fields are filled only through the
     * setters.
     */
    public RewardResponseObject() {
    }

    public String getAvailed_on() {
        return availed_on;
    }

    public String getImg() {
        return img;
    }

    public Boolean getIs_availed() {
        return is_availed;
    }

    public Boolean getIs_redeemed() {
        return is_redeemed;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getRedeemed_on() {
        return redeemed_on;
    }

    public String getRedemption_approved() {
        return redemption_approved;
    }

    public String getRedemption_instructions() {
        return redemption_instructions;
    }

    public String getReward_id() {
        return reward_id;
    }

    public String getTnc() {
        return tnc;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setAvailed_on(String availed_on) {
        this.availed_on = availed_on;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Accepts null, which puts the flag back into its unset state.
     */
    public void setIs_availed(Boolean is_availed) {
        this.is_availed = is_availed;
    }

    public void setIs_redeemed(Boolean is_redeemed) {
        this.is_redeemed = is_redeemed;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRedeemed_on(String redeemed_on) {
        this.redeemed_on = redeemed_on;
    }

    public void setRedemption_approved(String redemption_approved) {
        this.redemption_approved = redemption_approved;
    }

    public void setRedemption_instructions(String redemption_instructions) {
        this.redemption_instructions = redemption_instructions;
    }

    public void setReward_id(String reward_id) {
        this.reward_id = reward_id;
    }

    public void setTnc(String tnc) {
        this.tnc = tnc;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
