/*
 * Part of the stand-in for the app's backend (https://sdk.example), used by the tests and the start
 * command: reading a label by one of its codes, verifying it (scratch pin, the company's
 * verification fields), and the product's ratings, recommendations and related products. Each
 * read opens a "verifications" entry; a user's first verification of a label completes it and
 * credits the label's rewards, and later reads say who verified it.
 */
package com.tc.stub;

import static com.tc.stub.StubServer.answer;
import static com.tc.stub.StubServer.arr;
import static com.tc.stub.StubServer.error;
import static com.tc.stub.StubServer.obj;
import static com.tc.stub.StubServer.ok;
import static com.tc.stub.StubServer.pick;
import static com.tc.stub.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Locale;

public class LabelApi {

    static void register(StubServer s) {
        s.route("POST /puf-verify-get", r -> read(s, r));
        s.route("POST /label", r -> verify(s, r));
        s.route("GET /verification-fields", r -> fields(s, r));
        s.route("POST /products/rating", r -> rate(s, r));
        s.route("POST /products/recommendation", r -> recommend(s, r));
        s.route("GET /products/related", r -> related(s, r));
    }

    // The label named by the one code the app sends.
    static JsonObject label(StubServer s, Req r) {
        for (String key : new String[]{"qr_code", "label_code", "alphanumeric_code"}) {
            if (r.nonEmpty(key) != null) return s.find("labels", key, r.nonEmpty(key));
        }
        return null;
    }

    // The label's completed verification, or null.
    static JsonObject verified(StubServer s, JsonObject label) {
        for (JsonElement e : s.list("verifications")) {
            JsonObject v = e.getAsJsonObject();
            if (str(label, "label_id").equals(str(v, "label_id")) && "verified".equals(str(v, "status"))) return v;
        }
        return null;
    }

    static boolean flag(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }

    // Approval is asked of verifications, so anonymous reads still show the product.
    static JsonObject read(StubServer s, Req r) {
        JsonObject label = label(s, r), user = s.user(r);
        if (label == null) return error("NOT_FOUND", "No label with this code");
        if (user != null && flag(label, "approval_required")) return error("VERIFICATION_NOT_APPROVED", str(label, "approval_message"));
        JsonObject done = verified(s, label);
        JsonObject v = obj("verification_uid", s.newId("VER"), "label_id", str(label, "label_id"),
                "end_user_uid", user == null ? null : str(user, "end_user_uid"), "status", "read", "created_at", StubServer.now(),
                "verified_at", null, "values", new JsonObject(), "files", new JsonObject(), "reward_id", null);
        s.list("verifications").add(v);
        // A label with nothing left to check is verified by this read.
        boolean plain = str(label, "scratch_pin") == null && !flag(label, "is_pattern_qr") && !flag(label, "verification_fields_required");
        if (done == null && user != null && plain) {
            record(s, label, v, user);
            return ok(body(s, label, v, v, user, false));
        }
        return ok(body(s, label, v, done, user, done != null));
    }

