/*
 * Drives the login screen end to end against the stub server. Each test walks from the language
 * screen to LoginActivity, enters a phone or email, and calls the activity's button handlers
 * directly with a null view. Helpers wait for a field to exist before typing into it, because the
 * screen swaps its layout after each server round trip. Results are checked in three places: the
 * screen reached next, the values kept in SharedData, and the records and requests the stub server
 * holds in its users and otps collections. Steps within a test run in order, since each one waits
 * on the screen the step before it produced.
 */
package com.tc.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.gson.JsonObject;
import com.hbb20.CountryCodePicker;
import com.tc.storage.SharedData;
import com.tc.stub.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sign-in, sign-up with a one-time code, forgot password, resend/cancel, skip, the SMS-read code. */
public class LoginTest extends AppTestBase {

    private static final String NEW_PHONE = "+919876500011";
    private static final String NEW_EMAIL = "neha.rao@example.com";

    /**
     * Walks the first-run flow to reach the login screen: skip the language choice, follow the
     * init screen to the welcome screen, skip its intro, and take the login screen that the
     * welcome screen starts.
     */
    private LoginActivity login() {
        LanguageActivity language = (LanguageActivity) launchApp();
        language.skip(null);
        WelcomeActivity welcome = follow(follow(language, InitScreenActivity.class), WelcomeActivity.class);
        welcome.skipIntro(null);
        return follow(welcome, LoginActivity.class);
    }

