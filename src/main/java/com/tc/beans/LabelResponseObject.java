/*
 * Carries the result of checking a label: verification strings and six boolean flags, plus nested
 * reward, contest reward, product, company and warranty objects. It also holds one list of bonus
 * rewards and one list of TNTData entries. Each value is set and read independently through its
 * own accessors, and nothing is cross-checked, so is_verified and verified_on_timestamp can
 * disagree or both be unset. Booleans start false and object references null, so callers must
 * null-check nested objects before use.
 */
package com.tc.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class LabelResponseObject implements Serializable {
    private static final long serialVersionUID = -4181237113907687984L;
    /**
     * pattern_img is read and written through getPattern_img_url and setPattern_img_url, so the
     * accessors and the field, which is also the serialized key, use different names for the same
     * value.
     */
    private String pattern_img, verification_uid,
            status_message, verified_on_timespan, verified_on_timestamp;
    /**
     * All six flags start false, so a value that was never set cannot be told apart from an
     * explicit false.
     */
    private boolean is_verified, is_pattern_qr, verification_fields_required, verified_by_you, contest_present, is_pin_required;
    private RewardResponseObject reward;
    private ContestRewardResponseObject contest_reward;
    private ProductResponseObject product;
    private CompanyResponseObject company;
    private WarrantyDetailObject warranty;
    /**
     * Extra rewards are kept here apart from the single reward field, and neither is derived from
     * the other.
     */
    private ArrayList<RewardResponseObject> bonus_reward;

    /**
     * Returns the list declared just below; Java resolves fields wherever they sit in the class.
     * The list is null until setTrack_info runs.
     */
    public ArrayList<TNTData> getTrack_info() {
        return track_info;
    }

    private ArrayList<TNTData> track_info;

    public ArrayList<RewardResponseObject> getBonus_reward() {
        return bonus_reward;
    }

    public CompanyResponseObject getCompany() {
        return company;
    }

    public ContestRewardResponseObject getContest_reward() {
        return contest_reward;
    }

    public String getPattern_img_url() {
        return pattern_img;
    }

    public ProductResponseObject getProduct() {
        return product;
    }

    public RewardResponseObject getReward() {
        return reward;
    }

    public String getStatus_message() {
        return status_message;
    }

    public String getVerification_uid() {
        return verification_uid;
    }

    public String getVerified_on_timespan() {
        return verified_on_timespan;
    }

    public String getVerified_on_timestamp() {
        return verified_on_timestamp;
    }

    public WarrantyDetailObject getWarranty() {
        return warranty;
    }

    public boolean isContest_present() {
        return contest_present;
    }

    public boolean isIs_pattern_qr() {
        return is_pattern_qr;
    }

    public boolean isIs_pin_required() {
        return is_pin_required;
    }

    public boolean isIs_verified() {
        return is_verified;
    }

    public boolean isVerification_fields_required() {
        return verification_fields_required;
    }

    public boolean isVerified_by_you() {
        return verified_by_you;
    }

    public void setBonus_reward(ArrayList<RewardResponseObject> bonus_reward) {
        this.bonus_reward = bonus_reward;
    }

    public void setCompany(CompanyResponseObject company) {
        this.company = company;
    }

    public void setContest_present(boolean contest_present) {
        this.contest_present = contest_present;
    }

    public void setContest_reward(ContestRewardResponseObject contest_reward) {
        this.contest_reward = contest_reward;
    }

    public void setIs_pattern_qr(boolean is_pattern_qr) {
        this.is_pattern_qr = is_pattern_qr;
    }

    public void setIs_pin_required(boolean is_pin_required) {
        this.is_pin_required = is_pin_required;
    }

    public void setIs_verified(boolean is_verified) {
        this.is_verified = is_verified;
    }

    public void setPattern_img_url(String pattern_img_url) {
        this.pattern_img = pattern_img_url;
    }

    public void setProduct(ProductResponseObject product) {
        this.product = product;
    }

    public void setReward(RewardResponseObject reward) {
        this.reward = reward;
    }

    public void setStatus_message(String status_message) {
        this.status_message = status_message;
    }

    public void setTrack_info(ArrayList<TNTData> track_info) {
        this.track_info = track_info;
    }

    public void setVerification_fields_required(
            boolean verification_fields_required) {
        this.verification_fields_required = verification_fields_required;
    }

    public void setVerification_uid(String verification_uid) {
        this.verification_uid = verification_uid;
    }

    public void setVerified_by_you(boolean verified_by_you) {
        this.verified_by_you = verified_by_you;
    }

    public void setVerified_on_timespan(String verified_on_timespan) {
        this.verified_on_timespan = verified_on_timespan;
    }

    public void setVerified_on_timestamp(String verified_on_timestamp) {
        this.verified_on_timestamp = verified_on_timestamp;
    }

    public void setWarranty(WarrantyDetailObject warranty) {
        this.warranty = warranty;
    }
}
