/*
 * Part of the stand-in for the app's backend (https://sdk.example), used by the tests and the start
 * command: what a user says about a pattern (PUF) label's check (51 went on, 50 pattern not 3D, 60
 * pattern does not match), kept on the verification it names, and reports of suspect products
 * with their photos, kept in "reports" and tied to the label and verification of the reported code.
 */
package com.tc.stub;

import static com.tc.stub.StubServer.error;
import static com.tc.stub.StubServer.obj;
import static com.tc.stub.StubServer.ok;
import static com.tc.stub.StubServer.pick;
import static com.tc.stub.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ReportApi {

    static void register(StubServer s) {
        s.route("POST /unmatch-label", r -> unmatch(s, r));
        s.route("POST /report", r -> report(s, r));
    }

    static JsonObject unmatch(StubServer s, Req r) {
        JsonObject v = s.find("verifications", "verification_uid", r.param("verification_uid"));
        if (v == null) return error("INVALID_VERIFICATION", "Read the label again");
        JsonObject label = s.find("labels", "label_id", str(v, "label_id"));
        if (!LabelApi.flag(label, "is_pattern_qr")) return error("NOT_PATTERN_LABEL", "This label has no pattern");
        String status = r.param("verify_status");
        if (status == null || !status.matches("5[01]|60")) return error("INVALID_STATUS", "verify_status is 50, 51 or 60");
        v.addProperty("pattern_status", status);
        return ok(pick(v, "verification_uid", "pattern_status"));
    }

    // The code the report names, if it is a label's, ties it to that label and to the reporter's
    // latest read of it. Up to three photos plus the scan capture, at least one.
    static JsonObject report(StubServer s, Req r) {
        if (r.nonEmpty("reason") == null) return error("REASON_REQUIRED", "Choose a reason");
        JsonArray files = new JsonArray();
        for (Req.Part p : r.files("file[]")) {
            if (p.data.length > 0) files.add(obj("filename", p.filename, "content_type", p.contentType, "size", p.data.length));
        }
        if (files.size() == 0) return error("FILE_REQUIRED", "Add at least one photo");
        if (files.size() > 4) return error("TOO_MANY_FILES", "At most three photos and the scan");
        JsonObject user = s.user(r), label = null;
        String code = r.nonEmpty("qr_uid"), uid = user == null ? null : str(user, "end_user_uid"), verification = null;
        for (String key : new String[]{"qr_code", "label_code", "alphanumeric_code"}) {
            if (label == null) label = s.find("labels", key, code);
        }
        for (JsonElement e : s.list("verifications")) {
            JsonObject v = e.getAsJsonObject();
            if (label != null && str(label, "label_id").equals(str(v, "label_id")) && uid != null && uid.equals(str(v, "end_user_uid"))) {
                verification = str(v, "verification_uid");
            }
        }
        JsonObject report = obj("report_id", s.newId("REP"), "end_user_uid", uid, "reason", r.param("reason"),
                "message", r.param("message"), "company_name", r.param("company_name"), "product_name", r.param("product_name"),
                "qr_uid", code, "scanned", r.param("scanned"), "label_id", label == null ? null : str(label, "label_id"),
                "verification_uid", verification, "files", files, "created_at", StubServer.now());
        s.list("reports").add(report);
        return ok(pick(report, "report_id", "reason", "qr_uid", "created_at"));
    }
}
