/*
 * Part of the stand-in for the app's backend (https://sdk.example), used by the tests and the start
 * command: the notifications held for each user (newest first, paged), marking them read and
 * deleting them. A deleted notification stays in the state with is_deleted and is no longer listed.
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

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class NotificationApi {

    static void register(StubServer s) {
        s.route("GET /notifications", r -> list(s, r));
        s.route("POST /notifications/is_read", r -> update(s, r, "is_read"));
        s.route("POST /notifications/is_delete", r -> update(s, r, "is_deleted"));
    }

    // The user's notifications that are not deleted, newest first.
    static List<JsonObject> held(StubServer s, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("notifications")) {
            JsonObject n = e.getAsJsonObject();
            if (str(user, "end_user_uid").equals(str(n, "end_user_uid")) && !n.get("is_deleted").getAsBoolean()) out.add(n);
        }
        out.sort(Comparator.comparingLong((JsonObject n) -> StubServer.millis(str(n, "received_on_timestamp"))).reversed());
        return out;
    }

    // Page "page" (from 1) of "limit" rows; next_page is null on the last page.
    static JsonObject list(StubServer s, Req r) {
        JsonObject u = s.user(r);
        if (u == null) return error("USER_INVALID", "No user with this phone or email");
        int limit = r.nonEmpty("limit") == null ? 10 : Integer.parseInt(r.param("limit"));
        int page = r.nonEmpty("page") == null ? 1 : Integer.parseInt(r.param("page"));
        List<JsonObject> all = held(s, u);
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * limit; i >= 0 && i < Math.min(all.size(), page * limit); i++) {
            JsonObject n = all.get(i);
            JsonObject row = pick(n, "notification_uid", "title", "shortText", "longText", "img", "img_thumb",
                    "received_on_timestamp", "is_read");
            row.addProperty("received_on_timespan", timespan(str(n, "received_on_timestamp")));
            row.add("company", pick(s.find("companies", "company_uid", str(n, "company_uid")),
                    "company_uid", "company_name", "logo", "logo_thumb"));
            rows.add(row);
        }
        return ok(obj("list", rows, "next_page", all.size() > page * limit ? String.valueOf(page + 1) : null));
    }

    // notification_uid is a Java list string, "[a]" or "[a, b]"; every uid must be the user's.
    static JsonObject update(StubServer s, Req r, String flag) {
        JsonObject u = s.user(r);
        if (u == null) return error("USER_INVALID", "No user with this phone or email");
        String uids = r.nonEmpty("notification_uid");
        if (uids == null || !uids.startsWith("[") || !uids.endsWith("]")) {
            return error("INVALID_PARAMS", "notification_uid must be a list such as [uid1, uid2]");
        }
        List<JsonObject> found = new ArrayList<>();
        for (String uid : uids.substring(1, uids.length() - 1).split(",")) {
            JsonObject n = s.find("notifications", "notification_uid", uid.trim());
            if (n == null || !str(u, "end_user_uid").equals(str(n, "end_user_uid")) || n.get("is_deleted").getAsBoolean()) {
                return error("NOT_FOUND", "No notification " + uid.trim());
            }
            found.add(n);
        }
        JsonArray done = new JsonArray();
        for (JsonObject n : found) {
            n.addProperty(flag, true);
            done.add(str(n, "notification_uid"));
        }
        return ok(obj("notification_uid", done));
    }

    // How long ago, e.g. "3 days ago".
    static String timespan(String time) {
        long minutes = (System.currentTimeMillis() - StubServer.millis(time)) / 60000;
        if (minutes < 60) return minutes + " minutes ago";
        if (minutes < 24 * 60) return minutes / 60 + " hours ago";
        return minutes / (24 * 60) + " days ago";
    }
}
