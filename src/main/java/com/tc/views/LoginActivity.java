/*
 * Drives sign-in, sign-up and forgotten-password screens by swapping CheckUserFragment,
 * SignInFragment, SignFragment and OtpVerifyFragment in one container, and sends every server call
 * through GlobalAsyncTask with a numeric funcType. checkUser looks up the login name. A known name
 * leads to the password screen and userSignIn. An unknown one leads to sign-up, where
 * performSignUp requests an OTP, verification creates the profile, an optional password is saved,
 * and getUserProfile stores the user and opens Home. The fields userName, loginId, password and
 * isForgotPwdEnabled carry state between these steps, and for phone OTPs a registered SMS receiver
 * plus OtpWaitTask poll for the code, guarded by isSmsReceiverUnregistered.
 */
package com.tc.views;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.hbb20.CountryCodePicker;
import com.tc.beans.EndUserProfileResponseObject;
import com.tc.beans.StandardResponse;
import com.tc.net.GlobalAsyncResponse;
import com.tc.net.GlobalAsyncTask;
import com.tc.net.GlobalAsyncTaskParams;
import com.tc.net.NetResponse;
import com.tc.receiver.SMSBroadcastReceiver;
import com.tc.storage.SharedData;
import com.tc.utils.ErrorHandling;
import com.tc.utils.Utils;

import java.util.Locale;

/**
 * Methods taking a View read their input fields from whichever fragment is currently in
 * frameLoginScreen, looking them up by id with findViewById, so each works only while the fragment
 * holding those ids is shown.
 */
public class LoginActivity extends BaseContextActivity {

    public EditText phoneInput, emailInput, passwordInput;
    public CountryCodePicker countryCodePicker;
    /**
     * Countdown task for the phone OTP. It is set only after the SMS retriever starts, and back,
     * verify, resend and cancel all cancel it so its callbacks stop touching the resend view.
     */
    private OtpWaitTask otpTask = null;
    public SMSBroadcastReceiver smsReceiver = null;
    public FragmentManager fragmentManager;
    /**
     * Number of resends already sent; resendOtp allows a new request while it is 0, 1 or 2, which
     * gives three resends.
     */
    public int otpResendCount = 0;
    /**
     * True whenever smsReceiver is not registered. Every unregister site checks it and sets it
     * back to true, because unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    public boolean isSmsReceiverUnregistered = true;
    public boolean isPasswordVisible = false;
    /**
     * Shared by all request methods. Each one replaces it with a new dialog, and its callback
     * dismisses whatever dialog the field holds when the reply arrives.
     */
    public ProgressDialog progressDialog = null;
    public ScrollView scrollView = null;
    public String emailText = "";
    public String phoneText = "";
    /**
     * Login name chosen in checkUser: the picker's full number with a leading plus for a valid
     * phone, or the trimmed email text. Later steps test it for '@' or '+' to pick the email or
     * phone path.
     */
    public String userName = "";
    /**
     * Copy of userName taken when the OTP stage starts. OTP requests, verification, profile
     * creation and the final profile fetch all read this field.
     */
    public String loginId;
    /**
     * Password typed at sign-up, or empty after performSignUpSkip. saveUserProfile checks whether
     * it is empty to decide if a password is saved before the profile fetch.
     */
    public String password;
    /**
     * Written only by the validity listener installed in checkUser, so it holds the last validity
     * result the picker reported.
     */
    public boolean isPhoneValid = false;
    private boolean isMobileLayout = true;
    /**
     * Set by openForgetScreen and cleared by openSignUpScreen. performSignUp also reads it to skip
     * the name and password fields.
     */
    private boolean isForgotPwdEnabled = false;
    /**
     * First and last name split from the sign-up name field by seperateFullName. They stay null if
     * that field was never filled, and are sent as they are to saveUserProfile.
     */
    private String userFname;
    private String userLname;

    /**
     * Pads the countdown to two digits for the resend label: 7 gives "07" and 12 gives "12".
     */
    public String checkDigit(int number) {
        return number <= 9 ? "0" + number : String.valueOf(number);
    }

    /**
     * This function is to start the verify otp
     */
    public static void startPhoneOtpVerify(LoginActivity loginActivity, String phone, String otp) {

        loginActivity.verifyOtpPhone(phone, otp);
    }

    /**
     * This function is to show a message
     */
    public static void displayToast(LoginActivity loginActivity, String msg) {

        loginActivity.showToast(msg);
    }

    /**
     * These static helpers only forward to the given activity's private fields and methods. The
     * response callbacks and OtpWaitTask reach them through LoginActivity.this.
     */
    public static OtpWaitTask getOtpTask(LoginActivity loginActivity) {

        return loginActivity.otpTask;
    }

    public static void setOtpTask(LoginActivity loginActivity, OtpWaitTask otpWaitTask) {

        loginActivity.otpTask = otpWaitTask;
    }

    public static boolean isForgotPwdEnabled(LoginActivity loginActivity) {

        return loginActivity.isForgotPwdEnabled;
    }

    public static void fetchUserInfo(LoginActivity loginActivity, String userName) {
        loginActivity.getUserInfo(userName);
    }

    public static String getUserFname(LoginActivity loginActivity) {

        return loginActivity.userFname;
    }

    public static String getUserLname(LoginActivity loginActivity) {

        return loginActivity.userLname;
    }

    public static void saveProfileFor(LoginActivity loginActivity, String userPhoneNo, String userEmail, String first_name, String last_name) {

        loginActivity.saveUserProfile(userPhoneNo, userEmail, first_name, last_name);
    }

