/*
 * Builds the query or form parameters for each call to one backend service, plus two public map
 * services, and hands them to a new CheckTokenExpiry for each call, returning the NetResponse it
 * gives back. The one piece of shared state is requestHeaders, which setGlobalHeaders fills and
 * every request method passes along as the same map instance. If setGlobalHeaders has not run yet,
 * requests go out with whatever the map holds, which is nothing unless a caller added entries.
 * Most methods identify the user by phone, falling back to email only when the phone is null or
 * empty. Calls with image or file inputs switch to the multipart helpers of CheckTokenExpiry, and
 * the rest use checkTokenExpiry with an "HTTP_GET" or "HTTP_POST" method string.
 */
package com.tc.net;

import android.os.Build;

import com.google.gson.Gson;
import com.tc.beans.FormFieldResponseObject;
import com.tc.storage.SharedData;
import com.tc.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * No method keeps per-request state in fields; each builds a local LinkedHashMap, so parameters
 * reach CheckTokenExpiry in the order they were put.
 */
public class CommunicationManager {
    // Headers sent with every request
    public LinkedHashMap<String, String> requestHeaders = new LinkedHashMap<>();

    /**
     * POSTs a loyalty-point redemption. Only the identity, company, points and channel keys are
     * sent unconditionally; every payout-target key is added only when its input is present.
     */
    public NetResponse redeemLoyaltyPoints(String strPhone, String strEmail, String strCompanyUid, String strPoints, String strRedeemVia,
                                           String strPaytmTo, String strGiftId, HashMap<String, String> strVoucherId,
                                           String strRechargeTo, String strRechargeOperatorId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (strPhone == null || strPhone.isEmpty()){
            if (strEmail != null && !strEmail.isEmpty()){
                params.put("email", strEmail);
            }
        } else {
            params.put("phone", strPhone);
        }
        params.put("company_uid", strCompanyUid);
        params.put("points", strPoints);
        params.put("redeem_via", strRedeemVia);
        // A null or empty value omits the key entirely rather than sending it blank.
        if (strPaytmTo != null && !strPaytmTo.isEmpty()){
            params.put("paytm_to", strPaytmTo);
        }
        if (strGiftId != null && !strGiftId.isEmpty()){
            params.put("gift_id", strGiftId);
        }
        // Each voucher map entry becomes its own indexed key. For the entries {"12"->"2",
        // "15"->"0"}, only "voucher_id[12]"="2" is put, because entries whose value is "0" are
        // skipped.
        if (strVoucherId != null && strVoucherId.size() > 0){
            for (Map.Entry<String, String> entry : strVoucherId.entrySet()){
                if (!entry.getValue().toString().equalsIgnoreCase("0")){
                    params.put("voucher_id[" + entry.getKey().toString() + "]", entry.getValue().toString());
                }
            }
        }
        // equalsIgnoreCase("") acts the same as isEmpty here, so an empty recharge target is left
        // out.
        if (strRechargeTo != null && !strRechargeTo.equalsIgnoreCase("")){
            params.put("recharge_to", strRechargeTo);
        }
        if (strRechargeOperatorId != null && !strRechargeOperatorId.equalsIgnoreCase("")){
            params.put("recharge_operator_id", strRechargeOperatorId);
        }
        // The whole parameter map and the shared headers go to a new CheckTokenExpiry as a POST,
        // and its NetResponse is returned unchanged.
        NetResponse redeemLoyaltyPointsResponse = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/end-user/rewards/redeem-lp", params,
                requestHeaders, "HTTP_POST");
        return redeemLoyaltyPointsResponse;
    }

    /**
     * Fills requestHeaders in place. Calling it again overwrites the same keys, because put
     * replaces existing values, and any extra keys a caller added stay. SharedData values are read
     * at call time, so a later language or push-token change is only picked up by calling this
     * again.
     */
    public void setGlobalHeaders(String strLat, String strLong, String strLAC, String strCID, String strMCC, String strMNC){
        // These five headers are fixed literals, the same on every call.
        requestHeaders.put("api-version", "4");
        requestHeaders.put("app-name", "SampleScan");
        requestHeaders.put("platform", "android");
        requestHeaders.put("version", "6.4.5");
        requestHeaders.put("build-version", "106");
        // Location and cell identifiers are stored exactly as passed, including null if the caller
        // passes null.
        requestHeaders.put("lat", strLat);
        requestHeaders.put("long", strLong);
        requestHeaders.put("lac", strLAC);
        requestHeaders.put("cid", strCID);
        requestHeaders.put("mcc", strMCC);
        requestHeaders.put("mnc", strMNC);
        // The device's default time zone ID is taken now, for example "Asia/Kolkata", and is not
        // refreshed if the zone changes later.
        requestHeaders.put("tz", TimeZone.getDefault().getID());
        requestHeaders.put("lang", SharedData.getLanguage());
        requestHeaders.put("fcm-token", SharedData.getFCMId());
        requestHeaders.put("mobile-model", android.os.Build.MODEL);
        requestHeaders.put("mobile-brand", android.os.Build.BRAND);
        requestHeaders.put("mobile-product", android.os.Build.PRODUCT);
        requestHeaders.put("mobile-device", android.os.Build.DEVICE);
        // SDK_INT is an int, so it is concatenated onto "" to fit the String map; API level 33
        // becomes "33".
        requestHeaders.put("mobile-os-version", "" + android.os.Build.VERSION.SDK_INT);
        requestHeaders.put("mobile-manufacturer", Build.MANUFACTURER);
    }

    /**
     * Verifies a label and attaches any form field answers. It goes multipart when at least one
     * image field has a value; otherwise it sends a plain POST to the same URL.
     */
    public NetResponse verifyLabelTemp(String qrCode, String labelCode, String alphaNumericCode, String scratchPin, String phone,
                                   String email, String verificationUid, String[] fieldIds, String[] fieldValues,
                                       String[] fieldTypes, String warrantyId){
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        ArrayList<String> imagesList = new ArrayList<>();
        ArrayList<String> fileMimeTypeList = new ArrayList<>();
        ArrayList<String> filePostParamsList = new ArrayList<>();
        // Code precedence is qr_code, then label_code, then alphanumeric_code. Exactly one of the
        // three keys is sent, and alphanumeric_code is put even when it is null, if both other
        // codes are missing.
        if (qrCode == null || qrCode.isEmpty() || qrCode.equalsIgnoreCase("")){
            if (labelCode == null || labelCode.isEmpty() || labelCode.equalsIgnoreCase("")){
                params.put("alphanumeric_code", alphaNumericCode);
            } else {
                params.put("label_code", labelCode);
            }
        } else {
            params.put("qr_code", qrCode);
        }
        // Same phone-over-email rule as the other methods; with neither present, no identity key
        // is sent.
        if (phone == null || phone.isEmpty() || phone.equalsIgnoreCase("")){
            if (email != null && !email.isEmpty() && !email.equalsIgnoreCase("")){
                params.put("email", email);
            }
        } else {
            params.put("phone", phone);
        }
        // scratch_pin and verification_uid are put unconditionally, so null inputs still occupy
        // these keys.
        params.put("scratch_pin", scratchPin);
        params.put("verification_uid", verificationUid);
        // fieldIds, fieldValues and fieldTypes are parallel arrays indexed together. fieldIds and
        // fieldTypes must hold at least fieldValues.length entries.
        if (fieldValues != null && fieldValues.length > 0){
            for (int i = 0; i < fieldValues.length; i++){
                // An image field's value is treated as a file path. Given ids ["7","9"], values
                // ["/p.jpg","blue"] and types ["image","text"], "/p.jpg" is added as a file part
                // named "values[7]" with its MIME type from Utils.getMimeType, and
                // "values[9]"="blue" becomes a normal parameter.
                if (fieldTypes[i].equalsIgnoreCase("image") && !fieldValues[i].isEmpty() && !fieldValues[i].equalsIgnoreCase("")){
                    imagesList.add(fieldValues[i]);
                    filePostParamsList.add("values[" + fieldIds[i] + "]");
                    fileMimeTypeList.add(Utils.getMimeType(fieldValues[i]));
                } else {
                    // An empty answer is dropped for every field type, so the server never
                    // receives blank values[...] keys. An image field with an empty value falls
                    // through to this branch and is dropped as well.
                    if (!fieldValues[i].isEmpty() && !fieldValues[i].equalsIgnoreCase("")){
                        params.put("values[" + fieldIds[i] + "]", fieldValues[i]);
                    }
                }
            }
        }
        CheckTokenExpiry checkTokenExpiry = new CheckTokenExpiry();
        NetResponse verifyResponse;
        // The three lists grow together in the loop above, so index i in imagesList,
        // filePostParamsList and fileMimeTypeList always describes the same file.
        if (imagesList.size() > 0){
            verifyResponse = checkTokenExpiry.multipartRequestMultipleImagesCustomScan("https://sdk.example/label", params, requestHeaders,
                    imagesList, filePostParamsList, fileMimeTypeList);
        } else {
            verifyResponse = checkTokenExpiry.checkTokenExpiry("https://sdk.example/label", params, requestHeaders, "HTTP_POST");
        }

        return verifyResponse;
    }

    /**
     * Passes null for the parameters, so only the shared headers describe the app to the update
     * check.
     */
    public NetResponse appUpdateCheck() {
        NetResponse newVersionResponse = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/app-update-check", null, requestHeaders, "HTTP_GET");
        return newVersionResponse;
    }

    /**
     * Sends the access key as a POST form parameter named "key".
     */
    public NetResponse authentication(String strAccessKey) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("key", strAccessKey);
        NetResponse authResponse =  new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/auth", params, requestHeaders, "HTTP_POST");
        return authResponse;
    }

    /**
     * Unlike most methods here, when the phone is null or empty the email is put even if it is
     * itself null or empty, so one identity key is always present.
     */
    public NetResponse changeUserPassword(String strPhone, String strEmail, String strPassword) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (strPhone == null || strPhone.isEmpty()){
            params.put("email", strEmail);
        } else {
            params.put("phone", strPhone);
        }
        params.put("password", strPassword);
        NetResponse changePasswordResponse = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/end-user/changepwd", params, requestHeaders, "HTTP_POST");
        return changePasswordResponse;
    }

    /**
     * POSTs a deletion flag for one notification, identified by its UID plus the user's phone or
     * email.
     */
    public NetResponse deleteNotification(String strPhone, String strEmail, String strNotificationUid) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (strPhone == null || strPhone.isEmpty()) {
            if (strEmail != null && !strEmail.isEmpty()){
                params.put("email", strEmail);
            }
        } else {
            params.put("phone", strPhone);
        }
        params.put("notification_uid", strNotificationUid);
        // Uses the same parameter shape as markNotification and differs only in the endpoint path.
        NetResponse deleteNotificationResponse = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/notifications/is_delete", params, requestHeaders, "HTTP_POST");
        return deleteNotificationResponse;
    }

    /**
     * Both phone and company_uid are put unconditionally; there is no email fallback here.
     */
    public NetResponse detectMobileOperator(String strPhone, String strCompanyUid) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("phone", strPhone);
        params.put("company_uid", strCompanyUid);
        NetResponse mobileOperatorResponse = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/operators/auto-detect", params,
                requestHeaders, "HTTP_GET");
        return mobileOperatorResponse;
    }

    /**
     * company_uid is put first and the identity second, so it comes first in iteration order.
     */
    public NetResponse getCustomFields(String strCompanyUid, String strPhone, String strEmail) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("company_uid", strCompanyUid);
        if (strPhone == null || strPhone.isEmpty()) {
            if (strEmail != null && !strEmail.isEmpty()){
                params.put("email", strEmail);
            }
        } else {
            params.put("phone", strPhone);
        }
        NetResponse customFieldsResponse = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/verification-fields", params,
                requestHeaders, "HTTP_GET");
        return customFieldsResponse;
    }

    /**
     * Only an identity key is sent; with no phone and no email the map goes out empty.
     */
    public NetResponse getCustomerConfig(String strPhone, String strEmail) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (strPhone == null || strPhone.isEmpty()){
            if (strEmail != null && !strEmail.isEmpty()){
                params.put("email", strEmail);
            }
        } else {
            params.put("phone", strPhone);
        }
        NetResponse customerConfigResponse = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/customer/config", params,
                requestHeaders, "HTTP_GET");
        return customerConfigResponse;
    }

    /**
     * No user identity is sent, only company_uid.
     */
    public NetResponse getCustomerProfile(String strCompanyUid) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("company_uid", strCompanyUid);
        NetResponse customerProfileResponse = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/customer/profile", params,
                requestHeaders, "HTTP_GET");
        return customerProfileResponse;
    }

    /**
     * limit and page are sent as the given strings; nothing here parses or validates them as
     * numbers.
     */
    public NetResponse getMultipleNotification(String strPhone, String strEmail, String strLimit, String strPage) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (strPhone == null || strPhone.isEmpty()) {
            if (strEmail != null && !strEmail.isEmpty()){
                params.put("email", strEmail);
            }
        } else {
            params.put("phone", strPhone);
        }
        params.put("limit", strLimit);
        params.put("page", strPage);
        NetResponse multiplNotifyResponse = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/notifications", params,
                requestHeaders, "HTTP_GET");
        return multiplNotifyResponse;
    }

    /**
     * Pages through a company's catalogue with the same limit and page strings used by the other
     * list calls.
     */
    public NetResponse getProductCatalogue(String strCompanyUid, String strLimit, String strPage) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("company_uid", strCompanyUid);
        params.put("limit", strLimit);
        params.put("page", strPage);
        NetResponse productCatalogueResponse = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/products/catalogue", params,
                requestHeaders, "HTTP_GET");
        return productCatalogueResponse;
    }

    /**
     * Looks up related items by product UID alone, with no user identity.
     */
    public NetResponse getProductRelatedItems(String strProductUid) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("product_uid", strProductUid);
        NetResponse productCatalogResponse = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/products/related", params,
                requestHeaders, "HTTP_GET");
        return productCatalogResponse;
    }

    /**
     * The identity is put before product_uid and w_id, the reverse of getCustomFields' ordering.
     */
    public NetResponse getProductWarrantyInfo(String strProductUid, String strWId, String strPhone, String strEmail) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (strPhone == null || strPhone.isEmpty()){
            if (strEmail != null && !strEmail.isEmpty()){
                params.put("email", strEmail);
            }
        } else {
            params.put("phone", strPhone);
        }
        params.put("product_uid", strProductUid);
        params.put("w_id", strWId);
        // GET counterpart of postProductWarrantyInfo, which posts to this same URL string.
        NetResponse warrantyInfoResponse = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example//products/warranty-info", params,
                requestHeaders, "HTTP_GET");
        return warrantyInfoResponse;
    }

    /**
     * Fetches one notification by UID, keyed to the user's phone or email.
     */
    public NetResponse getSingleNotification(String strPhone, String strEmail, String strNotificationUid) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (strPhone == null || strPhone.isEmpty()){
            if (strEmail != null && !strEmail.isEmpty()){
                params.put("email", strEmail);
            }
        } else {
            params.put("phone", strPhone);
        }
        params.put("notification_uid", strNotificationUid);
        NetResponse singleNotificationResponse = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/notification",
                params, requestHeaders, "HTTP_GET");
        return singleNotificationResponse;
    }

    /**
     * The extra equalsIgnoreCase("") checks repeat what isEmpty already tests, so the result
     * matches the plain phone-over-email rule.
     */
    public NetResponse getUserCompanyStatus(String strPhone, String strEmail, String strCompanyUid) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (strPhone == null || strPhone.isEmpty() || strPhone.equalsIgnoreCase("")){
            if (strEmail != null && !strEmail.isEmpty() && !strEmail.equalsIgnoreCase("")){
                params.put("email", strEmail);
            }
        } else {
            params.put("phone", strPhone);
        }
        params.put("company_uid", strCompanyUid);
        NetResponse userCompanyStatus = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/end-user/company-status", params,
                requestHeaders, "HTTP_GET");
        return userCompanyStatus;
    }

    /**
     * Same as getUserCompanyStatus but without company_uid, so the request covers every company
     * for the user.
     */
    public NetResponse getUserCompanyStatusList(String strPhone, String strEmail) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (strPhone == null || strPhone.isEmpty() || strPhone.equalsIgnoreCase("")){
            if (strEmail != null && !strEmail.isEmpty() && !strEmail.equalsIgnoreCase("")){
                params.put("email", strEmail);
            }
        } else {
            params.put("phone", strPhone);
        }
        NetResponse userCompanyStatusList = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/end-user/companies-status", params,
                requestHeaders, "HTTP_GET");
        return userCompanyStatusList;
    }

    /**
     * contest_id is put even when null, unlike getUserContestEligibility where it is optional.
     */
    public NetResponse getUserContestDetails(String strPhone, String strEmail, String strContestId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (strPhone == null || strPhone.isEmpty()){
            if (strEmail != null && !strEmail.isEmpty()){
                params.put("email", strEmail);
            }
        } else {
            params.put("phone", strPhone);
        }
        params.put("contest_id", strContestId);
        NetResponse userContestDetails = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/end-user/contest/details", params,
                requestHeaders, "HTTP_GET");
        return userContestDetails;
    }

    /**
     * contest_id and verification_uid are each optional; either one, both or neither may be sent.
     */
    public NetResponse getUserContestEligibility(String strPhone, String strEmail, String strContestId, String strVerificationUid) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (strPhone == null || strPhone.isEmpty()){
            if (strEmail != null && !strEmail.isEmpty()){
                params.put("email", strEmail);
            }
        } else {
            params.put("phone", strPhone);
        }
        if (strContestId != null && !strContestId.isEmpty()){
            params.put("contest_id", strContestId);
        }
        if (strVerificationUid != null && !strVerificationUid.isEmpty()){
            params.put("verification_uid", strVerificationUid);
        }
        NetResponse userContestEligibility = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/end-user/contest/eligibility", params,
                requestHeaders, "HTTP_GET");
        return userContestEligibility;
    }

    /**
     * Uses the same identity-then-pagination layout as getUserContestList, without the type
     * filter.
     */
    public NetResponse getUserContestHistoryList(String strPhone, String strEmail, String strLimit, String strPage) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (strPhone == null || strPhone.isEmpty()){
            if (strEmail != null && !strEmail.isEmpty()){
                params.put("email", strEmail);
            }
        } else {
            params.put("phone", strPhone);
        }
        params.put("limit", strLimit);
        params.put("page", strPage);
        NetResponse userContestHistoryList = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/end-user/contest/history", params,
                requestHeaders, "HTTP_GET");
        return userContestHistoryList;

    }

    /**
     * type is put before limit and page and is sent even if null.
     */
    public NetResponse getUserContestList(String strPhone, String strEmail, String strType, String strLimit, String strPage) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (strPhone == null || strPhone.isEmpty()){
            if (strEmail != null && !strEmail.isEmpty()){
                params.put("email", strEmail);
            }
        } else {
            params.put("phone", strPhone);
        }
        params.put("type", strType);
        params.put("limit", strLimit);
        params.put("page", strPage);
        NetResponse userContestList = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/end-user/contest/list", params, requestHeaders, "HTTP_GET");
        return userContestList;
    }

    /**
     * GET reads the bank details; saveUserKYCBankInfo POSTs to the same URL.
     */
    public NetResponse getUserKYCBankInfo(String strPhone, String strEmail, String strCompanyUid) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (strPhone == null || strPhone.isEmpty()){
            if (strEmail != null && !strEmail.isEmpty()){
                params.put("email", strEmail);
            }
        }else {
            params.put("phone", strPhone);
        }
        params.put("company_uid", strCompanyUid);
        NetResponse getUserKycBankInfo = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/end-user/kyc-bank", params, requestHeaders, "HTTP_GET");
        return getUserKycBankInfo;
    }

    /**
     * GET lists documents; saveUserKYCDocuments uploads to the same URL as multipart.
     */
    public NetResponse getUserKYCDocuments(String strPhone, String strEmail, String strCompanyUid) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (strPhone == null || strPhone.isEmpty()){
            if (strEmail != null && !strEmail.isEmpty()){
                params.put("email", strEmail);
            }
        }else {
            params.put("phone", strPhone);
        }
        params.put("company_uid", strCompanyUid);
        NetResponse getUserKycDocs = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/end-user/kyc-docs", params, requestHeaders, "HTTP_GET");
        return getUserKycDocs;
    }

    /**
     * GET reads the form; saveUserKYCForm POSTs answers to the same URL.
     */
    public NetResponse getUserKYCForm(String strPhone, String strEmail, String strCompanyUid) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (strPhone == null || strPhone.isEmpty() || strPhone.equalsIgnoreCase("")) {
            if (strEmail != null && !strEmail.isEmpty() && !strEmail.equalsIgnoreCase("")){
                params.put("email", strEmail);
            }
        }else {
            params.put("phone", strPhone);
        }
        params.put("company_uid", strCompanyUid);
        NetResponse getUserKycForm = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/end-user/kyc-forms", params, requestHeaders, "HTTP_GET");
        return getUserKycForm;
    }

    /**
     * The arguments arrive as page then limit but are put as limit then page, so callers must pass
     * page first.
     */
    public NetResponse getUserProductsList(String strPhone, String strEmail, String strPage, String strLimit) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (strPhone == null || strPhone.isEmpty()){
            if (strEmail != null && !strEmail.isEmpty()){
                params.put("email", strEmail);
            }
        }else {
            params.put("phone", strPhone);
        }
        // Map order here is limit, page, matching the other paginated calls.
        params.put("limit", strLimit);
        params.put("page", strPage);
        NetResponse userProductsList = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/end-user/products", params, requestHeaders, "HTTP_GET");
        return userProductsList;
    }

    /**
     * Reads the profile by phone or email; saveUserProfile POSTs to the same URL.
     */
    public NetResponse getUserProfile(String strPhone, String strEmail) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (strPhone == null || strPhone.isEmpty()){
            if (strEmail != null && !strEmail.isEmpty()){
                params.put("email", strEmail);
            }
        }else {
            params.put("phone", strPhone);
        }
        NetResponse user_rewards_redeems = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/end-user/profile", params, requestHeaders, "HTTP_GET");
        return user_rewards_redeems;
    }

    /**
     * Lists rewards the user can still claim, identified by phone or email.
     */
    public NetResponse getUserRewardAvailList(String strPhone, String strEmail) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (strPhone == null || strPhone.isEmpty()){
            if (strEmail != null && !strEmail.isEmpty()){
                params.put("email", strEmail);
            }
        } else {
            params.put("phone", strPhone);
        }
        NetResponse user_rewards_avails = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/end-user/rewards/avails", params, requestHeaders, "HTTP_GET");
        return user_rewards_avails;
    }

    /**
     * Lists past redemptions, using the same identity rule.
     */
    public NetResponse getUserRewardRedeemList(String strPhone, String strEmail) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (strPhone == null || strPhone.isEmpty()){
            if (strEmail != null && !strEmail.isEmpty()){
                params.put("email", strEmail);
            }
        } else {
            params.put("phone", strPhone);
        }
        NetResponse user_rewards_redeems = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/end-user/rewards/redeems", params, requestHeaders, "HTTP_GET");
        return user_rewards_redeems;
    }

    /**
     * As with getUserProductsList, the page argument comes before limit in the signature.
     */
    public NetResponse getUserWarrantyList(String strPhone, String strEmail, String strPage, String strLimit) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (strPhone == null || strPhone.isEmpty()){
            if (strEmail != null && !strEmail.isEmpty()){
                params.put("email", strEmail);
            }
        }else {
            params.put("phone", strPhone);
        }
        params.put("limit", strLimit);
        params.put("page", strPage);
        NetResponse userWarrantyList = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example//end-user/warranty-products", params, requestHeaders, "HTTP_GET");
        return userWarrantyList;
    }

    /**
     * The key comes from SharedData at call time. The boolean becomes "true" or "false" through
     * string concatenation, and the shared app headers are attached to this external request as
     * well.
     */
    public NetResponse googleGeoLocationDetails(boolean blnAlternateWifiAccessPoint) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("key", SharedData.getGooglePlacesAPIKey());
        params.put("considerIp", blnAlternateWifiAccessPoint + "");
        NetResponse googleGeoResponse = new CheckTokenExpiry().checkTokenExpiry("https://www.googleapis.com/geolocation/v1/geolocate", params, requestHeaders, "HTTP_POST");
        return googleGeoResponse;
    }

    /**
     * GET to the public place-details endpoint with the stored key and the given place ID; the
     * shared headers go along here too.
     */
    public NetResponse googlePlacesDetails(String strPlaceID) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("key", SharedData.getGooglePlacesAPIKey());
        params.put("placeid", strPlaceID);
        NetResponse googlePlacesResponse = new CheckTokenExpiry().checkTokenExpiry("https://maps.googleapis.com/maps/api/place/details/json", params, requestHeaders, "HTTP_GET");
        return googlePlacesResponse;
    }

    /**
     * POSTs a read flag; the parameter layout is identical to deleteNotification.
     */
    public NetResponse markNotification(String strPhone, String strEmail, String strNotificationUid) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (strPhone == null || strPhone.isEmpty()) {
            if (strEmail != null && !strEmail.isEmpty()){
                params.put("email", strEmail);
            }
        } else {
            params.put("phone", strPhone);
        }
        params.put("notification_uid", strNotificationUid);
        NetResponse markNotificationResponse = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/notifications/is_read", params, requestHeaders, "HTTP_POST");
        return markNotificationResponse;
    }

    /**
     * Both check methods call the same URL and differ only in sending "email" or "phone".
     */
    public NetResponse performEndUserCheckEmail(String strEmail) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("email", strEmail);
        NetResponse checkEmailResponse = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/end-user/check", params, requestHeaders, "HTTP_GET");
        return checkEmailResponse;
    }

    public NetResponse performEndUserCheckPhone(String strPhone) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("phone", strPhone);
        NetResponse checkPhoneResponse = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/end-user/check", params, requestHeaders, "HTTP_GET");
        return checkPhoneResponse;
    }

    /**
     * The email and phone variants share the send-otp URL, and the server sees only which key is
     * present.
     */
    public NetResponse performEndUserGetCode(String strEmail) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("email", strEmail);
        NetResponse sentCodeResponse = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/send-otp", params, requestHeaders, "HTTP_GET");
        return sentCodeResponse;
    }

    /**
     * Requests an OTP for a phone number with a single "phone" parameter.
     */
    public NetResponse performEndUserGetOTP(String strPhone) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("phone", strPhone);
        NetResponse sentOtpResponse = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/send-otp", params, requestHeaders, "HTTP_GET");
        return sentOtpResponse;
    }

    /**
     * Reverses the usual rule: email wins, and phone is used only when email is null or "". In
     * that case phone is put even if it is itself null or empty.
     */
    public NetResponse performEndUserSignIn(String strEmail, String strPhone, String strPassword) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (strEmail == null || strEmail.equals("")){
            params.put("phone", strPhone);
        } else {
            params.put("email", strEmail);
        }
        params.put("password", strPassword);
        NetResponse singInResponse = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/end-user/signin", params, requestHeaders, "HTTP_POST");
        return singInResponse;
    }

    /**
     * The code is sent under the key "otp", the same key performEndUserVerifyOtp uses, on the same
     * URL.
     */
    public NetResponse performEndUserVerifyCode(String strEmail, String strCode) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("email", strEmail);
        params.put("otp", strCode);
        NetResponse verifyCodeResponse = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/verify-otp", params, requestHeaders, "HTTP_GET");
        return verifyCodeResponse;
    }

    /**
     * Pairs with performEndUserGetOTP: phone plus the received code, sent as a GET.
     */
    public NetResponse performEndUserVerifyOtp(String strPhone, String strOTP) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("phone", strPhone);
        params.put("otp", strOTP);
        NetResponse verifyOTPResponse = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/verify-otp", params, requestHeaders, "HTTP_GET");
        return verifyOTPResponse;
    }

    /**
     * Submits warranty form answers. Text answers and image references are packed into one JSON
     * string in data_text, and the image files are sent as multipart parts, even when the list of
     * files is empty.
     */
    public NetResponse postProductWarrantyInfo(String phone, String email, String[] fieldIds, String[] fieldValues, String[] fieldTypes,
                        String productUid, String w_id, String w_rid, String w_title, String w_timespan, String startTime,
                                               String expiryTime, String[] type_ids) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        ArrayList<String> imagesList = new ArrayList<>();
        ArrayList<String> fileMimeTypeList = new ArrayList<>();
        ArrayList<String> filePostParamsList = new ArrayList<>();
        ArrayList<FormFieldResponseObject> arrayFormResponses = new ArrayList<>();
        // Phone and email are each added when present, so both may be sent, unlike the
        // phone-or-email rule elsewhere.
        if (phone != null && !phone.isEmpty() && !phone.equalsIgnoreCase("")){
            params.put("phone", phone);
        }
        if (email != null && !email.isEmpty() && !email.equalsIgnoreCase("")){
            params.put("email", email);
        }
        // fieldIds, fieldTypes and type_ids are read at the same index as fieldValues, so each
        // must be at least as long as fieldValues.
        if (fieldValues != null && fieldValues.length > 0){
            for (int i = 0; i < fieldValues.length; i++){
                // Image parts are named by the bare field id, not wrapped as values[id] as
                // verifyLabelTemp does. So field "7" with "/p.jpg" yields the part name "7" with
                // the file at "/p.jpg".
                if (fieldTypes[i].equalsIgnoreCase("image") && !fieldValues[i].isEmpty() && !fieldValues[i].equalsIgnoreCase("")){
                    filePostParamsList.add(fieldIds[i]);
                    imagesList.add(fieldValues[i]);
                    fileMimeTypeList.add(Utils.getMimeType(fieldValues[i]));
                    // Image fields carry their field id as value; the file itself is sent as a multipart part
                    FormFieldResponseObject objectFormComp = new FormFieldResponseObject();
                    objectFormComp.setId(fieldIds[i]);
                    objectFormComp.setType_id(type_ids[i]);
                    objectFormComp.setValue(fieldIds[i]);
                    arrayFormResponses.add(objectFormComp);
                } else {
                    // Non-image answers are kept only when non-empty and go into the JSON list
                    // with their own value; nothing is added to the file lists.
                    if (!fieldValues[i].isEmpty() && !fieldValues[i].equalsIgnoreCase("")){
                        FormFieldResponseObject objectFormComp = new FormFieldResponseObject();
                        objectFormComp.setId(fieldIds[i]);
                        objectFormComp.setType_id(type_ids[i]);
                        objectFormComp.setValue(fieldValues[i]);
                        arrayFormResponses.add(objectFormComp);
                    }
                }
            }
        }
        Gson gson = new Gson();
        // Gson turns the list into a JSON array string; an empty list gives "[]", so data_text is
        // always present.
        String strNewFieldValues = gson.toJson(arrayFormResponses);
        params.put("data_text", strNewFieldValues);
        params.put("product_uid", productUid);
        params.put("w_id", w_id);
        params.put("w_rid", w_rid);
        params.put("w_title", w_title);
        params.put("w_timespan", w_timespan);
        params.put("start_time", startTime);
        params.put("expiry_time", expiryTime);
        // Arrays.toString gives a bracketed, comma-space list, for example "[7, 9]". It includes
        // ids whose answers were empty and were dropped above, and it gives "null" when fieldIds
        // is null.
        params.put("data_field_ids", Arrays.toString(fieldIds));
        // w_id, w_rid, w_title, w_timespan, start_time and expiry_time are put unconditionally, so
        // null inputs still appear as keys.
        NetResponse qrUnmatchedResponse = new CheckTokenExpiry().checkTokenExpiryForWarrantyMultipartMultipleImage("https://sdk.example//products/warranty-info",
                params, requestHeaders, imagesList, filePostParamsList, fileMimeTypeList);
        return qrUnmatchedResponse;
    }

    /**
     * Uses the same code precedence as verifyLabelTemp (qr_code, then label_code, then
     * alphanumeric_code) but sends no scratch pin, verification UID or form fields, and always as
     * a plain POST.
     */
    public NetResponse readLabel(String strQRCode, String strLabelCode, String strAlphaNumeric, String strPhone, String strEmail) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (strQRCode == null || strQRCode.isEmpty() || strQRCode.equalsIgnoreCase("")){
            if (strLabelCode == null || strLabelCode.isEmpty () || strLabelCode.equalsIgnoreCase("")){
                params.put("alphanumeric_code", strAlphaNumeric);
            } else {
                params.put("label_code", strLabelCode);
            }
        } else {
            params.put("qr_code", strQRCode);
        }
        if (strPhone == null || strPhone.isEmpty() || strPhone.equalsIgnoreCase("")){
            if (strEmail != null && !strEmail.isEmpty() && !strEmail.equalsIgnoreCase("")){
                params.put("email", strEmail);
            }
        } else {
            params.put("phone", strPhone);
        }
        NetResponse labelDetailsResponse = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/puf-verify-get", params, requestHeaders, "HTTP_POST");
        return labelDetailsResponse;
    }

    /**
     * Like redeemLoyaltyPoints, but it is keyed by reward_id and has no points or voucher inputs.
     */
    public NetResponse redeemCashback(String strPhone, String strEmail, String strCompanyUid, String strRewardId, String strRedeemVia, String strPaytmTo,
                                      String strRechargeTo, String strRechargeOperatorId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (strPhone == null || strPhone.isEmpty()){
            if (strEmail != null && !strEmail.isEmpty()){
                params.put("email", strEmail);
            }
        } else {
            params.put("phone", strPhone);
        }
        params.put("company_uid", strCompanyUid);
        params.put("reward_id", strRewardId);
        params.put("redeem_via", strRedeemVia);
        // Each payout target is optional; empty or null targets are left out rather than sent
        // blank.
        if (strPaytmTo != null && !strPaytmTo.isEmpty()){
            params.put("paytm_to", strPaytmTo);
        }
        if (strRechargeTo != null && !strRechargeTo.equalsIgnoreCase("")){
            params.put("recharge_to", strRechargeTo);
        }
        if (strRechargeOperatorId != null && !strRechargeOperatorId.equalsIgnoreCase("")){
            params.put("recharge_operator_id", strRechargeOperatorId);
        }
        NetResponse redeemCahback = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/end-user/rewards/redeem-cashback", params, requestHeaders, "HTTP_POST");
        return redeemCahback;
    }

    /**
     * Sends only identity, company and reward ID; there are no payout-channel keys.
     */
    public NetResponse redeemGift(String strPhone, String strEmail, String strCompanyUid, String strRewardId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (strPhone == null || strPhone.isEmpty()){
            if (strEmail != null && !strEmail.isEmpty()){
                params.put("email", strEmail);
            }
        } else {
            params.put("phone", strPhone);
        }
        params.put("company_uid", strCompanyUid);
        params.put("reward_id", strRewardId);
        NetResponse redeemCahback = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/end-user/rewards/redeem-gift", params, requestHeaders, "HTTP_POST");
        return redeemCahback;
    }

    /**
     * paytm_to and redeem_via are put unconditionally here, unlike redeemCashback where paytm_to
     * is optional.
     */
    public NetResponse redeemUserContest(String strPhone, String strEmail, String strParticipationId, String strRedeemVia,
                                         String strPaytmTo, String strCompanyUid) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (strPhone == null || strPhone.isEmpty()){
            if (strEmail != null && !strEmail.isEmpty()){
                params.put("email", strEmail);
            }
        } else {
            params.put("phone", strPhone);
        }
        params.put("participation_id", strParticipationId);
        params.put("company_uid", strCompanyUid);
        params.put("redeem_via", strRedeemVia);
        params.put("paytm_to", strPaytmTo);
        NetResponse redeemUserContest = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/end-user/contest/redeem", params,
                requestHeaders, "HTTP_POST");
        return redeemUserContest;
    }

    /**
     * Sends only the identity key; no feedback text is part of this request.
     */
    public NetResponse saveCustomerFeedback(String strPhone, String strEmail) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (strPhone == null || strPhone.isEmpty()){
            if (strEmail != null && !strEmail.isEmpty()){
                params.put("email", strEmail);
            }
        } else {
            params.put("phone", strPhone);
        }
        NetResponse feedbackResponse = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/customer/app_feedback", params, requestHeaders, "HTTP_POST");
        return feedbackResponse;
    }

    /**
     * rating and comments are put as given, including null; nothing here checks the rating's range
     * or format.
     */
    public NetResponse saveProductRating(String strPhone, String strEmail, String strProductUid, String strRating, String strComments) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (strPhone == null || strPhone.isEmpty()){
            if (strEmail != null && !strEmail.isEmpty()){
                params.put("email", strEmail);
            }
        } else {
            params.put("phone", strPhone);
        }
        params.put("product_uid", strProductUid);
        params.put("rating", strRating);
        params.put("comments", strComments);
        NetResponse productRatingResponse = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/products/rating", params,
                requestHeaders, "HTTP_POST");
        return productRatingResponse;
    }

    /**
     * Records a recommendation for one product against the user's phone or email.
     */
    public NetResponse saveProductRecommendation(String strPhone, String strEmail, String strProductUid) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (strPhone == null || strPhone.isEmpty()){
            if (strEmail != null && !strEmail.isEmpty()){
                params.put("email", strEmail);
            }
        } else {
            params.put("phone", strPhone);
        }
        params.put("product_uid", strProductUid);
        NetResponse productRecommendationResponse = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/products/recommendation", params,
                requestHeaders, "HTTP_POST");
        return productRecommendationResponse;
    }

    /**
     * filesList and arrayFileMimeTypes are passed as parallel lists, and every file goes out under
     * the repeated part name "file[]".
     */
    public NetResponse saveReport(String strPhone, String strEmail, ArrayList<String> filesList, ArrayList<String> arrayFileMimeTypes,
                                  String strMessage, String strReason, String strCompanyName, String strProductName, String strQRUid, String strScanned) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (strPhone == null || strPhone.isEmpty()){
            if (strEmail != null && !strEmail.isEmpty()){
                params.put("email", strEmail);
            }
        } else {
            params.put("phone", strPhone);
        }
        // Text fields are put even when null; only the identity keys are conditional.
        params.put("message", strMessage);
        params.put("reason", strReason);
        params.put("scanned", strScanned);
        params.put("company_name", strCompanyName);
        params.put("product_name", strProductName);
        params.put("qr_uid", strQRUid);
        NetResponse saveReportResponse = new CheckTokenExpiry().checkTokenExpiryForMultipartMultipleImage("https://sdk.example/report", params,
                requestHeaders, filesList, "file[]", arrayFileMimeTypes);
        return saveReportResponse;
    }

    /**
     * Each bank field is optional, so a partial update sends only the fields provided.
     */
    public NetResponse saveUserKYCBankInfo(String strPhone, String strEmail, String strCompanyUid, String strAccountName, String strAccountNumber, String strBranchIfsc) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (strPhone == null || strPhone.isEmpty()){
            if (strEmail != null && !strEmail.isEmpty()){
                params.put("email", strEmail);
            }
        }else {
            params.put("phone", strPhone);
        }
        params.put("company_uid", strCompanyUid);
        if (strAccountName != null && !strAccountName.equalsIgnoreCase("")){
            params.put("account_name", strAccountName);
        }
        if (strAccountNumber != null && !strAccountNumber.equalsIgnoreCase("")){
            params.put("account_number", strAccountNumber);
        }
        // branch_name is a fixed literal, added only alongside a non-empty IFSC value.
        if (strBranchIfsc != null && !strBranchIfsc.equalsIgnoreCase("")){
            params.put("branch_ifsc", strBranchIfsc);
            params.put("branch_name", "branch");
        }
        NetResponse saveKycBankInfo = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/end-user/kyc-bank", params, requestHeaders, "HTTP_POST");
        return saveKycBankInfo;
    }

    /**
     * Uploads one file under the part name "file". strFileName and strFileMimeType go straight to
     * the multipart helper without checks.
     */
    public NetResponse saveUserKYCDocuments(String strPhone, String strEmail, String strFileName, String strFileMimeType, String strType, String strCompanyUid) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (strPhone == null || strPhone.isEmpty()){
            if (strEmail != null && !strEmail.isEmpty()){
                params.put("email", strEmail);
            }
        }else {
            params.put("phone", strPhone);
        }
        params.put("type", strType);
        params.put("company_uid", strCompanyUid);
        NetResponse saveKycDocs = new CheckTokenExpiry().checkTokenExpiryForMultipart("https://sdk.example/end-user/kyc-docs", params, requestHeaders,
                strFileName, "file", strFileMimeType);
        return saveKycDocs;
    }

    /**
     * The field ids become raw parameter keys with no prefix. If an id repeats, the later value
     * overwrites the earlier one while keeping the first position in the map. An id equal to
     * "phone" or "company_uid" would replace that key's value.
     */
    public NetResponse saveUserKYCForm(String strPhone, String strEmail, String strCompanyUid, String[] fieldValues, String[] fieldIds) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (strPhone == null || strPhone.isEmpty() || strPhone.equalsIgnoreCase("")) {
            if (strEmail != null && !strEmail.isEmpty() && !strEmail.equalsIgnoreCase("")){
                params.put("email", strEmail);
            }
        }else {
            params.put("phone", strPhone);
        }
        params.put("company_uid", strCompanyUid);
        // fieldIds must be at least as long as fieldValues, because it is indexed by the same i.
        if (fieldValues != null && fieldValues.length > 0){
            for (int i = 0; i < fieldValues.length; i++){
                params.put(fieldIds[i], fieldValues[i]);
            }
        }
        NetResponse saveUserKycForm = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/end-user/kyc-forms", params,
                requestHeaders, "HTTP_POST");
        return saveUserKycForm;
    }

    /**
     * Every field is optional and sent only when non-empty, so both phone and email can be sent
     * together. An all-empty call sends an empty map.
     */
    public NetResponse saveUserProfile(String strPhone, String strEmail, String strFirstName, String strLastName, String strGender,
                                       String strAgeGroup, String strDateOfBirth, String strAddress) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (strPhone != null && !strPhone.equals("")){
            params.put("phone", strPhone);
        }
        if (strEmail != null && !strEmail.equals("")){
            params.put("email", strEmail);
        }
        if (strFirstName != null && !strFirstName.equals("")){
            params.put("first_name", strFirstName);
        }
        if (strLastName != null && !strLastName.equals("")){
            params.put("last_name", strLastName);
        }
        if (strGender != null && !strGender.equals("")){
            params.put("gender", strGender);
        }
        if (strAgeGroup != null && !strAgeGroup.equals("")){
            params.put("age_group", strAgeGroup);
        }
        if (strDateOfBirth != null && !strDateOfBirth.equalsIgnoreCase("")){
            params.put("date_of_birth", strDateOfBirth);
        }
        if (strAddress != null && !strAddress.equals("")){
            params.put("address", strAddress);
        }
        NetResponse updateUserProfileResponse = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/end-user/profile", params, requestHeaders, "HTTP_POST");
        return updateUserProfileResponse;
    }

    public NetResponse submitEndUserContestDetails(String strPhone, String strEmail, String strContestId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (strPhone == null || strPhone.isEmpty()){
            if (strEmail != null && !strEmail.isEmpty()){
                params.put("email", strEmail);
            }
        } else {
            params.put("phone", strPhone);
        }
        params.put("contest_id", strContestId);
        NetResponse userContestDetails = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/end-user/contest/submit", params,
                requestHeaders, "HTTP_POST");
        return userContestDetails;
    }

    public NetResponse submitUserReferContest(String strPhone, String strEmail, String strVerificationUid, String strReferralCode) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (strPhone == null || strPhone.isEmpty()){
            if (strEmail != null && !strEmail.isEmpty()){
                params.put("email", strEmail);
            }
        } else {
            params.put("phone", strPhone);
        }
        params.put("verification_uid", strVerificationUid);
        params.put("referral_code", strReferralCode);
        NetResponse referUserContest = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/end-user/contest/submit/refer", params,
                requestHeaders, "HTTP_POST");
        return referUserContest;
    }

    public NetResponse unmatchedPUFLabel(String strVerificationUid, String strVerifyStatus) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("verification_uid", strVerificationUid);
        params.put("verify_status", strVerifyStatus);
        NetResponse qrUnmatchedResponse = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/unmatch-label", params, requestHeaders, "HTTP_POST");
        return qrUnmatchedResponse;
    }

    /**
     * Like saveUserProfile, but it adds city and state and always puts end_user_uid first, read
     * from SharedData at call time.
     */
    public NetResponse updateUserProfile(String phone, String email, String strFirstName, String strLastName, String strGender,
                                         String strAgeGroup, String strDOB, String strAddress, String strCity, String strState) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("end_user_uid", SharedData.getUserID());
        if (phone != null && !phone.equals("")) {
            params.put("phone", phone);
        }
        if (email != null && !email.equals("")) {
            params.put("email", email);
        }
        if (strFirstName != null && !strFirstName.equals("")) {
            params.put("first_name", strFirstName);
        }
        if (strLastName != null && !strLastName.equals("")) {
            params.put("last_name", strLastName);
        }
        if (strGender != null && !strGender.equals("")) {
            params.put("gender", strGender);
        }
        if (strAgeGroup != null && !strAgeGroup.equals("")) {
            params.put("age_group", strAgeGroup);
        }
        if (strDOB != null && !strDOB.equalsIgnoreCase("")) {
            params.put("date_of_birth", strDOB);
        }
        if (strAddress != null && !strAddress.equals("")) {
            params.put("address", strAddress);
        }
        // city and state are optional like the other profile fields and are left out when null or
        // "".
        if (strCity != null && !strCity.equals("")) {
            params.put("city", strCity);
        }
        if (strState != null && !strState.equals("")) {
            params.put("state", strState);
        }
        // Posts to profile-update, not the profile URL used by saveUserProfile.
        NetResponse updateProfileResponse = new CheckTokenExpiry().checkTokenExpiry("https://sdk.example/end-user/profile-update", params, requestHeaders, "HTTP_POST");
        return updateProfileResponse;
    }
}
