/*
 * Handles the reply to a phone lookup. Status "OK" with a body marks the phone field as already
 * registered and stops there. "NOT_FOUND" passes the same button, field, owner and phone on to
 * NewDisplay.requestPhoneOtp. Other statuses, including OK with a null body, show an API error, a
 * nonzero transport code shows an HTTP error, and a null response does nothing.
 */
package com.tc.views;

import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.tc.beans.StandardResponse;
import com.tc.net.GlobalAsyncResponse;
import com.tc.net.NetResponse;
import com.tc.utils.ErrorHandling;
import com.tc.utils.Utils;

class NewDisplayPhoneExistsCallback implements GlobalAsyncResponse {

    private final NewDisplay owner;
    private final String phone;
    private final EditText input;
    private final Button button;

    //Implement global async task response interface
    @Override
    public void processFinish(NetResponse response) {

        if (response != null && response.getRespCode() == 0) {
            JsonParser parser = new JsonParser();
            StandardResponse respObj = new Gson().fromJson(parser.parse(response.getRespData()), StandardResponse.class);

            if (respObj != null && respObj.getStatus_code().equals("OK")) {

                if (respObj.getBody() != null) {
                    // The return below keeps an OK-with-body reply from reaching requestPhoneOtp
                    // or the generic API error message.
                    input.setError(owner.getString(R.string.already_registered_txt));
                    Utils.showSnackBar(owner.referralLayout, owner.getString(R.string.already_registered_txt_2));
                    return;
                }
            }

            if (respObj != null) {
                if (respObj.getStatus_code().equals("NOT_FOUND")) {
                    NewDisplay.requestPhoneOtp(button, input, owner, phone);
                    return;
                }
                ErrorHandling.showAPIErrorMessages(respObj.getStatus_code(), owner.getApplicationContext(), owner.referralLayout);
            }
            return;
        }
        // Only a response with a nonzero code reaches here, so its code goes to the HTTP error
        // handler instead of being parsed.
        if (response != null)
            ErrorHandling.showHTTPErrorCodeMessage(response.getRespCode(), owner.getApplicationContext(), owner.referralLayout);
    }

    NewDisplayPhoneExistsCallback(Button button, EditText phoneText, NewDisplay owner, String phone) {
        this.owner = owner;
        this.phone = phone;
        this.input = phoneText;
        this.button = button;
    }
}
