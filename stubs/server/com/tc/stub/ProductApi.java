/*
 * Part of the stand-in for the app's backend (https://sdk.example), used by the tests and the start
 * command: the user's verified products, a company's catalogue, and product warranties (a
 * product's warranty with the user's registration of it, registering it, and the user's
 * registered warranties). Products and companies are shown as LabelApi shows them.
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
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class ProductApi {

    static void register(StubServer s) {
        s.route("GET /end-user/products", r -> myProducts(s, r));
        s.route("GET /products/catalogue", r -> catalogue(s, r));
        s.route("GET /products/warranty-info", r -> warrantyInfo(s, r));
        s.route("POST /products/warranty-info", r -> registerWarranty(s, r));
        s.route("GET /end-user/warranty-products", r -> myWarranties(s, r));
    }

    // One page of items as {"products": [...], "next_page": "n" or null on the last page}.
    static JsonObject page(Req r, List<JsonObject> all) {
        int limit = Integer.parseInt(r.param("limit")), page = Math.max(1, Integer.parseInt(r.param("page")));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) items.add(all.get(i));
        return obj("products", items, "next_page", page * limit < all.size() ? String.valueOf(page + 1) : null);
    }

    static String uid(JsonObject user) {
        return user == null ? null : str(user, "end_user_uid");
    }

    // The user's completed verifications, newest first.
    static List<JsonObject> verifications(StubServer s, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("verifications")) {
            JsonObject v = e.getAsJsonObject();
            if (uid != null && uid.equals(str(v, "end_user_uid")) && "verified".equals(str(v, "status"))) out.add(v);
        }
        out.sort((a, b) -> Long.compare(StubServer.millis(str(b, "verified_at")), StubServer.millis(str(a, "verified_at"))));
        return out;
    }

    static String productOf(StubServer s, JsonObject verification) {
        return str(s.find("labels", "label_id", str(verification, "label_id")), "product_uid");
    }

    // When the user last verified the product, or null.
    static String verifiedOn(StubServer s, String productUid, String uid) {
        for (JsonObject v : verifications(s, uid)) {
            if (productUid.equals(productOf(s, v))) return str(v, "verified_at");
        }
        return null;
    }

    // One row per verified label: the product, its company, the reward it credited, its track and
    // trace steps (null when there are none) and its warranty.
    static JsonObject myProducts(StubServer s, Req r) {
        JsonObject user = s.user(r);
        if (user == null) return error("NOT_FOUND", "No user with this phone or email");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : verifications(s, uid(user))) {
            JsonObject label = s.find("labels", "label_id", str(v, "label_id"));
            JsonObject p = s.find("products", "product_uid", str(label, "product_uid"));
            JsonObject product = LabelApi.product(s, p, user);
            product.addProperty("verified_on", str(v, "verified_at"));
            JsonArray track = label.getAsJsonArray("track_info");
            rows.add(obj("product", product, "company", LabelApi.company(s, str(p, "company_uid")),
                    "reward", s.find("rewards", "reward_id", str(v, "reward_id")),
                    "track_info", track.size() == 0 ? null : track, "warranty", warranty(s, p, str(p, "w_id"), user),
                    "verified_on_timestamp", str(v, "verified_at")));
        }
        return ok(page(r, rows));
    }

    static JsonObject catalogue(StubServer s, Req r) {
        String companyUid = r.param("company_uid");
        if (s.find("companies", "company_uid", companyUid) == null) return error("NOT_FOUND", "No such company");
        List<JsonObject> products = new ArrayList<>();
        for (JsonElement e : s.list("products")) {
            JsonObject p = e.getAsJsonObject();
            if (companyUid.equals(str(p, "company_uid"))) products.add(LabelApi.product(s, p, null));
        }
        return ok(page(r, products));
    }

    // The user's registration of a warranty for a product, or null.
    static JsonObject registration(StubServer s, String productUid, String wId, String uid) {
        for (JsonElement e : s.list("warranty_registrations")) {
            JsonObject reg = e.getAsJsonObject();
            if (uid != null && uid.equals(str(reg, "end_user_uid")) && productUid.equals(str(reg, "product_uid"))
                    && wId.equals(str(reg, "w_id"))) return reg;
        }
        return null;
    }

    // The product's warranty w_id (null if it has no such warranty) with the user's registration:
    // its status and the values given. Not registered yet, it is status 0, the status the app
    // offers registration for, with no w_rid and null values.
    static JsonObject warranty(StubServer s, JsonObject p, String wId, JsonObject user) {
        JsonObject t = s.find("warranties", "w_id", wId);
        if (t == null || !str(p, "product_uid").equals(str(t, "product_uid"))) return null;
        JsonObject w = pick(t, "w_id", "warranty_title", "warranty_timespan", "message_intro", "remarks", "instructions",
                "tnc", "warranty_fields");
        w.addProperty("is_status", 0);
        JsonObject reg = registration(s, str(p, "product_uid"), wId, uid(user));
        JsonObject values = reg == null ? new JsonObject() : reg.getAsJsonObject("values");
        if (reg != null) {
            for (String k : new String[]{"w_rid", "is_status", "remarks", "created_on", "start_time", "expiry_time"}) {
                w.add(k, reg.get(k));
            }
        }
        for (JsonElement f : w.getAsJsonArray("warranty_fields")) {
            f.getAsJsonObject().add("value", values.get(str(f.getAsJsonObject(), "id")));
        }
        return w;
    }

    static JsonObject warrantyItem(StubServer s, JsonObject p, JsonObject w, JsonObject user) {
        JsonObject product = LabelApi.product(s, p, user);
        String on = verifiedOn(s, str(p, "product_uid"), uid(user));
        product.addProperty("verified_on", on);
        return obj("product", product, "company", LabelApi.company(s, str(p, "company_uid")), "warranty", w,
                "verified_on_timestamp", on);
    }

    static JsonObject warrantyInfo(StubServer s, Req r) {
        JsonObject user = s.user(r), p = s.find("products", "product_uid", r.param("product_uid"));
        JsonObject w = p == null ? null : warranty(s, p, r.param("w_id"), user);
        if (w == null) return error("NOT_FOUND", "This product has no such warranty");
        return ok(warrantyItem(s, p, w, user));
    }

    // Registers the warranty, or changes a pending or rejected registration; either way it waits
    // for the company's approval again (status 0). Text values come in data_text, photos as file
    // parts named by their field id; a field sent empty keeps its value. Every field needs one.
    // A multipart answer is always HTTP 200 (the app cannot read an error status there).
    static JsonObject registerWarranty(StubServer s, Req r) {
        JsonObject user = s.user(r), p = s.find("products", "product_uid", r.param("product_uid"));
        if (user == null) return error("NOT_FOUND", "No user with this phone or email");
        String wId = r.param("w_id");
        JsonObject t = p == null ? null : warranty(s, p, wId, null);
        if (t == null) return error("NOT_FOUND", "This product has no such warranty");
        JsonObject reg = registration(s, str(p, "product_uid"), wId, uid(user));
        int status = reg == null ? 0 : reg.get("is_status").getAsInt();
        if (status == 1 || status == 3) {
            return error("NOT_EDITABLE", "An approved or expired warranty cannot be changed");
        }
        JsonObject values = reg == null ? new JsonObject() : reg.getAsJsonObject("values").deepCopy();
        JsonObject files = reg == null || !reg.has("files") ? new JsonObject() : reg.getAsJsonObject("files").deepCopy();
        String wrId = reg == null ? s.newId("WR") : str(reg, "w_rid");
        for (JsonElement e : JsonParser.parseString(r.param("data_text")).getAsJsonArray()) {
            String id = str(e.getAsJsonObject(), "id");
            List<Req.Part> parts = r.files(id);
            if (parts.isEmpty()) {
                values.addProperty(id, str(e.getAsJsonObject(), "value"));
            } else {
                Req.Part part = parts.get(0);
                values.addProperty(id, s.keep("/uploads/" + wrId + "-" + id + ".jpg", part));
                files.add(id, obj("filename", part.filename, "content_type", part.contentType, "size", part.data.length));
            }
        }
        for (JsonElement f : t.getAsJsonArray("warranty_fields")) {
            String v = str(values, str(f.getAsJsonObject(), "id"));
            if (v == null || v.isEmpty()) return error("FIELD_REQUIRED", str(f.getAsJsonObject(), "title") + " is required");
        }
        if (reg == null) {
            reg = obj("w_rid", wrId, "w_id", wId, "product_uid", str(p, "product_uid"), "end_user_uid", uid(user));
            s.list("warranty_registrations").add(reg);
        }
        reg.addProperty("is_status", 0);
        reg.addProperty("remarks", "");
        reg.addProperty("created_on", StubServer.now());
        reg.addProperty("start_time", r.nonEmpty("start_time"));
        reg.addProperty("expiry_time", r.nonEmpty("expiry_time"));
        reg.add("values", values);
        reg.add("files", files);
        return ok(warrantyItem(s, p, warranty(s, p, wId, user), user));
    }

    // The user's registered warranties, the latest registered first.
    static JsonObject myWarranties(StubServer s, Req r) {
        JsonObject user = s.user(r);
        if (user == null) return error("NOT_FOUND", "No user with this phone or email");
        JsonArray regs = s.list("warranty_registrations");
        List<JsonObject> rows = new ArrayList<>();
        for (int i = regs.size() - 1; i >= 0; i--) {
            JsonObject reg = regs.get(i).getAsJsonObject();
            if (!uid(user).equals(str(reg, "end_user_uid"))) continue;
            JsonObject p = s.find("products", "product_uid", str(reg, "product_uid"));
            rows.add(warrantyItem(s, p, warranty(s, p, str(reg, "w_id"), user), user));
        }
        return ok(page(r, rows));
    }
}
