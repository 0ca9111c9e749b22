/*
 * Part of the stand-in for the app's backend (https://sdk.example), used by the tests and the start
 * command: contests (live and upcoming lists, details, eligibility, history), the spin of a wheel
 * contest, whose reward the server picks and records once per user, and refer and earn, where a
 * verified product's owner enters another user's referral code and both win.
 */
package com.tc.stub;

import static com.tc.stub.StubServer.arr;
import static com.tc.stub.StubServer.error;
import static com.tc.stub.StubServer.obj;
import static com.tc.stub.StubServer.ok;
import static com.tc.stub.StubServer.pick;
import static com.tc.stub.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Registers the contest routes on a StubServer and works on its shared lists: "contests",
 * "participations", "referrals", "verifications", "labels", "products" and "users". A
 * contest_type_id of "1" is refer and earn and "2" is a wheel. Spins and referrals append to
 * "participations", and details, history and eligibility read those entries back.
 */
public class ContestApi {

    /**
     * Keys copied from a stored contest into each Contest or history entry. eligibility_rule and
     * company_uid are not in the list, so they stay on the server; the company is added separately
     * as a full object.
     */
    static final String[] CONTEST = {"contest_id", "contest_name", "contest_type_id", "contest_type_name", "title",
            "instructions", "tnc", "feature_image", "start_time", "expiry_time", "eligibility", "void_reward_present", "rewards"};
    /**
     * spin draws one slot from this, and every slot, the void one included, has the same chance.
     */
    static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A wheel spin and a referral are both submits, but each has its own route and handler.
     */
    static void register(StubServer s) {
        s.route("GET /end-user/contest/list", r -> list(s, r));
        s.route("GET /end-user/contest/details", r -> details(s, r));
        s.route("GET /end-user/contest/eligibility", r -> eligibility(s, r));
        s.route("POST /end-user/contest/submit", r -> spin(s, r));
        s.route("POST /end-user/contest/submit/refer", r -> refer(s, r));
        s.route("GET /end-user/contest/history", r -> history(s, r));
    }

    // "live" between start and expiry, "upcoming" before the start, else "ended".
    static String running(JsonObject c) {
        // Both ends are inclusive. A contest whose start_time is exactly now is already live, and
        // one whose expiry_time is exactly now is still live.
        long now = System.currentTimeMillis();
        if (now < StubServer.millis(str(c, "start_time"))) return "upcoming";
        return now <= StubServer.millis(str(c, "expiry_time")) ? "live" : "ended";
    }

    /**
     * Gives the parameter only when it is all digits and above zero. A value that is missing,
     * empty, "0", "-2" or "abc" gives the default instead.
     */
    static int number(Req r, String key, int otherwise) {
        String v = r.nonEmpty(key);
        return v != null && v.matches("\\d+") && Integer.parseInt(v) > 0 ? Integer.parseInt(v) : otherwise;
    }

    // One page of items and the next page's number, or null on the last page.
    static Object[] page(List<JsonObject> all, Req r) {
        // Example with 25 items and limit 10: page 3 gives from 20, to 25 and a next page of null.
        // Page 5 gives from min(25, 40) = 25, an empty sublist and null.
        int page = number(r, "page", 1), limit = number(r, "limit", 10);
        int from = Math.min(all.size(), (page - 1) * limit), to = Math.min(all.size(), from + limit);
        return new Object[]{all.subList(from, to), to < all.size() ? String.valueOf(page + 1) : null};
    }

