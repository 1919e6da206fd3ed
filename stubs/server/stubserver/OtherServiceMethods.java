// Part of the stand-in backend server: the web methods of OtherService.asmx (Easebuzz/UPI top-ups and their
// report, credit-card bill payment with OTP, bill/plan/DTH look-ups, AEPS settlement report, SDK keys and
// service flags) and the UPI payment page the app opens in its WebView. Also the helpers shared with
// DmrServiceMethods (charges and limits from the "cfg" rows, debits, the "dmt" money-movement records).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Req;

public class OtherServiceMethods {
    static Store s() { return StubServer.store; }

    static void register() {
        ServiceMethods.auth("GetEzbuzz_PGReport", (q, me) -> {
            String st = q.f.containsKey("ST") ? q.get("ST") : q.get("STATUS");
            return ServiceMethods.list(newest(s().where("ebpg", "code", me.get("code"))),
                    r -> (ServiceMethods.all(st) || st.equals(r.get("status"))) && ServiceMethods.inDates(r.get("date"), q),
                    r -> Json.row("TRNDATE", r.get("date"), "TRNNO", r.get("trnno"), "PMODE", r.get("pmodename"), "PTRNID", r.get("ptrnid"),
                            "BTRNID", r.get("btrnid"), "TCP", r.get("tcp"), "TCR", r.get("tcr"), "ACR", r.get("acr"), "ACP", r.get("acp"),
                            "AMT", r.get("amt"), "STATUS", ServiceMethods.STATUS[Integer.parseInt(r.get("status"))]), "Transaction not found");
        });
        ServiceMethods.auth("UPIPG_Transaction", OtherServiceMethods::upiOrder);
        ServiceMethods.auth("UPIPG_TransactionUpdate", OtherServiceMethods::upiUpdate);
        StubServer.page("/mRechargeWSA/UPIPay.aspx", OtherServiceMethods::upiPage);
        ServiceMethods.auth("PSCC_GetCharge", (q, me) -> {
            String bad = badAmount(cfg("cc"), q.num("AMT"));
            return bad != null ? Json.fail(bad) : Json.ok("Charge : " + Store.money(charge(cfg("cc"), q.num("AMT"))));
        });
        ServiceMethods.auth("PSCC_Transaction", OtherServiceMethods::psccStart);
        ServiceMethods.auth("PSCC_TransactionUpdate", OtherServiceMethods::psccConfirm);
        ServiceMethods.auth("GetPostpaidBillInfo", (q, me) -> {
            if (!"2".equals(ServiceMethods.oper(q.get("SERID")).get("servicetype"))) return Json.fail("Bill fetch is not available for this operator");
            for (Map<String, String> b : s().where("bill", "serviceid", q.get("SERID")))
                if (b.get("consumer").equals(q.get("MOBILE")) && !"1".equals(b.get("paid")))
                    return Json.ok(Json.row("BILLNO", "Bill No : " + b.get("billno"), "CNM", "Name : " + b.get("name"),
                            "BILLDATE", "Bill Date : " + b.get("billdate"), "DUEDATE", "Due Date : " + b.get("duedate"), "AMT", b.get("amount")));
            return Json.fail("No bill is due for " + q.get("MOBILE"));
        });
        ServiceMethods.auth("GetMplanCircleList", (q, me) -> ServiceMethods.list(s().table("circle"), r -> true,
                r -> Json.row("CIRID", r.get("cirid"), "CIRNM", r.get("cirnm")), "Circle list not found"));
        ServiceMethods.auth("GetPrepaidROffer_Dynamic", (q, me) -> {
            if (!q.get("MOBILE").matches("[6-9][0-9]{9}")) return Json.fail("Enter a valid 10 digit mobile number");
            return ServiceMethods.list(s().where("plan", "serviceid", q.get("SERID")), r -> "1".equals(r.get("roffer")),
                    r -> Json.row("RS", r.get("rs"), "DESC", r.get("desc") + " (" + r.get("validity") + ")"), "No offer found for " + q.get("MOBILE"));
        });
        ServiceMethods.auth("GetSimplePlan", (q, me) -> {
            StringBuilder h = new StringBuilder("<html><body><table border=\"1\"><tr><th>Rs</th><th>Validity</th><th>Benefits</th></tr>");
            Map<String, String> cir = s().find("circle", "cirid", q.get("CIRCLE"));
            String circle = cir == null ? q.get("CIRCLE") : cir.get("cirnm");
            int n = 0;
            for (Map<String, String> r : s().where("plan", "serviceid", q.get("SERID")))
                if (r.get("circle").equalsIgnoreCase(circle) || r.get("circle").equals("All")) {
                    h.append("<tr><td>").append(r.get("rs")).append("</td><td>").append(r.get("validity")).append("</td><td>")
                            .append(r.get("desc")).append("</td></tr>");
                    n++;
                }
            if (n == 0) return Json.fail("Plans not found");
            return Json.ok(Base64.getEncoder().encodeToString(h.append("</table></body></html>").toString().getBytes(StandardCharsets.UTF_8)));
        });
        ServiceMethods.auth("GetEaseBuzzECQRCode", (q, me) -> {
            Map<String, String> m = msvc(me);
            return m == null ? Json.fail("QR service is not activated for you") : Json.ok(Json.row("VAD", m.get("vad"), "VA", m.get("va"),
                    "VIFSC", m.get("vifsc"), "MINAMT", m.get("minamt"), "MAXAMT", m.get("maxamt"),
                    "QRC", m.get("va").isEmpty() ? "" : "https://www.payservice.example/mRechargeWSA/EBQRCode.aspx?va=" + m.get("va")));
        });
        StubServer.image("/mRechargeWSA/EBQRCode.aspx", OtherServiceMethods::qrImage);
        ServiceMethods.auth("GetDTHInfo_Dynamic", (q, me) -> {
            for (Map<String, String> c : s().where("dthcust", "serviceid", q.get("SERID")))
                if (c.get("custid").equals(q.get("MOBILE")))
                    return Json.ok(Json.row("F1", "Name : " + c.get("name"), "F2", "Balance : Rs " + c.get("bal"),
                            "F3", "Monthly Recharge : Rs " + c.get("monthly"), "F4", "Next Recharge Date : " + c.get("nextdate"),
                            "F5", "Plan : " + c.get("plan"), "F6", "Status : " + c.get("status")));
            return Json.fail("Customer " + q.get("MOBILE") + " not found");
        });
        ServiceMethods.auth("AEPSSettlementReport", (q, me) -> {
            String st = q.get("ST");
            return ServiceMethods.list(newest(s().where("aeps", "code", me.get("code"))),
                    r -> (st.isEmpty() || st.equals("-1") || st.equals(r.get("stc"))) && ServiceMethods.inDates(r.get("td"), q),
                    r -> Json.row("TID", r.get("tid"), "TD", r.get("td"), "TT", r.get("tt"), "BN", r.get("bn"), "ACNO", r.get("acno"),
                            "REM", r.get("rem"), "ACD", r.get("acd"), "ACR", r.get("acr"), "DPER", r.get("dper"), "DRS", r.get("drs"),
                            "TAMT", r.get("tamt"), "STT", AEPS_STATUS[Integer.parseInt(r.get("stc"))], "STC", r.get("stc"), "UTR", r.get("utr")),
                    "Settlement not found");
        });
        ServiceMethods.auth("NWLA_GetAccessKey", (q, me) -> {
            String id = s().next(), key = ServiceMethods.sha512(me.get("code") + "|" + id + "|" + q.get("DID")).substring(0, 32);
            s().add("nwsession", "sessionid", "NWS" + id, "code", me.get("code"), "did", q.get("DID"), "accesskey", key, "date", Store.now());
            return Json.ok("Access key generated", "SESSIONID", "NWS" + id, "ACCESSKEY", key, "ACCESSTO", "900");
        });
        ServiceMethods.auth("PS_Get2FAStatus", (q, me) -> {
            Map<String, String> m = msvc(me);
            return m == null ? Json.fail("AEPS is not activated for you") : Json.ok("AEPS status", "TFAS", m.get("tfas"), "AANO", m.get("aano"));
        });
        ServiceMethods.auth("GetQRCodestatus", (q, me) -> {
            Map<String, String> m = msvc(me);
            return m == null ? Json.fail("QR service is not activated for you")
                    : Json.ok(Json.row("HMSTATUS", ServiceMethods.inum(m.get("hmstatus")), "PMSTATUS", ServiceMethods.inum(m.get("pmstatus"))));
        });
    }

