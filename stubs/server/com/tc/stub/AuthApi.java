/*
 * Part of the stand-in for the app's backend (https://sdk.example), used by the tests and the start
 * command: the app token (POST /auth with the customer key) and the app-update check.
 */
package com.tc.stub;

import static com.tc.stub.StubServer.error;
import static com.tc.stub.StubServer.obj;
import static com.tc.stub.StubServer.ok;

import com.google.gson.JsonObject;

public class AuthApi {

    static void register(StubServer s) {
        s.openRoute("POST /auth", r -> auth(s, r));
        s.route("GET /app-update-check", r -> updateCheck(s, r));
    }

    // The key is the customer key from Remote Config (stubs/remote-config.properties).
    static JsonObject auth(StubServer s, Req r) {
        JsonObject auth = s.data().getAsJsonObject("auth");
        if (!auth.get("key").getAsString().equals(r.param("key"))) {
            return error("INVALID_KEY", "Invalid customer key");
        }
        return ok(obj("token", s.issueToken(),
                "warranty_info", obj("is_warranty_enabled", auth.get("is_warranty_enabled"))));
    }

    static JsonObject updateCheck(StubServer s, Req r) {
        JsonObject app = s.data().getAsJsonObject("app");
        boolean required = older(r, app, "min");
        return ok(obj("is_update", required || older(r, app, "latest"), "is_update_required", required));
    }

    // Compares the build-version header with <which>_build, else the version header with
    // <which>_version; a request with neither is taken as current.
    private static boolean older(Req r, JsonObject app, String which) {
        String build = r.header("build-version");
        if (build != null && build.trim().matches("\\d+")) {
            return Long.parseLong(build.trim()) < app.get(which + "_build").getAsLong();
        }
        String version = r.header("version");
        if (version == null || !version.trim().matches("\\d+(\\.\\d+)*")) return false;
        String[] a = version.trim().split("\\."), b = app.get(which + "_version").getAsString().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) return x < y;
        }
        return false;
    }
}
