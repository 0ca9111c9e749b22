/*
 * Inflates the OTP screen and customizes it from its arguments. "OTPMessage" is appended to the
 * otp_text1 string and rendered as HTML, and "TYPE" picks the submit button's label.
 */
package com.tc.views;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class OtpVerifyFragment extends Fragment {
    public OtpVerifyFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.frag_otp, container, false);

        String otpMsg, identityType;
        // Without arguments, the layout is returned exactly as inflated.
        Bundle bundle = getArguments();
        if (bundle != null) {
            otpMsg = bundle.getString("OTPMessage");
            identityType = bundle.getString("TYPE");
            // The message is joined to the text before parsing, so any tags inside the message are
            // read as HTML too.
            if (otpMsg != null && !otpMsg.isEmpty())
                ((TextView) root.findViewById(R.id.editOtpMessage)).setText(Html.fromHtml(getString(R.string.otp_text1) + otpMsg + "</b>"));

            if (identityType != null && !identityType.isEmpty()) {
                Button btnSubmit = (Button) root.findViewById(R.id.btnSubmit);
                // Only "signIn" and "signUp" change the label; any other TYPE value keeps the
                // layout's text.
                if (identityType.equals("signIn"))
                    btnSubmit.setText(getResources().getString(R.string.SignIn));
                else if (identityType.equals("signUp"))
                    btnSubmit.setText(getResources().getString(R.string.SignUp));
            }
        }

        return root;
    }
}
