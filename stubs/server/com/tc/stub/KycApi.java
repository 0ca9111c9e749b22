/*
 * Part of the stand-in for the app's backend (https://sdk.example), used by the tests and the start
 * command: the user's standing with each company (approval, KYC status, redeem totals) and the KYC
 * they send (documents, bank details, the company's form). What a company asks for is its
 * kyc_requirements and kyc_form_fields; what a user sent is their "kyc" entry for that company.
 */
package com.tc.stub;

import static com.tc.stub.StubServer.error;
import static com.tc.stub.StubServer.json;
import static com.tc.stub.StubServer.obj;
import static com.tc.stub.StubServer.ok;
import static com.tc.stub.StubServer.pick;
import static com.tc.stub.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers the KYC and company-status routes and reads the shared "companies", "kyc", "rewards",
 * "verifications", "labels", "products" and "redemptions" lists. Saves create the user's "kyc"
 * entry when needed, and status derives its state and message from that entry.
 */
public class KycApi {

    /**
     * Every route except companies-status goes through withCompany, which resolves both the user
     * and the company first.
     */
    static void register(StubServer s) {
        s.route("GET /end-user/companies-status", r -> companiesStatus(s, r));
        s.route("GET /end-user/company-status", r -> withCompany(s, r, (u, c) -> ok(status(s, u, c))));
        s.route("GET /end-user/kyc-docs", r -> withCompany(s, r, (u, c) -> docs(s, u, c)));
        s.route("POST /end-user/kyc-docs", r -> withCompany(s, r, (u, c) -> saveDoc(s, r, u, c)));
        s.route("GET /end-user/kyc-bank", r -> withCompany(s, r, (u, c) -> bank(s, u, c)));
        s.route("POST /end-user/kyc-bank", r -> withCompany(s, r, (u, c) -> saveBank(s, r, u, c)));
        s.route("GET /end-user/kyc-forms", r -> withCompany(s, r, (u, c) -> form(s, u, c)));
        s.route("POST /end-user/kyc-forms", r -> withCompany(s, r, (u, c) -> saveForm(s, r, u, c)));
    }

    /**
     * Receives the user and company already looked up and non-null.
     */
    interface UserCompanyHandler {
        JsonObject handle(JsonObject user, JsonObject company);
    }

    // The user the request names and the company of its company_uid.
    static JsonObject withCompany(StubServer s, Req r, UserCompanyHandler h) {
        // The user is checked before the company, so an unknown user gets USER_INVALID even when
        // the company_uid is also wrong.
        JsonObject u = s.user(r);
        if (u == null) return error("USER_INVALID", "No user with this phone or email");
        JsonObject c = s.find("companies", "company_uid", r.param("company_uid"));
        if (c == null) return error("INVALID_COMPANY", "No such company");
        return h.handle(u, c);
    }

    // Every company the user has KYC with, rewards from or a verified product of.
    static JsonObject companiesStatus(StubServer s, Req r) {
        JsonObject u = s.user(r);
        if (u == null) return error("USER_INVALID", "No user with this phone or email");
        String uid = str(u, "end_user_uid");
        JsonArray list = new JsonArray();
        for (JsonElement e : s.list("companies")) {
            JsonObject c = e.getAsJsonObject();
            String cid = str(c, "company_uid");
            // create is false, so building this list never adds empty KYC entries.
            boolean linked = record(s, uid, cid, false) != null || owned(s, "rewards", uid, cid);
            for (JsonElement v : s.list("verifications")) {
                JsonObject label = s.find("labels", "label_id", str(v.getAsJsonObject(), "label_id"));
                JsonObject product = label == null ? null : s.find("products", "product_uid", str(label, "product_uid"));
                // A company is also linked by any verification of the user whose label's product
                // belongs to it, whatever that verification's status.
                linked |= uid.equals(str(v.getAsJsonObject(), "end_user_uid")) && product != null && cid.equals(str(product, "company_uid"));
            }
            if (linked) list.add(status(s, u, c));
        }
        return ok(obj("list", list));
    }

    static boolean owned(StubServer s, String listName, String uid, String cid) {
        for (JsonElement e : s.list(listName)) {
            JsonObject o = e.getAsJsonObject();
            if (uid.equals(str(o, "end_user_uid")) && cid.equals(str(o, "company_uid"))) return true;
        }
        return false;
    }

