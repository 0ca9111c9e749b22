/*
 * Handles the reply to an email lookup. A parsed StandardResponse with status "OK" and a body
 * marks the field as already registered and stops there. "NOT_FOUND" hands the same button, field,
 * owner and email on to NewDisplay.checkEmailExists. Any other status shows an API error, a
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

class NewDisplayEmailExistsCallback implements GlobalAsyncResponse {

    private final NewDisplay owner;
    private final String email;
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
                    input.setError(owner.getString(R.string.already_registered_txt_1));
                    Utils.showSnackBar(owner.referralLayout, owner.getString(R.string.already_registered_txt_3));
                    return;
                }
            }

            // Reached for every status other than OK with a body; an OK reply with a null body
            // also lands here and goes to the API error message with "OK" as its status.
            if (respObj != null) {
                if (respObj.getStatus_code().equals("NOT_FOUND")) {
                    NewDisplay.checkEmailExists(button, input, owner, email);
                    return;
                }
                ErrorHandling.showAPIErrorMessages(respObj.getStatus_code(), owner.getApplicationContext(), owner.referralLayout);
            }
            return;
        }
        // Only a response with a nonzero code reaches here, so its code goes to the HTTP error
        // handler and the body is never parsed.
        if (response != null)
            ErrorHandling.showHTTPErrorCodeMessage(response.getRespCode(), owner.getApplicationContext(), owner.referralLayout);
    }

    NewDisplayEmailExistsCallback(Button button, EditText emailText, NewDisplay owner, String email) {
        this.owner = owner;
        this.email = email;
        this.input = emailText;
        this.button = button;
    }
}
