// Part of the stand-in backend server: the web methods of service.asmx (login, catalogue, reports, balances,
// top-up requests, member changes, recharges, bill payment, PayU top-up) and its two form operations.
// Every answer is computed from the request and the Store; money moves write ledger lines ("led"/"dled").
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import stubserver.StubServer.Req;

public class ServiceMethods {
    interface AuthHandler { String run(Req q, Map<String, String> me); }

    static final String[] STATUS = {"", "Success", "Pending", "Failed", "Refunded"};

    static Store s() { return StubServer.store; }

    /** A method that needs AUTH: the caller by MOBILENO + SMSPWD, else STCODE "1". */
    static void auth(String method, AuthHandler handler) {
        StubServer.on(method, q -> {
            Map<String, String> me = s().auth(q);
            return me == null ? Json.fail("Invalid mobile number or SMS PIN") : handler.run(q, me);
        });
    }

    static void register() {
        StubServer.on("DoLogin", ServiceMethods::login);
        auth("VerifyLoginOTP", (q, me) -> {
            if (!q.get("OTP").equals(me.get("otp"))) return Json.fail("Invalid OTP");
            me.put("otpverified", "1");
            return Json.ok("OTP verified successfully");
        });
        auth("UpdateNotifyKey", (q, me) -> {
            if (q.get("NOTIFYKEY").isEmpty()) return Json.fail("Notification key is missing");
            me.put("notifykey", q.get("NOTIFYKEY"));
            return Json.ok("Notification key updated");
        });
        auth("GetOperatorImage", ServiceMethods::operatorImage);
        auth("GetAppVersion", (q, me) -> Json.ok(s().table("app").get(0).get("latest")));
        auth("GetStateList", (q, me) -> list(s().table("state"), r -> true,
                r -> Json.row("STATEID", inum(r.get("stateid")), "STATENAME", r.get("statename")), "State list not found"));
        auth("CTCRequest", (q, me) -> {
            if (flag(me.get("ctc")) == 0) return Json.fail("Call request is not enabled for your account");
            String id = s().next();
            s().add("ctc", "id", id, "code", me.get("code"), "mobile", me.get("mobile"), "date", Store.now());
            return Json.ok("Call request " + id + " registered. Our executive will call you on " + me.get("mobile") + " shortly.");
        });
        StubServer.on("ForgotPassword", q -> {
            Map<String, String> m = s().find("member", "mobile", q.get("MOBILENO"));
            if (m == null) return Json.fail("Mobile number " + q.get("MOBILENO") + " is not registered");
            sms(m.get("mobile"), "Your login password is " + m.get("password"));
            return Json.ok("Your password has been sent to your registered mobile number " + mask(m.get("mobile")));
        });
        StubServer.on("MembershipEnquiry", q -> {
            String mob = q.get("MOBILE");
            if (q.get("FNAME").isEmpty() || q.get("FIRM").isEmpty() || !mob.matches("[0-9]{10}")) return Json.fail("Enter name, firm and a 10 digit mobile number");
            if (s().find("member", "mobile", mob) != null) return Json.fail("Mobile number " + mob + " is already registered");
            if (s().find("enquiry", "mobile", mob) != null) return Json.fail("An enquiry for " + mob + " is already pending");
            String id = s().next();
            s().add("enquiry", "id", id, "fname", q.get("FNAME"), "lname", q.get("LNAME"), "firm", q.get("FIRM"), "mobile", mob,
                    "email", q.get("EMAIL"), "refmob", q.get("REFMOB"), "city", q.get("CITY"), "mtype", q.get("MTYPE"), "date", Store.now());
            return Json.ok("Thank you " + q.get("FNAME") + ", your enquiry no " + id + " is registered. Our team will contact you shortly.");
        });

        // catalogue and masters
        auth("GetServiceList", (q, me) -> list(s().table("oper"), o -> true, o -> Json.row("SERVICEID", o.get("serviceid"),
                "SERVICENAME", o.get("servicename"), "SMSCODE", o.get("smscode"), "SERVICETYPE", o.get("servicetype"),
                "SERVICEMODE", o.get("servicemode"), "OPERATORID", o.get("operatorid")), "Service list not found"));
        auth("GetPaymentMode", (q, me) -> list(s().table("pmode"), r -> true,
                r -> Json.row("ID", Integer.valueOf(r.get("id")), "NAME", r.get("name")), "Payment mode not found"));
        auth("GetPatternList", (q, me) -> list(s().table("pattern"), r -> true,
                r -> Json.row("PATTERNID", r.get("patternid"), "PATTERNNAME", r.get("patternname")), "Pattern not found"));
        auth("GetGroupList", (q, me) -> list(s().table("group"), r -> Integer.parseInt(r.get("membertype")) > type(me),
                r -> Json.row("GROUPID", r.get("groupid"), "GROUPNAME", r.get("groupname")), "Group not found"));
        auth("GetMembershipSchemeList", (q, me) -> list(s().table("scheme"), r -> true,
                r -> Json.row("SCMID", r.get("scmid"), "SCMNAME", r.get("scmname")), "Scheme not found"));
        auth("GetNewsList", (q, me) -> {
            List<String> news = new ArrayList<>();
            for (Map<String, String> n : s().table("news")) news.add(n.get("text"));
            return news.isEmpty() ? Json.fail("News not found") : Json.ok(String.join("   |   ", news));
        });
        auth("GetBankList", (q, me) -> {
            String owner = q.get("BANKFOR").equals("3") ? "ADMIN" : me.getOrDefault("parent", "");
            List<Object> rows = new ArrayList<>();
            for (Map<String, String> b : s().where("bank", "owner", owner))
                rows.add(Json.row("BANKID", b.get("bankid"), "BANKNAME", b.get("bankname"), "ACNO", b.get("acno")));
            if (rows.isEmpty()) return Json.fail("Bank details not found");
            rows.add(0, Json.row("BANKID", "0", "BANKNAME", "Select Bank", "ACNO", ""));
            return Json.ok(rows);
        });
        auth("GetDiscountMatrix", (q, me) -> {
            String pattern = q.get("PATTERNID").isEmpty() || q.get("PATTERNID").equals("0") ? me.get("patternid") : q.get("PATTERNID");
            return list(s().where("disc", "patternid", pattern), r -> true, r -> Json.row("SN", oper(r.get("serviceid")).get("servicename"),
                    "DP", r.get("dp"), "DT", r.get("dt")), "Discount not found");
        });
        auth("EKO_GetBankList", (q, me) -> list(s().table("ekobank"), r -> true, r -> Json.row("BKID", r.get("bkid"),
                "BKCODE", r.get("bkcode"), "BKNM", r.get("bknm"), "IFSCSTATUS", r.get("ifscstatus"), "CHANNELS", r.get("channels"),
                "VERIFICATION", Integer.valueOf(r.get("verification")), "MIFSC", r.get("mifsc")), "Bank list not found"));

        // members and money
        auth("GetMemberList", (q, me) -> list(s().where("member", "parent", me.get("code")), r -> true, r -> Json.row(
                "FIRMNAME", r.get("firm"), "MEMBERNAME", r.get("name"), "MOBILENO", r.get("mobile"), "COMMISSION", r.get("disc"),
                "BALANCE", r.get("bal"), "MEMBERID", r.get("memberid"), "MEMBERCODE", r.get("code"),
                "DMRBAL", r.getOrDefault("dmrbal", "0.00")), "Member not found"));
        auth("GetBalance", (q, me) -> Json.ok("Your current balance is " + balText(me), figures(me)));
        auth("RedeemDiscount", (q, me) -> {
            double amt = q.num("AMT"), disc = Store.num(me, "disc");
            if (amt <= 0) return Json.fail("Enter a valid amount");
            if (amt > disc) return Json.fail("Amount is more than your discount balance Rs " + Store.money(disc));
            moveDisc(me, -amt, "Discount redeemed to wallet");
            move(me, "1", amt, "Discount redeemed");
            return Json.ok("Rs " + Store.money(amt) + " redeemed to your wallet", figures(me));
        });
        auth("MemberDebit", (q, me) -> {
            Map<String, String> m = downline(me, q.get("MEMBERCODE"));
            double amt = q.num("AMT");
            String wt = wt(q);
            if (m == null) return Json.fail("Member " + q.get("MEMBERCODE") + " not found in your list");
            if (amt <= 0) return Json.fail("Enter a valid amount");
            if (Store.num(m, wallet(wt)) < amt) return Json.fail("Insufficient balance of " + m.get("firm") + ": Rs " + Store.money(Store.num(m, wallet(wt))));
            String no = s().next();
            move(m, wt, -amt, "Debited by " + me.get("code") + " (Voucher " + no + ") " + q.get("REMARKS"));
            move(me, wt, amt, "Debit from " + m.get("code") + " (Voucher " + no + ")");
            s().add("voucher", "voucherno", no, "from", me.get("code"), "code", m.get("code"), "wt", wt, "type", "DR",
                    "amount", Store.money(amt), "date", Store.now(), "refno", "", "remarks", q.get("REMARKS"));
            return Json.ok("Rs " + Store.money(amt) + " debited from " + m.get("firm") + " (" + m.get("code") + "). Voucher No " + no, figures(me));
        });
        auth("GetMemberOutstanding", (q, me) -> {
            String wt = wt(q), code = q.get("MEMBERCODE");
            if (!code.isEmpty() && downline(me, code) == null) return Json.fail("Member " + code + " not found in your list");
            return list(s().where("member", "parent", me.get("code")), m -> code.isEmpty() || code.equalsIgnoreCase(m.get("code")), m -> {
                double refill = 0, debit = 0, received = 0;
                for (Map<String, String> v : s().where("voucher", "code", m.get("code")))
                    if (v.get("wt").equals(wt) && v.get("from").equals(me.get("code"))) {
                        if (v.get("type").equals("CR")) refill += Store.num(v, "amount"); else debit += Store.num(v, "amount");
                    }
                for (Map<String, String> t : s().where("topup", "code", m.get("code")))
                    if (t.get("wt").equals(wt) && t.get("topupby").equals(me.get("code"))) received += Store.num(t, "topupamt");
                return Json.row("MEMBERID", m.get("memberid"), "MEMBERCODE", m.get("code"), "FIRMNAME", m.get("firm"),
                        "REFILL", refill, "RECEIVED", received, "DEBIT", debit, "OUTSTANDING", m.get("os"), "BALANCE", m.getOrDefault(wallet(wt), "0.00"));
            }, "Member not found");
        });
        auth("GetMemberLedger", (q, me) -> ledger(q, me, "led"));
        auth("GetMemberDiscLedger", (q, me) -> ledger(q, me, "dled"));
        auth("GetVoucherReport", (q, me) -> {
            String code = q.get("MEMBERCODE"), wt = wt(q);
            return list(s().table("voucher"), v -> (v.get("from").equals(me.get("code")) || v.get("code").equals(me.get("code")))
                            && (code.isEmpty() || code.equalsIgnoreCase(v.get("code"))) && v.get("wt").equals(wt) && inDates(v.get("date"), q),
                    v -> Json.row("VOUCHERNO", v.get("voucherno"), "MEMBERCODE", v.get("code"), "FIRMNAME", member(v.get("code")).get("firm"),
                            "VOUCHERDATE", v.get("date"), "REFNO", v.get("refno"), "AMOUNT", (v.get("type").equals("DR") ? "-" : "") + v.get("amount"),
                            "REMARKS", v.get("remarks")), "Voucher Not Found");
        });

        // top-up requests
        auth("TopupRequest", (q, me) -> {
            double amt = q.num("AMT");
            Map<String, String> pm = s().find("pmode", "id", q.get("PMODE"));
            boolean toParent = q.get("REQTO").equals("1") && !me.getOrDefault("parent", "").isEmpty();
            String to = toParent ? me.get("parent") : "ADMIN";
            if (pm == null || pm.get("id").equals("0")) return Json.fail("Select a payment mode");
            if (amt <= 0) return Json.fail("Enter a valid amount");
            Map<String, String> bank = s().find("bank", "bankid", q.get("BANKID"));
            if (Integer.parseInt(pm.get("id")) > 1 && (bank == null || !bank.get("owner").equals(to))) return Json.fail("Select the bank you paid into");
            if (!q.get("REFNO").isEmpty() && s().find("topup", "refno", q.get("REFNO")) != null) return Json.fail("Reference no " + q.get("REFNO") + " is already used");
            String id = s().next();
            s().add("topup", "orderid", id, "code", me.get("code"), "to", to, "pmode", pm.get("id"), "amt", Store.money(amt),
                    "bankid", bank == null ? "0" : bank.get("bankid"), "remarks", q.get("REMARKS"), "wt", wt(q), "refno", q.get("REFNO"),
                    "receipt", q.get("FN"), "status", "0", "date", Store.now(), "topupdate", "", "topupamt", "0.00", "topupby", "");
            return Json.ok("Topup request of Rs " + Store.money(amt) + " sent to " + (toParent ? "your parent " + to : "admin") + ". Order Id " + id);
        });
        auth("GetTopupRequestList", (q, me) -> list(s().where("topup", "to", me.get("code")), t -> t.get("status").equals("0"), t -> {
            Map<String, String> m = member(t.get("code")), b = s().find("bank", "bankid", t.get("bankid"));
            double amt = Store.num(t, "amt"), per = discPer(m);
            return Json.row("FIRMNAME", m.get("firm"), "ORDERID", t.get("orderid"), "ORDERAMT", t.get("amt"), "MEMBERCODE", t.get("code"),
                    "TOPUPAMT", amt + amt * per / 100, "BANKNAME", b == null ? "" : b.get("bankname"), "PAYMENTMODE", pmode(t.get("pmode")),
                    "DISCPER", String.valueOf(per), "DISCRS", amt * per / 100, "ORDERDATE", t.get("date"), "WT", t.get("wt"),
                    "WTN", t.get("wt").equals("2") ? "DMR Wallet" : "Regular Wallet");
        }, "Topup request not found"));
        auth("GetTopupReceiveList", (q, me) -> {
            String st = q.get("STATUS");
            return list(s().where("topup", "code", me.get("code")), t -> (all(st) && !st.equals("0") || t.get("status").equals(st)) && inDates(t.get("date"), q),
                    t -> Json.row("ORDERDATE", t.get("date"), "ORDERAMT", t.get("amt"), "PAYMENTMODE", pmode(t.get("pmode")),
                            "TOPUPDATE", t.get("topupdate"), "TOPUPAMT", t.get("topupamt"), "TOPUPBY", t.get("topupby"),
                            "STATUS", t.get("status").equals("1") ? "Accepted" : t.get("status").equals("9") ? "Rejected" : "Pending"),
                    "Topup not found");
        });

        // profile changes and registration
        auth("ChangePassword", (q, me) -> {
            if (!q.get("OLDPWD").equals(me.get("password"))) return Json.fail("Old password is wrong");
            if (q.get("NEWPWD").length() < 4 || q.get("NEWPWD").equals(q.get("OLDPWD"))) return Json.fail("Enter a new password of at least 4 characters");
            me.put("password", q.get("NEWPWD"));
            return Json.ok("Password changed successfully. Please login again.");
        });
        auth("ChangeSMSPin", (q, me) -> {
            if (!q.get("OLDPIN").equals(me.get("smspin"))) return Json.fail("Old SMS PIN is wrong");
            if (!q.get("NEWPIN").matches("[0-9]{4,6}") || q.get("NEWPIN").equals(q.get("OLDPIN"))) return Json.fail("Enter a new SMS PIN of 4 to 6 digits");
            me.put("smspin", q.get("NEWPIN"));
            return Json.ok("SMS PIN changed successfully");
        });
        auth("ChangeMobileNo", (q, me) -> {
            String nw = q.get("NEWMOBNO");
            if (!q.get("OLDMOBNO").equals(me.get("mobile"))) return Json.fail("Old mobile number is wrong");
            if (!nw.matches("[6-9][0-9]{9}")) return Json.fail("Enter a valid 10 digit mobile number");
            if (s().find("member", "mobile", nw) != null) return Json.fail("Mobile number " + nw + " is already registered");
            if (me.get("userid").equals(me.get("mobile"))) me.put("userid", nw);
            me.put("mobile", nw);
            return Json.ok("Mobile number changed to " + nw);
        });
        auth("MemberRegistration", (q, me) -> {
            String mob = q.get("MOBILE");
            Map<String, String> g = s().find("group", "groupid", q.get("GROUPID"));
            if (type(me) >= Integer.parseInt(me.get("rtlevel"))) return Json.fail("You are not allowed to register members");
            if (q.get("FNAME").isEmpty() || q.get("FIRM").isEmpty()) return Json.fail("Enter the name and the firm");
            if (!mob.matches("[6-9][0-9]{9}")) return Json.fail("Enter a valid 10 digit mobile number");
            if (s().find("member", "mobile", mob) != null) return Json.fail("Mobile number " + mob + " is already registered");
            if (g == null || Integer.parseInt(g.get("membertype")) <= type(me)) return Json.fail("Select a valid group");
            if (s().find("pattern", "patternid", q.get("PATTERNID")) == null) return Json.fail("Select a valid pattern");
            String id = s().next();
            while (s().find("member", "code", g.get("prefix") + id) != null) id = s().next();
            String code = g.get("prefix") + id, pwd = "Pass@" + mob.substring(6), pin = mob.substring(6);
            s().add("member", "memberid", id, "code", code, "userid", mob, "password", pwd, "mobile", mob, "smspin", pin,
                    "name", (q.get("FNAME") + " " + q.get("LNAME")).trim(), "firm", q.get("FIRM"), "email", q.get("EMAIL"), "city", q.get("CITY"),
                    "pincode", q.get("PINCODE"), "stateid", q.get("STATEID"), "membertype", g.get("membertype"), "rtlevel", me.get("rtlevel"),
                    "dmr", "1", "pinrequired", "true", "pgavailable", "1", "bal", "0.00", "dmrbal", "0.00", "disc", "0.00", "os", "0.00",
                    "rights", g.get("rights"), "parent", me.get("code"), "otpdevice", "1", "otp", pin + pin.substring(0, 2), "patternid", q.get("PATTERNID"),
                    "groupid", g.get("groupid"), "scheme", q.get("SCMID"), "pan", q.get("PAN"), "aadhaar", q.get("AADHAAR"), "address", q.get("ADDRESS"),
                    "shopaddress", q.get("SHOPADDRESS"), "channelid", "1", "ats", "0", "ctc", "1", "chattitle", me.get("chattitle"), "notifykey", "", "status", "active");
            sms(mob, "Welcome " + q.get("FNAME") + ". User id " + mob + ", password " + pwd + ", SMS PIN " + pin);
            return Json.ok("Member " + code + " registered. Login details are sent by SMS to " + mob);
        });

        // transactions
        auth("MobileRecharge", (q, me) -> recharge(q, me, "Recharge"));
        auth("PostPaidBillPay", (q, me) -> recharge(q, me, "Bill payment"));
        auth("DTHRecharge", (q, me) -> recharge(q, me, "DTH recharge"));
        auth("GetTransactionReport", (q, me) -> {
            String st = q.get("STATUS"), code = q.get("SERSMSCODE");
            return list(mine(me), t -> (all(st) || t.get("status").equals(st)) && inDates(t.get("date"), q)
                    && (code.isEmpty() || code.equalsIgnoreCase(oper(t.get("serviceid")).get("smscode"))), ServiceMethods::trnRow, "Transaction not found");
        });
        auth("GetOfflineTransactionReport", (q, me) -> {
            String st = q.get("STATUS"), ser = q.get("SERID");
            return list(mine(me), t -> utility(t) && (all(st) || t.get("status").equals(st)) && inDates(t.get("date"), q)
                    && (all(ser) || ser.equals(t.get("serviceid")) || ser.equals(oper(t.get("serviceid")).get("servicetype"))), ServiceMethods::trnRow, "Transaction not found");
        });
        auth("GetTransactionStatus", (q, me) -> {
            String no = q.get("TRNNO"), cust = q.get("CUSTOMERMOBILE");
            if (no.isEmpty() && cust.isEmpty()) return Json.fail("Enter the transaction no or the customer mobile");
            return list(mine(me), t -> (no.isEmpty() || no.equals(t.get("trnno"))) && (cust.isEmpty() || cust.equals(t.get("custno"))),
                    ServiceMethods::trnRow, "Transaction not found");
        });
        auth("GetLastRecharge", (q, me) -> {
            List<Map<String, String>> rows = mine(me);
            return list(rows.subList(0, Math.min(10, rows.size())), t -> true, t -> {
                Map<String, String> o = oper(t.get("serviceid"));
                return Json.row("TRNNO", t.get("trnno"), "SERNAME", o.get("servicename"), "CUSTNO", t.get("custno"), "AMT", t.get("amount"),
                        "STATUS", STATUS[Integer.parseInt(t.get("status"))], "TRNDATE", t.get("date"), "OPRID", t.get("oprid"),
                        "STATUSMSG", t.get("statusmsg"), "SERID", t.get("serviceid"), "SERTYPE", o.get("servicetype"));
            }, "No recharge found");
        });

        // utility bill payment
        auth("UB_GetFieldList", (q, me) -> {
            Map<String, String> o = oper(q.get("SID"));
            if (o.isEmpty()) return Json.fail("Service not found");
            List<Object> rows = new ArrayList<>();
            for (Map<String, String> f : s().where("fld", "serviceid", q.get("SID")))
                rows.add(Json.row("FLDID", f.get("fldid"), "FLDNAME", f.get("fldname"), "FLDTYPE", f.get("fldtype"),
                        "MAXLEN", Integer.valueOf(f.get("maxlen")), "ISPF", Integer.valueOf(f.get("ispf")),
                        "ISAF", Integer.valueOf(f.get("isaf")), "ISMND", Integer.valueOf(f.get("ismnd"))));
            return rows.isEmpty() ? Json.fail("No fields defined for " + o.get("servicename"))
                    : Json.ok(rows, "ISVBE", Integer.valueOf(o.getOrDefault("isvbe", "0")));
        });
        auth("UB_GetMasterList", (q, me) -> list(s().where("mst", "fldid", q.get("FLDID")), r -> true,
                r -> Json.row("DF", r.get("df"), "VF", r.get("vf")), "No options found"));
        auth("UB_VerifyBill", ServiceMethods::verifyBill);
        auth("SaveBAOptionAmount", (q, me) -> {
            Map<String, String> br = s().find("billreq", "reqid", q.get("REQID"));
            if (br == null || !br.get("code").equals(me.get("code")) || br.get("paid").equals("1")) return Json.fail("Bill request not found");
            double sum = 0;
            for (String v : q.get("AMTVAL").split(",")) {
                if (v.trim().isEmpty()) continue;
                if (!("," + br.get("optvals") + ",").contains("," + v.trim() + ",")) return Json.fail("Invalid option amount " + v.trim());
                sum += Double.parseDouble(v.trim());
            }
            br.put("extra", Store.money(sum));
            return Json.ok("Options saved: Rs " + Store.money(sum));
        });
        auth("UB_BillPayment", ServiceMethods::billPay);

        // PayU wallet top-up
        auth("PGPaymentProcess", ServiceMethods::pgOrder);
        StubServer.on("GetPUPGPerameters", q -> {
            Map<String, String> me = s().find("member", "mobile", q.get("MOBILENO"));
            return me == null ? Json.fail("Mobile number not registered") : pgOrder(q, me);
        });
        auth("PGTransactionFail", (q, me) -> {
            Map<String, String> o = s().find("pgorder", "pgtrnid", q.get("PGTRNID"));
            if (o == null || !o.get("code").equals(me.get("code"))) return Json.fail("Transaction " + q.get("PGTRNID") + " not found");
            if (!o.get("status").equals("2")) return Json.fail("Transaction " + q.get("PGTRNID") + " is already " + STATUS[Integer.parseInt(o.get("status"))]);
            o.put("statusmsg", q.get("STATUSMSG"));
            if (!q.get("STATUS").equals("1")) {
                o.put("status", "3");
                return Json.ok("Transaction " + o.get("pgtrnid") + " marked as failed");
            }
            o.put("status", "1");
            move(me, "1", Store.num(o, "amt"), "Online topup (PG Trn " + o.get("pgtrnid") + ")");
            return Json.ok("Rs " + o.get("amt") + " added to your wallet", figures(me));
        });
    }

