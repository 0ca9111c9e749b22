/*
 * Bundles the inputs for one GlobalAsyncTask request as public mutable fields. A caller sets
 * funcType plus the fields its request reads; the task passes only those to the chosen call. The
 * task also writes lat, longitude, lac, cid, mcc and mnc before sending, so the object changes
 * during execution.
 */
package com.tc.net;

import android.content.Context;

import com.tc.beans.LPGiftResponseObject;

import java.util.ArrayList;
import java.util.HashMap;

public class GlobalAsyncTaskParams {
    /**
     * Selects the request branch in GlobalAsyncTask.doInBackground. A value with no matching case
     * sends nothing and yields a null result.
     */
    public int funcType;
    public String userId;
    public String qr_code;
    public String batch_code;
    public String alphanumeric_code;
    public String scratch_pin;
    public String verify_uid;
    /**
     * Passed to the DeviceInfo location and cell lookups at the start of every request, whatever
     * funcType is.
     */
    public Context activityContext;
    public String[] allDynamicId;
    public String[] allDynamicParameters;
    public String[] allDynamicIdtypes;
    public String referral_code;

    public String userPhoneNo;
    public String password;

    public String userEmail;
    public String otp;
    public String key;
    public String placeId;
    /**
     * Replaced by the live fix or a recent stored value when one exists. Otherwise the caller's
     * value is sent in the headers.
     */
    public String lat;
    public String longitude;
    public String lac;
    public String cid;
    public String mcc;
    public String mnc;
    public String file;
    public String type;
    public String feedback;

    public String first_name;
    public String last_name;
    public String gender;
    public String age_group;
    public String date_of_birth;
    public String address;
    public String state;
    public String city;

    /**
     * Parallel to fileMimeTypes and read only by the report request; its single-file counterparts
     * are filePath and fileMimeType.
     */
    public ArrayList<String> filePaths;
    public ArrayList<String> fileMimeTypes;
    public String fileMimeType;
    public String filePath;
    public String documentCategory;
    public String company_uid;
    public String account_name;
    public String account_number;
    public String branch_ifsc;
    public String branch_name;
    public String notification_uid;
    public String product_uid;
    public String rating;
    public String comments;
    public String redeem_via;
    public String paytm_to;
    public String recharge_to;
    public String recharge_operator_id;
    public String reward_type;
    public String reward_id;
    public LPGiftResponseObject lp_gift_data;
    public String gift_uid;
    public String points;
    public HashMap<String, String> voucherMapping;
    /**
     * Kept as text like page and passed unchanged. Which of the two comes first differs from call
     * to call.
     */
    public String limit;
    public String page;
    public String message;
    public String reason;
    public String company_name;
    public String product_name;
    public String qr_uid;
    public String scanned;
    public String contest_type;
    public String contest_id;
    public String participation_id;
    public String contest_reward_id;
    public String verify_status;

    public String[] allWarrantyId;
    public String[] allWarrantyTypeId;
    public String warranty_id;
    public String warranty_r_id;
    public String warranty_title;
    public String warranty_timespan;
    public String start_time;
    public String expiry_time;

}