    /**
     * Requests an OTP for the email address. Any reply other than an OK status with a body is
     * reported through ErrorHandling, and a null NetResponse shows nothing.
     */
    private void getOtpEmail(final String userEmail) {

        try {

            // Non-cancelable so the user cannot dismiss it while the request is in flight. The
            // callback dismisses it on every outcome, and the catch block dismisses it if building
            // or starting the request throws.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getText(R.string.progressDialog_text1));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(this, progressDialog);

            GlobalAsyncTaskParams funcApiParams = new GlobalAsyncTaskParams();
            funcApiParams.funcType = 1007;
            funcApiParams.activityContext = getApplicationContext();
            funcApiParams.userEmail = userEmail;

            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse funcResp) {

                    Utils.dismissWithExceptionHandling(progressDialog);

                    // A null response ends the flow with no message, the dialog already dismissed.
                    if (funcResp != null) {

                        // Only a respCode of 0 leads to parsing respData. Any other code is passed
                        // to showHTTPErrorCodeMessage.
                        if (funcResp.getRespCode() == 0) {

                            StandardResponse standardResponse = new Gson().fromJson(new JsonParser().parse(funcResp.getRespData()), StandardResponse.class);

                            // Success needs all three: a parsed object, status_code "OK" and a
                            // non-null body.
                            if (standardResponse != null && standardResponse.getStatus_code().equals("OK") && standardResponse.getBody() != null) {

                                // The email OTP starts no wait task. The resend button is shown
                                // and enabled directly after a successful request.
                                if (findViewById(R.id.txtResend) != null) {

                                    TextView txtResend = findViewById(R.id.txtResend);
                                    txtResend.setText(R.string.text_resend_otp);
                                    txtResend.setBackgroundColor(Color.parseColor("#a5a5a5"));
                                    txtResend.setVisibility(View.VISIBLE);
                                    txtResend.setClickable(true);
                                }

                            } else {
                                // A reply that parsed but failed the check shows its status
                                // through showAPIErrorMessages. A reply that parsed to null shows
                                // nothing.
                                if (standardResponse != null)
                                    ErrorHandling.showAPIErrorMessages(standardResponse.getStatus_code(), getApplicationContext(), scrollView);
                            }

                        } else {
                            ErrorHandling.showHTTPErrorCodeMessage(funcResp.getRespCode(), getApplicationContext(), scrollView);
                        }

                    }

                }
            }).execute(funcApiParams);

        } catch (Exception e) {

            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }

    }

    /**
     * Requests an SMS OTP for the phone number. On success it prepares automatic pickup: it clears
     * the stored OTP, registers smsReceiver, starts the Play services SMS retriever and, once that
     * has started, launches OtpWaitTask to poll for the code.
     */
    private void getOtpPhone(final String userPhoneNo) {

        try {

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getText(R.string.progressDialog_text1));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(this, progressDialog);

            GlobalAsyncTaskParams funcApiParams = new GlobalAsyncTaskParams();
            funcApiParams.funcType = 1006;
            funcApiParams.activityContext = getApplicationContext();
            funcApiParams.userPhoneNo = userPhoneNo;

            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse funcResp) {

                    Utils.dismissWithExceptionHandling(progressDialog);

                    if (funcResp != null) {

                        if (funcResp.getRespCode() == 0) {

                            StandardResponse standardResponse = new Gson().fromJson(new JsonParser().parse(funcResp.getRespData()), StandardResponse.class);

                            if (standardResponse != null && standardResponse.getStatus_code().equals("OK") && standardResponse.getBody() != null) {

                                SmsRetrieverClient client = SmsRetriever.getClient(getApplicationContext());

                                smsReceiver = new SMSBroadcastReceiver();
                                // Cleared before the receiver and OtpWaitTask start, so the poll
                                // cannot return a code stored for an earlier request.
                                SharedData.storeLoginOtp("");

                                // The filter matches the SMS retriever broadcast action. Priority
                                // 1000 places this receiver ahead of lower-priority receivers for
                                // ordered broadcasts.
                                IntentFilter filter = new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
                                filter.setPriority(1000);
                                // The overload with a flags argument exists from API 33, where
                                // RECEIVER_EXPORTED lets the broadcast from Play services reach
                                // this context-registered receiver. Older versions use the
                                // four-argument form. SEND_PERMISSION limits accepted broadcasts
                                // to senders holding that permission.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    registerReceiver(smsReceiver, filter, SmsRetriever.SEND_PERMISSION, null, RECEIVER_EXPORTED);
                                } else {
                                    registerReceiver(smsReceiver, filter, SmsRetriever.SEND_PERMISSION, null);
                                }

                                // Set right after registration so every later unregister site
                                // knows there is a receiver to release.
                                isSmsReceiverUnregistered = false;

                                Task<Void> task = client.startSmsRetriever();

                                task.addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {

                                        // The wait task starts only once the retriever has
                                        // started. It runs on THREAD_POOL_EXECUTOR so its
                                        // one-second sleeps do not hold up tasks queued on
                                        // AsyncTask's default serial executor.
                                        setOtpTask(LoginActivity.this, new OtpWaitTask());
                                        getOtpTask(LoginActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                                    }
                                });

                                task.addOnFailureListener(new OnFailureListener() {

                                    @Override
                                    public void onFailure(@NonNull Exception e) {

                                        // If the retriever fails to start, no wait task runs, so
                                        // the receiver is released here. The user can still type
                                        // the code or resend.
                                        if (!isSmsReceiverUnregistered && smsReceiver != null) {
                                            unregisterReceiver(smsReceiver);
                                            isSmsReceiverUnregistered = true;
                                        }
                                    }
                                });

                            } else {
                                if (standardResponse != null)
                                    ErrorHandling.showAPIErrorMessages(standardResponse.getStatus_code(), getApplicationContext(), scrollView);
                            }

                        } else {
                            ErrorHandling.showHTTPErrorCodeMessage(funcResp.getRespCode(), getApplicationContext(), scrollView);
                        }

                    }

                }
            }).execute(funcApiParams);

        } catch (Exception e) {

            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }

    }

    /**
     * Picks the lookup field from the shape of the name: a valid email goes as userEmail, a valid
     * phone as userPhoneNo, and the other is sent empty. A non-empty name that is neither makes no
     * request and shows no message. An empty or null name shows unable_to_fetch_msg.
     */
    private void getUserInfo(String userName) {

        String email = "", phone = "";

        if (userName != null && !userName.equals("")) {

            if (Utils.isValidEmailAddress(userName)) {
                email = userName;
                phone = "";
                getUserProfile(phone, email);
            } else if (Utils.isValidPhone(userName)) {
                email = "";
                phone = userName;
                getUserProfile(phone, email);
            }
        } else {
            showToast(getString(R.string.unable_to_fetch_msg));
        }

    }

    /**
     * Final step of the sign-in, sign-up and forgot-password paths. It fetches the profile, stores
     * it through Utils.saveUserLoginDetails, and leaves this screen only if that save returns
     * true.
     */
    private void getUserProfile(final String userPhoneNo, final String userEmail) {

        try {

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getText(R.string.progressDialog_text1));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(this, progressDialog);

            GlobalAsyncTaskParams funcApiParams = new GlobalAsyncTaskParams();
            funcApiParams.funcType = 1011;
            funcApiParams.activityContext = getApplicationContext();
            funcApiParams.userPhoneNo = userPhoneNo;
            funcApiParams.userEmail = userEmail;

            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse funcResp) {

                    Utils.dismissWithExceptionHandling(progressDialog);

                    if (funcResp != null) {

                        if (funcResp.getRespCode() == 0) {

                            JsonElement jsonElement = new JsonParser().parse(funcResp.getRespData());

                            Gson g = new Gson();

                            StandardResponse standardResponse = g.fromJson(jsonElement, StandardResponse.class);

                            if (standardResponse != null && standardResponse.getStatus_code().equals("OK") && standardResponse.getBody() != null) {

                                // The body of the standard reply is itself parsed as the profile,
                                // using the same Gson instance.
                                EndUserProfileResponseObject endUserProfileResponse = g.fromJson(standardResponse.getBody(), EndUserProfileResponseObject.class);

                                if (endUserProfileResponse != null && Utils.saveUserLoginDetails(endUserProfileResponse)) {

                                    SharedData.storeJustLoggedIn(true);

                                    // Recorded as true only when the profile has both a non-empty
                                    // email and a non-empty phone. Either one missing or empty
                                    // gives false.
                                    SharedData.storeIsUserInfoSaved(endUserProfileResponse.getEmail() != null && !endUserProfileResponse.getEmail().isEmpty() && endUserProfileResponse.getPhone() != null && !endUserProfileResponse.getPhone().isEmpty());

                                    Intent intent = new Intent(LoginActivity.this, Home.class);
                                    // Home receives the profile as the END_USER_DETAILS extra.
                                    // Intent.putExtra accepts this object only if it is
                                    // Serializable or Parcelable.
                                    intent.putExtra("END_USER_DETAILS", endUserProfileResponse);
                                    // A caller waiting for the result gets it; otherwise Home
                                    // opens. Then this screen closes.
                                    setResult(RESULT_OK, intent);
                                    if (getCallingActivity() == null)
                                        startActivity(intent);
                                    // Runs in both cases, so after a successful fetch the login
                                    // screen is removed from the task.
                                    finish();
                                }

                            } else {
                                if (standardResponse != null)
                                    ErrorHandling.showAPIErrorMessages(standardResponse.getStatus_code(), getApplicationContext(), scrollView);
                            }

                        } else {
                            ErrorHandling.showHTTPErrorCodeMessage(funcResp.getRespCode(), getApplicationContext(), scrollView);
                        }

                    }

                }
            }).execute(funcApiParams);

        } catch (Exception e) {

            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }

    }

    /**
     * Stores the sign-up password after the profile has been created. On success it fetches the
     * profile for loginId, which ends in getUserProfile opening Home.
     */
    private void saveUserPassword(final String userPhoneNo, final String userEmail, final String password) {

        try {

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getText(R.string.progressDialog_text1));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(this, progressDialog);

            GlobalAsyncTaskParams funcApiParams = new GlobalAsyncTaskParams();
            funcApiParams.funcType = 1010;
            funcApiParams.activityContext = getApplicationContext();
            funcApiParams.userPhoneNo = userPhoneNo;
            funcApiParams.userEmail = userEmail;
            funcApiParams.password = password;

            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse funcResp) {

                    Utils.dismissWithExceptionHandling(progressDialog);

                    if (funcResp != null) {

                        if (funcResp.getRespCode() == 0) {

                            StandardResponse standardResponse = new Gson().fromJson(new JsonParser().parse(funcResp.getRespData()), StandardResponse.class);

                            if (standardResponse != null && standardResponse.getStatus_code().equals("OK") && standardResponse.getBody() != null) {

                                // Fetches by the loginId field, not by the phone and email
                                // parameters.
                                fetchUserInfo(LoginActivity.this, loginId);

                            } else {
                                if (standardResponse != null)
                                    ErrorHandling.showAPIErrorMessages(standardResponse.getStatus_code(), getApplicationContext(), scrollView);
                            }

                        } else {
                            ErrorHandling.showHTTPErrorCodeMessage(funcResp.getRespCode(), getApplicationContext(), scrollView);
                        }

                    }

                }
            }).execute(funcApiParams);

        } catch (Exception e) {

            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }

    }

    /**
     * Creates the profile after OTP verification, sending the names split by seperateFullName.
     * Unlike the other requests, success here is the status "CREATED".
     */
    private void saveUserProfile(final String userPhoneNo, final String userEmail, final String first_name, final String last_name) {

        try {

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getText(R.string.progressDialog_text1));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(this, progressDialog);

            GlobalAsyncTaskParams funcApiParams = new GlobalAsyncTaskParams();
            funcApiParams.funcType = 1012;
            funcApiParams.activityContext = getApplicationContext();
            funcApiParams.userPhoneNo = userPhoneNo;
            funcApiParams.userEmail = userEmail;
            funcApiParams.first_name = first_name;
            funcApiParams.last_name = last_name;

            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse funcResp) {

                    Utils.dismissWithExceptionHandling(progressDialog);

                    if (funcResp != null) {

                        if (funcResp.getRespCode() == 0) {

                            StandardResponse standardResponse = new Gson().fromJson(new JsonParser().parse(funcResp.getRespData()), StandardResponse.class);

                            if (standardResponse != null && standardResponse.getStatus_code().equals("CREATED") && standardResponse.getBody() != null) {

                                // Stores the login under the email or phone key depending on '@'
                                // before continuing, so this store happens even if the later steps
                                // fail.
                                if (loginId.contains("@")) {

                                    SharedData.storeUserEmail(loginId);

                                } else {

                                    SharedData.storeUserPhoneNo(loginId);
                                }

                                // A non-empty password from performSignUp goes through setPassword
                                // and saveUserPassword before the profile fetch. The skip path,
                                // with an empty password, fetches the profile at once.
                                if (password != null && !password.equalsIgnoreCase("")) {

                                    setPassword(loginId);

                                } else {

                                    fetchUserInfo(LoginActivity.this, loginId);
                                }

                            } else {
                                if (standardResponse != null)
                                    ErrorHandling.showAPIErrorMessages(standardResponse.getStatus_code(), getApplicationContext(), scrollView);
                            }

                        } else {
                            ErrorHandling.showHTTPErrorCodeMessage(funcResp.getRespCode(), getApplicationContext(), scrollView);
                        }

                    }

                }
            }).execute(funcApiParams);

        } catch (Exception e) {

            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }

    }

    /**
     * Splits at the first space: "ab cd ef" gives first name "ab" and last name "cd ef". A name
     * with no space becomes the first name, with an empty last name.
     */
    private void seperateFullName(String userName) {

        String fName = "";
        String lname = "";

        try {

            // Only the first space is cut, so "ab  cd" with two spaces gives a last name of " cd",
            // keeping its leading space.
            if (userName.contains(" ")) {

                int mySpace = userName.indexOf(" ");
                fName = userName.substring(0, mySpace);
                lname = userName.substring(mySpace + 1, userName.length());
            } else {
                fName = userName;
            }
            userFname = fName;
            userLname = lname;

        } catch (StringIndexOutOfBoundsException ex) {
            showToast(getResources().getString(R.string.error_text2));
        }
    }

    /**
     * Applies the saved language to this activity's resources. onCreate calls it before
     * setContentView so the layout inflates with strings for that locale.
     */
    @SuppressLint("ObsoleteSdkInt")
    private void setLocale(String lang) {
        Resources res = getResources();
        // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Lower-casing turns a stored code such as "EN" into "en" before it becomes a Locale.
        conf.setLocale(new Locale(lang.toLowerCase())); // API 17+ only.
        res.updateConfiguration(conf, dm);
    }

    /**
     * This function is used to show a message in a snackbar
     *
     * @param msg message to be displayed
     */
    private void showToast(String msg) {
        // Messages attach to scrollView, which onCreate assigns before any request can run.
        Utils.showSnackBar(scrollView, msg);
    }

    /**
     * Checks whether the email is registered. OK with a body shows SignInFragment, NOT_FOUND opens
     * the sign-up fragment, and any other status is reported through showAPIErrorMessages.
     */
    private void userEmailExist(final String userEmail) {

        try {

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getText(R.string.progressDialog_text1));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(this, progressDialog);

            GlobalAsyncTaskParams funcApiParams = new GlobalAsyncTaskParams();
            funcApiParams.funcType = 1004;
            funcApiParams.activityContext = getApplicationContext();
            funcApiParams.userEmail = userEmail;

            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse funcResp) {

                    Utils.dismissWithExceptionHandling(progressDialog);

                    if (funcResp != null) {

                        if (funcResp.getRespCode() == 0) {

                            StandardResponse standardResponse = new Gson().fromJson(new JsonParser().parse(funcResp.getRespData()), StandardResponse.class);

                            if (standardResponse != null && standardResponse.getStatus_code().equals("OK") && standardResponse.getBody() != null) {

                                changeToSignInFragment();

                            } else {
                                if (standardResponse != null) {
                                    if (standardResponse.getStatus_code().equals("NOT_FOUND")) {
                                        openSignUpScreen(null);
                                    } else {
                                        ErrorHandling.showAPIErrorMessages(standardResponse.getStatus_code(), getApplicationContext(), scrollView);
                                    }
                                }
                            }

                        } else {
                            ErrorHandling.showHTTPErrorCodeMessage(funcResp.getRespCode(), getApplicationContext(), scrollView);
                        }

                    }

                }
            }).execute(funcApiParams);

        } catch (Exception e) {

            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }

    }

    /**
     * Same flow as userEmailExist, for the full international number built by the picker.
     */
    private void userPhoneExist(final String userPhoneNo) {

        try {

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getText(R.string.progressDialog_text1));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(this, progressDialog);

            GlobalAsyncTaskParams funcApiParams = new GlobalAsyncTaskParams();
            funcApiParams.funcType = 1005;
            funcApiParams.activityContext = getApplicationContext();
            funcApiParams.userPhoneNo = userPhoneNo;

            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse funcResp) {

                    Utils.dismissWithExceptionHandling(progressDialog);

                    if (funcResp != null) {

                        if (funcResp.getRespCode() == 0) {

                            StandardResponse standardResponse = new Gson().fromJson(new JsonParser().parse(funcResp.getRespData()), StandardResponse.class);

                            if (standardResponse != null && standardResponse.getStatus_code().equals("OK") && standardResponse.getBody() != null) {

                                changeToSignInFragment();

                            } else {
                                if (standardResponse != null) {
                                    if (standardResponse.getStatus_code().equals("NOT_FOUND")) {
                                        openSignUpScreen(null);
                                    } else {
                                        ErrorHandling.showAPIErrorMessages(standardResponse.getStatus_code(), getApplicationContext(), scrollView);
                                    }
                                }
                            }

                        } else {
                            ErrorHandling.showHTTPErrorCodeMessage(funcResp.getRespCode(), getApplicationContext(), scrollView);
                        }

                    }

                }
            }).execute(funcApiParams);

        } catch (Exception e) {

            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }

    }

    /**
     * Sends the password with either the phone or the email filled and the other empty. On success
     * the profile is fetched for the userName field rather than for the parameters.
     */
    private void userSignIn(final String userPhoneNo, final String userEmail, final String password) {

        try {

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getText(R.string.progressDialog_text1));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(this, progressDialog);

            GlobalAsyncTaskParams funcApiParams = new GlobalAsyncTaskParams();
            funcApiParams.funcType = 1003;
            funcApiParams.activityContext = getApplicationContext();
            funcApiParams.userPhoneNo = userPhoneNo;
            funcApiParams.userEmail = userEmail;
            funcApiParams.password = password;

            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse funcResp) {

                    Utils.dismissWithExceptionHandling(progressDialog);

                    if (funcResp != null) {

                        if (funcResp.getRespCode() == 0) {

                            StandardResponse standardResponse = new Gson().fromJson(new JsonParser().parse(funcResp.getRespData()), StandardResponse.class);

                            if (standardResponse != null && standardResponse.getStatus_code().equals("OK") && standardResponse.getBody() != null) {

                                // userName still holds the name checked in checkUser, so the
                                // profile lookup matches the account that just signed in.
                                fetchUserInfo(LoginActivity.this, userName);

                            } else {
                                if (standardResponse != null)
                                    ErrorHandling.showAPIErrorMessages(standardResponse.getStatus_code(), getApplicationContext(), scrollView);
                            }

                        } else {
                            ErrorHandling.showHTTPErrorCodeMessage(funcResp.getRespCode(), getApplicationContext(), scrollView);
                        }

                    }

                }
            }).execute(funcApiParams);

        } catch (Exception e) {

            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }

    }

    /**
     * Verifies an email OTP. On success the forgot-password flow only fetches the profile, while
     * sign-up first creates it with an empty phone. On failure the resend view is re-enabled if it
     * exists.
     */
    private void verifyOtpEmail(final String userEmail, final String otp) {

        try {

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getText(R.string.progressDialog_text1));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(this, progressDialog);

            GlobalAsyncTaskParams funcApiParams = new GlobalAsyncTaskParams();
            funcApiParams.funcType = 1009;
            funcApiParams.activityContext = getApplicationContext();
            funcApiParams.userEmail = userEmail;
            funcApiParams.otp = otp;

            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse funcResp) {

                    Utils.dismissWithExceptionHandling(progressDialog);

                    if (funcResp != null) {

                        if (funcResp.getRespCode() == 0) {

                            StandardResponse standardResponse = new Gson().fromJson(new JsonParser().parse(funcResp.getRespData()), StandardResponse.class);

                            if (standardResponse != null && standardResponse.getStatus_code().equals("OK") && standardResponse.getBody() != null) {

                                if (isForgotPwdEnabled(LoginActivity.this)) {
                                    fetchUserInfo(LoginActivity.this, loginId);
                                } else {
                                    // The names come from seperateFullName as called by
                                    // performSignUp. After performSignUpSkip they hold whatever
                                    // was stored before.
                                    saveProfileFor(LoginActivity.this, "", userEmail, getUserFname(LoginActivity.this), getUserLname(LoginActivity.this));
                                }

                            } else {

                                if (standardResponse != null)
                                    ErrorHandling.showAPIErrorMessages(standardResponse.getStatus_code(), getApplicationContext(), scrollView);

                                if (findViewById(R.id.txtResend) != null) {

                                    TextView txtResend = findViewById(R.id.txtResend);
                                    txtResend.setBackgroundColor(Color.parseColor("#a5a5a5"));
                                    txtResend.setText(R.string.text_resend_otp);
                                    txtResend.setClickable(true);

                                    // Shown only when the resend view exists, after the server
                                    // error message.
                                    displayToast(LoginActivity.this, getResources().getString(R.string.invalid_otp));
                                }
                            }

                        } else {
                            ErrorHandling.showHTTPErrorCodeMessage(funcResp.getRespCode(), getApplicationContext(), scrollView);
                        }

                    }

                }
            }).execute(funcApiParams);

        } catch (Exception e) {

            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }

    }

    /**
     * Verifies a phone OTP, either typed by the user or filled in by OtpWaitTask. On success it
     * fetches or creates the profile as verifyOtpEmail does, passing loginId as the phone.
     */
    private void verifyOtpPhone(final String userPhoneNo, final String otp) {

        try {

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getText(R.string.progressDialog_text1));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(this, progressDialog);

            GlobalAsyncTaskParams funcApiParams = new GlobalAsyncTaskParams();
            funcApiParams.funcType = 1008;
            funcApiParams.activityContext = getApplicationContext();
            funcApiParams.userPhoneNo = userPhoneNo;
            funcApiParams.otp = otp;

            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse funcResp) {

                    Utils.dismissWithExceptionHandling(progressDialog);

                    // The receiver is released as soon as any verification reply arrives, even a
                    // null or failed one, so a later resend registers a fresh receiver.
                    if (!isSmsReceiverUnregistered && smsReceiver != null) {
                        unregisterReceiver(smsReceiver);
                        isSmsReceiverUnregistered = true;
                    }

                    if (funcResp != null) {

                        if (funcResp.getRespCode() == 0) {

                            StandardResponse standardResponse = new Gson().fromJson(new JsonParser().parse(funcResp.getRespData()), StandardResponse.class);

                            if (standardResponse != null && standardResponse.getStatus_code().equals("OK") && standardResponse.getBody() != null) {

                                if (isForgotPwdEnabled(LoginActivity.this)) {
                                    fetchUserInfo(LoginActivity.this, loginId);
                                } else {
                                    saveProfileFor(LoginActivity.this, loginId, "", getUserFname(LoginActivity.this), getUserLname(LoginActivity.this));
                                }

                            } else {

                                if (standardResponse != null)
                                    ErrorHandling.showAPIErrorMessages(standardResponse.getStatus_code(), getApplicationContext(), scrollView);

                                if (findViewById(R.id.txtResend) != null) {
                                    TextView txtResend = findViewById(R.id.txtResend);
                                    txtResend.setBackgroundColor(Color.parseColor("#a5a5a5"));
                                    txtResend.setText(R.string.text_resend_otp);
                                    txtResend.setClickable(true);
                                }
                            }

                        } else {
                            ErrorHandling.showHTTPErrorCodeMessage(funcResp.getRespCode(), getApplicationContext(), scrollView);
                        }

                    }

                }
            }).execute(funcApiParams);

        } catch (Exception e) {

            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }

    }

    /**
     * This function is used to change the fragment to OTP fragment
     */
    public void changeToOtpFragment(String phone, String email, String type) {
        // Starts the OTP request and shows OtpVerifyFragment with the target in OTPMessage and the
        // flow in TYPE. The phone takes precedence when both are given. With both empty, the
        // method returns after only the title has changed.
        try {

            getSupportActionBar().setTitle(getResources().getString(R.string.Verification));

            FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
            Fragment fragment = new OtpVerifyFragment();

            Bundle bundle = new Bundle();

            String otpMessage;

            if (!phone.equalsIgnoreCase("")) {
                otpMessage = phone;

                bundle.putString("OTPMessage", otpMessage);

                // The request starts before the fragment transaction is committed. The callbacks
                // look up txtResend when they run and skip it if it is not there.
                getOtpPhone(otpMessage);

            } else if (!email.equalsIgnoreCase("")) {
                otpMessage = email;
                bundle.putString("OTPMessage", otpMessage);

                getOtpEmail(otpMessage);
            } else {
                return;
            }

            bundle.putString("TYPE", type);

            fragment.setArguments(bundle);

            ft.replace(R.id.frameLoginScreen, fragment);
            // The back-stack entry lets back return to the previous fragment instead of leaving
            // the activity.
            ft.addToBackStack("sign_in_frag");
            ft.commit();

        } catch (Exception e) {

            showToast(getResources().getString(R.string.error_text2));
        }
    }

    /**
     * Shows SignInFragment for a known user, passing the current userName as UserName, and keeps
     * the previous fragment on the back stack.
     */
    public void changeToSignInFragment() {
        try {

            FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
            Fragment fragment = new SignInFragment();

            Bundle bundle = new Bundle();
            bundle.putString("UserName", userName);

            fragment.setArguments(bundle);

            ft.replace(R.id.frameLoginScreen, fragment);
            ft.addToBackStack("check_user_frag");
            ft.commit();

        } catch (Exception e) {

            showToast(getResources().getString(R.string.error_text2));
        }
    }

    /**
     * This function is invoked when the user clicks the next button.
     * If the user enters invalid phone or email, the app doesn't move to the next screen
     */
    public void checkUser(View v) {
        // Reads the phone and email fields and checks the phone first when it has text, otherwise
        // the email. A valid entry is looked up with userPhoneExist or userEmailExist; an invalid
        // one gets a field error.
        countryCodePicker = this.findViewById(R.id.ccp);
        countryCodePicker.setNumberAutoFormattingEnabled(false);
        phoneInput = this.findViewById(R.id.phoneNo);
        // Auto-formatting is off and the phone field is registered with the picker, so the picker
        // validates its digits against the selected country and can build the full number.
        countryCodePicker.registerCarrierNumberEditText(phoneInput);
        emailInput = this.findViewById(R.id.emailId);

        phoneText = phoneInput.getText().toString().trim();
        emailText = emailInput.getText().toString().trim();

        // The listener is installed on every call and writes isPhoneValid and userName whenever
        // the picker reports a change. The branch below reads isPhoneValid as it stands at that
        // moment.
        this.countryCodePicker.setPhoneNumberValidityChangeListener(new CountryCodePicker.PhoneNumberValidityChangeListener() {

            @Override
            public void onValidityChanged(boolean isValidNumber) {
                if (isValidNumber) {

                    isPhoneValid = true;
                    // For a valid number the login name becomes the full number with a plus, such
                    // as +15551234567. Later flows recognise it by its '+'.
                    userName = countryCodePicker.getFullNumberWithPlus();
                } else {
                    isPhoneValid = false;
                }
            }
        });

        //Validate as ordered
        if (phoneText.isEmpty() && emailText.isEmpty()) {

            Toast.makeText(this, this.getResources().getString(R.string.login_valid_txt), Toast.LENGTH_SHORT).show();

        } else if (!phoneText.isEmpty() && phoneText.length() > 0) {

            // When the phone field has text, the email field is not checked at all.
            if (isPhoneValid) {
                userPhoneExist(userName);
            } else {
                phoneInput.setError(getString(R.string.activity_user_profile_phone_error_msg));
            }

        } else if (!emailText.isEmpty() && emailText.length() > 0) {

            if (Utils.isValidEmailAddress(emailText)) {

                // Only a valid email replaces userName. An invalid one leaves the previous name in
                // place and marks the field.
                userName = emailText;

                userEmailExist(userName);

            } else {
                emailInput.setError(getString(R.string.invalid_email_text));
            }
        }

    }

    /**
     * Stops the countdown and releases the receiver before the normal back handling. super runs in
     * finally, so back still works when cleanup throws.
     */
    @Override
    public void onBackPressed() {

        try {
            if (otpTask != null) {
                otpTask.cancel(true);
            }

            //Stop the SMS receiver on back pressed if registered
            if (!isSmsReceiverUnregistered && smsReceiver != null) {
                unregisterReceiver(smsReceiver);
                isSmsReceiverUnregistered = true;
            }

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The locale is applied before setContentView so the inflated layout and the title use the
        // saved language.
        setLocale(SharedData.getLanguage());

        setContentView(R.layout.activity_login);

        setTitle(getResources().getString(R.string.title_activity_login));

        scrollView = findViewById(R.id.scrollView1);

        FragmentTransaction ft;

        fragmentManager = this.getSupportFragmentManager();
        // After recreation, such as a rotation, the fragment manager can already hold a restored
        // fragment in the container. That fragment is replaced rather than a second one being
        // added on top.
        Fragment startFragment = fragmentManager.findFragmentById(R.id.frameLoginScreen);

        if (startFragment == null) {
            //Loading check user fragment
            ft = fragmentManager.beginTransaction();
            Fragment fragment = new CheckUserFragment();
            ft.add(R.id.frameLoginScreen, fragment);

        } else {

            //Replacing main content with check user fragment
            ft = fragmentManager.beginTransaction();
            Fragment fragment = new CheckUserFragment();
            ft.replace(R.id.frameLoginScreen, fragment);

        }

        ft.commit();
    }

    /**
     * Releases the receiver if the wait task, verification, back and onPause have not already done
     * so.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (!isSmsReceiverUnregistered && smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            isSmsReceiverUnregistered = true;
        }
    }

    /**
     * Releasing on pause means an SMS broadcast arriving while the screen is in the background no
     * longer reaches this receiver. A running OtpWaitTask still polls SharedData.
     */
    @Override
    public final void onPause() {

        try {
            //Stop the SMS receiver on pause if registered
            if (!isSmsReceiverUnregistered && smsReceiver != null) {
                unregisterReceiver(smsReceiver);
                isSmsReceiverUnregistered = true;
            }

        } catch (Exception e) {

            e.printStackTrace();

        } finally {
            super.onPause();
        }
    }

    /**
     * This function is to open forget screen
     */
    public void openForgetScreen(View view) {
        try {
            // The flag stays set until the sign-up screen opens. It switches OTP verification to
            // the fetch-profile path instead of the create-profile path.
            isForgotPwdEnabled = true;

            // Reuses performSignUp, whose forgot-password branch skips the name and password
            // fields and goes straight to the OTP request for userName.
            performSignUp(null);


        } catch (Exception e) {

            showToast(getResources().getString(R.string.error_text2));
        }
    }

    /**
     * Signs in a known user. It checks the password field, then decides email or phone from
     * userName. A password under 6 characters, for example 5, shows pwd_error1; a name that is
     * neither a valid email nor a valid phone sends nothing.
     */
    public void openSignIn(View v) {


        passwordInput = this.findViewById(R.id.userPwd);
        String userPwd = passwordInput.getText().toString();
        isMobileLayout = !userName.contains("@");

        if (userPwd.isEmpty()) {
            passwordInput.setError(getResources().getString(R.string.field_required_text));

        } else if (userPwd.length() < 6) {
            showToast(getResources().getString(R.string.pwd_error1));
        } else {
            String type = "";
            if (Utils.isValidEmailAddress(userName)) {
                type = "email";
            } else if (Utils.isValidPhone(userName)) {
                type = "phone";
            }

            if (type.equalsIgnoreCase("email") || type.equalsIgnoreCase("phone")) {

                if (type.equals("email")) {
                    userSignIn("", userName, userPwd);
                } else {
                    userSignIn(userName, "", userPwd);
                }
            }
        }
    }

    /**
     * This function opens the sign up screen for the entered user name
     */
    public void openSignUpScreen(View v) {

        try {
            // Cleared here so that a later OTP verification takes the create-profile path.
            isForgotPwdEnabled = false;
            Fragment fragment = new SignFragment();

            getSupportActionBar().setTitle(getResources().getString(R.string.SignUp));

            FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();

            Bundle bundle = new Bundle();
            bundle.putString("TYPE", "SIGNUP");
            // The sign-up fragment receives TYPE "SIGNUP" and the current userName.
            bundle.putString("UserName", userName);

            fragment.setArguments(bundle);

            ft.replace(R.id.frameLoginScreen, fragment);
            ft.addToBackStack("check_user_frag");
            ft.commit();

        } catch (Exception e) {

            showToast(getResources().getString(R.string.error_text2));
        }
    }

    /**
     * This function cancels the OTP wait and closes the screen
     */
    public void performOtpCancel(View v) {
        // Cancels the countdown and closes the activity. finish runs in finally, so the screen
        // closes even if cancelling throws.
        try {

            if (otpTask != null) {
                otpTask.cancel(true);
            }

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            try {
                finish();

            } catch (Exception e) {

                showToast(getResources().getString(R.string.error_text2));
            }
        }

    }

    /**
     * Verifies the typed code. An empty field is flagged. Otherwise the countdown is cancelled, so
     * onPostExecute never runs to overwrite the field or verify a second time, and loginId chooses
     * email or phone verification.
     */
    public void performOtpVerify(View v) {
        try {

            EditText otpField = this.findViewById(R.id.editOtp);
            String userOtp = otpField.getText().toString();

            if (userOtp != null && !userOtp.isEmpty()) {

                if (otpTask != null) {
                    otpTask.cancel(true);
                }

                if (loginId.contains("@")) {
                    verifyOtpEmail(loginId, userOtp);
                } else {
                    verifyOtpPhone(loginId, userOtp);
                }

            } else {

                otpField.setError(getString(R.string.field_required_text));
            }

        } catch (Exception e) {

            showToast(getResources().getString(R.string.error_text2));
        }
    }


    /**
     * Starts the OTP stage. In sign-up mode it copies userName to loginId, reads the password,
     * splits the name field and stops if the password is shorter than 6 characters. In
     * forgot-password mode it only copies loginId. A loginId with '@' requests an email OTP, one
     * with '+' a phone OTP, and any other makes no request.
     */
    public void performSignUp(View v) {

        String type = "";

        if (!isForgotPwdEnabled) {

            EditText userFnameField;
            EditText passwordInput = this.findViewById(R.id.userPwd);
            String fName;

            userFnameField = this.findViewById(R.id.userFname);
            fName = userFnameField.getText().toString().trim();

            loginId = userName;
            password = passwordInput.getText().toString();

            // An empty name field leaves userFname and userLname at their earlier values.
            if (fName != null && !fName.isEmpty() && !fName.equals("")) {
                seperateFullName(fName);
            }

            // An empty password fails both checks: the second setError replaces the first message,
            // then the method returns.
            if (password.isEmpty()) {
                passwordInput.setError(getResources().getString(R.string.field_required_text));
            }

            if (password.length() < 6) {
                if (password.length() < 6) {
                    passwordInput.setError(getResources().getString(R.string.pwd_error1));
                }
                return;
            }

            type = "signUp";

            if (loginId.contains("@")) {
                changeToOtpFragment("", loginId, type);

            } else if (loginId.contains("+")) {

                changeToOtpFragment(loginId, "", type);
            }
        } else {

            loginId = userName;

            type = "signIn";

            if (loginId.contains("@")) {
                changeToOtpFragment("", loginId, type);

            } else if (loginId.contains("+")) {

                changeToOtpFragment(loginId, "", type);
            }
        }
    }

    /**
     * Sign-up without a password. It empties the password field so saveUserProfile later skips
     * setPassword, then requests the OTP. Names are not read here, so saveUserProfile sends
     * whatever userFname and userLname already hold.
     */
    public void performSignUpSkip(View view) {

        loginId = userName;
        password = "";

        if (loginId.contains("@")) {
            changeToOtpFragment("", loginId, "signUp");

        } else if (loginId.contains("+")) {

            changeToOtpFragment(loginId, "", "signUp");
        } else {

            showToast(getResources().getString(R.string.error_text2));
        }
    }

    /**
     * Cancels any countdown, disables the resend view with otp_text2 and clears the stored OTP,
     * then requests a new code while otpResendCount is at most 2. Counts 0, 1 and 2 each send a
     * resend; the fourth press shows a limit message and re-enables the view.
     */
    public void resendOtp(View view) {

        try {

            if (otpTask != null) {

                otpTask.cancel(true);
            }

            TextView txtResend;

            if (findViewById(R.id.txtResend) != null) {
                txtResend = findViewById(R.id.txtResend);
                txtResend.setBackgroundColor(Color.parseColor("#008ee8"));
                txtResend.setText(getResources().getString(R.string.otp_text2));
                txtResend.setClickable(false);
            }

            // Clearing before the request keeps a new OtpWaitTask from returning the previous
            // code.
            SharedData.storeLoginOtp("");

            if (otpResendCount <= 2) {

                if (loginId.contains("@")) {
                    getOtpEmail(loginId);
                } else {
                    getOtpPhone(loginId);
                }

                otpResendCount++;

            } else {

                String errString;

                if (loginId.contains("@")) {
                    // Email Id
                    errString = getResources().getString(R.string.login_activity_text1);
                } else {
                    // Phone Number
                    errString = getResources().getString(R.string.login_activity_text2);
                }

                showToast(errString);

                if (findViewById(R.id.txtResend) != null) {
                    txtResend = findViewById(R.id.txtResend);
                    txtResend.setBackgroundColor(Color.parseColor("#a5a5a5"));
                    txtResend.setText(R.string.text_resend_otp);
                    txtResend.setClickable(true);
                }
            }


        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Chooses email or phone the same way as getUserInfo, and sends the password field rather than
     * a parameter. A name that is neither valid makes no request.
     */
    public void setPassword(String userName) {

        String email = "", phone = "";

        if (userName != null && !userName.equals("")) {

            if (Utils.isValidEmailAddress(userName)) {
                email = userName;
                phone = "";
                saveUserPassword(phone, email, password);
            } else if (Utils.isValidPhone(userName)) {
                email = "";
                phone = userName;
                saveUserPassword(phone, email, password);
            }
        } else {
            showToast(getString(R.string.unable_to_fetch_msg));
        }
    }

    /**
     * Toggles userPwd between plain and masked text and swaps the eye icon. The cursor is then put
     * after the last character so typing continues at the end.
     */
    public void setPasswordView(View view) {
        passwordInput = this.findViewById(R.id.userPwd);
        ImageView imgPasswordView = this.findViewById(R.id.confirmPwdImg);
        if (!isPasswordVisible) {
            isPasswordVisible = true;
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            imgPasswordView.setImageResource(R.mipmap.ic_eye_off_outline);
        } else {
            isPasswordVisible = false;
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            imgPasswordView.setImageResource(R.mipmap.ic_eye_outline);
        }
        passwordInput.setSelection(passwordInput.getText().length());
    }

    /**
     * Opens Home without signing in and without a profile extra, then closes this screen.
     */
    public void skipLogin(View view) {
        Intent intent = new Intent(this, Home.class);
        startActivity(intent);
        finish();
    }

    /**
     * Polls SharedData for the login OTP once a second, counting the resend label down, and
     * returns the first non-empty value or the last value read. Cancellation ends the loop, and
     * onCancelled then runs instead of onPostExecute.
     */
    public class OtpWaitTask extends AsyncTask<Object, Integer, String> {

        @Override
        public final String doInBackground(Object... params) {

            String otp = "";

            // The loop reads at 30, 29, down to 0, which makes 31 reads over about 31 seconds,
            // unless a code appears or the task is cancelled first.
            int second = 30;

            try {

                // Poll for the OTP stored by the SMS receiver, once a second
                while (second >= 0 && !isCancelled()) {

                    otp = SharedData.getLoginOtp();

                    if (otp != null && !otp.isEmpty() && !otp.equals("")) {
                        return otp;
                    }
                    // Progress is published before the decrement, so the label shows 0:30 first
                    // and 0:00 last.
                    publishProgress(second);
                    second = second - 1;

                    // cancel(true) interrupts this sleep. The InterruptedException is caught below
                    // and the method returns the last value read.
                    Thread.sleep(1000);
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }

            // On timeout this is an empty or null value, which onPostExecute handles as no code
            // received.
            return otp;
        }

        @Override
        public final void onPreExecute() {
            // Makes the resend view visible before the first countdown update.
            super.onPreExecute();
            TextView txtResend;
            if (findViewById(R.id.txtResend) != null) {
                txtResend = findViewById(R.id.txtResend);
                txtResend.setVisibility(View.VISIBLE);
                txtResend.setBackgroundColor(Color.parseColor("#a5a5a5"));
            }

        }

        @Override
        public final void onPostExecute(String otp) {

            TextView txtResend;

            try {

                if (findViewById(R.id.txtResend) != null) {
                    txtResend = findViewById(R.id.txtResend);
                } else {
                    txtResend = null;
                }

                // A code found by the poll is written into editOtp. Only phone logins are verified
                // automatically; an email login leaves the filled code for the user to submit.
                if (otp != null && !otp.isEmpty()) {

                    EditText editOtp = findViewById(R.id.editOtp);
                    editOtp.setText(otp);

                    if (!loginId.contains("@")) {
                        LoginActivity.startPhoneOtpVerify(LoginActivity.this, loginId, otp);
                    }

                } else {
                    // On timeout the resend view becomes clickable again and otp_text3 is shown.
                    if (txtResend != null) {
                        txtResend.setText(R.string.text_resend_otp);
                        txtResend.setBackgroundColor(Color.parseColor("#a5a5a5"));
                        txtResend.setClickable(true);
                    }

                    LoginActivity.displayToast(LoginActivity.this, getResources().getString(R.string.otp_text3));

                }

            } catch (Exception e) {

                LoginActivity.displayToast(LoginActivity.this, getResources().getString(R.string.otp_text3));
                e.printStackTrace();

            } finally {

                // Runs after success, timeout or error, so the receiver is released when the wait
                // ends. When verifyOtpPhone's reply arrives later, the flag is already set and its
                // own unregister is skipped.
                if (!isSmsReceiverUnregistered && smsReceiver != null) {
                    unregisterReceiver(smsReceiver);
                    isSmsReceiverUnregistered = true;
                }

            }

        }

        @Override
        public final void onProgressUpdate(Integer... progress) {

            super.onProgressUpdate(progress);

            TextView txtResend;
            if (findViewById(R.id.txtResend) != null) {
                txtResend = findViewById(R.id.txtResend);
                // For example, progress 5 gives "Resend OTP in 0:05". Clicks stay disabled while
                // the count runs.
                txtResend.setText("Resend OTP in 0:" + checkDigit(progress[0]));
                txtResend.setClickable(false);
            }

        }

        /**
         * Cancelling by back, verify, resend or the cancel button skips onPostExecute, so the
         * receiver is released here instead.
         */
        @Override
        public final void onCancelled() {

            super.onCancelled();

            try {

                if (!isSmsReceiverUnregistered && smsReceiver != null) {
                    unregisterReceiver(smsReceiver);
                    isSmsReceiverUnregistered = true;
                }

            } catch (Exception e) {

                e.printStackTrace();
            }

        }

    }

}