    // ---- login ----

    static String login(Req q) {
        Map<String, String> m = s().find("member", "userid", q.get("MOBILENO"));
        if (m == null) m = s().find("member", "mobile", q.get("MOBILENO"));
        if (m == null || !m.get("password").equals(q.get("PWD"))) return Json.fail("Invalid User ID or Password");
        int minver = Integer.parseInt(s().table("app").isEmpty() ? "0" : s().table("app").get(0).get("minver"));
        if (q.num("APPVER") < minver) return Json.code("2", "A new version of the app is available. Please update.");
        if (!m.getOrDefault("status", "active").equals("active")) return Json.fail("Your account is not active");
        boolean otp = q.get("OTPREQ").equals("1") && !m.getOrDefault("otpdevice", "1").equals("0");
        if (otp) sms(m.get("mobile"), "Your login OTP is " + m.get("otp"));
        m.put("lastlogin", Store.now());
        m.put("device", q.get("MODEL") + " / Android " + q.get("OSVER"));
        return Json.ok(Json.row("MOBILENO", m.get("mobile"), "SMSPWD", m.get("smspin"), "MEMBERID", m.get("memberid"),
                "MEMBERCODE", m.get("code"), "MEMBERTYPE", m.get("membertype"), "RTLEVEL", m.get("rtlevel"), "FIRM", m.get("firm"),
                "FIRMEMAIL", m.get("email"), "FIRMCITY", m.get("city"), "PINCODE", m.get("pincode"), "STATEID", inum(m.get("stateid")),
                "BALANCE", balText(m), "DISCOUNT", m.get("disc"), "OS", m.get("os"), "RIGHTS", m.get("rights"),
                "SMSPINREQ", flag(m.get("pinrequired")), "DMR", inum(m.get("dmr")), "OTPSTATUS", otp ? 1 : 0,
                "ATSSTATUS", flag(m.get("ats")), "CTCSTATUS", flag(m.get("ctc")), "CHANNELID", inum(m.get("channelid")),
                "PGAVAILABLE", m.get("pgavailable"), "NOTIFYKEY", m.get("notifykey"), "CHATTITLE", m.get("chattitle")));
    }

