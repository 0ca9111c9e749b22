/*
 * Picks one of three layouts when the view is created: offline comes first, then login state. Only
 * the profile layout is wired up and starts a fetch. The fields are first filled from SharedData,
 * then overwritten by the server profile when the fetch returns. setProfile keeps that reply so a
 * later update can resend gender and age group, which the form does not edit. The fetch and the
 * update share one progress dialog field and one reply parser, parseResponse, which shows any
 * error itself and returns null so the callbacks simply stop.
 */
package com.tc.views;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tc.beans.EndUserProfileResponseObject;
import com.tc.beans.StandardResponse;
import com.tc.eventbus.SetLanguage;
import com.tc.net.GlobalAsyncResponse;
import com.tc.net.GlobalAsyncTask;
import com.tc.net.GlobalAsyncTaskParams;
import com.tc.net.NetResponse;
import com.tc.storage.SharedData;
import com.tc.utils.DeviceInfo;
import com.tc.utils.ErrorHandling;
import com.tc.utils.Utils;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;

/**
 * The user tab of Home: shows and updates the profile, changes the app language, opens KYC and
 * logs out. Offline it shows no_internet_layout and logged out login_screen, whose buttons resolve
 * on Home.
 */
public class UserProfileActivity extends Fragment {

    /**
     * Holds whichever of the three layouts onCreateView inflated; the EditText fields below are
     * bound only on the profile layout, so on the other two they stay null.
     */
    public View rootView;
    public EditText firstName, lastName, email, phone, dob, address, city, state;
    /**
     * The last profile loaded, so gender and age group are sent back unchanged on update.
     */
    public EndUserProfileResponseObject profile;
    /**
     * Replaced by each showProgress call and dismissed in the request callbacks and in their catch
     * blocks.
     */
    public ProgressDialog progressDialog = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The network check runs first, so a logged-in user who is offline still gets
        // no_internet_layout and no fetch is started.
        if (!DeviceInfo.isNetworkAvailable(getActivity())) {
            rootView = inflater.inflate(R.layout.no_internet_layout, container, false);
        } else if (SharedData.getIsLoggedIn()) {
            rootView = inflater.inflate(R.layout.activity_user_profile, container, false);
            initializeLayout();
            // initializeLayout must run before this call because the fetch callback writes into
            // the fields it binds.
            getUserProfile();
        } else {
            rootView = inflater.inflate(R.layout.login_screen, container, false);
        }
        return rootView;
    }

    /**
     * Binds the eight inputs and the button listeners, then shows stored values as a placeholder.
     */
    private void initializeLayout() {
        firstName = rootView.findViewById(R.id.profileFirstName);
        lastName = rootView.findViewById(R.id.profileLastName);
        email = rootView.findViewById(R.id.profileEmail);
        phone = rootView.findViewById(R.id.profilePhone);
        dob = rootView.findViewById(R.id.profileDob);
        address = rootView.findViewById(R.id.profileAddress);
        city = rootView.findViewById(R.id.profileCity);
        state = rootView.findViewById(R.id.profileState);

        // Shown from the stored details until the server profile arrives.
        firstName.setText(SharedData.getFirstName());
        lastName.setText(SharedData.getLastName());
        email.setText(SharedData.getUserEmail());
        phone.setText(SharedData.getUserPhoneNo());
        dob.setText(SharedData.getUserDOB());
        address.setText(SharedData.getUserAddr());
        // City has no stored value read here, so it keeps the layout's text until the server
        // profile fills it in.
        state.setText(SharedData.getUserState());

        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        rootView.findViewById(R.id.updateProfileBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUserProfile();
            }
        });
        rootView.findViewById(R.id.languageBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguageDialog();
            }
        });
        rootView.findViewById(R.id.kycBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), KYCActivity.class));
            }
        });
        rootView.findViewById(R.id.logoutBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    /**
     * Overwrites every field, including anything the user typed before the reply arrived, and
     * keeps the object for the gender and age group that updateUserProfile sends.
     */
    private void setProfile(EndUserProfileResponseObject profile) {
        this.profile = profile;
        firstName.setText(profile.getFirst_name());
        lastName.setText(profile.getLast_name());
        email.setText(profile.getEmail());
        phone.setText(profile.getPhone());
        dob.setText(profile.getDate_of_birth());
        address.setText(profile.getAddress());
        city.setText(profile.getCity());
        state.setText(profile.getState());
    }

    /**
     * The date is written as yyyy-mm-dd, the form the profile sends.
     */
    private void showDatePicker() {
        // The picker opens on today's date, not on the date already in the field.
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months start at 0, so month 0 is written as 01 and month 11 as 12,
                // and %02d pads a day of 7 to 07.
                dob.setText(String.format("%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void showProgress() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getResources().getText(R.string.progressDialog_text2));
        progressDialog.setIndeterminate(false);
        // The dialog cannot be cancelled by the user, so the screen stays blocked until a reply
        // callback or a catch block dismisses it.
        progressDialog.setCancelable(false);
        Utils.showWithExceptionHandling(getActivity(), progressDialog);
    }

    /**
     * Parses a reply; returns the standard response only when it is "OK" with a body, after showing
     * the error otherwise.
     */
    private StandardResponse parseResponse(NetResponse netResponse) {
        // A respCode of 0 means respData holds JSON to parse; any other code goes to the HTTP
        // error message. A null netResponse shows nothing and returns null.
        if (netResponse != null && netResponse.getRespCode() == 0) {
            JsonElement element = new JsonParser().parse(netResponse.getRespData());
            StandardResponse standardResponse = new Gson().fromJson(element, StandardResponse.class);
            // A status of "OK" with a null body fails this test and falls through to
            // showAPIErrorMessages with "OK" as the code.
            if (standardResponse != null && standardResponse.getStatus_code().equals("OK") && standardResponse.getBody() != null) {
                return standardResponse;
            }
            if (standardResponse != null) {
                ErrorHandling.showAPIErrorMessages(standardResponse.getStatus_code(), getActivity(), rootView);
            }
        } else if (netResponse != null) {
            ErrorHandling.showHTTPErrorCodeMessage(netResponse.getRespCode(), getActivity(), rootView);
        }
        // Null tells the caller to stop; any message has already been shown by this point.
        return null;
    }

    /**
     * Requests the profile for the stored phone and email. On success the reply is saved through
     * Utils.saveUserLoginDetails before it is shown.
     */
    private void getUserProfile() {
        try {
            showProgress();
            GlobalAsyncTaskParams profileRequest = new GlobalAsyncTaskParams();
            profileRequest.funcType = 1011;
            profileRequest.userPhoneNo = SharedData.getUserPhoneNo();
            profileRequest.userEmail = SharedData.getUserEmail();
            profileRequest.activityContext = getActivity();
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse netResponse) {
                    // Dismissed before the detach check, so the dialog is also closed when the
                    // callback returns early.
                    Utils.dismissWithExceptionHandling(progressDialog);
                    // The reply is dropped when the fragment was detached meanwhile.
                    if (getActivity() == null || !isAdded())
                        return;
                    StandardResponse standardResponse = parseResponse(netResponse);
                    if (standardResponse != null) {
                        EndUserProfileResponseObject userProfile = new Gson().fromJson(standardResponse.getBody(), EndUserProfileResponseObject.class);
                        // If the body maps to null, the placeholder values stay on screen and
                        // nothing is stored.
                        if (userProfile != null) {
                            Utils.saveUserLoginDetails(userProfile);
                            setProfile(userProfile);
                        }
                    }
                }
            }).execute(profileRequest);
        } catch (Exception e) {
            // If building or starting the task throws, the dialog shown above is closed so the
            // screen is not left blocked.
            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }
    }

    /**
     * Validation stops at the first failing field and sets an error on it. First name is required;
     * email and phone are checked only when non-empty, so either may be sent blank.
     */
    private void updateUserProfile() {
        String strEmail = email.getText().toString().trim();
        String strPhone = phone.getText().toString().trim();
        if (firstName.getText().toString().trim().isEmpty()) {
            firstName.setError(getString(R.string.field_required_text));
            return;
        }
        if (!strEmail.isEmpty() && !Utils.isValidEmailAddress(strEmail)) {
            email.setError(getString(R.string.invalid_email_text));
            return;
        }
        if (!strPhone.isEmpty() && !Utils.isValidPhone(strPhone)) {
            phone.setError(getString(R.string.enter_phone_number_with_country_code));
            return;
        }
        try {
            showProgress();
            GlobalAsyncTaskParams updateRequest = new GlobalAsyncTaskParams();
            updateRequest.funcType = 1013;
            updateRequest.userPhoneNo = strPhone;
            updateRequest.userEmail = strEmail;
            updateRequest.first_name = firstName.getText().toString().trim();
            updateRequest.last_name = lastName.getText().toString().trim();
            // Gender and age group are not on the form. The last server profile supplies them, or
            // the stored values if no fetch has succeeded yet.
            updateRequest.gender = profile != null ? profile.getGender() : SharedData.getUserGender();
            updateRequest.age_group = profile != null ? profile.getAge_group() : SharedData.getUserAgeGroup();
            // The date goes out exactly as shown, which is the yyyy-mm-dd form when it was set by
            // the picker.
            updateRequest.date_of_birth = dob.getText().toString().trim();
            updateRequest.address = address.getText().toString().trim();
            updateRequest.city = city.getText().toString().trim();
            updateRequest.state = state.getText().toString().trim();
            updateRequest.activityContext = getActivity();
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse netResponse) {
                    Utils.dismissWithExceptionHandling(progressDialog);
                    if (getActivity() == null || !isAdded())
                        return;
                    StandardResponse standardResponse = parseResponse(netResponse);
                    if (standardResponse != null) {
                        // A body that is not a JSON object still counts as success: the fields
                        // keep what the user typed, and only the saved flag and the snackbar
                        // follow.
                        if (standardResponse.getBody().isJsonObject()) {
                            EndUserProfileResponseObject userProfile = new Gson().fromJson(standardResponse.getBody(), EndUserProfileResponseObject.class);
                            Utils.saveUserLoginDetails(userProfile);
                            setProfile(userProfile);
                        }
                        // As on login, the info counts as saved once both email and phone are known.
                        SharedData.storeIsUserInfoSaved(!SharedData.getUserEmail().isEmpty() && !SharedData.getUserPhoneNo().isEmpty());
                        Utils.showSnackBar(rootView, R.string.sc_profile_updated_msg);
                    }
                }
            }).execute(updateRequest);
        } catch (Exception e) {
            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }
    }

    /**
     * Choices follow R.array.languages: 0 is Hindi ("hi"), 1 English ("en"), as in
     * LanguageActivity. Home applies the stored language on SetLanguage and is recreated so its
     * screens load in it, back on this tab (ActIntent 1).
     */
    private void showLanguageDialog() {
        // Any stored language other than "hi" (in any letter case) preselects English at index 1.
        int checked = SharedData.getLanguage().equalsIgnoreCase("hi") ? 0 : 1;
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.sc_select_language)
                .setSingleChoiceItems(R.array.languages, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The language is stored and the sticky event posted before recreate.
                        // postSticky keeps the event for subscribers that register after this
                        // call, such as the recreated Home.
                        SharedData.storeLanguage(which == 0 ? "hi" : "en");
                        EventBus.getDefault().postSticky(new SetLanguage(true));
                        SharedData.storeActIntent(1);
                        getActivity().recreate();
                    }
                })
                .setNegativeButton(R.string.Cancel, null)
                .show();
    }

    private void logout() {
        // Stored details are cleared before the login screen starts.
        SharedData.resetUserDetails();
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // The login screen becomes the only screen, so Back does not return to the profile.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
