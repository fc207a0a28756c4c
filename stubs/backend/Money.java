/*
 * Stand-in backend (test/run support, not the app's code): payments and money - the endpoints of
 * app.api3.PaymentApi and the money part of app.api3.UserApi/SalonApi. It keeps cards (only their
 * mask and holder), a ledger of income and expense transactions per master or salon, the service
 * charges a completed event costs its provider, bills and purchases, and the bonus balance.
 * There is no card processor or Stripe behind it: charging a card is declined (402, unpaid) and
 * Stripe onboarding answers 503 as when the provider can't be reached; payments from the bonus
 * balance and bookkeeping are done for real.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Money {
    /** The service charge the platform takes from a completed event's amount. */
    static final double CHARGE_RATE = 0.05;
    static final String CARD_DECLINED = "Card declined: insufficient funds";

    private Money() {
    }

    /** Books a completed event: income for its master or salon, and the platform's charge. */
    static void eventCompleted(Store st, JsonObject e) {
        double amount = Store.dbl(e, "amount") == null ? 0 : Store.dbl(e, "amount");
        double discount = Store.dbl(e, "discount") == null ? 0 : Store.dbl(e, "discount");
        double net = Math.max(0, amount - discount);
        double fee = Math.round(net * CHARGE_RATE * 100) / 100.0;
        e.addProperty("fee", fee);
        String owner = EventRoutes.salonId(e) > 0 ? "salon:" + EventRoutes.salonId(e) : "user:" + EventRoutes.masterId(e);
        JsonObject client = st.users.get(EventRoutes.clientId(e));
        JsonObject t = transaction(st, owner, net, "CREDIT", Store.str(e, "date"), "event");
        t.addProperty("fee", fee);
        t.addProperty("payer", client == null ? "" : Store.fullName(client).trim());
        t.addProperty("is_online", Store.integer(e, "payment_type_id", 1) != 1);
        t.add("event_id", e.get("id"));
        t.add("currency_id", e.get("currency_id"));
        if (fee > 0) {
            JsonObject c = new JsonObject();
            c.addProperty("id", st.next("charge"));
            c.addProperty("owner", owner);
            c.addProperty("amount", fee);
            c.add("event_id", e.get("id"));
            c.addProperty("date", Store.now());
            c.addProperty("paid", false);
            st.charges.add(c);
        }
    }

    static JsonObject transaction(Store st, String owner, double amount, String type, String date, String creatingType) {
        JsonObject t = new JsonObject();
        t.addProperty("payment_id", st.next("transaction"));
        t.addProperty("owner", owner);
        t.addProperty("amount", amount);
        t.addProperty("fee", 0.0);
        t.addProperty("date", date == null ? Store.now() : date);
        t.addProperty("type", type);
        t.add("payer", JsonNull.INSTANCE);
        t.add("mask", JsonNull.INSTANCE);
        t.addProperty("is_online", false);
        t.addProperty("currency_id", 1);
        t.addProperty("payment_purpose_id", 0);
        t.add("description", JsonNull.INSTANCE);
        t.addProperty("creating_type", creatingType);
        st.transactions.add(t);
        return t;
    }

    static double unpaidCharges(Store st, String owner) {
        double sum = 0;
        for (JsonObject c : st.charges) if (owner.equals(Store.str(c, "owner")) && !Store.bool(c, "paid")) sum += Store.dbl(c, "amount");
        return Math.round(sum * 100) / 100.0;
    }

    /** Pays every open charge of the owner from the payer's bonus balance; 402 when it does not cover them. */
    static void payCharges(Store st, String owner, JsonObject payer, Integer billId) {
        double due = unpaidCharges(st, owner);
        if (due <= 0) return;
        double balance = Store.dbl(payer, "virtual_balance") == null ? 0 : Store.dbl(payer, "virtual_balance");
        if (balance < due) throw new HttpError(402, CARD_DECLINED);
        payer.addProperty("virtual_balance", Math.round((balance - due) * 100) / 100.0);
        for (JsonObject c : st.charges) if (owner.equals(Store.str(c, "owner"))) c.addProperty("paid", true);
        JsonObject p = new JsonObject();
        p.addProperty("id", st.next("purchase"));
        p.addProperty("owner", owner);
        p.addProperty("amount", due);
        p.add("currency_id", payer.get("currency_id"));
        p.addProperty("payed_at", Store.now());
        p.addProperty("payment_type_id", 0);
        p.add("payment_account_id", JsonNull.INSTANCE);
        p.add("bill_id", billId == null ? JsonNull.INSTANCE : Store.p(billId));
        p.add("payment_account", JsonNull.INSTANCE);
        st.purchases.add(p);
        if (billId != null) for (JsonObject b : st.bills) if (Store.integer(b, "id", -1) == billId) b.addProperty("paid", true);
        transaction(st, owner, due, "DEBIT", Store.now(), "charge").addProperty("description", "Service charges");
    }

    static JsonArray purchases(Store st, String owner) {
        JsonArray out = new JsonArray();
        for (JsonObject p : st.purchases) {
            if (!owner.equals(Store.str(p, "owner"))) continue;
            JsonObject o = p.deepCopy();
            o.remove("owner");
            out.add(o);
        }
        return out;
    }

    /** Monthly income/expense with the month's transactions, newest month first; isLast keeps the current month only. */
    static JsonArray monthly(Store st, String owner, boolean isLast) {
        Map<String, JsonObject> months = new LinkedHashMap<>();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject t : st.transactions) if (owner.equals(Store.str(t, "owner"))) mine.add(t);
        mine.sort((a, b) -> Store.str(b, "date").compareTo(Store.str(a, "date")));
        String current = Store.format("yyyy-MM").format(new Date());
        if (isLast) months.put(current, month(current));
        for (JsonObject t : mine) {
            Date d = Store.parse(Store.str(t, "date"));
            String key = d == null ? current : Store.format("yyyy-MM").format(d);
            if (isLast && !key.equals(current)) continue;
            JsonObject m = months.get(key);
            if (m == null) months.put(key, m = month(key));
            JsonObject item = t.deepCopy();
            item.remove("owner");
            m.getAsJsonArray("items").add(item);
            String field = "CREDIT".equals(Store.str(t, "type")) ? "income" : "expenses";
            m.addProperty(field, Math.round((Store.dbl(m, field) + Store.dbl(t, "amount")) * 100) / 100.0);
        }
        JsonArray out = new JsonArray();
        for (JsonObject m : months.values()) out.add(m);
        return out;
    }

    private static JsonObject month(String key) {
        JsonObject m = new JsonObject();
        m.add("items", new JsonArray());
        m.addProperty("income", 0.0);
        m.addProperty("expenses", 0.0);
        m.addProperty("month", key);
        m.addProperty("currency_id", 1);
        return m;
    }

    /**
     * A manual transaction: utc_date, amount, payment_type (CREDIT/DEBIT as ArgChecker.paymentTypeName sends it, or
     * income/expense), payment_purpose_id, description. A transaction's type is answered as the TransactionType name
     * the transaction dialog reads (and its creating_type as the CreatingType name), and its text, with no other payer,
     * as the payer the list row shows.
     */
    static void addManual(Store st, String owner, JsonObject body) {
        Double amount = Store.dbl(body, "amount");
        if (amount == null || amount <= 0) throw new HttpError(422, "amount must be positive");
        String given = Store.str(body, "payment_type");
        String type = given == null || given.equalsIgnoreCase("CREDIT") || given.toLowerCase().contains("inc") ? "CREDIT" : "DEBIT";
        JsonObject t = transaction(st, owner, amount, type, Store.str(body, "utc_date"), "MANUAL");
        t.addProperty("payment_purpose_id", Store.integer(body, "payment_purpose_id", 0));
        t.add("description", body.has("description") ? body.get("description") : JsonNull.INSTANCE);
        t.add("payer", t.get("description"));
    }

    static void deleteManual(Store st, String owner, int id) {
        for (JsonObject t : st.transactions) {
            if (owner.equals(Store.str(t, "owner")) && Store.integer(t, "payment_id", -1) == id) {
                if (!"MANUAL".equals(Store.str(t, "creating_type"))) throw new HttpError(422, "Only manual transactions may be deleted");
                st.transactions.remove(t);
                return;
            }
        }
        throw new HttpError(404, "Transaction not found");
    }

    /** The bill as a one-page PDF: who, when, how much. Null for an unknown bill. */
    static byte[] billPdf(Store st, String idText) {
        JsonObject bill = null;
        for (JsonObject b : st.bills) if (String.valueOf(Store.integer(b, "id")).equals(idText)) bill = b;
        if (bill == null) return null;
        JsonObject salon = st.salons.get(Integer.parseInt(Store.str(bill, "owner").split(":")[1]));
        String[] lines = {
                "Bill No. " + Store.str(bill, "id"),
                "Date: " + Store.str(bill, "date"),
                "Salon: " + (salon == null ? "" : Store.str(salon, "title")),
                "Service charges: " + String.format(java.util.Locale.ROOT, "%.2f", Store.dbl(bill, "amount")),
                Store.bool(bill, "paid") ? "Paid" : "Unpaid"};
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 72 760 Td 18 TL");
        for (String line : lines) text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        text.append(" ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format("%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    static JsonElement account(Store st, int user, int id) {
        JsonObject a = st.paymentAccounts.get(id);
        if (a == null || Store.integer(a, "user_id", -1) != user) throw new HttpError(404, "Payment account not found");
        return a;
    }
}