    static int flag(String v) { return "1".equals(v) || "true".equalsIgnoreCase(v) ? 1 : 0; }

    static Integer inum(String v) { try { return Integer.valueOf(v.trim()); } catch (Exception e) { return 0; } }

    /** A small plain-colour JPEG per operator, as Base64 (the app stores it as the operator's tile image). */
    static String operatorImage(Req q, Map<String, String> me) {
        Map<String, String> o = oper(q.get("SERID"));
        if (o.isEmpty()) return Json.fail("Image not found");
        try {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
            int rgb = o.get("smscode").hashCode() & 0xffffff;
            for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, x < 4 || y < 4 || x > 43 || y > 43 ? 0xffffff : rgb);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "jpg", out);
            return Json.ok(java.util.Base64.getEncoder().encodeToString(out.toByteArray()));
        } catch (Exception e) {
            return Json.fail("Image not available");
        }
    }

    // ---- recharges and bills ----

    /** Mobile/postpaid/DTH (CUSTNO, AMT, MSGTYPE 0 topup / 1 scheme, OPRCODE = the operator's SMS code): debit, discount, transaction. */
    static String recharge(Req q, Map<String, String> me, String what) {
        Map<String, String> o = s().find("oper", "smscode", q.get("OPRCODE"));
        String cust = q.get("CUSTNO");
        if (o == null) return Json.fail("Invalid operator");
        if (cust.isEmpty()) return Json.fail("Enter the customer number");
        if (o.get("servicetype").equals("1") || o.get("servicetype").equals("2")) {
            if (!cust.matches("[6-9][0-9]{9}")) return Json.fail("Enter a valid 10 digit mobile number");
        }
        return debitTrn(me, o, cust, q.num("AMT"), what + " of " + o.get("servicename") + " " + cust, q.get("MSGTYPE").equals("1") ? "Scheme" : "Topup");
    }

    static double num(String v) { try { return Double.parseDouble(v.trim()); } catch (Exception e) { return 0; } }


    /** Checks and debits the amount, credits the discount of the member's pattern and records a successful transaction. */
    static String debitTrn(Map<String, String> me, Map<String, String> o, String cust, double amt, String what, String msgtype) {
        if (amt <= 0) return Json.fail("Enter a valid amount");
        if (Store.num(me, "bal") < amt) return Json.fail("Insufficient balance. Your balance is Rs " + me.get("bal"));
        Map<String, String> d = null;
        for (Map<String, String> r : s().where("disc", "patternid", me.getOrDefault("patternid", "")))
            if (r.get("serviceid").equals(o.get("serviceid"))) d = r;
        double dp = d == null ? 0 : num(d.get("dp")), dr = d == null ? 0 : d.get("dt").equals("%") ? Math.round(amt * dp) / 100.0 : dp;
        String no = s().next(), oprid = o.get("smscode") + (System.currentTimeMillis() % 100000000L);
        move(me, "1", -amt, what + " (Trn " + no + ")");
        if (dr > 0) moveDisc(me, dr, "Discount on Trn " + no);
        s().add("trn", "trnno", no, "code", me.get("code"), "serviceid", o.get("serviceid"), "custno", cust, "amount", Store.money(amt),
                "status", "1", "date", Store.now(), "oprid", oprid, "statusmsg", "Transaction Successful", "rtdp", String.valueOf(dp), "rtdr", Store.money(dr), "msgtype", msgtype);
        return Json.ok(what + " of Rs " + Store.money(amt) + " is successful. Trn No " + no + ", Operator Id " + oprid,
                "TRNNO", no, "OPRID", oprid, "BALANCE", balText(me), "DISCOUNT", me.get("disc"), "OS", me.get("os"));
    }

    /** DATA "id|value|name$..." or "id|value$..." as field id -> value. */
    static Map<String, String> data(Req q) {
        Map<String, String> f = new java.util.LinkedHashMap<>();
        for (String part : q.get("DATA").split("\\$")) {
            String[] p = part.split("\\|", -1);
            if (p.length >= 2) f.put(p[0].trim(), p[1].trim());
        }
        return f;
    }

    static String primary(Req q, Map<String, String> values) {
        for (Map<String, String> f : s().where("fld", "serviceid", q.get("SID")))
            if (f.get("ispf").equals("1")) return values.getOrDefault(f.get("fldid"), "");
        return "";
    }

    static String verifyBill(Req q, Map<String, String> me) {
        Map<String, String> o = oper(q.get("SID")), values = data(q);
        String consumer = primary(q, values);
        if (o.isEmpty()) return Json.fail("Service not found");
        if (consumer.isEmpty()) return Json.fail("Enter the consumer number");
        Map<String, String> bill = null;
        for (Map<String, String> b : s().where("bill", "serviceid", q.get("SID"))) if (b.get("consumer").equalsIgnoreCase(consumer)) bill = b;
        if (bill == null) return Json.fail("No bill found for " + consumer);
        if (bill.get("paid").equals("1")) return Json.fail("No bill is due for " + consumer);
        String reqid = s().next();
        List<Object> opts = new ArrayList<>();
        List<String> vals = new ArrayList<>();
        for (String opt : bill.get("opts").split(",")) {
            String[] p = opt.split(":");
            if (p.length == 2) { opts.add(Json.row("AMTNM", p[0].trim(), "AMTVAL", p[1].trim())); vals.add(p[1].trim()); }
        }
        s().add("billreq", "reqid", reqid, "code", me.get("code"), "serviceid", q.get("SID"), "consumer", consumer,
                "bamt", bill.get("amount"), "optvals", String.join(",", vals), "extra", "0", "paid", "0");
        if (o.getOrDefault("isvbe", "0").equals("2"))
            return Json.ok(Json.row("BILLRESP", Json.row("Biller-Name", o.get("servicename"), "Customer-Name", bill.get("name"),
                    "Bill-Date", bill.get("billdate"), "Bill-Period", bill.get("period"), "Bill-Number", bill.get("billno"),
                    "DueDate", bill.get("duedate"), "BAMT", bill.get("amount")), "AMTOPT", opts, "REQID", reqid));
        return Json.ok(Json.row("Customer-Name", bill.get("name"), "Bill-Number", bill.get("billno"), "Bill-Date", bill.get("billdate"),
                "Due-Date", bill.get("duedate"), "Due-Amount", bill.get("amount")), "BAMT", bill.get("amount"), "REQID", reqid);
    }

    static String billPay(Req q, Map<String, String> me) {
        Map<String, String> o = oper(q.get("SID")), values = data(q);
        if (o.isEmpty()) return Json.fail("Service not found");
        double amt = 0;
        for (Map<String, String> f : s().where("fld", "serviceid", q.get("SID"))) {
            String v = values.getOrDefault(f.get("fldid"), "");
            if (f.get("ismnd").equals("1") && v.isEmpty() && !f.get("isaf").equals("1")) return Json.fail("Enter " + f.get("fldname"));
            if (f.get("isaf").equals("1")) amt = num(v);
        }
        String consumer = primary(q, values);
        Map<String, String> br = null;
        for (Map<String, String> r : s().where("billreq", "code", me.get("code")))
            if (r.get("serviceid").equals(q.get("SID")) && r.get("consumer").equalsIgnoreCase(consumer) && r.get("paid").equals("0")) br = r;
        if (amt <= 0 && br != null) amt = num(br.get("bamt")) + num(br.get("extra"));
        if (amt <= 0) return Json.fail("Enter the amount");
        String res = debitTrn(me, o, consumer, amt, "Bill payment of " + o.get("servicename") + " " + consumer, "Bill");
        if (res.contains("\"STCODE\":\"0\"")) {
            if (br != null) br.put("paid", "1");
            for (Map<String, String> b : s().where("bill", "serviceid", q.get("SID")))
                if (b.get("consumer").equalsIgnoreCase(consumer) && amt >= num(b.get("amount"))) b.put("paid", "1");
        }
        return res;
    }

    // ---- PayU top-up ----

    static String pgOrder(Req q, Map<String, String> me) {
        Map<String, String> pg = s().table("pg").get(0);
        if (q.get("TYPE").equals("1")) {
            List<Object> rows = new ArrayList<>();
            for (Map<String, String> c : s().table("pgchg")) rows.add(Json.row("TYPE", c.get("type"), "SUBT", c.get("subt"),
                    "MINAMT", c.get("minamt"), "MAXAMT", c.get("maxamt"), "CHGTYPE", c.get("chgtype"), "CHGAMT", c.get("chgamt")));
            return Json.ok(Json.row("CHGDET", rows));
        }
        double amt = q.num("AMT");
        if (amt < num(pg.get("minamt")) || amt > num(pg.get("maxamt"))) return Json.fail("Amount must be between Rs " + pg.get("minamt") + " and Rs " + pg.get("maxamt"));
        String id = "PG" + s().next(), info = "Wallet Topup " + me.get("code"), base = "https://www.rechargeportal.example/mRechargeWSA/PGResponse.aspx?trn=" + id;
        s().add("pgorder", "pgtrnid", id, "code", me.get("code"), "amt", Store.money(amt), "pid", q.get("PID"), "status", "2", "date", Store.now(), "statusmsg", "");
        String hash = sha512(pg.get("mkey") + "|" + id + "|" + Store.money(amt) + "|" + info + "|" + me.get("name") + "|" + me.get("email")
                + "|||||||||||" + pg.get("msalt"));
        return Json.ok("Order created", "PGTRNID", id, "PINFO", info, "MID", pg.get("mid"), "MKEY", pg.get("mkey"), "MSALT", pg.get("msalt"),
                "HASH", hash, "SURL", base + "&s=1", "FURL", base + "&s=0", "CURL", base + "&s=2");
    }

    static String sha512(String v) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-512").digest(v.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- shared helpers ----

    static String list(List<Map<String, String>> rows, Predicate<Map<String, String>> keep,
                       java.util.function.Function<Map<String, String>, Map<String, Object>> row, String emptyMsg) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> r : rows) if (keep.test(r)) out.add(row.apply(r));
        return Json.list(out, emptyMsg);
    }

    static boolean all(String status) { return status.isEmpty() || status.equals("0") || status.equals("-1") || status.equalsIgnoreCase("null"); }

    static boolean inDates(String date, Req q) {
        Date d = Store.date(date), f = Store.date(q.get("FDT")), t = Store.date(q.get("TDT"));
        return d != null && (f == null || !d.before(f)) && (t == null || !d.after(t));
    }

    /** A dd/MM/yyyy HH:mm:ss date as a number for sorting. */
    static long stamp(String date) {
        try { return new java.text.SimpleDateFormat("d/M/yyyy HH:mm:ss", java.util.Locale.US).parse(date).getTime(); } catch (Exception e) { return 0; }
    }

    static int type(Map<String, String> m) { return Integer.parseInt(m.get("membertype")); }

    static String wt(Req q) { return q.get("WT").equals("2") ? "2" : "1"; }

    static String wallet(String wt) { return wt.equals("2") ? "dmrbal" : "bal"; }

    static String balText(Map<String, String> m) {
        return "2".equals(m.get("dmr")) ? m.get("bal") + "|" + m.getOrDefault("dmrbal", "0.00") : m.get("bal");
    }

    static Object[] figures(Map<String, String> m) { return new Object[]{"BALANCE", balText(m), "DISCOUNT", m.get("disc"), "OS", m.get("os")}; }

    static Map<String, String> oper(String serviceId) {
        Map<String, String> o = s().find("oper", "serviceid", serviceId);
        return o == null ? Collections.emptyMap() : o;
    }

    static Map<String, String> member(String code) {
        Map<String, String> m = s().find("member", "code", code);
        return m == null ? Collections.emptyMap() : m;
    }

    /** A member of the caller's downline ("" or unknown: null). */
    static Map<String, String> downline(Map<String, String> me, String code) {
        Map<String, String> m = s().find("member", "code", code);
        return m != null && me.get("code").equals(m.get("parent")) ? m : null;
    }

    static String pmode(String id) { Map<String, String> p = s().find("pmode", "id", id); return p == null ? "" : p.get("name"); }

    /** Top-up discount % of the member's group. */
    static double discPer(Map<String, String> m) {
        Map<String, String> g = s().find("group", "groupid", m.getOrDefault("groupid", ""));
        return g == null ? 0 : num(g.getOrDefault("topupdisc", "0"));
    }

    static boolean utility(Map<String, String> t) { return Integer.parseInt(oper(t.get("serviceid")).getOrDefault("servicetype", "0")) > 3; }

    /** The caller's transactions, newest first. */
    static List<Map<String, String>> mine(Map<String, String> me) {
        List<Map<String, String>> rows = new ArrayList<>(s().where("trn", "code", me.get("code")));
        Collections.reverse(rows);
        rows.sort((a, b) -> Long.compare(stamp(b.get("date")), stamp(a.get("date"))));
        return rows;
    }

    static Map<String, Object> trnRow(Map<String, String> t) {
        Map<String, String> o = oper(t.get("serviceid"));
        return Json.row("TRNNO", t.get("trnno"), "TRNDATE", t.get("date"), "SERVICENAME", o.get("servicename"), "CUSTOMERMOBILE", t.get("custno"),
                "AMOUNT", t.get("amount"), "STATUSTEXT", STATUS[Integer.parseInt(t.get("status"))], "SERVICETYPE", o.get("servicetype"),
                "OPRID", t.get("oprid"), "OPRI", o.get("operatorid"), "SERVICEID", t.get("serviceid"), "RTDP", t.get("rtdp"),
                "RTDR", t.get("rtdr"), "STATUSMSG", t.get("statusmsg"));
    }

    /** Changes a wallet (WT 1 main, 2 DMR) and writes the ledger line. */
    static void move(Map<String, String> m, String wt, double delta, String particulars) {
        double b = Store.num(m, wallet(wt)) + delta;
        Store.put(m, wallet(wt), b);
        s().add("led", "code", m.get("code"), "wt", wt, "date", Store.now(), "particulars", particulars,
                "cr", Store.money(Math.max(delta, 0)), "dr", Store.money(Math.max(-delta, 0)), "balance", Store.money(b));
    }

    static void moveDisc(Map<String, String> m, double delta, String particulars) {
        double b = Store.num(m, "disc") + delta;
        Store.put(m, "disc", b);
        s().add("dled", "code", m.get("code"), "wt", "1", "date", Store.now(), "particulars", particulars,
                "cr", Store.money(Math.max(delta, 0)), "dr", Store.money(Math.max(-delta, 0)), "balance", Store.money(b));
    }

    static String ledger(Req q, Map<String, String> me, String table) {
        String code = q.get("MEMBERCODE").isEmpty() ? me.get("code") : q.get("MEMBERCODE"), wt = table.equals("dled") ? "1" : wt(q);
        if (!code.equals(me.get("code")) && downline(me, code) == null) return Json.fail("Member " + code + " not found in your list");
        List<Map<String, String>> rows = new ArrayList<>(s().where(table, "code", code));
        rows.sort((a, b) -> Long.compare(stamp(a.get("date")), stamp(b.get("date"))));
        return list(rows, r -> r.get("wt").equals(wt) && inDates(r.get("date"), q), r -> Json.row("TRNDATE", r.get("date"),
                "PARTICULARS", r.get("particulars"), "CRAMT", r.get("cr"), "DRAMT", r.get("dr"), "BALANCE", r.get("balance")), "Ledger not found");
    }

    static void sms(String mobile, String text) { s().add("sms", "mobile", mobile, "text", text, "date", Store.now()); }

    static String mask(String mobile) { return mobile.length() < 4 ? mobile : "XXXXXX" + mobile.substring(mobile.length() - 4); }
}
