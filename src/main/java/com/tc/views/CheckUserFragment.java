/*
 * Inflates the user check form and fills the e-mail field's drop-down suggestions with device
 * account names that match Android's e-mail pattern.
 */
package com.tc.views;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.hbb20.CountryCodePicker;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Asks for the user's phone number and e-mail, suggesting e-mails from the device's accounts.
 */
public class CheckUserFragment extends Fragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.frag_checkuser_layout, container, false);
        CountryCodePicker ccp;
        EditText phoneNoEdt;
        AutoCompleteTextView email;

        ccp =  rootView.findViewById(R.id.ccp);
        phoneNoEdt = rootView.findViewById(R.id.phoneNo);
        email = rootView.findViewById(R.id.emailId);

        /* START AutoComplete e-mail from device accounts */

        ArrayList<String> emailsList = new ArrayList<>();
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        // Accounts of every type are read, and only names matching the e-mail pattern are kept.
        Account[] accounts = AccountManager.get(getActivity()).getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                String emailFromAccount = account.name;
                // Skips repeats, so the same address registered under two account types appears
                // only once.
                if (!emailsList.contains(emailFromAccount)) {
                    emailsList.add(emailFromAccount);
                }
            }
        }

        // Each suggestion is drawn with the platform's one-line list item layout. An empty list
        // simply gives no suggestions.
        ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, emailsList);

        email.setAdapter(arrayAdapter);

        /* END AutoComplete e-mail from device accounts */


        return rootView;

    }


}
