/*
 * Stand-in backend (test/run support, not the app's code): the routes of app.api3.PaymentApi and
 * the balance, charges, bills and purchases of app.api3.UserApi/SalonApi, over the ledger in Money.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

final class PaymentRoutes {
    private PaymentRoutes() {
    }

    static void register(BackendServer s, final Store st) {
        s.route("GET", "api/v2/invite-code", r -> {
            JsonObject u = st.user(r.me());
            int referred = 0;
            for (JsonObject ref : st.referrals) if (Store.integer(ref, "owner_id", -1) == u.get("id").getAsInt()) referred++;
            JsonObject out = new JsonObject();
            out.add("referral_code", u.get("invite_code"));
            out.add("bonus_balance", u.get("virtual_balance"));
            out.add("currency_id", u.get("currency_id"));
            out.addProperty("referrals_count", referred);
            return out;
        });

        // ---- cards

        // holder_name, is_default, payment_provider, cloudpayments_cryptogram_packet, expiry_date, mask, type_id
        s.route("POST", "api/v2/users/{user_id}/payment/accounts", r -> {
            int me = st.ownUser(r, "user_id");
            JsonObject body = r.body();
            if (Store.str(body, "mask") == null) throw new HttpError(422, "mask is required");
            JsonObject a = new JsonObject();
            int id = st.next("payment_account");
            a.addProperty("id", id);
            a.addProperty("user_id", me);
            Store.copy(body, a, "holder_name", "payment_provider", "expiry_date", "mask", "type_id");
            // as app.payment.PaymentAccount reads a card: number, last4, expiry, brand
            String mask = Store.str(body, "mask");
            a.addProperty("number", mask);
            a.addProperty("last4", mask.length() > 4 ? mask.substring(mask.length() - 4) : mask);
            a.add("expiry", body.has("expiry_date") ? body.get("expiry_date") : JsonNull.INSTANCE);
            a.add("brand", JsonNull.INSTANCE);
            if (!a.has("type_id")) a.addProperty("type_id", 2);
            boolean first = true;
            for (JsonObject other : st.paymentAccounts.values()) if (Store.integer(other, "user_id", -1) == me) first = false;
            a.addProperty("is_default", first || Store.bool(body, "is_default"));
            if (Store.bool(a, "is_default")) setDefault(st, me, id);
            a.addProperty("created_at", Store.now());
            st.paymentAccounts.put(id, a);
            // no 3-D Secure step: the answer carries no PaReq/AcsUrl
            JsonObject out = new JsonObject();
            out.addProperty("MD", id);
            out.add("PaReq", JsonNull.INSTANCE);
            out.add("AcsUrl", JsonNull.INSTANCE);
            out.add("TermUrl", JsonNull.INSTANCE);
            return out;
        });
        s.route("GET", "api/v2/users/{user_id}/payment/accounts", r -> {
            int me = st.ownUser(r, "user_id");
            JsonArray out = new JsonArray();
            for (JsonObject a : st.paymentAccounts.values()) if (Store.integer(a, "user_id", -1) == me) out.add(a.deepCopy());
            return out;
        });
        s.route("POST", "api/v2/users/{user_id}/payment/accounts/sync", r -> {
            st.ownUser(r, "user_id");
            return null;
        });
        s.route("POST", "api/v2/users/{user_id}/payment/accounts/default", r -> {
            // payment_type_id, payment_account_id (none for a payment type without a card)
            int me = st.ownUser(r, "user_id");
            JsonObject body = r.body();
            Integer id = Store.integer(body, "payment_account_id");
            if (id != null) Money.account(st, me, id);
            setDefault(st, me, id == null ? -1 : id);
            if (body.has("payment_type_id")) st.user(me).getAsJsonObject("profile").add("payment_type_id", body.get("payment_type_id"));
            return null;
        });
        s.route("GET", "api/v2/users/{user_id}/payment/accounts/{id}", r ->
                Money.account(st, st.ownUser(r, "user_id"), r.id("id")).deepCopy());
        s.route("DELETE", "api/v2/users/{user_id}/payment/accounts/{id}", r -> {
            int me = st.ownUser(r, "user_id");
            JsonObject a = (JsonObject) Money.account(st, me, r.id("id"));
            st.paymentAccounts.remove(r.id("id"));
            if (Store.bool(a, "is_default")) {
                for (JsonObject other : st.paymentAccounts.values()) {
                    if (Store.integer(other, "user_id", -1) == me) {
                        setDefault(st, me, other.get("id").getAsInt());
                        break;
                    }
                }
            }
            return null;
        });
        // charging a card needs a card processor, which there is none of: unpaid
        s.route("POST", "api/v2/users/{user_id}/payment/accounts/{id}/topup", r -> {
            Money.account(st, st.ownUser(r, "user_id"), r.id("id"));
            throw new HttpError(402, Money.CARD_DECLINED);
        });
        s.route("POST", "api/v2/users/{user_id}/payment/post3ds", r -> {
            st.ownUser(r, "user_id");
            throw new HttpError(422, "No 3-D Secure step was started");
        });

        // ---- settings

        s.route("GET", "api/v2/payment/topup/periodicity", r -> {
            JsonArray out = new JsonArray();
            int[] periods = {1, 7, 30};
            double[] minimum = {10.0, 25.0, 50.0};
            for (int i = 0; i < periods.length; i++) {
                JsonObject p = new JsonObject();
                p.addProperty("topup_periodicity", periods[i]);
                p.addProperty("min", minimum[i]);
                p.addProperty("output_fee", Money.CHARGE_RATE * 100);
                p.addProperty("currency_id", 1);
                out.add(p);
            }
            return out;
        });
        s.route("POST", "api/v2/users/{user_id}/payment/topup/periodicity", r -> {
            JsonObject u = st.user(st.ownUser(r, "user_id"));
            Integer p = Store.integer(r.body(), "topup_periodicity");
            if (p == null) throw new HttpError(422, "topup_periodicity is required");
            u.getAsJsonObject("profile").addProperty("topup_periodicity", p);
            return null;
        });
        // the payment methods a master accepts: {"payment_types": [ids]}
        s.route("POST", "api/v2/users/{user_id}/payment/types", r -> {
            JsonObject u = st.user(st.ownUser(r, "user_id"));
            JsonArray types = new JsonArray();
            for (Integer id : Store.ints(r.body().get("payment_types"))) types.add(id);
            u.add("payment_types", types);
            return null;
        });

        // ---- online payments provider

        BackendServer.Handler noStripe = r -> {
            r.me();
            throw new HttpError(503, "The online payments provider can't be reached");
        };
        s.route("POST", "api/v2/users/{user_id}/stripe/account", noStripe);
        s.route("POST", "api/v2/salons/{salon_id}/stripe/account", noStripe);
        s.route("POST", "api/v2/users/{user_id}/payment/setup-intents", noStripe);

        // ---- balance, events, ledger

        s.route("GET", "api/v2/users/{user_id}/payment/balance", r -> {
            JsonObject u = st.user(st.ownUser(r, "user_id"));
            String lastTopup = null;
            for (JsonObject t : st.transactions) {
                if (("user:" + u.get("id").getAsInt()).equals(Store.str(t, "owner")) && "topup".equals(Store.str(t, "creating_type"))) {
                    lastTopup = Store.str(t, "date");
                }
            }
            JsonObject out = new JsonObject();
            out.add("balance", u.get("virtual_balance"));
            out.add("last_topup_date", lastTopup == null ? JsonNull.INSTANCE : Store.p(lastTopup));
            out.add("currency", JsonNull.INSTANCE);
            out.add("currency_id", u.get("currency_id"));
            return out;
        });
        // the client's completed events paid online that are not paid yet
        s.route("GET", "api/v2/users/{user_id}/payment/unpaid", r -> {
            int me = st.ownUser(r, "user_id");
            int count = 0;
            JsonObject first = null;
            for (JsonObject e : st.events.values()) {
                if (EventRoutes.clientId(e) == me && Store.integer(e, "status_id", 0) == EventRoutes.COMPLETED
                        && Store.integer(e, "payment_type_id", 1) != 1 && !Store.bool(e, "is_paid")) {
                    count++;
                    if (first == null) first = e;
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("count", count);
            out.addProperty("event_id", first == null ? 0 : first.get("id").getAsInt());
            // how the unpaid event's last charge ended, as app.payment.CountResponse reads it
            out.addProperty("status", count == 0 ? "paid" : first.has("payment_status") ? Store.str(first, "payment_status") : "unpaid");
            return out;
        });
        // {payment_account_id}: a card is declined (no processor); without a card the bonus balance pays
        s.route("POST", "api/v2/users/{user_id}/events/{event_id}/payment", r -> {
            int me = st.ownUser(r, "user_id");
            JsonObject e = EventRoutes.event(st, r.id("event_id"));
            if (EventRoutes.clientId(e) != me) throw new HttpError(403, "Not your event");
            if (Store.bool(e, "is_paid")) throw new HttpError(409, "Already paid");
            Integer account = Store.integer(r.body(), "payment_account_id");
            if (account != null && account > 0) {
                Money.account(st, me, account);
                e.addProperty("payment_status", "insufficient_funds");
                throw new HttpError(402, Money.CARD_DECLINED);
            }
            JsonObject u = st.user(me);
            double due = Math.max(0, (Store.dbl(e, "amount") == null ? 0 : Store.dbl(e, "amount"))
                    - (Store.dbl(e, "discount") == null ? 0 : Store.dbl(e, "discount")));
            double balance = Store.dbl(u, "virtual_balance") == null ? 0 : Store.dbl(u, "virtual_balance");
            if (balance < due) throw new HttpError(402, "Not enough bonus balance");
            u.addProperty("virtual_balance", Math.round((balance - due) * 100) / 100.0);
            e.addProperty("is_paid", true);
            e.addProperty("updated_at", Store.now());
            JsonObject out = new JsonObject();
            out.addProperty("status", "paid");
            out.addProperty("event_id", e.get("id").getAsInt());
            out.addProperty("amount", due);
            return out;
        });

        s.route("GET", "api/v2/users/{user_id}/payment/statistics", r ->
                Money.monthly(st, "user:" + st.ownUser(r, "user_id"), r.qInt("is_last") != null && r.qInt("is_last") == 1));
        s.route("GET", "api/v2/salons/{salon_id}/statistics/monthly", r ->
                Money.monthly(st, "salon:" + st.ownSalon(r, "salon_id").get("id").getAsInt(), r.qInt("is_last") != null && r.qInt("is_last") == 1));
        s.route("POST", "api/v2/users/{user_id}/payment", r -> {
            Money.addManual(st, "user:" + st.ownUser(r, "user_id"), r.body());
            return null;
        });
        s.route("POST", "api/v2/salons/{salon_id}/payment", r -> {
            Money.addManual(st, "salon:" + st.ownSalon(r, "salon_id").get("id").getAsInt(), r.body());
            return null;
        });
        s.route("DELETE", "api/v2/users/{user_id}/payment/{id}", r -> {
            Money.deleteManual(st, "user:" + st.ownUser(r, "user_id"), r.id("id"));
            return null;
        });
        s.route("DELETE", "api/v2/salons/{salon_id}/payment/{id}", r -> {
            Money.deleteManual(st, "salon:" + st.ownSalon(r, "salon_id").get("id").getAsInt(), r.id("id"));
            return null;
        });

        // ---- a master's service charges (api3 UserApi)

        s.route("GET", "api/v2/users/{user_id}/balance", r -> {
            int me = st.ownUser(r, "user_id");
            JsonObject out = new JsonObject();
            out.addProperty("amount", Money.unpaidCharges(st, "user:" + me));
            out.add("next_payment_at", nextPaymentAt(st, "user:" + me));
            return out;
        });
        s.route("POST", "api/v2/users/{user_id}/charges/pay", r -> {
            int me = st.ownUser(r, "user_id");
            Money.payCharges(st, "user:" + me, st.user(me), null);
            return null;
        });
        s.route("GET", "api/v2/users/{user_id}/purchases", r -> Money.purchases(st, "user:" + st.ownUser(r, "user_id")));

        // ---- a salon's charges, bills and purchases (api3 SalonApi)

        s.route("GET", "api/v2/salons/{id}/balance", r -> {
            String owner = "salon:" + st.ownSalon(r, "id").get("id").getAsInt();
            JsonObject out = new JsonObject();
            out.addProperty("amount", Money.unpaidCharges(st, owner));
            JsonObject last = null;
            for (JsonObject p : st.purchases) if (owner.equals(Store.str(p, "owner"))) last = p;
            if (last == null) {
                out.add("last_purchase", JsonNull.INSTANCE);
            } else {
                JsonObject lp = new JsonObject();
                lp.add("amount", last.get("amount"));
                lp.add("payed_at", last.get("payed_at"));
                out.add("last_purchase", lp);
            }
            return out;
        });
        // a bill for what the salon owes now
        s.route("POST", "api/v2/salons/{id}/bills", r -> {
            JsonObject salon = st.ownSalon(r, "id");
            String owner = "salon:" + salon.get("id").getAsInt();
            double due = Money.unpaidCharges(st, owner);
            if (due <= 0) throw new HttpError(422, "Nothing to bill");
            JsonObject b = new JsonObject();
            int id = st.next("bill");
            b.addProperty("id", id);
            b.addProperty("owner", owner);
            b.addProperty("date", Store.now());
            b.addProperty("amount", due);
            b.add("currency_id", salon.get("currency_id"));
            b.addProperty("bill_path", r.url("bills/bill-" + id + ".pdf"));
            b.add("act_path", JsonNull.INSTANCE);
            b.addProperty("paid", false);
            st.bills.add(b);
            return null;
        });
        s.route("GET", "api/v2/salons/{id}/bills", r -> {
            String owner = "salon:" + st.ownSalon(r, "id").get("id").getAsInt();
            JsonArray out = new JsonArray();
            for (JsonObject b : st.bills) {
                if (!owner.equals(Store.str(b, "owner"))) continue;
                JsonObject o = b.deepCopy();
                o.remove("owner");
                out.add(o);
            }
            return out;
        });
        s.route("GET", "api/v2/salons/{id}/purchases", r -> Money.purchases(st, "salon:" + st.ownSalon(r, "id").get("id").getAsInt()));
    }

    static void setDefault(Store st, int user, int id) {
        for (JsonObject a : st.paymentAccounts.values()) {
            if (Store.integer(a, "user_id", -1) == user) a.addProperty("is_default", a.get("id").getAsInt() == id);
        }
    }

    /** Open charges fall due at the start of the next month. */
    static JsonElement nextPaymentAt(Store st, String owner) {
        if (Money.unpaidCharges(st, owner) <= 0) return JsonNull.INSTANCE;
        java.util.Calendar c = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        c.set(java.util.Calendar.DAY_OF_MONTH, 1);
        c.add(java.util.Calendar.MONTH, 1);
        return Store.p(Store.format("yyyy-MM-dd").format(c.getTime()) + " 00:00:00");
    }
}