    /**
     * Waits for the field first, since a field typed into before its layout is shown would not be
     * found.
     */
    private void type(Activity a, int id, String text) {
        waitUntil(() -> a.findViewById(id) != null);
        ((EditText) a.findViewById(id)).setText(text);
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the picker to India so the code is +91, then types the number without its first three
     * characters; "+919876500011" becomes "9876500011", and "+91123" becomes "123". checkUser then
     * asks the server whether the id is known.
     */
    private void enterPhone(LoginActivity login, String number) {
        ((CountryCodePicker) login.findViewById(R.id.ccp)).setCountryForNameCode("IN");
        type(login, R.id.phoneNo, number.substring(3));
        login.checkUser(null);
    }

    private void enterEmail(LoginActivity login, String email) {
        type(login, R.id.emailId, email);
        login.checkUser(null);
    }

    /** Types the code the server sent to id into the code screen and verifies it. */
    private void typeCode(LoginActivity login, String id) {
        // Waits for both the issued code and the code field, because the server's answer and the
        // screen change can arrive in either order.
        waitUntil(() -> server.lastOtp(id) != null && login.findViewById(R.id.editOtp) != null);
        type(login, R.id.editOtp, server.lastOtp(id));
        login.performOtpVerify(null);
    }

    private JsonObject user(String key, String value) {
        return server.find("users", key, value);
    }

    /** How many codes the server has sent to id. */
    private int sent(String id) {
        // With no otps record for id yet, the count is zero instead of a null lookup.
        JsonObject otp = server.find("otps", "target", id);
        return otp == null ? 0 : otp.get("sent_count").getAsInt();
    }

    private boolean shows(Activity a, int stringId) {
        // Compares against the resolved string, so the check follows the app's current locale.
        return texts(a).contains(a.getString(stringId));
    }

    @Test
    public void existingUserSignsInByPhoneThroughTheCountryPicker() {
        LoginActivity login = login();
        enterPhone(login, USER_PHONE);
        type(login, R.id.userPwd, USER_PASSWORD);
        login.openSignIn(null);
        // Reaching Home with isLoggedIn set is the proof that the sign-in request succeeded.
        assertTrue(follow(login, Home.class).isLoggedIn);
        // The password goes in the request's body, not in its address.
        assertEquals(USER_PASSWORD, server.lastRequest("POST /end-user/signin").param("password"));
        // These values come from the sign-in response and are saved locally; the ISO code is the
        // +91 the picker was set to.
        assertEquals(USER_EMAIL, SharedData.getUserEmail());
        assertEquals("Verma", SharedData.getLastName());
        assertEquals("EU-1001", SharedData.getUserID());
        assertEquals("+91", SharedData.getISOCode());
        assertTrue(SharedData.getIsUserInfoSaved());
    }

    @Test
    public void newPhoneUserSignsUpWithNamePasswordAndCode() {
        LoginActivity login = login();
        enterPhone(login, NEW_PHONE);
        // The full name is split at its first space: the first word becomes the first name and the
        // other two words the last name, as the server record shows below.
        type(login, R.id.userFname, "Ravi Kumar Singh");
        type(login, R.id.userPwd, "Ravi@123");
        login.performSignUp(null);
        typeCode(login, NEW_PHONE);
        assertTrue(follow(login, Home.class).isLoggedIn);
        JsonObject user = user("phone", NEW_PHONE);
        assertEquals("Ravi", StubServer.str(user, "first_name"));
        assertEquals("Kumar Singh", StubServer.str(user, "last_name"));
        assertEquals("Ravi@123", StubServer.str(user, "password"));
        // The uid saved locally must be the one the server generated for the new record, not a
        // value made on the device.
        assertEquals(StubServer.str(user, "end_user_uid"), SharedData.getUserID());
        assertTrue(SharedData.getUserPwd());
    }

    @Test
    public void newEmailUserSignsUpWithoutNameOrPassword() {
        LoginActivity login = login();
        enterEmail(login, NEW_EMAIL);
        waitUntil(() -> login.findViewById(R.id.userFname) != null);
        // Skipping leaves the server record with an empty password, so getUserPwd is false and the
        // profile counts as not saved.
        login.performSignUpSkip(null);
        typeCode(login, NEW_EMAIL);
        assertTrue(follow(login, Home.class).isLoggedIn);
        assertEquals("", StubServer.str(user("email", NEW_EMAIL), "password"));
        assertEquals(NEW_EMAIL, SharedData.getUserEmail());
        assertFalse(SharedData.getUserPwd());
        assertFalse(SharedData.getIsUserInfoSaved());
        settle(); // Home asks for the profile by the stored email, the stored phone being empty
        assertEquals(NEW_EMAIL, server.lastRequest("GET /end-user/profile").param("email"));
    }

    @Test
    public void forgotPasswordSignsInWithTheMailedCode() {
        LoginActivity login = login();
        enterEmail(login, USER_EMAIL);
        waitUntil(() -> login.findViewById(R.id.userPwd) != null);
        // The forgot-password path mails a code that signs the user in; the stored password stays
        // unchanged, as checked below.
        login.openForgetScreen(null);
        typeCode(login, USER_EMAIL);
        assertTrue(follow(login, Home.class).isLoggedIn);
        assertEquals("Asha", SharedData.getFirstName());
        assertEquals(USER_PASSWORD, StubServer.str(user("email", USER_EMAIL), "password"));
    }

    @Test
    public void newIdAfterForgotPasswordStillSignsUp() {
        LoginActivity login = login();
        enterEmail(login, USER_EMAIL);
        waitUntil(() -> login.findViewById(R.id.userPwd) != null);
        login.openForgetScreen(null);
        waitUntil(() -> login.findViewById(R.id.editOtp) != null);
        // Two back presses leave the code screen and then the forgot-password screen, back to id
        // entry.
        login.onBackPressed();
        login.onBackPressed();
        enterEmail(login, NEW_EMAIL);
        type(login, R.id.userFname, "Ravi");
        type(login, R.id.userPwd, "Ravi@123");
        login.performSignUp(null);
        waitUntil(() -> login.findViewById(R.id.btnSubmit) != null);
        // The button must read SignUp, so the mode of the earlier forgot-password attempt is not
        // carried into the new code screen.
        assertEquals(login.getString(R.string.SignUp), text(login, R.id.btnSubmit));
        typeCode(login, NEW_EMAIL);
        follow(login, Home.class);
        assertEquals("Ravi", StubServer.str(user("email", NEW_EMAIL), "first_name"));
        assertEquals("Ravi@123", StubServer.str(user("email", NEW_EMAIL), "password"));
    }

    @Test
    public void codeIsResentThreeTimesAtMostAndCancelCloses() {
        LoginActivity login = login();
        enterEmail(login, NEW_EMAIL);
        waitUntil(() -> login.findViewById(R.id.userFname) != null);
        login.performSignUpSkip(null);
        String resend = login.getString(R.string.text_resend_otp);
        // Each pass waits until the countdown is over (the label reads the resend text again) and
        // the server count equals the pass number, then taps resend. Trace: pass 1 sees the first
        // send and resends (2), pass 2 resends (3), pass 3 resends (4), pass 4 sees 4 and its tap
        // is refused.
        for (int sent = 1; sent <= 4; sent++) {
            int count = sent;
            waitUntil(() -> login.findViewById(R.id.txtResend) != null && resend.equals(text(login, R.id.txtResend))
                    && sent(NEW_EMAIL) == count);
            assertTrue(login.findViewById(R.id.txtResend).isClickable());
            login.resendOtp(null);
        }
        // The refusal message appears and the count stays at four: the first send plus three
        // resends.
        waitUntil(() -> shows(login, R.string.login_activity_text1));
        assertEquals(4, sent(NEW_EMAIL));
        assertEquals(resend, text(login, R.id.txtResend));
        // Cancelling closes the screen, and no user record exists because no code was ever
        // verified.
        login.performOtpCancel(null);
        assertTrue(login.isFinishing());
        assertEquals(null, user("email", NEW_EMAIL));
    }

    @Test
    public void skipLoginReachesHomeLoggedOut() {
        // reachHome(false) gets to Home through the skip-login path, so Home is not logged in.
        Home home = reachHome(false);
        assertFalse(home.isLoggedIn);
        // Opening the user tab while signed out shows the login-needed message instead of a
        // profile.
        home.bottomNavigation.setSelectedItemId(R.id.navigation_user);
        waitUntil(() -> shows(home, R.string.la_login_needed));
    }

    @Test
    public void codeReadFromTheSmsSignsInWhileAStaleCodeIsNotReused() {
        SharedData.storeLoginOtp("0000"); // read from the SMS of an earlier sign-in
        LoginActivity login = login();
        enterPhone(login, USER_PHONE);
        waitUntil(() -> login.findViewById(R.id.userPwd) != null);
        login.openForgetScreen(null);
        // Waits until the countdown starts or the code field gets filled, so the check below is
        // not run before either could happen.
        waitUntil(() -> login.findViewById(R.id.txtResend) != null
                && (text(login, R.id.txtResend).startsWith("Resend OTP in") || !text(login, R.id.editOtp).isEmpty()));
        // The field stays empty, so the code left from the earlier SMS is not filled in.
        assertEquals("", text(login, R.id.editOtp));
        // Builds the SMS Retriever broadcast that Play services would send, with a success status
        // and a message holding the code the server just issued.
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your code is " + server.lastOtp(USER_PHONE) + "\nFA+9qCX9VSu");
        // Sent with SEND_PERMISSION, the permission a receiver for this action can require of its
        // sender.
        RuntimeEnvironment.getApplication().sendBroadcast(sms, SmsRetriever.SEND_PERMISSION);
        assertTrue(follow(login, Home.class).isLoggedIn);
        // The server marks the code verified, showing that the code from the SMS was submitted,
        // not the stale one.
        assertTrue(server.find("otps", "target", USER_PHONE).get("verified").getAsBoolean());
    }

    @Test
    public void invalidIdsAndPasswordsAreRefusedOnTheSpot() {
        LoginActivity login = login();
        // With both fields empty, the check stops at a toast and sends no request.
        login.checkUser(null);
        assertEquals(login.getString(R.string.login_valid_txt), ShadowToast.getTextOfLatestToast());
        // An email with no top-level domain gets a field error before any request.
        enterEmail(login, "asha.verma@example");
        assertEquals(login.getString(R.string.invalid_email_text), ((EditText) login.findViewById(R.id.emailId)).getError());
        // The email field is cleared so that the phone field is the one checked next.
        type(login, R.id.emailId, "");
        // The number becomes "123" after the picker's prefix is dropped, too short for a phone
        // number.
        enterPhone(login, "+91123");
        assertEquals(login.getString(R.string.activity_user_profile_phone_error_msg), ((EditText) login.findViewById(R.id.phoneNo)).getError());
        type(login, R.id.phoneNo, "");
        enterEmail(login, USER_EMAIL);
        waitUntil(() -> login.findViewById(R.id.userPwd) != null);
        // Signing in with an empty password marks the field as required.
        login.openSignIn(null);
        assertEquals(login.getString(R.string.field_required_text), ((EditText) login.findViewById(R.id.userPwd)).getError());
        type(login, R.id.userPwd, "Asha@12345");
        // A wrong password shows the server error, leaves the user signed out and keeps the
        // password screen.
        login.openSignIn(null);
        waitUntil(() -> shows(login, R.string.error_text2));
        assertFalse(SharedData.getIsLoggedIn());
        assertNotNull(login.findViewById(R.id.userPwd));
    }

    @Test
    public void wrongCodeIsRefusedAndTheCodeScreenStays() {
        LoginActivity login = login();
        enterEmail(login, NEW_EMAIL);
        type(login, R.id.userFname, "Ravi");
        type(login, R.id.userPwd, "Ravi1");
        // This password fails the local rule, so pwd_error1 is shown and the sign-up is not sent.
        login.performSignUp(null);
        assertEquals(login.getString(R.string.pwd_error1), ((EditText) login.findViewById(R.id.userPwd)).getError());
        type(login, R.id.userPwd, "Ravi@123");
        login.performSignUp(null);
        waitUntil(() -> server.lastOtp(NEW_EMAIL) != null && login.findViewById(R.id.editOtp) != null);
        // Verifying an empty code marks the field as required and sends nothing.
        login.performOtpVerify(null);
        assertEquals(login.getString(R.string.field_required_text), ((EditText) login.findViewById(R.id.editOtp)).getError());
        // Picks a code sure to differ from the issued one: if the server sent 1234 the test types
        // 4321, otherwise 1234.
        String wrong = server.lastOtp(NEW_EMAIL).equals("1234") ? "4321" : "1234";
        type(login, R.id.editOtp, wrong);
        login.performOtpVerify(null);
        waitUntil(() -> shows(login, R.string.invalid_otp));
        // After a wrong code the submit button stays visible, the code stays unverified and no
        // user is created.
        assertEquals(View.VISIBLE, login.findViewById(R.id.btnSubmit).getVisibility());
        assertFalse(server.find("otps", "target", NEW_EMAIL).get("verified").getAsBoolean());
        assertEquals(null, user("email", NEW_EMAIL));
    }
}