    static JsonObject verify(StubServer s, Req r) {
        JsonObject label = label(s, r), user = s.user(r);
        if (label == null) return error("NOT_FOUND", "No label with this code");
        JsonObject v = s.find("verifications", "verification_uid", r.param("verification_uid"));
        if (v == null || !str(label, "label_id").equals(str(v, "label_id"))) return error("INVALID_VERIFICATION", "Read the label again");
        if (user == null) return error("USER_INVALID", "Sign in to verify");
        if (flag(label, "approval_required")) return error("VERIFICATION_NOT_APPROVED", str(label, "approval_message"));
        JsonObject done = verified(s, label);
        if (done != null) {
            boolean mine = str(user, "end_user_uid").equals(str(done, "end_user_uid"));
            return answer("ALREADY_VERIFIED", "Already verified", obj("is_verified", true, "verified_by_you", mine,
                    "status_message", message(label, done, true, mine)));
        }
        String pin = str(label, "scratch_pin");
        if (pin != null && !pin.equals(r.param("scratch_pin"))) {
            return answer("PIN_INVALID", "Invalid scratch pin", obj("status_message", "Invalid scratch PIN. Check it and try again."));
        }
        if (flag(label, "verification_fields_required")) {
            JsonObject product = s.find("products", "product_uid", str(label, "product_uid"));
            JsonObject company = s.find("companies", "company_uid", str(product, "company_uid"));
            JsonObject values = new JsonObject(), files = new JsonObject();
            for (JsonElement e : company.getAsJsonArray("verification_fields")) {
                JsonObject f = e.getAsJsonObject();
                String id = str(f, "item_uid"), key = "values[" + id + "]", value = r.nonEmpty(key), type = str(f, "type");
                if (value != null && (type.equals("phone") || type.equals("email"))) {
                    // Phone and email values are the ones that passed /verify-otp.
                    JsonObject otp = s.find("otps", "target", value);
                    if (otp == null || !flag(otp, "verified")) return error("OTP_NOT_VERIFIED", "Verify " + value + " first");
                }
                if (value != null) {
                    values.addProperty(id, value);
                } else if (!r.files(key).isEmpty() && r.files(key).get(0).data.length > 0) {
                    Req.Part p = r.files(key).get(0);
                    files.add(id, obj("filename", p.filename, "content_type", p.contentType, "size", p.data.length));
                } else if (flag(f, "is_required")) {
                    return error("FIELD_REQUIRED", str(f, "title") + " is required");
                }
            }
            v.add("values", values);
            v.add("files", files);
        }
        record(s, label, v, user);
        JsonObject body = body(s, label, v, v, user, false);
        body.addProperty("is_verified", true);
        return ok(body);
    }

    // Completes the verification for the user and credits the label's reward and bonus rewards.
    static void record(StubServer s, JsonObject label, JsonObject v, JsonObject user) {
        String uid = str(user, "end_user_uid");
        String company = str(s.find("products", "product_uid", str(label, "product_uid")), "company_uid");
        v.addProperty("end_user_uid", uid);
        v.addProperty("status", "verified");
        v.addProperty("verified_at", StubServer.now());
        JsonArray all = new JsonArray();
        if (label.get("reward").isJsonObject()) all.add(label.get("reward"));
        all.addAll(label.getAsJsonArray("bonus_reward"));
        for (JsonElement e : all) {
            String id = credit(s, e.getAsJsonObject(), uid, company);
            if (str(v, "reward_id") == null) v.addProperty("reward_id", id);
        }
    }

    // Points go into the user's one points wallet with the company; cashback and gifts are new rewards.
    static String credit(StubServer s, JsonObject t, String uid, String company) {
        String type = str(t, "type"), value = str(t, "value");
        if (type.equals("lp")) {
            for (JsonElement e : s.list("rewards")) {
                JsonObject w = e.getAsJsonObject();
                if (uid.equals(str(w, "end_user_uid")) && company.equals(str(w, "company_uid")) && "lp".equals(str(w, "type"))) {
                    w.addProperty("value", new BigDecimal(str(w, "value")).add(new BigDecimal(value)).toPlainString());
                    w.addProperty("remaining_value", new BigDecimal(str(w, "remaining_value")).add(new BigDecimal(value)).toPlainString());
                    return str(w, "reward_id");
                }
            }
        }
        String id = s.newId("RW");
        s.list("rewards").add(obj("reward_id", id, "end_user_uid", uid, "company_uid", company, "type", type,
                "title", str(t, "name"), "value", value, "remaining_value", type.equals("gift") ? "1" : value,
                "unit", type.equals("lp") ? "points" : type.equals("cb") ? "inr" : null, "img", arr(str(t, "img")),
                "img_thumb", arr(str(t, "img")), "message", str(t, "message"), "tnc", str(t, "tnc"),
                "redemption_instructions", str(t, "redemption_instructions"), "redemption_approved", "1",
                "is_availed", true, "is_redeemed", false, "is_expired", false, "availed_on_timestamp", StubServer.now(),
                "redeemed_on_timestamp", null, "expired_on_timestamp", null, "expired_value", null, "expiry_log", arr(),
                "redeem_to", null, "redeem_account", null, "redeem_amount", null, "redeem_status", null, "redeem_status_message", null));
        return id;
    }

