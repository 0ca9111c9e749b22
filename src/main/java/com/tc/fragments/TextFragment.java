package com.tc.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.tc.views.R;

/**
 * Shows promotional text under a company-name prefix. Tapping the card opens the full text in a
 * dialog.
 */
public class TextFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_COMPANY = "companyName";
    private String mParam1;
    private String companyName;

    public TextFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Promotional text.
     * @param companyName Company name shown before the text.
     * @param contextNew Not used: the popup dialog is built on the activity this fragment is in.
     * @return A new instance of fragment TextFragment.
     */
    public static TextFragment newInstance(String param1, String companyName, Context contextNew) {
        TextFragment fragment = new TextFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_COMPANY, companyName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both strings stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            companyName = getArguments().getString(ARG_COMPANY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_text, container, false);
        TextView textView = (TextView) view.findViewById(R.id.promoText);
        TextView textViewNew = (TextView) view.findViewById(R.id.promoTextComp);
        CardView cardView = (CardView) view.findViewById(R.id.card_view);

        textView.setText(mParam1);
        // String concatenation, so a null company name renders as "null says: ".
        textViewNew.setText(companyName + " says: ");
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTextPopUp();
            }
        });
        return view;
    }

    public void openTextPopUp() {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            // The title repeats the prefix from the card so the dialog matches the inline view.
            dialogBuilder.setTitle(companyName + " says: ").setMessage(mParam1);
            dialogBuilder.show();
        } catch (Exception e) {
            // A failure to build or show the dialog is only logged. Nothing is shown to the user.
            e.printStackTrace();
        }

    }
}
