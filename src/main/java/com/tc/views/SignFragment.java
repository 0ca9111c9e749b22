/*
 * Inflates the sign-up layout and adapts it from the fragment arguments: a TYPE of SIGNUP shows
 * the sign-up section, and a non-empty UserName is put into the sign-up message. Without arguments
 * the layout is returned as inflated.
 */
package com.tc.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class SignFragment extends Fragment
{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        View view = inflater.inflate(R.layout.frag_signup_layout, container, false);
        Bundle bundle = this.getArguments();
        if (bundle != null){
            String type = bundle.getString("TYPE");

            // When arguments are set they must contain TYPE, since equalsIgnoreCase is called on
            // it.
            if (type.equalsIgnoreCase("SIGNUP")) {
                LinearLayout reset_linear = (LinearLayout) view.findViewById(R.id.SignUpLyt);
                reset_linear.setVisibility(View.VISIBLE);
            }

            String userNameTxt = bundle.getString("UserName");

            // UserName must also be present; an empty name leaves the layout's own text in place.
            if (userNameTxt != "" && !userNameTxt.isEmpty()) {
                TextView txtMsg = (TextView) view.findViewById(R.id.SignUpText);
                txtMsg.setText(getString(R.string.sign_up_for_txt, userNameTxt));
            }
        }
        return view;
    }
}
