/*
 * Handles the reply to an email OTP request, closing the progress dialog before anything else. An
 * "OK" reply with a body stores the email as the owner's verifiedEmail, empties the input and
 * turns it into a numeric OTP field, sets fieldType to "VERIFYEMAIL" and relabels the button.
 * Other replies show an API or HTTP error, and every path that is not this success sets fieldType
 * back to "EMAIL".
 */
package com.tc.views;

import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.tc.beans.StandardResponse;
import com.tc.net.GlobalAsyncResponse;
import com.tc.net.NetResponse;
import com.tc.utils.ErrorHandling;
import com.tc.utils.Utils;

class NewDisplayEmailOtpRequestCallback implements GlobalAsyncResponse {

    private final NewDisplay owner;
    private final EditText otpField;
    private final String email;
    private final Button button;

    //Implement global async task response interface
    @Override
    public void processFinish(NetResponse response) {

        // The dialog is closed before any branching, so it comes down on every outcome, including
        // a null response.
        Utils.dismissWithExceptionHandling(owner.progressDialog);
        if (response != null && response.getRespCode() == 0) {
            JsonParser parser = new JsonParser();
            StandardResponse respObj = new Gson().fromJson(parser.parse(response.getRespData()), StandardResponse.class);

            if (respObj != null && respObj.getStatus_code().equals("OK")) {
                if (respObj.getBody() != null) {
                    owner.verifiedEmail = email;
                    otpField.setText("");
                    otpField.setHint(owner.getString(R.string.enter_otp_txt));
                    otpField.setInputType(InputType.TYPE_CLASS_NUMBER);
                    owner.fieldType = "VERIFYEMAIL";

                    button.setText(owner.getString(R.string.verify_otp_txt));
                    return;
                }
            }

            if (respObj != null)
                ErrorHandling.showAPIErrorMessages(respObj.getStatus_code(), owner.getApplicationContext(), owner.referralLayout);

            owner.fieldType = "EMAIL";
            // This toast appears only when the request went through with code 0 but the reply was
            // not an OK with a body.
            NewDisplay.showToastId(owner, R.string.otp_error1);
            return;
        }
        if (response != null)
            ErrorHandling.showHTTPErrorCodeMessage(response.getRespCode(), owner.getApplicationContext(), owner.referralLayout);
        // A null response skips the error message but still reaches this reset.
        owner.fieldType = "EMAIL";
    }

    NewDisplayEmailOtpRequestCallback(Button button, EditText otpField, NewDisplay owner, String email) {
        this.owner = owner;
        this.email = email;
        this.otpField = otpField;
        this.button = button;
    }
}