    static final String[] AEPS_STATUS = {"Pending", "Success", "Reversed", "Failed", "Hold"};

    // ---- UPI collect ----

    static String upiOrder(Req q, Map<String, String> me) {
        double amt = q.num("AMT");
        String bad = badAmount(cfg("upi"), amt), wt = DmrServiceMethods.wt(q.get("WT"), me);
        if (bad != null) return Json.fail(bad);
        if (wt == null) return Json.fail("Invalid wallet");
        String id = "UPI" + s().next(), url = "https://api.paygateway.example/mRechargeWSA/UPIPay.aspx?ordid=" + id;
        s().add("upiorder", "ordid", id, "code", me.get("code"), "amt", Store.money(amt), "wt", wt, "cumobile", q.get("CUMOBILE"),
                "rem", txt(q, "REM"), "status", "2", "txnid", "", "date", Store.now(), "url", url);
        return Json.ok(Json.row("ORDID", id, "URL", url));
    }

    static String upiUpdate(Req q, Map<String, String> me) {
        Map<String, String> o = s().find("upiorder", "ordid", q.get("ORDID"));
        if (o == null || !o.get("code").equals(me.get("code"))) return Json.fail("Order " + q.get("ORDID") + " not found");
        if (!o.get("status").equals("2")) return Json.fail("Order " + o.get("ordid") + " is already " + ServiceMethods.STATUS[Integer.parseInt(o.get("status"))]);
        // paid only with the payment id that the gateway's page handed over for this order
        if (!q.get("APST").equals("1") || !q.get("TXNID").equals("PAY" + o.get("ordid").substring(3))) {
            o.put("status", "3");
            return Json.fail("UPI payment of Rs " + o.get("amt") + " failed (order " + o.get("ordid") + ")");
        }
        o.put("status", "1");
        o.put("txnid", q.get("TXNID"));
        ServiceMethods.move(me, o.get("wt"), Store.num(o, "amt"), "UPI topup (Order " + o.get("ordid") + ")");
        return Json.ok("Rs " + o.get("amt") + " added to your " + (o.get("wt").equals("2") ? "DMR" : "main") + " wallet. Balance Rs "
                + me.get(ServiceMethods.wallet(o.get("wt"))));
    }

