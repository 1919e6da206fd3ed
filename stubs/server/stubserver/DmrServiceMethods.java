// Part of the stand-in backend server: the web methods of DMRService.asmx. Two money-transfer modules keep their
// senders, beneficiaries and limits: instant payout (IPBP_*: "ipsender"/"iprecp", enrolment and OTPs) and Easebuzz
// (EB_*: "ebsender"/"ebben"); transfers and credit-card payments (IPCC_*, CCBPPO_*) debit amount + charge and are
// recorded in "dmt" (IPBP_TransactionReport); Easebuzz PG top-ups ("ebpg") credit the wallet only on success.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer.Req;

public class DmrServiceMethods {
    static Store s() { return StubServer.store; }

    static final String[] MODE = {"", "IMPS", "NEFT"};

    static void register() {
        // ---- instant payout DMT ----
        ServiceMethods.auth("IPBP_CustomerLogin", (q, me) -> {
            String mob = q.get("SMOBNO");
            if (!mob.matches("[6-9][0-9]{9}")) return Json.fail("Enter a valid 10 digit sender mobile number");
            Map<String, String> c = s().find("ipsender", "mobile", mob);
            if (c == null) return Json.code("2", "Sender " + mob + " is not registered. Kindly register the sender.");
            if (!"1".equals(c.get("verified"))) return Json.code("3", "Sender " + mob + " is not verified. Kindly enter the OTP sent to the sender.");
            Map<String, Object> st = Json.row("CNO", ServiceMethods.inum(c.get("cno")), "CMNO", mob, "CNM", c.get("name"), "LIMIT", c.get("limit"),
                    "RVC", OtherServiceMethods.cfg("dmt").get("rvc"), "IMPS", ServiceMethods.inum(c.get("imps")), "NEFT", ServiceMethods.inum(c.get("neft")));
            List<Object> recp = recps(mob);
            if (!recp.isEmpty()) st.put("RECP", recp);
            return Json.ok(st);
        });
        ServiceMethods.auth("IPBP_FetchCustomer", (q, me) -> {
            Map<String, String> c = s().find("ipsender", "mobile", q.get("SMOBNO"));
            return c == null ? Json.fail("Sender " + q.get("SMOBNO") + " is not registered") : Json.code("2", "Sender " + c.get("name") + " found");
        });
        ServiceMethods.auth("IPBP_CustomerEnroll", (q, me) -> {
            String mob = q.get("SMOBNO");
            if (!mob.matches("[6-9][0-9]{9}")) return Json.fail("Enter a valid 10 digit sender mobile number");
            if (q.get("FNAME").isEmpty() || q.get("LNAME").isEmpty()) return Json.fail("Enter the sender name");
            if (!q.get("PINCODE").matches("[1-9][0-9]{5}")) return Json.fail("Enter a valid 6 digit pincode");
            Map<String, String> c = s().find("ipsender", "mobile", mob);
            if (c != null && "1".equals(c.get("verified"))) return Json.fail("Sender " + mob + " is already registered");
            // Every new sender gets the same OTP, a fixed value from the dmt config, and the
            // resend and beneficiary-delete methods reuse that stored value; a real OTP service
            // issues a fresh code each time.
            if (c == null) c = s().add("ipsender", "mobile", mob, "cno", s().table("ipsender").size() + 1,
                    "limit", OtherServiceMethods.cfg("dmt").get("limit"), "verified", "0", "otp", OtherServiceMethods.cfg("dmt").get("otp"), "imps", "1", "neft", "1");
            c.put("name", OtherServiceMethods.txt(q, "FNAME") + " " + OtherServiceMethods.txt(q, "LNAME"));
            c.put("address", OtherServiceMethods.txt(q, "ADDR1") + ", " + OtherServiceMethods.txt(q, "ADDR2") + ", " + OtherServiceMethods.txt(q, "ADDR3"));
            c.put("city", OtherServiceMethods.txt(q, "CITY"));
            c.put("pincode", q.get("PINCODE"));
            c.put("stateid", q.get("STATEID"));
            c.put("by", me.get("code"));
            ServiceMethods.sms(mob, "OTP " + c.get("otp") + " to register as a money transfer sender");
            return Json.ok("Sender registered. OTP sent to " + ServiceMethods.mask(mob), "OTPREQ", 1);
        });
        ServiceMethods.auth("IPBP_ResendCOTP", (q, me) -> {
            Map<String, String> c = s().find("ipsender", "mobile", q.get("SMOBNO"));
            if (c == null) return Json.fail("Sender " + q.get("SMOBNO") + " is not registered");
            if ("1".equals(c.get("verified"))) return Json.fail("Sender " + c.get("mobile") + " is already verified");
            ServiceMethods.sms(c.get("mobile"), "OTP " + c.get("otp") + " to register as a money transfer sender");
            return Json.ok("OTP sent to " + ServiceMethods.mask(c.get("mobile")));
        });
        ServiceMethods.auth("IPBP_VerifyCustomer", (q, me) -> {
            Map<String, String> c = s().find("ipsender", "mobile", q.get("SMOBNO"));
            if (c == null) return Json.fail("Sender " + q.get("SMOBNO") + " is not registered");
            if ("1".equals(c.get("verified"))) return Json.fail("Sender " + c.get("mobile") + " is already verified");
            if (!c.get("otp").equals(q.get("OTP"))) return Json.fail("Invalid OTP");
            c.put("verified", "1");
            return Json.ok("Sender " + c.get("name") + " verified successfully");
        });
        ServiceMethods.auth("IPBP_AddRecipient", (q, me) -> {
            Map<String, String> c = ipSender(q);
            if (c == null) return Json.fail("Sender " + q.get("SMOBNO") + " is not registered or not verified");
            String name = OtherServiceMethods.txt(q, "RNM"), bad = account(name, q.get("RMNO"), q.get("RACNO"), q.get("RIFSC"));
            if (bad != null) return Json.fail(bad);
            for (Map<String, String> r : s().where("iprecp", "sender", c.get("mobile")))
                if (r.get("racno").equals(q.get("RACNO"))) return Json.fail("Account " + q.get("RACNO") + " is already a beneficiary");
            String no = s().next();
            s().add("iprecp", "rno", no, "rid", "IPR" + no, "sender", c.get("mobile"), "rnm", name, "rmno", q.get("RMNO"),
                    "rbnm", OtherServiceMethods.txt(q, "RBNM"), "rifsc", q.get("RIFSC").toUpperCase(), "racno", q.get("RACNO"), "astatus", "0", "delpending", "0");
            return Json.ok("Beneficiary " + name + " added successfully");
        });
        ServiceMethods.auth("IPBP_VerifyBeneficiary", (q, me) -> {
            Map<String, String> r = recp(q);
            if (r == null) return Json.fail("Beneficiary not found");
            if ("1".equals(r.get("astatus"))) return Json.fail("Beneficiary is already verified");
            // The account is looked up in the local "acct" table, and only the first four IFSC
            // letters are compared (EB_AccountVerify does the same); a real account verification
            // asks the bank for the account holder.
            Map<String, String> a = s().find("acct", "acno", r.get("racno"));
            if (a == null || !a.get("ifsc").substring(0, 4).equalsIgnoreCase(r.get("rifsc").substring(0, 4)))
                return Json.fail("Account " + r.get("racno") + " could not be verified with the bank");
            String fail = OtherServiceMethods.debit(me, wt(me), Store.num(OtherServiceMethods.cfg("dmt"), "rvc"), "Beneficiary verification A/c " + r.get("racno"));
            if (fail != null) return fail;
            r.put("astatus", "1");
            return Json.ok("Beneficiary verified. Name as per bank: " + a.get("name"));
        });
        ServiceMethods.auth("IPBP_DeleteBeneficiary", (q, me) -> {
            Map<String, String> r = recp(q);
            if (r == null) return Json.fail("Beneficiary not found");
            r.put("delpending", "1");
            ServiceMethods.sms(r.get("sender"), "OTP " + ipSenderOtp(r) + " to delete beneficiary " + r.get("rnm"));
            return Json.ok("OTP sent to sender " + ServiceMethods.mask(r.get("sender")), "OTPREQ", 1);
        });
        ServiceMethods.auth("IPBP_ResendDBOTP", (q, me) -> {
            Map<String, String> r = recp(q);
            if (r == null || !"1".equals(r.get("delpending"))) return Json.fail("No delete request for this beneficiary");
            ServiceMethods.sms(r.get("sender"), "OTP " + ipSenderOtp(r) + " to delete beneficiary " + r.get("rnm"));
            return Json.ok("OTP sent to sender " + ServiceMethods.mask(r.get("sender")));
        });
        ServiceMethods.auth("IPBP_SubmitDBOTP", (q, me) -> {
            Map<String, String> r = recp(q);
            if (r == null || !"1".equals(r.get("delpending"))) return Json.fail("No delete request for this beneficiary");
            if (!ipSenderOtp(r).equals(q.get("OTP"))) return Json.fail("Invalid OTP");
            s().table("iprecp").remove(r);
            List<Object> left = recps(r.get("sender"));
            return Json.ok(left.isEmpty() ? Json.row("MSG", "No beneficiary left") : left);
        });
        ServiceMethods.auth("IPBP_GetTransactionCharge", (q, me) -> {
            String bad = ipCheck(q);
            return bad != null ? Json.fail(bad) : Json.ok(Store.money(OtherServiceMethods.charge(OtherServiceMethods.cfg("dmt"), q.num("AMT"))));
        });
        ServiceMethods.auth("IPBP_TransactionRequest", (q, me) -> {
            String bad = ipCheck(q);
            if (bad != null) return Json.fail(bad);
            Map<String, String> c = ipSender(q), r = recp(q);
            return transfer(me, c, "1", q.num("AMT"), MODE[Integer.parseInt(q.get("MODE"))], r.get("rnm"), r.get("rmno"), r.get("rbnm"), r.get("racno"), true);
        });
        ServiceMethods.auth("IPBP_TransactionReport", (q, me) -> {
            String st = q.get("ST");
            return ServiceMethods.list(OtherServiceMethods.newest(s().where("dmt", "code", me.get("code"))),
                    t -> (q.get("TYPE").isEmpty() || q.get("TYPE").equals(t.get("type"))) && (ServiceMethods.all(st) || st.equals(t.get("st")))
                            && (q.get("SMN").isEmpty() || q.get("SMN").equals(t.get("smn"))) && (q.get("RMN").isEmpty() || q.get("RMN").equals(t.get("rm")))
                            && (q.get("TRNID").isEmpty() || q.get("TRNID").equalsIgnoreCase(t.get("tid"))) && ServiceMethods.inDates(t.get("date"), q),
                    t -> Json.row("TID", t.get("tid"), "TD", t.get("date"), "CN", t.get("cn"), "CM", t.get("smn"), "RN", t.get("rn"), "RM", t.get("rm"),
                            "BN", t.get("bn"), "UTR", t.get("utr"), "AC", t.get("ac"), "AMT", t.get("amt"), "FEE", t.get("fee"), "CH", t.get("ch"),
                            "ST", ServiceMethods.STATUS[Integer.parseInt(t.get("st"))], "REM", t.get("rem")), "Transaction not found");
        });

        // ---- Easebuzz DMT ----
        ServiceMethods.auth("EB_CustomerLogin", (q, me) -> {
            String mob = q.get("SMOBNO");
            if (!mob.matches("[6-9][0-9]{9}")) return Json.fail("Enter a valid 10 digit sender mobile number");
            Map<String, String> c = s().find("ebsender", "mobile", mob);
            if (c == null) c = s().add("ebsender", "mobile", mob, "name", "Customer " + mob.substring(6), "limit",
                    OtherServiceMethods.cfg("dmt").get("limit"), "imps", "1", "neft", "1", "by", me.get("code"));
            Map<String, Object> st = Json.row("CMNO", mob, "CNM", c.get("name"), "IMPS", ServiceMethods.inum(c.get("imps")),
                    "NEFT", ServiceMethods.inum(c.get("neft")), "RVC", OtherServiceMethods.cfg("dmt").get("rvc"), "LIMIT", c.get("limit"));
            List<Object> recp = new ArrayList<>();
            for (Map<String, String> b : s().where("ebben", "sender", mob))
                recp.add(Json.row("BNO", b.get("bno"), "BID", b.get("bid"), "NAME", b.get("name"), "MOBNO", b.get("mobno"), "BKNM", b.get("bknm"),
                        "IFSC", b.get("ifsc"), "ACCNO", b.get("accno"), "BKID", b.get("bkid")));
            if (!recp.isEmpty()) st.put("RECP", recp);
            return Json.ok(st);
        });
        ServiceMethods.auth("EB_GetBeneficieryDtl", (q, me) -> ServiceMethods.list(s().where("ebben", "sender", q.get("SMOBNO")), b -> true,
                b -> Json.row("ACNM", b.get("name"), "ACNO", b.get("accno"), "IFSC", b.get("ifsc"), "BID", b.get("bkid")), "No beneficiary found"));
        ServiceMethods.auth("EB_AddBeneficiary", (q, me) -> {
            Map<String, String> c = s().find("ebsender", "mobile", q.get("SMOBNO"));
            if (c == null) return Json.fail("Sender " + q.get("SMOBNO") + " not found");
            String name = OtherServiceMethods.txt(q, "BNM"), bad = account(name, q.get("BMOBNO"), q.get("ACNO"), q.get("IFSC"));
            if (bad != null) return Json.fail(bad);
            if (s().find("ekobank", "bkid", q.get("BKID")) == null) return Json.fail("Select the bank");
            for (Map<String, String> b : s().where("ebben", "sender", c.get("mobile")))
                if (b.get("accno").equals(q.get("ACNO"))) return Json.fail("Account " + q.get("ACNO") + " is already a beneficiary");
            String no = s().next();
            s().add("ebben", "bno", no, "bid", "EBB" + no, "sender", c.get("mobile"), "name", name, "mobno", q.get("BMOBNO"),
                    "bkid", q.get("BKID"), "bknm", OtherServiceMethods.txt(q, "BKNM"), "ifsc", q.get("IFSC").toUpperCase(), "accno", q.get("ACNO"));
            return Json.ok("Beneficiary " + name + " added successfully");
        });
        ServiceMethods.auth("EB_DeleteBeneficiary", (q, me) -> {
            Map<String, String> b = s().find("ebben", "bno", q.get("BNO"));
            if (b == null || !b.get("sender").equals(q.get("SMOBNO"))) return Json.fail("Beneficiary not found");
            s().table("ebben").remove(b);
            return Json.ok("Beneficiary " + b.get("name") + " deleted successfully");
        });
        ServiceMethods.auth("EB_AccountVerify", (q, me) -> {
            Map<String, String> a = s().find("acct", "acno", q.get("ACNO")), bank = s().find("ekobank", "bkid", q.get("BKID"));
            if (bank == null) return Json.fail("Select the bank");
            if (a == null || !a.get("ifsc").substring(0, 4).equalsIgnoreCase(bank.get("bkcode")))
                return Json.fail("Account " + q.get("ACNO") + " not found in " + bank.get("bknm"));
            String fail = OtherServiceMethods.debit(me, wt(me), Store.num(OtherServiceMethods.cfg("dmt"), "rvc"), "Account verification A/c " + q.get("ACNO"));
            return fail != null ? fail : Json.ok(Json.row("ACNM", a.get("name"), "IFSC", a.get("ifsc")));
        });
        ServiceMethods.auth("EB_GetTransactionCharge", (q, me) -> {
            String bad = ebCheck(q, s().find("ebben", "bno", q.get("RNO")), q.get("SMOBNO"), q.get("MODE"), q.num("AMT"));
            return bad != null ? Json.fail(bad) : Json.ok(Store.money(OtherServiceMethods.charge(OtherServiceMethods.cfg("dmt"), q.num("AMT"))));
        });
        ServiceMethods.auth("EB_TransferMoney", (q, me) -> {
            if (!q.get("ACNO").matches("[0-9]{9,18}") || !q.get("IFSC").toUpperCase().matches("[A-Z]{4}0[A-Z0-9]{6}")) return Json.fail("Invalid account number or IFSC");
            String bad = ebCheck(q, null, q.get("SNDR"), q.get("CHNL"), q.num("AMT"));
            if (bad != null) return Json.fail(bad);
            Map<String, String> bank = s().find("ekobank", "bkid", q.get("BID"));
            String rm = "";
            for (Map<String, String> b : s().where("ebben", "sender", q.get("SNDR"))) if (b.get("accno").equals(q.get("ACNO"))) rm = b.get("mobno");
            return transfer(me, s().find("ebsender", "mobile", q.get("SNDR")), "2", q.num("AMT"), MODE[Integer.parseInt(q.get("CHNL"))],
                    OtherServiceMethods.txt(q, "BNM"), rm, bank == null ? q.get("IFSC").toUpperCase() : bank.get("bknm"), q.get("ACNO"), false);
        });

        // ---- credit-card bill payments ----
        ServiceMethods.auth("IPCC_GetTransactionCharge", (q, me) -> {
            String bad = OtherServiceMethods.badAmount(OtherServiceMethods.cfg("cc"), q.num("AMT"));
            return bad != null ? Json.fail(bad) : Json.ok("Charge : " + Store.money(OtherServiceMethods.charge(OtherServiceMethods.cfg("cc"), q.num("AMT"))));
        });
        ServiceMethods.auth("IPCC_TransactionRequest", (q, me) ->
                ccPay(me, "4", q.get("CNO"), OtherServiceMethods.txt(q, "CHNM"), q.get("CMOBNO"), q.num("AMT"), "Credit Card", OtherServiceMethods.txt(q, "REMARKS")));
        ServiceMethods.auth("CCBPPO_GetBankList", (q, me) -> ServiceMethods.list(s().table("ccbank"), r -> true,
                r -> Json.row("BANKID", r.get("bankid"), "BANKNAME", r.get("bankname"), "BANKLOGO", r.get("banklogo")), "Bank list not found"));
        ServiceMethods.auth("CCBPPO_TransactionRequest", (q, me) -> {
            Map<String, String> bank = s().find("ccbank", "bankid", q.get("BKID"));
            if (bank == null) return Json.fail("Select the card issuing bank");
            return ccPay(me, "6", q.get("CRDNO"), OtherServiceMethods.txt(q, "CRDNM"), q.get("CSTMNO"), q.num("AMT"), bank.get("bankname"), "");
        });

        // ---- Easebuzz PG wallet top-up ----
        ServiceMethods.auth("EaseBuzzPG_GetTrnCharge", (q, me) -> {
            Map<String, String> c = OtherServiceMethods.cfg("ebpg"), mode = s().find("ebmode", "id", q.get("PMODE"));
            double amt = q.num("TOPUPAMT");
            String bad = OtherServiceMethods.badAmount(c, amt), wt = wt(q.get("WTYPE"), me);
            if (bad != null) return Json.fail(bad);
            if (mode == null) return Json.fail("Select the payment mode");
            if (wt == null) return Json.fail("Invalid wallet");
            double tcp = Store.num(mode, "per"), acp = q.get("SMODE").equals("0") ? Store.num(c, "per") : 0;
            double tcr = Math.round(amt * tcp) / 100.0, acr = Math.round(amt * acp) / 100.0;
            String id = s().next(), key = ServiceMethods.sha512("EB|" + id + "|" + me.get("code")).substring(0, 40);
            s().add("ebpg", "trnno", "EBPG" + id, "code", me.get("code"), "amt", Store.money(amt), "pmode", q.get("PMODE"), "pmodename", mode.get("name"),
                    "wt", wt, "rem", OtherServiceMethods.txt(q, "REM"), "smode", q.get("SMODE"), "tcp", Store.money(tcp), "tcr", Store.money(tcr),
                    "acp", Store.money(acp), "acr", Store.money(acr), "acckey", key, "ptrnid", "", "btrnid", "", "status", "2", "date", Store.now());
            return Json.ok(Json.row("ACCKEY", key, "TRNAMT", Store.money(amt), "TRNCHG", Store.money(tcr + acr)));
        });
        ServiceMethods.auth("EaseBuzzPG_TransactionStatusUpdate", (q, me) -> {
            // The order named by the SDK answer's txnid, else the caller's latest pending one.
            String para = OtherServiceMethods.txt(q, "RESPARA"), txn = jsonValue(para, "txnid");
            Map<String, String> o = null;
            for (Map<String, String> r : s().where("ebpg", "code", me.get("code"))) {
                if (!r.get("status").equals("2")) continue;
                o = r;
                if (r.get("trnno").equals(txn)) break;
            }
            if (o == null) return Json.fail("No pending top-up found");
            o.put("ptrnid", jsonValue(para, "easepayid"));
            o.put("btrnid", jsonValue(para, "bank_ref_num"));
            if (!q.get("RC").equals("0") || !("success".equalsIgnoreCase(jsonValue(para, "status")) || jsonValue(para, "result").startsWith("payment_success"))) {
                o.put("status", "3");
                return Json.fail("Top-up " + o.get("trnno") + " failed" + (jsonValue(para, "error_Message").isEmpty() ? "" : ": " + jsonValue(para, "error_Message")));
            }
            o.put("status", "1");
            double net = Store.num(o, "amt") - Store.num(o, "tcr") - Store.num(o, "acr");
            ServiceMethods.move(me, o.get("wt"), net, "Easebuzz topup (Trn " + o.get("trnno") + ")");
            return Json.ok("Rs " + Store.money(net) + " added to your wallet (top-up " + o.get("trnno") + ")", ServiceMethods.figures(me));
        });
    }

