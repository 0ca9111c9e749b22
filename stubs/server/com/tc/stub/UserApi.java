/*
 * Part of the stand-in for the app's backend (https://sdk.example), used by the tests and the start
 * command: end users (check, password sign-in, profile create/read/update, password change) and
 * the one-time codes sent to a phone or an email.
 */
package com.tc.stub;

import static com.tc.stub.StubServer.answer;
import static com.tc.stub.StubServer.error;
import static com.tc.stub.StubServer.obj;
import static com.tc.stub.StubServer.ok;
import static com.tc.stub.StubServer.pick;
import static com.tc.stub.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class UserApi {

    static final String[] PROFILE = {"end_user_uid", "user_id", "phone", "email", "first_name", "last_name", "gender",
            "age_group", "date_of_birth", "address", "city", "state", "photo", "referral_code", "country_details"};
    static final String[] EDITABLE = {"phone", "email", "first_name", "last_name", "gender", "age_group",
            "date_of_birth", "address", "city", "state"};

    static void register(StubServer s) {
        s.route("GET /end-user/check", r -> check(s, r));
        s.route("POST /end-user/signin", r -> signIn(s, r));
        s.route("GET /send-otp", r -> sendOtp(s, r));
        s.route("GET /verify-otp", r -> verifyOtp(s, r));
        s.route("GET /end-user/profile", r -> profile(s, r));
        s.route("POST /end-user/profile", r -> create(s, r));
        s.route("POST /end-user/profile-update", r -> update(s, r));
        s.route("POST /end-user/changepwd", r -> changePassword(s, r));
    }

    static JsonObject check(StubServer s, Req r) {
        JsonObject u = s.user(r);
        return u == null ? error("NOT_FOUND", "No user with this phone or email")
                : ok(obj("exists", true, "end_user_uid", str(u, "end_user_uid")));
    }

    static JsonObject signIn(StubServer s, Req r) {
        JsonObject u = s.user(r);
        if (u == null) return error("NOT_FOUND", "No user with this phone or email");
        String pwd = str(u, "password");
        if (pwd == null || pwd.isEmpty() || !pwd.equals(r.param("password"))) {
            return error("INVALID_CREDENTIALS", "Wrong password");
        }
        return ok(profileOf(s, u));
    }

    // The code is kept in "otps" (one entry per phone or email) until verify-otp spends it.
    static JsonObject sendOtp(StubServer s, Req r) {
        String target = StubServer.userKey(r);
        if (target == null) return error("INVALID_PARAMS", "phone or email required");
        JsonObject entry = s.find("otps", "target", target);
        if (entry == null) {
            entry = obj("target", target, "sent_count", 0);
            s.list("otps").add(entry);
        }
        entry.addProperty("otp", s.sendOtp(target));
        entry.addProperty("sent_on", StubServer.now());
        entry.addProperty("sent_count", entry.get("sent_count").getAsInt() + 1);
        entry.addProperty("verified", false);
        return ok(obj("sent", true));
    }

    static JsonObject verifyOtp(StubServer s, Req r) {
        String target = StubServer.userKey(r);
        JsonObject entry = s.find("otps", "target", target);
        if (entry == null || str(entry, "otp") == null || !str(entry, "otp").equals(r.param("otp"))) {
            return error("OTP_MISMATCH", "The code does not match");
        }
        entry.remove("otp");
        entry.addProperty("verified", true);
        entry.addProperty("verified_on", StubServer.now());
        return ok(obj("verified", true));
    }

    static JsonObject profile(StubServer s, Req r) {
        JsonObject u = s.user(r);
        return u == null ? error("NOT_FOUND", "No user with this phone or email") : ok(profileOf(s, u));
    }

    // Sign-up: the phone or email must have passed verify-otp; a known one is refused.
    static JsonObject create(StubServer s, Req r) {
        String target = StubServer.userKey(r);
        if (target == null) return error("INVALID_PARAMS", "phone or email required");
        if (s.find("users", "phone", r.nonEmpty("phone")) != null || s.find("users", "email", r.nonEmpty("email")) != null) {
            return error("ALREADY_EXISTS", "A user with this phone or email exists");
        }
        JsonObject otp = s.find("otps", "target", target);
        if (otp == null || !otp.get("verified").getAsBoolean()) {
            return error("NOT_VERIFIED", "Verify the code first");
        }
        String uid = s.newId("EU");
        String userId = String.valueOf(1001 + s.list("users").size());
        JsonObject u = obj("end_user_uid", uid, "user_id", userId, "password", "", "photo", null,
                "referral_code", "REF" + userId, "country_details", null);
        for (String k : EDITABLE) u.addProperty(k, r.param(k) == null ? "" : r.param(k));
        s.list("users").add(u);
        return answer("CREATED", "Profile created", profileOf(s, u));
    }

    static JsonObject update(StubServer s, Req r) {
        JsonObject u = s.find("users", "end_user_uid", r.param("end_user_uid"));
        if (u == null) return error("NOT_FOUND", "No such user");
        for (String k : new String[]{"phone", "email"}) {
            JsonObject other = s.find("users", k, r.nonEmpty(k));
            if (other != null && other != u) return error("ALREADY_EXISTS", "Another user has this " + k);
        }
        for (String k : EDITABLE) {
            if (r.param(k) != null) u.addProperty(k, r.param(k));
        }
        return ok(profileOf(s, u));
    }

    static JsonObject changePassword(StubServer s, Req r) {
        JsonObject u = s.user(r);
        if (u == null) return error("NOT_FOUND", "No user with this phone or email");
        String pwd = r.param("password");
        if (pwd == null || pwd.length() < 6) return error("INVALID_PARAMS", "Password too short");
        u.addProperty("password", pwd);
        return ok(obj("has_pwd", true));
    }

    // The Profile the app reads (EndUserProfileResponseObject): the user's own fields, and flags
    // and KYC states derived from the user's rewards and KYC records.
    static JsonObject profileOf(StubServer s, JsonObject u) {
        JsonObject p = pick(u, PROFILE);
        String uid = str(u, "end_user_uid");
        boolean rewards = false, form = false, bank = false, docs = false, required = false;
        for (JsonElement e : s.list("rewards")) {
            rewards |= uid.equals(str(e.getAsJsonObject(), "end_user_uid"));
        }
        JsonArray kyc = new JsonArray();
        for (JsonElement e : s.list("kyc")) {
            JsonObject k = e.getAsJsonObject();
            if (!uid.equals(str(k, "end_user_uid"))) continue;
            JsonObject company = s.find("companies", "company_uid", str(k, "company_uid"));
            kyc.add(obj("company_uid", str(k, "company_uid"), "company_name", str(company, "company_name"),
                    "kyc_status", str(k, "status")));
            form |= k.has("form_values") && k.get("form_values").isJsonObject() && k.getAsJsonObject("form_values").size() > 0;
            bank |= k.has("bank") && k.get("bank").isJsonObject();
            docs |= k.has("docs") && k.get("docs").isJsonObject();
            required |= !"approved".equals(str(k, "status"));
        }
        String pwd = str(u, "password");
        p.addProperty("has_pwd", pwd != null && !pwd.isEmpty());
        p.addProperty("has_rewards", rewards);
        p.addProperty("is_kyc_required", required);
        p.addProperty("personal_info", form);
        p.addProperty("bank_info", bank);
        p.addProperty("doc_info", docs);
        p.add("kyc_status_list", kyc);
        return p;
    }
}
