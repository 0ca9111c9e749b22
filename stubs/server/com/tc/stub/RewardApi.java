/*
 * Part of the stand-in for the app's backend (https://sdk.example), used by the tests and the start
 * command: the user's rewards and their redemption (cash-back, gifts, loyalty points, contest
 * prizes), the redemption history and mobile operators (the user's status with a company, which
 * the redeem screens read first, is KycApi's).
 * Every redemption is checked against the company's redeem_config and lp_config, the user's KYC
 * record and earlier redemptions, and is kept in "redemptions": what is redeemed is spent.
 */
package com.tc.stub;

import static com.tc.stub.StubServer.TIME;
import static com.tc.stub.StubServer.arr;
import static com.tc.stub.StubServer.error;
import static com.tc.stub.StubServer.obj;
import static com.tc.stub.StubServer.ok;
import static com.tc.stub.StubServer.pick;
import static com.tc.stub.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class RewardApi {

    static final String[] COMPANY = {"company_uid", "company_name", "website", "phone", "address",
            "customer_care_email", "customer_care_phone", "logo", "logo_thumb", "desc", "bio"};

    static void register(StubServer s) {
        s.route("GET /end-user/rewards/avails", r -> rewards(s, r, false));
        s.route("GET /end-user/rewards/redeems", r -> rewards(s, r, true));
        s.route("POST /end-user/rewards/redeem-cashback", r -> redeemCashback(s, r));
        s.route("POST /end-user/rewards/redeem-gift", r -> redeemGift(s, r));
        s.route("POST /end-user/rewards/redeem-lp", r -> redeemPoints(s, r));
        s.route("POST /end-user/contest/redeem", r -> redeemContest(s, r));
        s.route("GET /operators/auto-detect", r -> detectOperator(s, r));
    }

    // ---- lists -----------------------------------------------------------------------------------

    // Avails: rewards not yet spent and prizes won but not redeemed. Redeems: one entry per
    // redemption (per voucher code) and the redeemed prizes. Newest first.
    static JsonObject rewards(StubServer s, Req r, boolean redeemed) {
        JsonObject u = s.user(r);
        if (u == null) return error("USER_INVALID", "No user with this phone or email");
        String uid = str(u, "end_user_uid");
        List<JsonObject> list = new ArrayList<>(), contests = new ArrayList<>();
        if (redeemed) {
            for (JsonObject d : mine(s, "redemptions", uid)) {
                if (str(d, "reward_id") != null) list.addAll(history(s, d));
            }
        } else {
            for (JsonObject w : mine(s, "rewards", uid)) {
                if (w.get("is_redeemed").getAsBoolean()) continue;
                JsonObject e = w.deepCopy();
                if (!"gift".equals(str(w, "type"))) e.add("value", w.get("remaining_value"));
                e.addProperty("availed_on_timespan", ago(str(w, "availed_on_timestamp")));
                e.addProperty("is_contest_reward", false);
                e.add("company", company(s, str(w, "company_uid")));
                list.add(e);
            }
        }
        for (JsonObject p : mine(s, "participations", uid)) {
            if (str(p, "contest_reward_id") != null && (p.get("is_redeemed").getAsInt() == 1) == redeemed) {
                contests.add(prize(s, p));
            }
        }
        list.sort(newestFirst(redeemed ? "redeemed_on_timestamp" : "availed_on_timestamp"));
        contests.sort(Comparator.comparing((JsonObject p) -> StubServer.millis(str(p.getAsJsonObject("participation_details"),
                redeemed ? "redeemed_on_timestamp" : "participation_time"))).reversed());
        return ok(obj("list", list, "contest_list", contests));
    }

    // A redemption as the history shows it: the reward it spent, what went where, and its status.
    static List<JsonObject> history(StubServer s, JsonObject d) {
        JsonObject w = s.find("rewards", "reward_id", str(d, "reward_id"));
        JsonObject e = pick(w, "reward_id", "type", "title", "unit", "img", "img_thumb", "message", "tnc",
                "redemption_instructions", "availed_on_timestamp");
        e.add("company", company(s, str(d, "company_uid")));
        e.addProperty("is_availed", true);
        e.addProperty("is_redeemed", true);
        e.addProperty("is_expired", false);
        e.addProperty("is_contest_reward", false);
        e.add("redeemed_on_timestamp", d.get("created_at"));
        e.addProperty("redeemed_on_timespan", ago(str(d, "created_at")));
        e.add("redeem_to", d.get("to"));
        e.add("redeem_account", d.get("redeem_via"));
        e.add("redeem_amount", d.get("amount"));
        e.add("redeem_status", d.get("status"));
        e.add("redeem_status_message", d.get("status_message"));
        e.add("value", "gift".equals(str(w, "type")) ? w.get("value") : d.get("lp".equals(str(w, "type")) ? "points" : "amount"));
        List<JsonObject> out = new ArrayList<>();
        String via = str(d, "redeem_via");
        JsonObject lp = s.find("companies", "company_uid", str(d, "company_uid")).getAsJsonObject("lp_config");
        if ("gift".equals(via) && "lp".equals(str(w, "type"))) {
            JsonObject g = item(lp, "lp_gifts", "gift_id", str(d, "gift_id"));
            e.addProperty("redeem_account", "lp_gift");
            e.add("redeem_amount", g.get("gift_title"));
            e.add("title", g.get("gift_title"));
            e.add("unit", null);
        } else if ("voucher".equals(via)) {
            for (JsonElement c : d.getAsJsonArray("codes")) {
                JsonObject v = item(lp, "lp_vouchers", "voucher_id", str(c.getAsJsonObject(), "voucher_id"));
                JsonObject one = e.deepCopy();
                one.addProperty("redeem_account", "lp_voucher");
                one.add("redeem_amount", c.getAsJsonObject().get("code"));
                one.add("title", v.get("voucher_title"));
                one.add("value", v.get("voucher_points"));
                one.add("unit", null);
                one.add("tnc", v.get("tnc"));
                one.add("redemption_instructions", v.get("redemption_instructions"));
                out.add(one);
            }
            return out;
        } else if ("lp".equals(str(w, "type"))) {
            e.addProperty("unit", "inr");
        }
        out.add(e);
        return out;
    }

    // A won prize as the app reads it: the contest, its company, and the participation with the
    // winning reward.
    static JsonObject prize(StubServer s, JsonObject p) {
        JsonObject c = s.find("contests", "contest_id", str(p, "contest_id"));
        JsonObject e = pick(c, "contest_id", "contest_name", "contest_type_id", "tnc", "instructions");
        e.add("title", c.get("contest_name"));
        e.addProperty("is_contest_reward", true);
        e.add("company", company(s, str(c, "company_uid")));
        JsonObject d = pick(p, "participation_id", "participation_time", "is_redeemed", "redeem_status",
                "redeem_status_message", "redeem_amount", "redeem_to", "redeem_account", "redeem_platform",
                "redeemed_on_timestamp");
        d.addProperty("is_participated", true);
        JsonObject won = item(c, "rewards", "contest_reward_id", str(p, "contest_reward_id")).deepCopy();
        won.add("contest_id", c.get("contest_id"));
        won.add("participation_id", p.get("participation_id"));
        won.addProperty("is_won", true);
        d.add("winning_reward", won);
        d.add("expiry_log", arr());
        e.add("participation_details", d);
        return e;
    }

    // ---- redemptions -----------------------------------------------------------------------------

    // Cash-back: the whole remaining amount of one cb reward, to Paytm, the bank or a recharge.
    static JsonObject redeemCashback(StubServer s, Req r) {
        JsonObject u = s.user(r), co = s.find("companies", "company_uid", r.param("company_uid"));
        String via = r.param("redeem_via");
        JsonObject no = refused(s, u, co, "cb", via);
        if (no != null) return no;
        JsonObject w = s.find("rewards", "reward_id", r.param("reward_id"));
        if (!own(w, u, co, "cb") || num(w, "remaining_value") <= 0 || w.get("is_expired").getAsBoolean()) {
            return error("NOT_FOUND", "No cash-back left to redeem");
        }
        String to = target(s, u, co, via, r);
        if (to == null) return error("INVALID_PARAMS", "Invalid number or operator");
        double amount = num(w, "remaining_value");
        String limit = overLimit(s, u, co, via, amount);
        if (limit != null) return spent("FAIL", limit, str(w, "remaining_value"));
        record(s, u, co, w, null, via, to, null, amount, null, arr());
        spend(w, 0, via, to, amount);
        return spent("OK", "Rs." + money(amount) + sentTo(via, to), "0");
    }

    // A gift reward: claimed once, delivered to the user's address.
    static JsonObject redeemGift(StubServer s, Req r) {
        JsonObject u = s.user(r), co = s.find("companies", "company_uid", r.param("company_uid"));
        JsonObject no = refused(s, u, co, null, "gift");
        if (no != null) return no;
        JsonObject w = s.find("rewards", "reward_id", r.param("reward_id"));
        if (!own(w, u, co, "gift") || w.get("is_redeemed").getAsBoolean() || w.get("is_expired").getAsBoolean()) {
            return error("NOT_FOUND", "No gift left to claim");
        }
        String to = str(u, "address") + ", " + str(u, "city");
        record(s, u, co, w, null, "gift", to, null, 0, null, arr());
        spend(w, 0, "gift", to, 0);
        w.addProperty("redeem_amount", str(w, "value"));
        return ok(obj("message", str(w, "value") + " will be delivered to " + to));
    }

    // Loyalty points from the user's wallet with the company: as money (by the channel's
    // conversion slabs), a gift, vouchers (each gets a code from the stock) or a recharge.
    static JsonObject redeemPoints(StubServer s, Req r) {
        JsonObject u = s.user(r), co = s.find("companies", "company_uid", r.param("company_uid"));
        String via = r.param("redeem_via");
        JsonObject no = refused(s, u, co, "lp", via);
        if (no != null) return no;
        JsonObject w = null;
        for (JsonObject e : mine(s, "rewards", str(u, "end_user_uid"))) {
            if (own(e, u, co, "lp") && !e.get("is_expired").getAsBoolean()) w = e;
        }
        if (w == null) return error("NOT_FOUND", "No points to redeem");
        double balance = num(w, "remaining_value"), points;
        String left = str(w, "remaining_value");
        JsonObject lp = co.getAsJsonObject("lp_config");
        JsonObject gift = null;
        JsonArray codes = arr();
        double amount = 0;
        String to = null;
        if ("gift".equals(via)) {
            gift = item(lp, "lp_gifts", "gift_id", r.param("gift_id"));
            if (gift == null) return error("INVALID_PARAMS", "No such gift");
            points = num(gift, "gift_points");
            to = str(u, "address") + ", " + str(u, "city");
        } else if ("voucher".equals(via)) {
            points = 0;
            for (Map.Entry<String, String> p : r.params.entrySet()) {
                if (!p.getKey().startsWith("voucher_id[")) continue;
                JsonObject v = item(lp, "lp_vouchers", "voucher_id", p.getKey().substring(11, p.getKey().length() - 1));
                int count = Integer.parseInt(p.getValue());
                if (v == null || count < 0) return error("INVALID_PARAMS", "No such voucher");
                if (count > v.getAsJsonArray("codes").size()) {
                    return spent("FAIL", "Only " + v.getAsJsonArray("codes").size() + " of " + str(v, "voucher_title") + " left", left);
                }
                points += count * num(v, "voucher_points");
                for (int i = 0; i < count; i++) {
                    codes.add(obj("voucher_id", str(v, "voucher_id"), "code", v.getAsJsonArray("codes").get(i)));
                }
            }
            if (codes.size() == 0) return error("INVALID_PARAMS", "No voucher chosen");
        } else {
            JsonObject c = channel(co, via);
            points = r.param("points") == null ? 0 : Double.parseDouble(r.param("points"));
            double factor = 0;
            for (JsonElement e : c.getAsJsonArray("conversions")) {
                JsonObject slab = e.getAsJsonObject();
                if (points >= slab.get("lower").getAsDouble()
                        && (slab.get("higher").isJsonNull() || points <= slab.get("higher").getAsDouble())) {
                    factor = slab.get("factor").getAsDouble();
                    break;
                }
            }
            if (balance < num(c, "min_redeem")) return spent("FAIL", "At least " + str(c, "min_redeem") + " points are needed", left);
            if (factor == 0) return spent("FAIL", "No redemption slab matches " + money(points) + " points", left);
            to = target(s, u, co, via, r);
            if (to == null) return error("INVALID_PARAMS", "Invalid number or operator");
            amount = Math.round(points / factor * 100) / 100.0;
            String limit = overLimit(s, u, co, via, amount);
            if (limit != null) return spent("FAIL", limit, left);
        }
        if (points <= 0) return error("INVALID_PARAMS", "No points given");
        if (points > balance) return spent("FAIL", "You do not have enough points", left);
        for (JsonElement c : codes) {
            JsonObject v = item(lp, "lp_vouchers", "voucher_id", str(c.getAsJsonObject(), "voucher_id"));
            v.getAsJsonArray("codes").remove(0);
            v.addProperty("voucher_available", String.valueOf(v.getAsJsonArray("codes").size()));
            v.addProperty("voucher_used_count", String.valueOf((int) num(v, "voucher_used_count") + 1));
        }
        record(s, u, co, w, null, via, to, points, amount, gift == null ? null : str(gift, "gift_id"), codes);
        spend(w, balance - points, via, to, amount);
        String what = gift != null ? str(gift, "gift_title") + " will be delivered to " + to
                : codes.size() > 0 ? codes.size() + " voucher(s) redeemed." : "Rs." + money(amount) + sentTo(via, to);
        return spent("OK", money(points) + " points redeemed. " + what, money(balance - points));
    }

    // A cash-back contest prize, to Paytm or the bank.
    static JsonObject redeemContest(StubServer s, Req r) {
        JsonObject u = s.user(r), co = s.find("companies", "company_uid", r.param("company_uid"));
        String via = r.param("redeem_via");
        JsonObject no = refused(s, u, co, "cb", via);
        if (no != null) return no;
        JsonObject p = s.find("participations", "participation_id", r.param("participation_id"));
        if (p == null || !str(u, "end_user_uid").equals(str(p, "end_user_uid")) || str(p, "contest_reward_id") == null
                || p.get("is_redeemed").getAsInt() == 1) {
            return error("NOT_FOUND", "No prize left to redeem");
        }
        JsonObject won = item(s.find("contests", "contest_id", str(p, "contest_id")), "rewards", "contest_reward_id",
                str(p, "contest_reward_id"));
        if (!"cb".equals(str(won, "reward_type")) || "recharge".equals(via)) return error("INVALID_PARAMS", "This prize is not paid out");
        String to = target(s, u, co, via, r);
        if (to == null) return error("INVALID_PARAMS", "Invalid number");
        double amount = num(won, "value");
        String limit = overLimit(s, u, co, via, amount);
        if (limit != null) return spent("FAIL", limit, str(won, "value"));
        JsonObject d = record(s, u, co, null, str(p, "participation_id"), via, to, null, amount, null, arr());
        p.addProperty("is_redeemed", 1);
        p.add("redeemed_on_timestamp", d.get("created_at"));
        p.addProperty("redeem_to", to);
        p.addProperty("redeem_account", via);
        p.addProperty("redeem_amount", money(amount));
        p.addProperty("redeem_platform", via);
        p.addProperty("redeem_status", "SUCCESS");
        p.addProperty("redeem_status_message", "Paid");
        return spent("OK", "Rs." + money(amount) + sentTo(via, to), "0");
    }

    // Operators whose prefixes match the number's first two national digits.
    static JsonObject detectOperator(StubServer s, Req r) {
        if (s.find("companies", "company_uid", r.param("company_uid")) == null) return error("NOT_FOUND", "No such company");
        String digits = r.param("phone") == null ? "" : r.param("phone").replaceAll("\\D", "");
        if (digits.length() == 12 && digits.startsWith("91")) digits = digits.substring(2);
        JsonArray found = arr();
        for (JsonElement e : s.list("mobile_operators")) {
            for (JsonElement p : e.getAsJsonObject().getAsJsonArray("prefixes")) {
                if (digits.length() == 10 && digits.startsWith(p.getAsString())) {
                    found.add(pick(e.getAsJsonObject(), "operator_id", "operator_name", "provider"));
                    break;
                }
            }
        }
        return found.size() == 0 ? error("NO_RESULTS", "No operator found for this number") : ok(obj("list", found));
    }

    // ---- rules -----------------------------------------------------------------------------------

    // Why this user may not redeem with this company now (kind "cb"/"lp": that kind's redemption
    // window), or null.
    static JsonObject refused(StubServer s, JsonObject u, JsonObject co, String kind, String via) {
        if (u == null) return error("USER_INVALID", "No user with this phone or email");
        if (co == null) return error("NOT_FOUND", "No such company");
        JsonObject k = kyc(s, u, co);
        if (!KycApi.flag(k, "is_approved")) return error("NOT_APPROVED", "Your account is not approved by the company yet");
        if (KycApi.flag(k, "is_redeem_on_hold")) return error("REDEEM_ON_HOLD", "Redemption is on hold");
        if ("bank".equals(via) && !KycApi.flag(k, "is_bank_verified")) return error("BANK_NOT_VERIFIED", "Bank account not verified");
        JsonObject config = co.getAsJsonObject("redeem_config");
        if (kind != null && !config.getAsJsonObject("redemption_active").get(kind).getAsBoolean()) {
            return error("REDEMPTION_INACTIVE", "Redemption is closed now");
        }
        if (via == null || (!"gift".equals(via) && !"voucher".equals(via) && channel(co, via) == null)) {
            return error("INVALID_PARAMS", "Unknown redeem_via " + via);
        }
        return null;
    }

    // Where the money goes: a Paytm or recharge number in +country form (a recharge also needs a
    // known operator), or the user's verified bank account; null when invalid.
    static String target(StubServer s, JsonObject u, JsonObject co, String via, Req r) {
        if ("bank".equals(via)) {
            return str(kyc(s, u, co).getAsJsonObject("bank"), "account_number");
        }
        String to = r.param("paytm".equals(via) ? "paytm_to" : "recharge_to");
        if (to == null || !to.matches("\\+\\d{10,15}")) return null;
        if ("recharge".equals(via) && s.find("mobile_operators", "operator_id", r.param("recharge_operator_id")) == null) {
            return null;
        }
        return "recharge".equals(via) ? to + " (" + str(s.find("mobile_operators", "operator_id",
                r.param("recharge_operator_id")), "operator_name") + ")" : to;
    }

    // The limit an amount (Rs.) would pass on a channel, given what was redeemed today and this
    // month (the totals of the user's status with the company), or null.
    static String overLimit(StubServer s, JsonObject u, JsonObject co, String via, double amount) {
        JsonObject c = channel(co, via), st = KycApi.status(s, u, co);
        if (amount > num(c, "daily_limit") - num(st, via + "_today_total")) return "This amount is more than your daily redemption limit";
        if (amount > num(c, "monthly_limit") - num(st, via + "_month_total")) return "This amount is more than your monthly redemption limit";
        return null;
    }

    static JsonObject record(StubServer s, JsonObject u, JsonObject co, JsonObject w, String participation, String via,
                             String to, Double points, double amount, String gift, JsonArray codes) {
        JsonObject d = obj("redemption_id", s.newId("RD"), "end_user_uid", str(u, "end_user_uid"),
                "company_uid", str(co, "company_uid"), "reward_id", w == null ? null : str(w, "reward_id"),
                "participation_id", participation, "redeem_via", via, "to", to, "points", points == null ? null : money(points),
                "amount", money(amount), "gift_id", gift, "codes", codes, "status", "SUCCESS",
                "status_message", "Sent", "created_at", StubServer.now());
        s.list("redemptions").add(d);
        return d;
    }

    static void spend(JsonObject w, double left, String via, String to, double amount) {
        w.addProperty("remaining_value", money(left));
        w.addProperty("is_redeemed", left <= 0);
        w.addProperty("redeemed_on_timestamp", StubServer.now());
        w.addProperty("redeem_to", to);
        w.addProperty("redeem_account", via);
        w.addProperty("redeem_amount", money(amount));
        w.addProperty("redeem_status", "SUCCESS");
        w.addProperty("redeem_status_message", "Sent");
    }

    // ---- helpers ---------------------------------------------------------------------------------

    static JsonObject spent(String status, String message, String left) {
        return StubServer.answer(status, message, obj("message", message, "pending_amount", left));
    }

    static String sentTo(String via, String to) {
        return ("bank".equals(via) ? " will be transferred to account " : "recharge".equals(via) ? " recharge for "
                : " sent to Paytm ") + to;
    }

    static List<JsonObject> mine(StubServer s, String list, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list(list)) {
            if (uid.equals(str(e.getAsJsonObject(), "end_user_uid"))) out.add(e.getAsJsonObject());
        }
        return out;
    }

    static boolean own(JsonObject w, JsonObject u, JsonObject co, String type) {
        return w != null && type.equals(str(w, "type")) && str(u, "end_user_uid").equals(str(w, "end_user_uid"))
                && str(co, "company_uid").equals(str(w, "company_uid"));
    }

    static JsonObject kyc(StubServer s, JsonObject u, JsonObject co) {
        return KycApi.record(s, str(u, "end_user_uid"), str(co, "company_uid"), false);
    }

    static JsonObject company(StubServer s, String uid) {
        return pick(s.find("companies", "company_uid", uid), COMPANY);
    }

    static JsonObject channel(JsonObject co, String via) {
        JsonElement c = co.getAsJsonObject("redeem_config").get(via);
        return c == null || !c.isJsonObject() ? null : c.getAsJsonObject();
    }

    static JsonObject item(JsonObject parent, String list, String key, String value) {
        for (JsonElement e : parent.getAsJsonArray(list)) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }

    static double num(JsonObject o, String key) {
        return str(o, key) == null ? 0 : Double.parseDouble(str(o, key));
    }

    static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    static String ago(String time) {
        return time == null ? null : ChronoUnit.DAYS.between(LocalDateTime.parse(time, TIME), LocalDateTime.now()) + " days ago";
    }

    static Comparator<JsonObject> newestFirst(String key) {
        return Comparator.comparing((JsonObject e) -> str(e, key) == null ? 0 : StubServer.millis(str(e, key))).reversed();
    }
}