    // The user's "kyc" entry with a company; with create, an empty one (nothing sent) when absent.
    static JsonObject record(StubServer s, String uid, String cid, boolean create) {
        for (JsonElement e : s.list("kyc")) {
            JsonObject k = e.getAsJsonObject();
            if (uid.equals(str(k, "end_user_uid")) && cid.equals(str(k, "company_uid"))) return k;
        }
        if (!create) return null;
        JsonObject k = obj("end_user_uid", uid, "company_uid", cid, "status", "not_started", "message", null,
                "is_approved", false, "is_bank_verified", false, "is_redeem_on_hold", false,
                "form_values", new JsonObject(), "docs", obj("photo_id", null, "cheque", null), "bank", null);
        s.list("kyc").add(k);
        return k;
    }

    static boolean flag(JsonObject o, String key) {
        // A missing object, a missing key or a JSON null all read as false.
        return o != null && o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }

    // Approved users may change their details only where the company allows it.
    static boolean locked(JsonObject k, JsonObject c, String editableFlag) {
        // A user who is not approved is never locked. An approved user is locked unless the
        // company sets that flag.
        return flag(k, "is_approved") && !flag(c, editableFlag);
    }

    static JsonObject status(StubServer s, JsonObject u, JsonObject c) {
        String uid = str(u, "end_user_uid"), cid = str(c, "company_uid");
        JsonObject k = record(s, uid, cid, false);
        JsonObject needs = c.getAsJsonObject("kyc_requirements");
        JsonElement documents = needs.get("documents");
        // Only a non-empty array counts as asking for documents. Any other value, including null,
        // asks for none.
        boolean docsNeeded = documents.isJsonArray() && documents.getAsJsonArray().size() > 0;

        // Started once anything was sent; still missing is what the company asks for and was not sent.
        boolean bankSent = k != null && !k.get("bank").isJsonNull(), formSent = k != null && k.getAsJsonObject("form_values").size() > 0;
        // Anything sent counts as started: bank details, any form value or any document.
        boolean started = bankSent || formSent;
        List<String> missing = new ArrayList<>();
        if (flag(needs, "bank") && !bankSent) missing.add("bank details");
        if (flag(needs, "form") && !formSent) missing.add("personal information");
        for (String type : new String[]{"photo_id", "cheque"}) {
            JsonElement sent = k == null ? null : k.getAsJsonObject("docs").get(type);
            boolean docSent = sent != null && sent.isJsonArray() && sent.getAsJsonArray().size() > 0;
            started |= docSent;
            // Only photo_id and cheque are checked. A missing one is listed with spaces, such as
            // "photo id".
            if (docsNeeded && documents.getAsJsonArray().contains(new JsonPrimitive(type)) && !docSent) missing.add(type.replace('_', ' '));
        }
        // approved comes only from the stored status. Any other stored status becomes pending or
        // not_started, depending on what was sent.
        String state = k != null && "approved".equals(str(k, "status")) ? "approved" : started ? "pending" : "not_started";
        // A stored message wins. Otherwise the missing items give a message such as " Still
        // needed: bank details, photo id.". An approved user gets "", and anyone else the waiting
        // text. The leading space is part of the text.
        String message = str(k, "message") != null ? str(k, "message")
                : !missing.isEmpty() ? " Still needed: " + String.join(", ", missing) + "."
                : state.equals("approved") ? "" : " Waiting for " + str(c, "company_name") + " to approve it.";

        JsonObject config = pick(c, "company_uid", "company_name", "customer_care_email", "customer_care_phone",
                "logo", "logo_thumb", "lp_config", "redeem_config");
        String refer = str(c, "refer_contest_id");
        // Without a refer_contest_id, refer_contest_present is false and the details are null.
        config.addProperty("refer_contest_present", refer != null);
        config.add("refer_contest_details", refer == null ? null : obj("contest_id", refer));

        JsonObject o = obj("is_approved", flag(k, "is_approved"), "is_bank_verified", flag(k, "is_bank_verified"),
                "is_redeem_on_hold", flag(k, "is_redeem_on_hold"),
                "kyc_config", obj("status", state, "message", message, "information_required",
                        obj("bank", flag(needs, "bank"), "form", flag(needs, "form"), "documents", docsNeeded ? documents : null)),
                "is_kyc_details_editable_after_approval", flag(c, "is_kyc_details_editable_after_approval"),
                "is_transfer_details_editable_after_approval", flag(c, "is_transfer_details_editable_after_approval"),
                "company_config", config);
        // Amounts redeemed (not failed) today and this month, per channel.
        LocalDateTime now = LocalDateTime.now();
        // Totals are per channel for this user and company. Failed entries and entries without an
        // amount are skipped. An entry counts toward the month if it falls in the server's current
        // year and month, and toward the day only if it is also dated today.
        for (String via : new String[]{"bank", "paytm", "recharge"}) {
            double day = 0, month = 0;
            for (JsonElement e : s.list("redemptions")) {
                JsonObject d = e.getAsJsonObject();
                if (!uid.equals(str(d, "end_user_uid")) || !cid.equals(str(d, "company_uid")) || !via.equals(str(d, "redeem_via"))
                        || "FAIL".equals(str(d, "status")) || str(d, "amount") == null) continue;
                LocalDateTime t = LocalDateTime.parse(str(d, "created_at"), StubServer.TIME);
                if (t.getYear() == now.getYear() && t.getMonth() == now.getMonth()) {
                    month += Double.parseDouble(str(d, "amount"));
                    if (t.toLocalDate().equals(now.toLocalDate())) day += Double.parseDouble(str(d, "amount"));
                }
            }
            // Totals are sent as strings from a double, such as "150.0" or "0.0".
            o.addProperty(via + "_today_total", String.valueOf(day));
            o.addProperty(via + "_month_total", String.valueOf(month));
        }
        return o;
    }

