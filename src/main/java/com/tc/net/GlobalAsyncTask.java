/*
 * Runs one network request off the main thread. The task reads the device position and cell tower
 * details and copies them into the first parameter object. It sets them as headers on a new
 * CommunicationManager, then picks the request by funcType. The result goes back through
 * delegate.processFinish on the main thread, where AsyncTask runs onPostExecute. That result is
 * null when the code is unknown or any step fails. Only params[0] is read, and the location
 * fallback reads and may overwrite the position kept in the static SharedData store.
 */
package com.tc.net;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.tc.storage.SharedData;
import com.tc.utils.DeviceInfo;
import com.tc.utils.GsmLocs;
import com.tc.utils.Utils;

import java.util.concurrent.TimeUnit;

public class GlobalAsyncTask extends AsyncTask<GlobalAsyncTaskParams, Void, NetResponse> {

    /**
     * Receives every result, null included; it is dereferenced without a check in onPostExecute,
     * so it must be set before the task finishes.
     */
    public GlobalAsyncResponse delegate;

    public GlobalAsyncTask(GlobalAsyncResponse delegate) {
        this.delegate = delegate;
    }

    @Override
    public final NetResponse doInBackground(GlobalAsyncTaskParams... params) {
        NetResponse netResponse = null;
        try {
            // Resets the static NetworkConstants.REFRESH_COUNT to 3 at the start of every run.
            // Because it is static, all tasks share it, and a task that starts later resets it for
            // any task still running.
            NetworkConstants.REFRESH_COUNT = 3;
            CommunicationManager comManager = new CommunicationManager();
            // A fresh fix is preferred over the stored position. Coordinates are turned into text
            // with + "" because the params and headers carry strings, so a latitude of 12.97
            // becomes "12.97". If there is no fix and no stored time, lat and longitude keep
            // whatever the caller put there.
            Location location = DeviceInfo.getLocation(params[0].activityContext);
            GsmLocs gsmLocationDetails = DeviceInfo.getLacCID(params[0].activityContext);
            if (location != null) {
                params[0].lat = location.getLatitude() + "";
                params[0].longitude = location.getLongitude() + "";
            } else {
                // Fall back to the stored location while it is recent enough, otherwise clear it
                if (SharedData.getUserLatLngTime() != null && !SharedData.getUserLatLngTime().equalsIgnoreCase("")) {
                    // The stored time is parsed as epoch seconds, so the current time is divided
                    // by 1000 to use the same unit, and the gap is asked for in days. A
                    // non-numeric stored value makes Long.parseLong throw NumberFormatException,
                    // which the outer catch turns into a null result.
                    long currentTimeInSeconds = System.currentTimeMillis() / 1000;
                    long diff = Utils.getDateDiff(Long.parseLong(SharedData.getUserLatLngTime()), currentTimeInSeconds, TimeUnit.DAYS);
                    // The test is <=, so a gap exactly equal to LOCATION_DAYS_DIFFERENCE still
                    // counts as recent. A larger gap overwrites the stored values with empty
                    // strings, and later runs then skip the fallback because the empty time fails
                    // the check above.
                    if (diff <= NetworkConstants.LOCATION_DAYS_DIFFERENCE) {
                        // Each stored coordinate is used only when it is non-null and non-empty.
                        // Otherwise that field keeps the caller's value, so lat can come from
                        // storage while longitude does not.
                        if (SharedData.getUserLat()!= null && !SharedData.getUserLat().equalsIgnoreCase(""))
                            params[0].lat = SharedData.getUserLat();
                        if (SharedData.getUserLng() != null && !SharedData.getUserLng().equalsIgnoreCase(""))
                            params[0].longitude = SharedData.getUserLng();
                    } else
                        SharedData.storeUserLatLng("", "", "");
                }
            }

            // Cell details are optional. When getLacCID returns null, lac, cid, mcc and mnc keep
            // whatever the caller set, possibly null, and are still sent as headers.
            if (gsmLocationDetails != null) {
                params[0].lac = gsmLocationDetails.getLac() + "";
                params[0].cid = gsmLocationDetails.getCellID() + "";
                params[0].mcc = gsmLocationDetails.getMcc() + "";
                params[0].mnc = gsmLocationDetails.getMnc() + "";
            }
            // Headers are set before the switch so the request below goes out with them. Moving
            // this call after the switch would send the request without the location data.
            comManager.setGlobalHeaders(params[0].lat, params[0].longitude, params[0].lac, params[0].cid, params[0].mcc, params[0].mnc);
            // Each funcType code maps to one CommunicationManager call, passed the params fields
            // that call needs. A code outside these cases runs no request and leaves netResponse
            // null. Adding a request means adding a case here and filling the matching fields in
            // GlobalAsyncTaskParams.
            switch (params[0].funcType) {
                case 1000:
                    netResponse = comManager.authentication(params[0].key);
                    break;
                case 1001:
                    netResponse = comManager.readLabel(params[0].qr_code, params[0].batch_code, params[0].alphanumeric_code, params[0].userPhoneNo, params[0].userEmail);
                    break;
                case 1002:
                    // The three dynamic arrays, verify_uid and referral_code are passed through as
                    // given. Any null among them reaches the manager unchanged.
                    netResponse = comManager.verifyLabelTemp(params[0].qr_code, params[0].batch_code, params[0].alphanumeric_code, params[0].scratch_pin, params[0].userPhoneNo,params[0].userEmail,  params[0].verify_uid, params[0].allDynamicId, params[0].allDynamicParameters, params[0].allDynamicIdtypes,params[0].referral_code);
                    break;
                case 1003:
                    netResponse = comManager.performEndUserSignIn(params[0].userEmail, params[0].userPhoneNo, params[0].password);
                    break;
                case 1004:
                    netResponse = comManager.performEndUserCheckEmail(params[0].userEmail);
                    break;
                case 1005:
                    netResponse = comManager.performEndUserCheckPhone(params[0].userPhoneNo);
                    break;
                case 1006:
                    netResponse = comManager.performEndUserGetOTP(params[0].userPhoneNo);
                    break;
                case 1007:
                    netResponse = comManager.performEndUserGetCode(params[0].userEmail);
                    break;
                case 1008:
                    netResponse = comManager.performEndUserVerifyOtp(params[0].userPhoneNo, params[0].otp);
                    break;
                case 1009:
                    netResponse = comManager.performEndUserVerifyCode(params[0].userEmail, params[0].otp);
                    break;
                case 1010:
                    netResponse = comManager.changeUserPassword(params[0].userPhoneNo, params[0].userEmail, params[0].password);
                    break;
                case 1011:
                    netResponse = comManager.getUserProfile(params[0].userPhoneNo, params[0].userEmail);
                    break;
                case 1012:
                    netResponse = comManager.saveUserProfile(params[0].userPhoneNo, params[0].userEmail, params[0].first_name, params[0].last_name, params[0].gender, params[0].age_group, params[0].date_of_birth, params[0].address);
                    break;
                case 1013:
                    netResponse = comManager.updateUserProfile(params[0].userPhoneNo, params[0].userEmail, params[0].first_name, params[0].last_name, params[0].gender, params[0].age_group, params[0].date_of_birth, params[0].address, params[0].city, params[0].state);
                    break;
                case 1014:
                    // Here page comes before limit, while getMultipleNotification,
                    // getProductCatalogue and the contest lists take limit before page. Each call
                    // follows its own manager signature, so reordering arguments silently swaps
                    // the values.
                    netResponse = comManager.getUserProductsList(params[0].userPhoneNo, params[0].userEmail, params[0].page, params[0].limit);
                    break;
                case 1015:
                    netResponse = comManager.getUserKYCForm(params[0].userPhoneNo, params[0].userEmail, params[0].company_uid);
                    break;
                case 1016:
                    netResponse = comManager.saveUserKYCForm(params[0].userPhoneNo, params[0].userEmail, params[0].company_uid, params[0].allDynamicParameters, params[0].allDynamicId);
                    break;
                case 1017:
                    netResponse = comManager.getUserKYCDocuments(params[0].userPhoneNo, params[0].userEmail, params[0].company_uid);
                    break;
                case 1018:
                    netResponse = comManager.saveUserKYCDocuments(params[0].userPhoneNo, params[0].userEmail, params[0].filePath, params[0].fileMimeType, params[0].documentCategory, params[0].company_uid);
                    break;
                case 1019:
                    netResponse = comManager.getUserKYCBankInfo(params[0].userPhoneNo, params[0].userEmail, params[0].company_uid);
                    break;
                case 1020:
                    netResponse = comManager.saveUserKYCBankInfo(params[0].userPhoneNo, params[0].userEmail, params[0].company_uid, params[0].account_name, params[0].account_number, params[0].branch_ifsc);
                    break;
                case 1021:
                    netResponse = comManager.getUserCompanyStatus(params[0].userPhoneNo, params[0].userEmail, params[0].company_uid);
                    break;
                case 1022:
                    netResponse = comManager.getSingleNotification(params[0].userPhoneNo, params[0].userEmail, params[0].notification_uid);
                    break;
                case 1023:
                    netResponse = comManager.getMultipleNotification(params[0].userPhoneNo, params[0].userEmail, params[0].limit, params[0].page);
                    break;
                case 1024:
                    netResponse = comManager.markNotification(params[0].userPhoneNo, params[0].userEmail, params[0].notification_uid);
                    break;
                case 1025:
                    netResponse = comManager.deleteNotification(params[0].userPhoneNo, params[0].userEmail, params[0].notification_uid);
                    break;
                case 1026:
                    netResponse = comManager.getProductRelatedItems(params[0].product_uid);
                    break;
                case 1027:
                    netResponse = comManager.getProductCatalogue(params[0].company_uid, params[0].limit, params[0].page);
                    break;
                case 1028:
                    netResponse = comManager.saveProductRating(params[0].userPhoneNo, params[0].userEmail, params[0].product_uid, params[0].rating, params[0].comments);
                    break;
                case 1029:
                    netResponse = comManager.saveProductRecommendation(params[0].userPhoneNo, params[0].userEmail, params[0].product_uid);
                    break;
                case 1030:
                    netResponse = comManager.getUserRewardAvailList(params[0].userPhoneNo, params[0].userEmail);
                    break;
                case 1031:
                    netResponse = comManager.getUserRewardRedeemList(params[0].userPhoneNo, params[0].userEmail);
                    break;
                case 1032:
                    // Cashback redemption passes every payout field at once (redeem_via, paytm_to,
                    // recharge_to, recharge_operator_id). Fields the caller did not set arrive as
                    // null.
                    netResponse = comManager.redeemCashback(params[0].userPhoneNo, params[0].userEmail, params[0].company_uid, params[0].reward_id, params[0].redeem_via, params[0].paytm_to, params[0].recharge_to, params[0].recharge_operator_id);
                    break;
                case 1033:
                    netResponse = comManager.redeemGift(params[0].userPhoneNo, params[0].userEmail, params[0].company_uid, params[0].reward_id);
                    break;
                case 1034:
                    // The voucherMapping map and gift_uid are passed along with the points, so the
                    // caller fills them before execute.
                    netResponse = comManager.redeemLoyaltyPoints(params[0].userPhoneNo, params[0].userEmail, params[0].company_uid, params[0].points, params[0].redeem_via, params[0].paytm_to, params[0].gift_uid, params[0].voucherMapping, params[0].recharge_to, params[0].recharge_operator_id);
                    break;
                case 1035:
                    netResponse = comManager.getCustomerConfig(params[0].userPhoneNo, params[0].userEmail);
                    break;
                case 1036:
                    netResponse = comManager.getCustomerProfile(params[0].company_uid);
                    break;
                case 1037:
                    netResponse = comManager.saveCustomerFeedback(params[0].userPhoneNo, params[0].userEmail);
                    break;
                case 1038:
                    netResponse = comManager.appUpdateCheck();
                    break;
                case 1039:
                    // Unlike case 1018, which sends one filePath and fileMimeType, this passes the
                    // filePaths and fileMimeTypes lists.
                    netResponse = comManager.saveReport(params[0].userPhoneNo, params[0].userEmail, params[0].filePaths, params[0].fileMimeTypes, params[0].message, params[0].reason, params[0].company_name, params[0].product_name, params[0].qr_uid, params[0].scanned);
                    break;
                case 1040:
                    netResponse = comManager.getCustomFields(params[0].company_uid, params[0].userPhoneNo, params[0].userEmail);
                    break;
                case 1041:
                    netResponse = comManager.getUserCompanyStatusList(params[0].userPhoneNo, params[0].userEmail);
                    break;
                case 1042:
                    netResponse = comManager.getUserContestList(params[0].userPhoneNo, params[0].userEmail, params[0].contest_type, params[0].limit, params[0].page);
                    break;
                case 1043:
                    netResponse = comManager.getUserContestDetails(params[0].userPhoneNo, params[0].userEmail, params[0].contest_id);
                    break;
                case 1044:
                    netResponse = comManager.getUserContestHistoryList(params[0].userPhoneNo, params[0].userEmail, params[0].limit, params[0].page);
                    break;
                case 1045:
                    netResponse = comManager.submitEndUserContestDetails(params[0].userPhoneNo, params[0].userEmail, params[0].contest_id);
                    break;
                case 1046:
                    netResponse = comManager.submitUserReferContest(params[0].userPhoneNo, params[0].userEmail,  params[0].verify_uid, params[0].referral_code);
                    break;
                case 1047:
                    netResponse = comManager.getUserContestEligibility(params[0].userPhoneNo, params[0].userEmail, params[0].contest_id, params[0].verify_uid);
                    break;
                case 1048:
                    netResponse = comManager.redeemUserContest(params[0].userPhoneNo, params[0].userEmail, params[0].participation_id, params[0].redeem_via, params[0].paytm_to, params[0].company_uid);
                    break;
                case 1049:
                    netResponse = comManager.unmatchedPUFLabel(params[0].verify_uid, params[0].verify_status);
                    break;
                case 1050:
                    netResponse = comManager.detectMobileOperator(params[0].userPhoneNo, params[0].company_uid);
                    break;
                case 1051:
                    netResponse = comManager.getUserWarrantyList(params[0].userPhoneNo, params[0].userEmail, params[0].page, params[0].limit);
                    break;
                case 1052:
                    netResponse = comManager.getProductWarrantyInfo(params[0].product_uid, params[0].warranty_id, params[0].userPhoneNo, params[0].userEmail);
                    break;
                case 1053:
                    // Warranty submission passes allWarrantyId and allWarrantyTypeId alongside the
                    // shared dynamic parameter and type arrays. All of these come straight from
                    // the params object.
                    netResponse = comManager.postProductWarrantyInfo(params[0].userPhoneNo, params[0].userEmail, params[0].allWarrantyId, params[0].allDynamicParameters, params[0].allDynamicIdtypes, params[0].product_uid, params[0].warranty_id, params[0].warranty_r_id, params[0].warranty_title, params[0].warranty_timespan, params[0].start_time, params[0].expiry_time, params[0].allWarrantyTypeId);
                    break;
                case 2001:
                    netResponse = comManager.googlePlacesDetails(params[0].placeId);
                    break;
                case 2002:
                    // The only case that passes a literal instead of params fields; params affect
                    // this request only through the headers set above.
                    netResponse = comManager.googleGeoLocationDetails(true);
                    break;
            }
        } catch (Exception ex) {
            // Any exception from the lookups, the parsing or the request is logged with its stack
            // trace and not rethrown. The delegate then receives null rather than an error.
            Log.e("GlobalAsyncTask", "Request failed", ex);
        }
        return netResponse;
    }

    @Override
    public final void onPostExecute(NetResponse result) {
        delegate.processFinish(result);
    }


}