    static String message(JsonObject label, JsonObject done, boolean before, boolean mine) {
        if (done != null && mine) {
            return before ? "Genuine product. You verified it on " + str(done, "verified_at") + "." : "Genuine product. Verified by you.";
        }
        if (done != null) return "Already verified by someone else on " + str(done, "verified_at") + ". This may be a copy.";
        if (str(label, "scratch_pin") != null) return "Scratch the label and enter its 5-digit PIN to verify this product.";
        if (flag(label, "is_pattern_qr")) return "Compare the pattern on the label to verify this product.";
        if (flag(label, "verification_fields_required")) return "Fill in the purchase details to verify this product.";
        return "Genuine product. Sign in to verify it.";
    }

    // The Label the app reads: done is the label's completed verification (or null), before says
    // whether it was completed before this request.
    static JsonObject body(StubServer s, JsonObject label, JsonObject v, JsonObject done, JsonObject user, boolean before) {
        boolean mine = done != null && user != null && str(user, "end_user_uid").equals(str(done, "end_user_uid"));
        JsonObject product = s.find("products", "product_uid", str(label, "product_uid"));
        JsonObject warranty = s.find("warranties", "w_id", str(product, "w_id"));
        JsonArray bonus = new JsonArray();
        for (JsonElement e : label.getAsJsonArray("bonus_reward")) bonus.add(reward(e, mine));
        return obj("verification_uid", str(v, "verification_uid"), "status_message", message(label, done, before, mine),
                "is_verified", before, "verified_by_you", mine,
                "verified_on_timestamp", done == null ? null : str(done, "verified_at"), "verified_on_timespan", null,
                "is_pin_required", str(label, "scratch_pin") != null, "is_pattern_qr", flag(label, "is_pattern_qr"),
                "pattern_img", label.get("pattern_img"), "verification_fields_required", flag(label, "verification_fields_required"),
                "contest_present", flag(label, "contest_present"), "reward", reward(label.get("reward"), mine),
                "bonus_reward", bonus, "contest_reward", null, "track_info", label.get("track_info"),
                "product", product(s, product, user), "company", company(s, str(product, "company_uid")),
                "warranty", warranty == null ? null : pick(warranty, "w_id", "warranty_title", "warranty_timespan",
                        "message_intro", "remarks", "instructions", "tnc", "warranty_fields"));
    }

    // A label's reward as the app shows it: availed once the user's verification credited it.
    static JsonElement reward(JsonElement t, boolean availed) {
        if (t == null || !t.isJsonObject()) return null;
        JsonObject o = t.getAsJsonObject().deepCopy();
        o.addProperty("is_availed", availed);
        o.addProperty("is_redeemed", false);
        return o;
    }

    static JsonObject company(StubServer s, String companyUid) {
        JsonObject c = s.find("companies", "company_uid", companyUid);
        JsonObject o = pick(c, "company_uid", "company_name", "website", "phone", "address", "address_lat", "address_long",
                "customer_care_email", "customer_care_phone", "logo", "logo_thumb", "promotional_data", "desc", "bio");
        JsonObject contest = s.find("contests", "contest_id", str(c, "refer_contest_id"));
        o.addProperty("refer_contest_present", contest != null);
        o.add("refer_contest_details", contest == null ? null : pick(contest, "contest_id", "contest_name", "contest_type_id",
                "contest_type_name", "title", "instructions", "tnc", "feature_image", "start_time", "expiry_time", "eligibility",
                "void_reward_present", "rewards"));
        return o;
    }