    /** The payment page: its buttons report to the app's "Interface" (UPIActivity.WebviewInterface). */
    static String upiPage(String query) {
        Map<String, String> o = s().find("upiorder", "ordid", StubServer.formField(query == null ? "" : query, "ordid"));
        String body = o == null ? "<p>Order not found.</p><script>Interface.errorResponse();</script>"
                : !o.get("status").equals("2") ? "<p>Order " + o.get("ordid") + " is already closed.</p>"
                : "<h3>Pay Rs " + o.get("amt") + "</h3><p>Order " + o.get("ordid") + "</p>"
                + "<button onclick=\"Interface.paymentResponse('PAY" + o.get("ordid").substring(3) + "','" + o.get("ordid") + "')\">Pay</button> "
                + "<button onclick=\"Interface.errorResponse()\">Cancel</button>";
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>UPI Payment</title></head><body>"
                + body + "</body></html>";
    }

    /** The QR picture of a virtual account: three finder squares and modules drawn from its UPI string (looks like a QR, is not decodable). */
    static byte[] qrImage(String query) {
        Map<String, String> m = s().find("msvc", "va", StubServer.formField(query == null ? "" : query, "va"));
        if (m == null || m.get("va").isEmpty()) return null;
        String bits = ServiceMethods.sha512("upi://pay?pa=" + m.get("va") + "&ifsc=" + m.get("vifsc"));
        int n = 29, px = 8, quiet = 4, i = 0;
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage((n + 2 * quiet) * px, (n + 2 * quiet) * px, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = -quiet; y < n + quiet; y++)
            for (int x = -quiet; x < n + quiet; x++) {
                boolean dark = false;
                if (x >= 0 && y >= 0 && x < n && y < n) {
                    int d = Math.min(Math.max(Math.abs(x - 3), Math.abs(y - 3)), Math.min(Math.max(Math.abs(x - n + 4), Math.abs(y - 3)), Math.max(Math.abs(x - 3), Math.abs(y - n + 4))));
                    dark = d <= 4 ? d != 2 && d != 4 : (Character.digit(bits.charAt(i / 4 % bits.length()), 16) >> (i++ % 4) & 1) == 1;
                }
                for (int a = 0; a < px; a++) for (int b = 0; b < px; b++) img.setRGB((x + quiet) * px + a, (y + quiet) * px + b, dark ? 0 : 0xffffff);
            }
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            return null;
        }
    }

    // ---- credit-card bill payment with OTP (PaySprint) ----

    static String psccStart(Req q, Map<String, String> me) {
        String bad = ccCheck(q.get("CCN"), txt(q, "CHN"), q.get("CUMOB"), q.num("AMT"));
        if (bad != null) return Json.fail(bad);
        String id = s().next();
        s().add("psccreq", "reqid", id, "code", me.get("code"), "ccn", q.get("CCN"), "chn", txt(q, "CHN"), "cumob", q.get("CUMOB"), "pn", q.get("PN"),
                "amt", Store.money(q.num("AMT")), "rem", txt(q, "REMARKS"), "otp", me.get("otp"), "status", "2", "date", Store.now());
        ServiceMethods.sms(me.get("mobile"), "OTP " + me.get("otp") + " for credit card payment of Rs " + Store.money(q.num("AMT")));
        return Json.ok("OTP sent to your registered mobile " + ServiceMethods.mask(me.get("mobile")), "REQID", id);
    }

    static String psccConfirm(Req q, Map<String, String> me) {
        Map<String, String> r = s().find("psccreq", "reqid", q.get("REQID"));
        if (r == null || !r.get("code").equals(me.get("code"))) return Json.fail("Request " + q.get("REQID") + " not found");
        if (!r.get("status").equals("2")) return Json.fail("Request " + r.get("reqid") + " is already processed");
        if (!r.get("ccn").equals(q.get("CCN")) || Store.num(r, "amt") != q.num("AMT")) return Json.fail("Card or amount differs from the request");
        if (!r.get("otp").equals(q.get("OTP"))) return Json.fail("Invalid OTP");
        double amt = Store.num(r, "amt"), chg = charge(cfg("cc"), amt);
        String fail = debit(me, "1", amt + chg, "Credit card bill payment XX" + last4(r.get("ccn")) + " (Req " + r.get("reqid") + ")");
        if (fail != null) return fail;
        r.put("status", "1");
        Map<String, String> t = record(me, "5", r.get("cumob"), r.get("chn"), r.get("chn"), r.get("cumob"), "Credit Card", mask(r.get("ccn")),
                amt, chg, "CC", r.get("rem"));
        return Json.ok("Credit card bill payment of Rs " + Store.money(amt) + " for card XX" + last4(r.get("ccn")) + " successful. Trn ID "
                + t.get("tid") + ", charge Rs " + Store.money(chg));
    }

    // ---- shared helpers (also used by DmrServiceMethods) ----

    static Map<String, String> cfg(String name) {
        Map<String, String> c = s().find("cfg", "name", name);
        return c == null ? Collections.emptyMap() : c;
    }

    /** The charge on an amount: per % of it, at least min. */
    static double charge(Map<String, String> c, double amt) {
        return Math.round(Math.max(Store.num(c, "min"), amt * Store.num(c, "per") / 100) * 100) / 100.0;
    }

    /** Null when the amount is within the cfg row's minamt..maxamt, else the message. */
    static String badAmount(Map<String, String> c, double amt) {
        return amt >= Store.num(c, "minamt") && amt <= Store.num(c, "maxamt") && amt > 0 ? null
                : "Amount must be between Rs " + c.get("minamt") + " and Rs " + c.get("maxamt");
    }

    /** Debits the wallet (WT 1/2) when the balance covers it: null, else the failure answer. */
    static String debit(Map<String, String> me, String wt, double total, String particulars) {
        if (Store.num(me, ServiceMethods.wallet(wt)) < total)
            return Json.fail("Insufficient balance: Rs " + Store.money(total) + " needed, Rs " + me.get(ServiceMethods.wallet(wt)) + " available");
        ServiceMethods.move(me, wt, -total, particulars);
        return null;
    }

    /** Records a money movement (type 1 IP transfer, 2 EB transfer, 4 IPCC, 5 PSCC, 6 CCBPPO) as successful, with a UTR. */
    static Map<String, String> record(Map<String, String> me, String type, String smn, String cn, String rn, String rm, String bn, String ac,
                                      double amt, double fee, String ch, String rem) {
        String id = s().next();
        return s().add("dmt", "tid", "T" + id, "code", me.get("code"), "type", type, "smn", smn, "cn", cn, "rn", rn, "rm", rm, "bn", bn,
                "ac", ac, "amt", Store.money(amt), "fee", Store.money(fee), "ch", ch, "st", "1", "utr", "6" + String.format("%011d", Long.parseLong(id)),
                "rem", rem, "date", Store.now());
    }

    static String ccCheck(String card, String holder, String mobile, double amt) {
        if (!card.matches("[0-9]{15,16}")) return "Enter a valid credit card number";
        if (holder.isEmpty()) return "Enter the card holder name";
        if (!mobile.matches("[6-9][0-9]{9}")) return "Enter a valid 10 digit customer mobile number";
        return badAmount(cfg("cc"), amt);
    }

    static String last4(String v) { return v.length() <= 4 ? v : v.substring(v.length() - 4); }

    static String mask(String card) { return "XXXXXXXXXXXX" + last4(card); }

    /** A text field as typed: the app HTML-encodes some values before the envelope escapes them again. */
    static String txt(Req q, String tag) {
        return StubServer.unescape(q.get(tag).replace("&#39;", "'").replace("&#039;", "'"));
    }

    static Map<String, String> msvc(Map<String, String> me) { return s().find("msvc", "code", me.get("code")); }

    static List<Map<String, String>> newest(List<Map<String, String>> rows) {
        List<Map<String, String>> out = new ArrayList<>(rows);
        out.sort((a, b) -> Long.compare(ServiceMethods.stamp(first(b)), ServiceMethods.stamp(first(a))));
        return out;
    }

    private static String first(Map<String, String> r) { return r.containsKey("date") ? r.get("date") : r.getOrDefault("td", ""); }
}