    /**
     * Every contest of the requested type is built in full, with its company and participation,
     * before it is paged. The list and next-page keys of the type not asked for are always null.
     */
    static JsonObject list(StubServer s, Req r) {
        JsonObject u = s.user(r);
        if (u == null) return error("USER_INVALID", "No user with this phone or email");
        String type = r.param("type");
        if (!"live".equals(type) && !"upcoming".equals(type)) return error("INVALID_PARAMS", "type is live or upcoming");
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : s.list("contests")) {
            if (type.equals(running(e.getAsJsonObject()))) all.add(contest(s, e.getAsJsonObject(), u));
        }
        Object[] p = page(all, r);
        // Only an empty first page is an error. A later page past the end comes back ok with an
        // empty list.
        if (((List<?>) p[0]).isEmpty() && number(r, "page", 1) == 1) return error("NO_RESULTS", "No " + type + " contests");
        boolean live = type.equals("live");
        return ok(obj("live_list", live ? p[0] : null, "live_next_page", live ? p[1] : null,
                "upcoming_list", live ? null : p[0], "upcoming_next_page", live ? null : p[1]));
    }

    static JsonObject details(StubServer s, Req r) {
        // The contest is looked up at once, but the user check still comes first, so an unknown
        // user gets USER_INVALID even when the contest_id is also wrong.
        JsonObject u = s.user(r), c = s.find("contests", "contest_id", r.param("contest_id"));
        if (u == null) return error("USER_INVALID", "No user with this phone or email");
        return c == null ? error("NOT_FOUND", "No such contest") : ok(contest(s, c, u));
    }

    // A Contest as the app reads it, with the company and the user's participation.
    static JsonObject contest(StubServer s, JsonObject c, JsonObject u) {
        // pick copies only the CONTEST keys, so the two additions below never change the stored
        // contest.
        JsonObject o = pick(c, CONTEST);
        o.add("company", LabelApi.company(s, str(c, "company_uid")));
        o.add("participation_details", participation(s, c, u));
        return o;
    }

    // A wheel contest: the user's spin. Refer and earn: whom the user referred and who referred the user.
    static JsonObject participation(StubServer s, JsonObject c, JsonObject u) {
        String uid = str(u, "end_user_uid");
        // For refer and earn, participation comes from "referrals" of this contest in both
        // directions: people the user referred and people who referred the user.
        if ("1".equals(str(c, "contest_type_id"))) {
            JsonArray to = new JsonArray(), by = new JsonArray();
            for (JsonElement e : s.list("referrals")) {
                JsonObject f = e.getAsJsonObject();
                if (!str(c, "contest_id").equals(str(f, "contest_id"))) continue;
                if (uid.equals(str(f, "referrer_uid"))) to.add(referred(s, str(f, "referee_uid"), f));
                if (uid.equals(str(f, "referee_uid"))) by.add(referred(s, str(f, "referrer_uid"), f));
            }
            // The result is null when the user neither referred anyone nor was referred in this
            // contest.
            return to.size() + by.size() == 0 ? null
                    : obj("is_participated", true, "refer_to_users_details", to, "refer_by_users_details", by);
        }
        // Any type other than "1", the wheel included, is read from the user's spin record.
        JsonObject p = spun(s, c, uid);
        return p == null ? null : details(c, p);
    }

    static JsonObject referred(StubServer s, String uid, JsonObject referral) {
        // Copies the other user's name and contact fields from "users", then adds the date of this
        // referral.
        JsonObject o = pick(s.find("users", "end_user_uid", uid), "first_name", "last_name", "email", "phone");
        o.add("referred_on", referral.get("referred_on"));
        return o;
    }

    /**
     * Returns the first participation of this user in this contest. spin refuses a second spin, so
     * a wheel contest has at most one per user. refer and earn can add several, and this finds
     * only the first.
     */
    static JsonObject spun(StubServer s, JsonObject c, String uid) {
        for (JsonElement e : s.list("participations")) {
            JsonObject p = e.getAsJsonObject();
            if (str(c, "contest_id").equals(str(p, "contest_id")) && uid.equals(str(p, "end_user_uid"))) return p;
        }
        return null;
    }

    /**
     * The redeem fields are copied as stored, and participate stores them as 0 or null. expiry_log
     * is always an empty array.
     */
    static JsonObject details(JsonObject c, JsonObject p) {
        JsonObject d = pick(p, "participation_id", "participation_time", "is_redeemed", "redeem_status", "redeem_status_message",
                "redeem_amount", "redeem_to", "redeem_account", "redeem_platform", "redeemed_on_timestamp");
        d.addProperty("is_participated", true);
        d.add("winning_reward", won(c, p));
        d.add("expiry_log", arr());
        return d;
    }

    // The contest's reward a participation won (a ContestReward), or null for "better luck next time".
    static JsonObject won(JsonObject c, JsonObject p) {
        // The reward is matched by contest_reward_id. A void spin stores a null id, and
        // equals(null) is false, so it matches nothing and the method returns null.
        for (JsonElement e : c.getAsJsonArray("rewards")) {
            JsonObject w = e.getAsJsonObject();
            if (!w.get("contest_reward_id").getAsString().equals(str(p, "contest_reward_id"))) continue;
            // deepCopy keeps the added fields off the contest's own reward object.
            JsonObject o = w.deepCopy();
            o.add("contest_id", c.get("contest_id"));
            o.add("contest_name", c.get("contest_name"));
            o.add("participation_id", p.get("participation_id"));
            o.add("participation_time", p.get("participation_time"));
            o.add("announcement_time", c.get("expiry_time"));
            o.addProperty("is_availed", "1");
            o.addProperty("is_won", true);
            o.addProperty("is_result_announced", true);
            return o;
        }
        return null;
    }

    // The user's completed verifications of the contest company's products inside the rule's
    // dates; for refer and earn only those no referral has used yet.
    static List<JsonObject> verifications(StubServer s, JsonObject c, String uid) {
        // eligibility_rule must be present. Its from and to are optional bounds.
        JsonObject rule = c.getAsJsonObject("eligibility_rule");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("verifications")) {
            JsonObject v = e.getAsJsonObject();
            JsonObject label = s.find("labels", "label_id", str(v, "label_id"));
            JsonObject product = label == null ? null : s.find("products", "product_uid", str(label, "product_uid"));
            // A verification counts only if it is the user's, has status "verified", and has a
            // label and product whose company is the contest's company.
            if (!uid.equals(str(v, "end_user_uid")) || !"verified".equals(str(v, "status")) || product == null
                    || !str(c, "company_uid").equals(str(product, "company_uid"))) continue;
            long at = StubServer.millis(str(v, "verified_at"));
            // Both bounds are inclusive. A verification timed exactly at "from" or "to" still
            // counts.
            if (str(rule, "from") != null && at < StubServer.millis(str(rule, "from"))) continue;
            if (str(rule, "to") != null && at > StubServer.millis(str(rule, "to"))) continue;
            // For refer and earn, a verification already used by a referral is dropped, so each
            // verification can back one referral at most.
            if ("1".equals(str(c, "contest_type_id")) && s.find("referrals", "verification_uid", str(v, "verification_uid")) != null) continue;
            out.add(v);
        }
        return out;
    }

    // {eligible, eligibility_rules}: the rules say how many verifications are still missing.
    static JsonObject eligible(StubServer s, JsonObject c, String uid, String verificationUid) {
        List<JsonObject> done = verifications(s, c, uid);
        // A verificationUid narrows the count to that single verification, so it can be at most 1.
        if (verificationUid != null) done.removeIf(v -> !verificationUid.equals(str(v, "verification_uid")));
        JsonObject rule = c.getAsJsonObject("eligibility_rule");
        int needed = rule.get("verification_count").getAsInt();
        // played only applies to wheel contests. A refer and earn contest never counts as played
        // here.
        boolean played = "2".equals(str(c, "contest_type_id")) && spun(s, c, uid) != null;
        boolean eligible = "live".equals(running(c)) && !played && done.size() >= needed;
        // Example with verification_count 2 and one verification done: eligible is false and
        // verification is {total_count 2, user_count 1}. A wheel already spun gives null rules. A
        // contest that is not live but has enough verifications gives rules whose verification is
        // null.
        JsonObject rules = eligible || played ? null : obj("verification", done.size() >= needed ? null
                : obj("total_count", needed, "user_count", done.size(), "from", rule.get("from"), "to", rule.get("to")));
        return obj("eligible", eligible, "eligibility_rules", rules);
    }

    // With a contest_id: that contest. Without: every live contest and whether the user may play it.
    static JsonObject eligibility(StubServer s, Req r) {
        JsonObject u = s.user(r);
        if (u == null) return error("USER_INVALID", "No user with this phone or email");
        String uid = str(u, "end_user_uid");
        // A missing or empty contest_id switches to the list of all live contests.
        if (r.nonEmpty("contest_id") == null) {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.list("contests")) {
                JsonObject c = e.getAsJsonObject();
                if (!"live".equals(running(c))) continue;
                JsonObject item = pick(c, "contest_id", "contest_name", "contest_type_id");
                item.add("eligible", eligible(s, c, uid, null).get("eligible"));
                list.add(item);
            }
            return ok(obj("list", list));
        }
        JsonObject c = s.find("contests", "contest_id", r.param("contest_id"));
        return c == null ? error("NOT_FOUND", "No such contest") : ok(eligible(s, c, uid, r.nonEmpty("verification_uid")));
    }

    static JsonObject participate(StubServer s, JsonObject c, String uid, String rewardId) {
        // Each new participation gets a fresh "PA" id and starts unredeemed. Appending it to the
        // shared list is what lets spun, history and details find it later.
        JsonObject p = obj("participation_id", s.newId("PA"), "contest_id", str(c, "contest_id"), "end_user_uid", uid,
                "participation_time", StubServer.now(), "contest_reward_id", rewardId, "is_redeemed", 0, "redeem_status", null,
                "redeem_status_message", null, "redeem_amount", null, "redeem_to", null, "redeem_account", null,
                "redeem_platform", null, "redeemed_on_timestamp", null);
        s.list("participations").add(p);
        return p;
    }

    // The server spins: one of the rewards, or the void slot when the contest has one.
    static JsonObject spin(StubServer s, Req r) {
        // The checks run in this order: user, wheel contest, already spun, eligible. A second spin
        // therefore gets ALREADY_PARTICIPATED, not NOT_ELIGIBLE.
        JsonObject u = s.user(r), c = s.find("contests", "contest_id", r.param("contest_id"));
        if (u == null) return error("USER_INVALID", "No user with this phone or email");
        if (c == null || !"2".equals(str(c, "contest_type_id"))) return error("NOT_FOUND", "No such wheel contest");
        String uid = str(u, "end_user_uid");
        if (spun(s, c, uid) != null) return error("ALREADY_PARTICIPATED", "You have already played this contest");
        if (!eligible(s, c, uid, null).get("eligible").getAsBoolean()) return error("NOT_ELIGIBLE", "You are not eligible yet");
        JsonArray rewards = c.getAsJsonArray("rewards");
        // Example: 3 rewards with a void slot give 4 slots. A pick of 3 gives a null reward id,
        // and won then returns null.
        int slots = rewards.size() + (c.get("void_reward_present").getAsBoolean() ? 1 : 0);
        int pick = RANDOM.nextInt(slots);
        String rewardId = pick < rewards.size() ? str(rewards.get(pick).getAsJsonObject(), "contest_reward_id") : null;
        // A losing spin is still recorded as a participation, so it also blocks any further spin.
        JsonObject won = won(c, participate(s, c, uid, rewardId));
        // better_luck_next_time is true only when nothing was won, and null otherwise.
        return ok(obj("contest_reward", won, "better_luck_next_time", won == null ? true : null));
    }

    // The referee's verification must be theirs and unused; the code must be another user's.
    static JsonObject refer(StubServer s, Req r) {
        JsonObject u = s.user(r), v = s.find("verifications", "verification_uid", r.param("verification_uid"));
        if (u == null) return error("USER_INVALID", "No user with this phone or email");
        String uid = str(u, "end_user_uid");
        JsonObject label = v == null ? null : s.find("labels", "label_id", str(v, "label_id"));
        // The verification must exist, have a known label, belong to the requesting user and be
        // verified.
        if (label == null || !uid.equals(str(v, "end_user_uid")) || !"verified".equals(str(v, "status"))) {
            return error("NOT_FOUND", "No verification of yours with this id");
        }
        JsonObject product = s.find("products", "product_uid", str(label, "product_uid"));
        JsonObject company = s.find("companies", "company_uid", str(product, "company_uid"));
        // The contest is the company's refer_contest_id for that product, not one named in the
        // request.
        JsonObject c = s.find("contests", "contest_id", str(company, "refer_contest_id"));
        if (c == null || !"live".equals(running(c))) return error("NOT_FOUND", "No refer and earn contest is running");
        JsonObject referrer = s.find("users", "referral_code", r.param("referral_code"));
        if (referrer == null) return error("INVALID_REFERRAL_CODE", "No user has this referral code");
        if (uid.equals(str(referrer, "end_user_uid"))) return error("SAME_USER", "This is your own referral code");
        // A referral is refused once any earlier referral has used this verification.
        if (s.find("referrals", "verification_uid", str(v, "verification_uid")) != null) {
            return error("ALREADY_PARTICIPATED", "This product has already been used for a referral");
        }
        // The referral is recorded first, so participation and verifications see it from now on.
        s.list("referrals").add(obj("contest_id", str(c, "contest_id"), "verification_uid", str(v, "verification_uid"),
                "referrer_uid", str(referrer, "end_user_uid"), "referee_uid", uid, "referred_on", StubServer.now()));
        JsonObject mine = null;
        // Every reward of the contest becomes a participation. Rewards with is_referee_reward "1"
        // go to the user, and all others go to the referrer. mine is the last referee reward, or
        // null if the contest has none.
        for (JsonElement e : c.getAsJsonArray("rewards")) {
            boolean referee = "1".equals(str(e.getAsJsonObject(), "is_referee_reward"));
            JsonObject p = participate(s, c, referee ? uid : str(referrer, "end_user_uid"),
                    str(e.getAsJsonObject(), "contest_reward_id"));
            if (referee) mine = won(c, p);
        }
        return ok(mine);
    }

    // Every participation of the user, newest first, as EndUserReward entries.
    static JsonObject history(StubServer s, Req r) {
        // Takes every participation of the user, whatever the contest type.
        JsonObject u = s.user(r);
        if (u == null) return error("USER_INVALID", "No user with this phone or email");
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : s.list("participations")) {
            JsonObject p = e.getAsJsonObject();
            if (!str(u, "end_user_uid").equals(str(p, "end_user_uid"))) continue;
            JsonObject c = s.find("contests", "contest_id", str(p, "contest_id"));
            JsonObject o = pick(c, CONTEST);
            JsonObject w = won(c, p);
            o.add("reward_id", p.get("participation_id"));
            o.add("type", w == null ? null : w.get("reward_type"));
            o.add("value", w == null ? null : w.get("value"));
            o.add("unit", w == null ? null : w.get("unit"));
            o.add("company", LabelApi.company(s, str(c, "company_uid")));
            o.addProperty("is_contest_reward", true);
            o.addProperty("is_availed", true);
            // The stored 0 or 1 is turned into a boolean here.
            o.addProperty("is_redeemed", p.get("is_redeemed").getAsInt() == 1);
            o.addProperty("is_expired", false);
            o.add("participation_details", details(c, p));
            all.add(o);
        }
        // The list is sorted newest first by participation_time before paging, so page 1 holds the
        // latest entries.
        all.sort(Comparator.comparing((JsonObject o) -> StubServer.millis(str(o.getAsJsonObject("participation_details"),
                "participation_time"))).reversed());
        Object[] p = page(all, r);
        // This checks the full list, not the page. A page past the end, for a user with entries,
        // comes back ok and empty.
        if (all.isEmpty()) return error("NO_RESULTS", "You have not taken part in a contest yet");
        return ok(obj("list", p[0], "next_page", p[1]));
    }
}