    // A product with its ratings and recommendations, the user's own among them.
    static JsonObject product(StubServer s, JsonObject p, JsonObject user) {
        JsonObject o = pick(p, "product_uid", "name", "img", "img_thumb", "info", "is_video_autoplay", "batch_string");
        String uid = user == null ? null : str(user, "end_user_uid");
        o.add("ratings", ratings(s, str(p, "product_uid"), uid));
        JsonObject rec = recommendations(s, str(p, "product_uid"), uid);
        rec.addProperty("message", str(p, "share_message"));
        o.add("recommendations", rec);
        return o;
    }

    static JsonObject ratings(StubServer s, String productUid, String uid) {
        int count = 0, sum = 0;
        JsonObject mine = null;
        for (JsonElement e : s.list("ratings")) {
            JsonObject x = e.getAsJsonObject();
            if (!productUid.equals(str(x, "product_uid"))) continue;
            count++;
            sum += x.get("rating").getAsInt();
            if (uid != null && uid.equals(str(x, "end_user_uid"))) mine = x;
        }
        return obj("avg", count == 0 ? null : String.format(Locale.ROOT, "%.1f", sum / (double) count),
                "total_count", String.valueOf(count), "user_rating", mine == null ? null : str(mine, "rating"),
                "user_comments", mine == null ? null : str(mine, "comments"));
    }

    static JsonObject recommendations(StubServer s, String productUid, String uid) {
        int total = 0;
        boolean mine = false;
        for (JsonElement e : s.list("recommendations")) {
            JsonObject x = e.getAsJsonObject();
            if (!productUid.equals(str(x, "product_uid"))) continue;
            total++;
            mine |= uid != null && uid.equals(str(x, "end_user_uid"));
        }
        return obj("total", String.valueOf(total), "user", mine ? "1" : "0");
    }

    static JsonObject fields(StubServer s, Req r) {
        JsonObject c = s.find("companies", "company_uid", r.param("company_uid"));
        if (c == null) return error("INVALID_COMPANY", "No such company");
        return ok(obj("verification_fields", c.get("verification_fields"), "disclaimer", c.get("verification_disclaimer")));
    }

    // One rating per user and product; rating again replaces it.
    static JsonObject rate(StubServer s, Req r) {
        JsonObject user = s.user(r), p = s.find("products", "product_uid", r.param("product_uid"));
        if (user == null || p == null) return error("NOT_FOUND", "No such user or product");
        String stars = r.param("rating"), uid = str(user, "end_user_uid"), pid = str(p, "product_uid");
        if (stars == null || !stars.matches("[1-5]")) return error("INVALID_RATING", "A rating is 1 to 5 stars");
        JsonObject mine = null;
        for (JsonElement e : s.list("ratings")) {
            JsonObject x = e.getAsJsonObject();
            if (pid.equals(str(x, "product_uid")) && uid.equals(str(x, "end_user_uid"))) mine = x;
        }
        if (mine == null) s.list("ratings").add(mine = obj("product_uid", pid, "end_user_uid", uid));
        mine.addProperty("rating", Integer.parseInt(stars));
        mine.addProperty("comments", r.param("comments") == null ? "" : r.param("comments"));
        return ok(ratings(s, pid, uid));
    }

    static JsonObject recommend(StubServer s, Req r) {
        JsonObject user = s.user(r), p = s.find("products", "product_uid", r.param("product_uid"));
        if (user == null || p == null) return error("NOT_FOUND", "No such user or product");
        String uid = str(user, "end_user_uid"), pid = str(p, "product_uid");
        if (recommendations(s, pid, uid).get("user").getAsString().equals("0")) {
            s.list("recommendations").add(obj("product_uid", pid, "end_user_uid", uid));
        }
        return ok(recommendations(s, pid, uid));
    }

    // A bare array, as the app reads it.
    static JsonObject related(StubServer s, Req r) {
        JsonObject p = s.find("products", "product_uid", r.param("product_uid"));
        if (p == null) return error("NOT_FOUND", "No such product");
        JsonArray list = new JsonArray();
        for (JsonElement id : p.getAsJsonArray("related")) {
            list.add(product(s, s.find("products", "product_uid", id.getAsString()), null));
        }
        return ok(list);
    }
}
