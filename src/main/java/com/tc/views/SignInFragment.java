/*
 * Inflates the password entry layout and shows the user name in bold in its prompt. It also wires
 * a checkbox that switches the password field between plain and masked text. The fragment expects
 * arguments containing a non-null UserName, because it reads them without a null check.
 */
package com.tc.views;

import android.os.Bundle;
import android.text.Html;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class SignInFragment extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_signin_layout, container, false);
        Bundle bundle = this.getArguments();
        String userNameTxt = bundle.getString("UserName");
        // An empty name leaves the prompt text from the layout.
        if (userNameTxt != "" && !userNameTxt.isEmpty())
        {
            TextView txtMsg = (TextView) view.findViewById(R.id.signInTxtMsg);
            // The name is wrapped in bold tags inside the formatted string, and the whole result
            // is then rendered as HTML.
            txtMsg.setText(Html.fromHtml(getString(R.string.enter_pass_for_txt, "<b>" + userNameTxt + "</b>")));
        }

        final EditText text = view.findViewById(R.id.userPwd);
        CheckBox show = view.findViewById(R.id.pwdView);
        try
        {
            // The listener captures the password field, so every later toggle acts on that same
            // view.
            show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    try
                    {
                        // Checked shows the characters as typed; unchecked masks them again.
                        if (isChecked)
                        {
                            text.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            // Both branches move the cursor to the end, so typing continues after
                            // the existing characters.
                            text.setSelection(text.getText().length());
                        }
                        else
                            {
                            text.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            text.setSelection(text.getText().length());
                        }
                    }
                    catch(Exception ex) {
                        // Toggle failures are only logged, and the field keeps its current
                        // masking.
                        Log.e("Error", "" + ex);
                    }
                }
            });
        }
        catch(Exception ex) {
            Log.e("Error", "" + ex);
        }
        return view;
    }
}