    static JsonObject docs(StubServer s, JsonObject u, JsonObject c) {
        JsonObject k = record(s, str(u, "end_user_uid"), str(c, "company_uid"), false);
        JsonObject docs = k == null ? null : k.getAsJsonObject("docs");
        // NOT_FOUND is given only when both types are null. If just one was sent, both keys are
        // returned and the other is null.
        if (docs == null || docs.get("photo_id").isJsonNull() && docs.get("cheque").isJsonNull()) {
            return error("NOT_FOUND", "No documents yet");
        }
        return ok(obj("photo_id", docs.get("photo_id"), "cheque", docs.get("cheque")));
    }

    // One file part "file" of a type the company asks for; the newest upload comes first.
    static JsonObject saveDoc(StubServer s, Req r, JsonObject u, JsonObject c) {
        // type must be in the company's documents array. A listed type other than photo_id or
        // cheque is stored under its own key, which status and docs do not read.
        String type = r.param("type");
        JsonElement wanted = c.getAsJsonObject("kyc_requirements").get("documents");
        if (type == null || !wanted.isJsonArray() || !wanted.getAsJsonArray().contains(new JsonPrimitive(type))) {
            return error("INVALID_TYPE", "This company does not ask for that document");
        }
        List<Req.Part> files = r.files("file");
        // Only the first "file" part is used, and an empty one is refused.
        if (files.isEmpty() || files.get(0).data.length == 0) return error("FILE_REQUIRED", "No file sent");
        JsonObject k = record(s, str(u, "end_user_uid"), str(c, "company_uid"), true);
        // The entry is created before the lock check. A freshly created entry is never approved,
        // so it is never locked.
        if (locked(k, c, "is_kyc_details_editable_after_approval")) return error("NOT_EDITABLE", "KYC details can no longer be changed");
        String name = files.get(0).filename;
        // The stored name keeps only the upload's text from the last dot, so "id.front.jpg" keeps
        // ".jpg" and a name without a dot gets no extension.
        String url = s.keep("/kyc-docs/" + s.newId("DOC") + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ""), files.get(0));
        JsonArray list = new JsonArray();
        list.add(obj("img", url, "uploaded_on", StubServer.now(), "content_type", files.get(0).contentType, "size", files.get(0).data.length));
        JsonElement old = k.getAsJsonObject("docs").get(type);
        // Earlier uploads are appended after the new one, so index 0 is always the newest and
        // older files stay listed.
        if (old != null && old.isJsonArray()) list.addAll(old.getAsJsonArray());
        k.getAsJsonObject("docs").add(type, list);
        return ok(obj("uploaded_doc_url", url, "uploaded_on", list.get(0).getAsJsonObject().get("uploaded_on")));
    }

    static JsonObject bank(StubServer s, JsonObject u, JsonObject c) {
        JsonObject k = record(s, str(u, "end_user_uid"), str(c, "company_uid"), false);
        if (k == null || k.get("bank").isJsonNull()) return error("NOT_FOUND", "No bank details yet");
        return ok(pick(k.getAsJsonObject("bank"), "account_name", "account_number", "branch_ifsc", "branch_name", "is_verified"));
    }

    // New details wait for verification again; the same account and branch stay verified.
    static JsonObject saveBank(StubServer s, Req r, JsonObject u, JsonObject c) {
        // nonEmpty makes an empty field count as missing.
        String name = r.nonEmpty("account_name"), number = r.nonEmpty("account_number"), ifsc = r.nonEmpty("branch_ifsc");
        if (name == null || number == null || ifsc == null) return error("FAIL", "Account name, account number and IFSC code are required");
        // Example: "ABCD0123456" passes the IFSC pattern: four letters, a zero, then six letters
        // or digits. Lower case is accepted and stored upper-cased.
        if (!number.matches("\\d{9,18}")) return error("FAIL", "An account number has 9 to 18 digits");
        if (!ifsc.toUpperCase().matches("[A-Z]{4}0[A-Z0-9]{6}")) return error("FAIL", "Invalid IFSC code");
        JsonObject k = record(s, str(u, "end_user_uid"), str(c, "company_uid"), true);
        if (locked(k, c, "is_transfer_details_editable_after_approval")) return error("FAIL", "Bank details can no longer be changed");
        JsonElement old = k.get("bank");
        // Verification is kept only if the old details were verified and both the account number
        // and the IFSC match, the IFSC compared without case. A new account_name or branch_name
        // alone keeps it.
        boolean verified = old.isJsonObject() && flag(old.getAsJsonObject(), "is_verified")
                && number.equals(str(old.getAsJsonObject(), "account_number")) && ifsc.equalsIgnoreCase(str(old.getAsJsonObject(), "branch_ifsc"));
        JsonObject bank = obj("account_name", name, "account_number", number, "branch_ifsc", ifsc.toUpperCase(),
                "branch_name", r.param("branch_name"), "is_verified", verified);
        k.add("bank", bank);
        // The flag is mirrored onto the entry, because status reports is_bank_verified from there
        // and not from the bank object.
        k.addProperty("is_bank_verified", verified);
        return ok(bank);
    }

    // The company's fields as a bare array, each with the value the user sent (or null).
    static JsonObject form(StubServer s, JsonObject u, JsonObject c) {
        JsonObject k = record(s, str(u, "end_user_uid"), str(c, "company_uid"), false);
        JsonArray out = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("kyc_form_fields")) {
            // deepCopy keeps the added value off the company's own field definitions.
            JsonObject f = e.getAsJsonObject().deepCopy();
            f.add("value", k == null ? null : json(k.getAsJsonObject("form_values").get(str(f, "item_uid"))));
            out.add(f);
        }
        return ok(out);
    }

    // One parameter per field, named by its item_uid; a spinner's value must be one of its options.
    static JsonObject saveForm(StubServer s, Req r, JsonObject u, JsonObject c) {
        // Every field is checked before the entry is created, so a request that fails stores
        // nothing at all.
        JsonObject values = new JsonObject();
        for (JsonElement e : c.getAsJsonArray("kyc_form_fields")) {
            JsonObject f = e.getAsJsonObject();
            // A missing parameter is stored as "". Once the company has any field, form_values is
            // non-empty, so status counts the form as sent even when every optional field was left
            // blank.
            String v = r.param(str(f, "item_uid")) == null ? "" : r.param(str(f, "item_uid")).trim();
            if (v.isEmpty() && flag(f, "is_required")) return error("FIELD_REQUIRED", str(f, "title") + " is required");
            JsonElement options = f.get("placeholder_value");
            // A placeholder_value that is an array is the list of allowed options. An empty value
            // skips this check.
            if (!v.isEmpty() && options.isJsonArray() && !options.getAsJsonArray().contains(new JsonPrimitive(v))) {
                return error("INVALID_VALUE", str(f, "title") + " must be one of its options");
            }
            values.addProperty(str(f, "item_uid"), v);
        }
        JsonObject k = record(s, str(u, "end_user_uid"), str(c, "company_uid"), true);
        if (locked(k, c, "is_kyc_details_editable_after_approval")) return error("NOT_EDITABLE", "KYC details can no longer be changed");
        // The previous values are replaced as a whole. Parameters that match no item_uid are never
        // read.
        k.add("form_values", values);
        return ok(values);
    }
}