    // ---- helpers ----

    /** The wallet a DMR move uses: the DMR wallet for two-wallet members. */
    static String wt(Map<String, String> me) { return "2".equals(me.get("dmr")) ? "2" : "1"; }

    /** A requested wallet (1, or 2 for two-wallet members); null when not allowed. */
    static String wt(String wt, Map<String, String> me) {
        return wt.equals("1") || wt.isEmpty() ? "1" : wt.equals("2") && "2".equals(me.get("dmr")) ? "2" : null;
    }

    static Map<String, String> ipSender(Req q) {
        Map<String, String> c = s().find("ipsender", "mobile", q.get("SMOBNO"));
        return c != null && "1".equals(c.get("verified")) ? c : null;
    }

    static Map<String, String> recp(Req q) {
        Map<String, String> r = s().find("iprecp", "rno", q.get("RNO"));
        return r != null && r.get("sender").equals(q.get("SMOBNO")) ? r : null;
    }

    static String ipSenderOtp(Map<String, String> r) { return s().find("ipsender", "mobile", r.get("sender")).get("otp"); }

    static List<Object> recps(String sender) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> r : s().where("iprecp", "sender", sender))
            out.add(Json.row("RNO", r.get("rno"), "RID", r.get("rid"), "RNM", r.get("rnm"), "RMNO", r.get("rmno"), "RBNM", r.get("rbnm"),
                    "RIFSC", r.get("rifsc"), "RACNO", r.get("racno"), "ASTATUS", ServiceMethods.inum(r.get("astatus"))));
        return out;
    }

    static String account(String name, String mobile, String acno, String ifsc) {
        if (name.isEmpty()) return "Enter the beneficiary name";
        if (!mobile.matches("[6-9][0-9]{9}")) return "Enter a valid 10 digit beneficiary mobile number";
        if (!acno.matches("[0-9]{9,18}")) return "Enter a valid account number";
        return ifsc.toUpperCase().matches("[A-Z]{4}0[A-Z0-9]{6}") ? null : "Enter a valid IFSC code";
    }

    static String ipCheck(Req q) {
        Map<String, String> c = ipSender(q);
        if (c == null) return "Sender " + q.get("SMOBNO") + " is not registered or not verified";
        if (recp(q) == null) return "Beneficiary not found";
        return amountCheck(c, q.get("MODE"), q.num("AMT"));
    }

    static String ebCheck(Req q, Map<String, String> ben, String sender, String mode, double amt) {
        Map<String, String> c = s().find("ebsender", "mobile", sender);
        if (c == null) return "Sender " + sender + " not found";
        if (q.f.containsKey("RNO") && (ben == null || !ben.get("sender").equals(sender))) return "Beneficiary not found";
        return amountCheck(c, mode, amt);
    }

    static String amountCheck(Map<String, String> sender, String mode, double amt) {
        if (!mode.equals("1") && !mode.equals("2")) return "Select IMPS or NEFT";
        if (!"1".equals(sender.get(mode.equals("1") ? "imps" : "neft"))) return MODE[Integer.parseInt(mode)] + " is not available for this sender";
        String bad = OtherServiceMethods.badAmount(OtherServiceMethods.cfg("dmt"), amt);
        if (bad != null) return bad;
        return amt > Store.num(sender, "limit") ? "Amount exceeds the sender's remaining limit of Rs " + sender.get("limit") : null;
    }

    /** A transfer: debits amount + charge, lowers the sender limit, records it; answers the new figures (+ LIMIT). */
    static String transfer(Map<String, String> me, Map<String, String> c, String type, double amt, String mode, String rn, String rm, String bn,
                           String acno, boolean limit) {
        double chg = OtherServiceMethods.charge(OtherServiceMethods.cfg("dmt"), amt);
        String fail = OtherServiceMethods.debit(me, wt(me), amt + chg, "Money transfer " + mode + " to A/c " + acno + " (sender " + c.get("mobile") + ")");
        if (fail != null) return fail;
        Store.put(c, "limit", Store.num(c, "limit") - amt);
        // The transfer is recorded right after the debit with the remark "Transfer successful",
        // and no bank is asked, whereas a real IMPS or NEFT transfer passes through the bank
        // network and can be rejected there.
        Map<String, String> t = OtherServiceMethods.record(me, type, c.get("mobile"), c.get("name"), rn, rm, bn, acno, amt, chg, mode, "Transfer successful");
        String msg = "Rs " + Store.money(amt) + " sent to " + rn + " (A/c " + acno + ") by " + mode + ". Trn ID " + t.get("tid") + ", UTR " + t.get("utr");
        Object[] f = ServiceMethods.figures(me);
        return limit ? Json.ok(msg, f[0], f[1], f[2], f[3], f[4], f[5], "LIMIT", c.get("limit")) : Json.ok(msg, f);
    }

    static String ccPay(Map<String, String> me, String type, String card, String holder, String mobile, double amt, String bank, String rem) {
        String bad = OtherServiceMethods.ccCheck(card, holder, mobile, amt);
        if (bad != null) return Json.fail(bad);
        double chg = OtherServiceMethods.charge(OtherServiceMethods.cfg("cc"), amt);
        String fail = OtherServiceMethods.debit(me, "1", amt + chg, "Credit card bill payment XX" + OtherServiceMethods.last4(card));
        if (fail != null) return fail;
        Map<String, String> t = OtherServiceMethods.record(me, type, mobile, holder, holder, mobile, bank, OtherServiceMethods.mask(card), amt, chg, "CC", rem);
        return Json.ok("Credit card bill payment of Rs " + Store.money(amt) + " for card XX" + OtherServiceMethods.last4(card) + " successful. Trn ID "
                + t.get("tid") + ", charge Rs " + Store.money(chg));
    }

    /** A string or number value of a key anywhere in a JSON text ("" when absent). */
    static String jsonValue(String json, String key) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[-0-9.]+)").matcher(json);
        return !m.find() ? "" : m.group(2) != null ? m.group(2) : m.group(1);
    }
}
