/*
 * Robolectric tests that drive two money-transfer screens end to end: a sender is looked up by
 * mobile number, a beneficiary is added through a separate screen that returns a result, and money
 * is sent through a bottom sheet, a charge confirmation and a success message, after which the
 * balance and sender limit are checked. The tests act only through views and dialogs. The helpers
 * find the newest dialog through ShadowDialog, lay out RecyclerViews by hand so their rows exist,
 * and match rows by the texts of their TextViews. Every test logs the member in first. The values
 * a test checks afterwards (balance, SMS PIN, location) are read from static ResponseString
 * getters. Server answers arrive asynchronously, so each step that depends on one waits on a
 * condition through TestSupport.waitFor instead of asserting right after the click.
 */
package com.solritra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.DatabaseHelper;
import com.selmelio.R;
import com.selmelio.TestSupport;
import com.selmelio.Activity.HomePage;
import com.solritra.easebuzzdmr.EBDAddRecipient;
import com.solritra.easebuzzdmr.EBDMTSend;
import com.solritra.easebuzzdmr.EBDMTSendNew;
import com.solritra.instantpayoutdmr.IPPayoutAddRecipient;
import com.solritra.instantpayoutdmr.IPPayoutMTSend;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoneyTransferTest {

    /** A retailer with the money-transfer rights that only these tests spend from. */
    private static final String[] SENDING_MEMBER = {"9876543230", "Money@1313", ""};

    /**
     * Follows the whole EBDMTSendNew path: open the screen from its home tile, look up a sender,
     * add a beneficiary through EBDAddRecipient, then send 1000 to that beneficiary.
     */
    @Test
    public void easebuzzSenderAddsABeneficiaryAndSendsMoney() {
        HomePage home = TestSupport.login(SENDING_MEMBER);
        // The balance is read before anything is spent, so the last assertion measures only this
        // transfer: the confirmation shows a 10.00 charge, so sending 1000 must leave before -
        // 1010.
        double before = balance();
        // The screen is started with the intent that the home tile's click produced, so it gets
        // the same extras the home page put there.
        EBDMTSendNew eb = Robolectric.buildActivity(EBDMTSendNew.class, openTile(home, R.string.easebuzz_dmr)).setup().get();
        senderLogin(eb, "9811122233");
        assertEquals("Amit Sharma", text(eb, R.id.sender_name));

        // a new beneficiary (a name with '&', which the transfer's XML carries escaped): the add screen returns RESULT_OK
        // and the list reloads with it
        eb.findViewById(R.id.tv_benefeciaryadd).performClick();
        // getNextStartedActivityForResult also takes the entry off Robolectric's queue; the same
        // Intent is kept so it can be handed back later through receiveResult.
        Intent add = shadowOf(eb).getNextStartedActivityForResult().intent;
        EBDAddRecipient ar = Robolectric.buildActivity(EBDAddRecipient.class, add).setup().get();
        // Waits until the latest dialog is no longer a showing ProgressDialog, so the bank dialog
        // opened next is the newest dialog ShadowDialog reports.
        TestSupport.waitFor(() -> !progressShowing());
        ar.findViewById(R.id.ebd_add_bank).performClick();
        // The bank list is looked up inside the latest dialog; a null id makes clickRow click the
        // whole row rather than a view inside it.
        clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_banklist), "ICICI Bank", null);
        // A fresh account number per run, so the row waited for below is this run's beneficiary
        // and not one added before.
        String acno = uniqueAcno();
        fill(ar, new int[]{R.id.ebd_add_name, R.id.ebd_add_mobile, R.id.ebd_add_acno, R.id.ebd_add_ifsc}, "Mehta & Sons", "9822233366", acno, "ICIC0000123");
        ar.findViewById(R.id.ebd_add_submit).performClick();
        // Robolectric does not pass an activity result back by itself, so the add screen must
        // finish before its result code can be read.
        TestSupport.waitFor(ar::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(ar).getResultCode());
        // Hands RESULT_OK back to the sender screen with the original intent, as the platform
        // would when the add screen closes.
        shadowOf(eb).receiveResult(add, Activity.RESULT_OK, null);
        RecyclerView list = eb.findViewById(R.id.recycler_view_recycler_view);
        // layOut is repeated inside the wait because rows exist as child views only after a
        // measure and layout pass; the wait ends once some row's text contains the new account
        // number.
        TestSupport.waitFor(() -> layOut(list).contains(acno));

        // send to it: charge, confirm, success and the new balance
        clickRow(list, acno, R.id.ebd_card_send);
        // sheet() finds the open send sheet, sheet(v, amount, pin) fills it and send presses its
        // send button, returning the message shown, which here is the charge confirmation; the PIN
        // is the stored one from ResponseString.
        String confirm = send(sheet(sheet(), "1000", ResponseString.getSmspwd()));
        // The whole text is the assertion message, so a failure prints what the confirmation
        // actually said.
        assertTrue(confirm, confirm.contains("A/c no : " + acno) && confirm.endsWith("TrnMode : IMPS\nCharge : 10.00"));
        assertTrue(confirmAndWait().startsWith("Rs 1000.00 sent to Mehta & Sons"));
        assertEquals(before - 1010, balance(), 0.001);
    }

    /**
     * Checks the refusals: a six-digit sender mobile keeps the detail layout hidden, and one send
     * sheet is then refilled for an empty amount, a wrong PIN and an amount above the limit.
     */
    @Test
    public void easebuzzRefusesShortSenderWrongPinAndAmountOverTheLimit() {
        TestSupport.login(SENDING_MEMBER);
        // Built without the home tile's intent, unlike the first test.
        EBDMTSendNew eb = Robolectric.buildActivity(EBDMTSendNew.class).setup().get();
        senderLogin(eb, "981112");
        assertEquals("Enter a valid 10 digit sender mobile number", TestSupport.shownMessage());
        assertEquals(View.GONE, eb.findViewById(R.id.senderDetailLayout).getVisibility());
        senderLogin(eb, "9811122233");
        RecyclerView list = eb.findViewById(R.id.recycler_view_recycler_view);
        layOut(list);
        clickRow(list, "32145678901", R.id.ebd_card_send);
        // The same sheet view is kept and refilled for each case below, with only the amount or
        // PIN changed each time.
        View sheet = sheet();
        assertEquals("Kindly Enter Amount", send(sheet(sheet, "", ResponseString.getSmspwd())));
        assertEquals("Kindly Check SMS Pin", send(sheet(sheet, "500", "9999")));
        // The PIN is valid here, so only the amount of 6000 can cause this refusal.
        assertEquals("Amount must be between Rs 100 and Rs 5000", send(sheet(sheet, "6000", ResponseString.getSmspwd())));
    }

    /**
     * Covers the single-form EBDMTSend screen: picking a saved beneficiary fills bank, IFSC and
     * name, Verify replaces the name with the one the bank returns, and a submit with a chosen
     * mode sends 500; a second screen then checks that an unknown account is refused.
     */
    @Test
    public void easebuzzOneFormPicksABeneficiaryVerifiesTheAccountAndTransfers() {
        TestSupport.login(SENDING_MEMBER);
        double before = balance();
        EBDMTSend eb = Robolectric.buildActivity(EBDMTSend.class).setup().get();
        TestSupport.waitFor(() -> !progressShowing());
        ((EditText) eb.findViewById(R.id.rec_mobno)).setText("9811122233");
        eb.findViewById(R.id.getdetails).performClick();
        // The beneficiary dialog appears only after the server answers, so the wait is for its
        // list id rather than for any dialog.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rv_beneficiary) != null);
        clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.rv_beneficiary), "32145678901", null);
        // The three fields are joined with '|' so one assertion compares them all and a failure
        // shows all three together.
        assertEquals("State Bank of India|SBIN0001234|Rahul Verma", text(eb, R.id.selectbank) + "|" + text(eb, R.id.ifsc) + "|" + text(eb, R.id.rec_name));

        eb.findViewById(R.id.btnVerify).performClick();
        // The verification result is shown in an alert and also written into the name field in
        // capitals.
        assertTrue(alertMessage().contains("RAHUL VERMA"));
        assertEquals("RAHUL VERMA", text(eb, R.id.rec_name));
        // Dismissed so that the next alertMessage call waits for the new alert instead of reading
        // this one again.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        ((EditText) eb.findViewById(R.id.send_amount)).setText("500");
        ((Spinner) eb.findViewById(R.id.paymentOption)).setSelection(1);
        eb.findViewById(R.id.btnSubmit).performClick();
        assertTrue(alertMessage().endsWith("Amount: 500\nMode: IMPS"));
        // The first positive click confirms the transfer; the second, once the success alert
        // shows, closes it, after which the screen finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> alertMessage().startsWith("Rs 500.00 sent to RAHUL VERMA"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(eb::isFinishing);
        TestSupport.login(SENDING_MEMBER);
        assertEquals(before - 3 - 510, balance(), 0.001);

        // an account the bank does not know is refused by the verification
        EBDMTSend again = Robolectric.buildActivity(EBDMTSend.class).setup().get();
        again.findViewById(R.id.selectbank).performClick();
        clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_banklist), "HDFC Bank", null);
        fill(again, new int[]{R.id.rec_mobno, R.id.acno}, "9811122233", "111122223333");
        // press waits past the progress dialog, so this is the text of the server's answer.
        assertEquals("Account 111122223333 not found in HDFC Bank", press(again.findViewById(R.id.btnVerify)));
    }

    /**
     * Covers IPPayoutMTSend: adds a recipient whose bank is typed into a field, sends to an
     * account that already exists, checks that both the sender limit and the balance fell, then
     * deletes the new recipient, which needs the sender's OTP.
     */
    @Test
    public void instantPayoutAddsARecipientSendsMoneyAndDeletesWithTheSendersOtp() {
        HomePage home = TestSupport.login(SENDING_MEMBER);
        double before = balance();
        IPPayoutMTSend ip = Robolectric.buildActivity(IPPayoutMTSend.class, openTile(home, R.string.quickpayout)).setup().get();
        senderLogin(ip, "9811122233");
        // The limit is parsed so it can be compared after the send: 1000 sent must lower it by
        // exactly 1000, while the balance falls by 1010, charge included.
        double limit = Double.parseDouble(text(ip, R.id.sender_limit));

        ip.findViewById(R.id.tv_benefeciaryadd).performClick();
        Intent add = shadowOf(ip).getNextStartedActivityForResult().intent;
        IPPayoutAddRecipient ar = Robolectric.buildActivity(IPPayoutAddRecipient.class, add).setup().get();
        String acno = uniqueAcno();
        fill(ar, new int[]{R.id.ippayout_add_name, R.id.ippayout_add_mobile, R.id.ippayout_add_bank, R.id.ippayout_add_acno, R.id.ippayout_add_ifsc},
                "Sanjay Mehta", "9822233366", "ICICI Bank", acno, "ICIC0000123");
        ar.findViewById(R.id.ippayout_add_submit).performClick();
        TestSupport.waitFor(ar::isFinishing);
        // The add screen's real result code is passed on, not a fixed RESULT_OK, so if the add
        // failed the wait below is what fails.
        shadowOf(ip).receiveResult(add, shadowOf(ar).getResultCode(), null);
        RecyclerView list = ip.findViewById(R.id.recycler_view_recycler_view);
        TestSupport.waitFor(() -> layOut(list).contains(acno));

        // The money goes to the account that was already there; the new one is only used for the
        // delete below.
        clickRow(list, "32145678901", R.id.ippayout_card_send);
        String confirm = send(sheet(sheet(), "1000", ResponseString.getSmspwd()));
        assertTrue(confirm, confirm.startsWith("Recpient Name : Rahul Verma") && confirm.endsWith("TrnMode : IMPS\nCharge : 10.00"));
        String done = confirmAndWait();
        assertTrue(done, done.startsWith("Rs 1000.00 sent to Rahul Verma"));
        assertEquals(limit - 1000, Double.parseDouble(text(ip, R.id.sender_limit)), 0.001);
        assertEquals(before - 1010, balance(), 0.001);

        // delete: the sender's OTP is asked; a wrong one is refused
        clickRow(list, acno, R.id.ippayout_card_delete);
        // The delete first asks for confirmation; its positive button leads to the OTP sheet.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.benOTP) != null);
        // getRootView gives the sheet's whole view, so both the OTP field and its submit button
        // can be found from it.
        View otp = ShadowDialog.getLatestDialog().findViewById(R.id.benOTP).getRootView();
        ((EditText) otp.findViewById(R.id.benOTP)).setText("000000");
        // After the refusal the same root view is reused for the second attempt with another code.
        assertEquals("Invalid OTP", press(otp.findViewById(R.id.bottomDialog_submit)));
        ((EditText) otp.findViewById(R.id.benOTP)).setText("123456");
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        TestSupport.waitFor(() -> !layOut(list).contains(acno));
        // The other account is still listed, so the delete removed only the chosen row.
        assertTrue(layOut(list).contains("32145678901"));
    }

    /**
     * A five-digit mobile is refused; a mobile the server reports as not verified shows the OTP
     * field, a wrong OTP is refused, and the right one reveals the sender details.
     */
    @Test
    public void instantPayoutRefusesAShortMobileAndVerifiesAnUnverifiedSenderByOtp() {
        TestSupport.login(SENDING_MEMBER);
        IPPayoutMTSend ip = Robolectric.buildActivity(IPPayoutMTSend.class).setup().get();
        senderLogin(ip, "98111");
        assertEquals("Enter a valid 10 digit sender mobile number", TestSupport.shownMessage());

        senderLogin(ip, "9811122244");
        assertTrue(TestSupport.shownMessage().contains("not verified"));
        assertEquals(View.VISIBLE, ip.findViewById(R.id.senderOTP).getVisibility());
        // getTextOfLatestToast is null until a toast has been shown, hence the null check before
        // startsWith.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("OTP sent"));
        ((EditText) ip.findViewById(R.id.senderOTP)).setText("000000");
        assertEquals("Invalid OTP", press(ip.findViewById(R.id.btnSubmit)));
        ((EditText) ip.findViewById(R.id.senderOTP)).setText("654321");
        ip.findViewById(R.id.btnSubmit).performClick();
        TestSupport.waitFor(() -> ip.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        assertEquals("Pooja Nair", text(ip, R.id.sender_name));
    }

    /**
     * A mobile that is not registered leads, through the message dialog, to a registration sheet
     * with the number filled in; after the OTP the new sender is shown with a limit of 25000.00.
     */
    @Test
    public void instantPayoutRegistersAnUnknownSender() {
        HomePage home = TestSupport.login(SENDING_MEMBER);
        // the registration sheet's state comes from the state list that the home screen stores
        TestSupport.waitFor(() -> new BasePage().GetStateList(home, DatabaseHelper.sqtable_StateInfo).size() > 0);
        IPPayoutMTSend ip = Robolectric.buildActivity(IPPayoutMTSend.class).setup().get();
        // A remainder of, say, 12345678 plus 10000000 gives 22345678, so the mobile would be
        // 9722345678, ten digits that are unlikely to have been registered by an earlier run.
        String mobile = "97" + (System.nanoTime() % 90000000L + 10000000L);
        senderLogin(ip, mobile);
        assertTrue(TestSupport.shownMessage().contains("not registered"));
        // The OK button of the "not registered" message opens the registration sheet, which is
        // then found through its first-name field.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        View reg = ShadowDialog.getLatestDialog().findViewById(R.id.SenderFName).getRootView();
        assertEquals(mobile, ((EditText) reg.findViewById(R.id.SenderMob)).getText().toString());
        ((EditText) reg.findViewById(R.id.SenderFName)).setText("Kunal");
        ((EditText) reg.findViewById(R.id.SenderLName)).setText("Joshi");
        reg.findViewById(R.id.bottomDialog_register).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.benOTP) != null);
        View otp = ShadowDialog.getLatestDialog().findViewById(R.id.benOTP).getRootView();
        ((EditText) otp.findViewById(R.id.benOTP)).setText("112233");
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        TestSupport.waitFor(() -> ip.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        assertEquals("Kunal Joshi", text(ip, R.id.sender_name));
        // Compared as text, so the two-decimal formatting is checked too.
        assertEquals("25000.00", text(ip, R.id.sender_limit));
    }

    /**
     * Runs for both transfer screens: with no stored latitude the screen listens for location, a
     * simulated fix is copied into ResponseString, and once the screen is destroyed the activity
     * is no longer a registered location listener.
     */
    @Test
    public void transferScreensKeepTheNewLocationFixAndStopListeningWhenClosed() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // screens and tiles are parallel: index i gives a screen class and the home tile label
        // that opens it.
        List<Class<? extends Activity>> screens = Arrays.asList(EBDMTSendNew.class, IPPayoutMTSend.class);
        int[] tiles = {R.string.easebuzz_dmr, R.string.quickpayout};
        for (int i = 0; i < tiles.length; i++) {
            HomePage home = TestSupport.login(SENDING_MEMBER);
            Class<? extends Activity> screen = screens.get(i);
            // no location stored yet, so the screen asks the device for updates
            ResponseString.setLatitude("");
            ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, openTile(home, tiles[i])).setup();
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(19.07);
            fix.setLongitude(72.88);
            fix.setAccuracy(5f);
            fix.setTime(System.currentTimeMillis());
            // Robolectric's shadow LocationManager hands this fix to the listeners registered with
            // it.
            shadowOf(lm).simulateLocation(fix);
            TestSupport.waitFor(() -> ResponseString.getLatitude().equals("19.07"));
            // The screen's simple name is the assertion message, so a failure says which screen it
            // was; an accuracy of 5f prints as "5.0".
            assertEquals(screen.getSimpleName(), "72.88|5.0", ResponseString.getLongitude() + "|" + ResponseString.getAccuracy());
            c.get().onBackPressed();
            // The lifecycle runs down to destroy so that any removal of location updates done on
            // closing has happened before the check.
            c.pause().stop().destroy();
            // Checks for the activity object itself among the registered listeners.
            assertFalse(screen.getSimpleName(), shadowOf(lm).getLocationUpdateListeners().contains(c.get()));
        }
    }

    // ---- helpers ----

    static Intent openTile(HomePage home, int label) {
        // The home page's list is searched for the tile's label; the started intent is returned so
        // a test can build the screen from it.
        clickRow(home.findViewById(R.id.home_recycler), home.getString(label), null);
        return shadowOf(home).getNextStartedActivity();
    }

    static void senderLogin(Activity a, String mobile) {
        ((EditText) a.findViewById(R.id.senderMob)).setText(mobile);
        // Kept from before the click, so an older dialog is not taken as this lookup's answer.
        Dialog prev = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.btnSubmit).performClick();
        // Ends on either outcome: the sender details become visible, or a new dialog shows a
        // message, as for a refused or unknown number.
        TestSupport.waitFor(() -> a.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE
                || ShadowDialog.getLatestDialog() != prev && TestSupport.shownMessage() != null);
    }

    /** The open send sheet, filled with the amount and PIN. */
    static View sheet() {
        // Finds the amount field in the latest dialog and goes up to its root view, so the PIN
        // field and the send button can be looked up from the same view.
        return ShadowDialog.getLatestDialog().findViewById(R.id.send_amount).getRootView();
    }

    static View sheet(View v, String amount, String pin) {
        ((EditText) v.findViewById(R.id.send_amount)).setText(amount);
        ((EditText) v.findViewById(R.id.smsPin)).setText(pin);
        // Returns the same view so calls nest as send(sheet(sheet(), amount, pin)).
        return v;
    }

    static String send(View sheet) {
        return press(sheet.findViewById(R.id.bottomDialog_send));
    }

    /** Confirms the charge dialog and returns the message shown then (success dialog or message dialog). */
    static String confirmAndWait() {
        // Kept before the click so the wait can tell the next dialog from this one.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_ok).performClick();
        // Also waits out the progress dialog shown while the server answers, so the dialog read
        // next holds the result.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().isShowing() && !progressShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        // An AlertDialog's message is read through its shadow; any other dialog goes through
        // TestSupport.shownMessage().
        return d instanceof AlertDialog ? shadowOf((AlertDialog) d).getMessage().toString() : TestSupport.shownMessage();
    }

    static String alertMessage() {
        // ProgressDialog is a subclass of AlertDialog, so it is excluded explicitly; otherwise its
        // text could be returned while the request is still running.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static String uniqueAcno() {
        // A remainder of 23456789 plus 100000000 gives 123456789, so the account number would be
        // "0123123456789".
        return "0123" + (System.nanoTime() % 100000000L + 100000000L);
    }

    static boolean progressShowing() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof ProgressDialog && d.isShowing();
    }

    static double balance() {
        // getBal() returns fields joined by '|' and only the first is parsed; a value such as
        // "1500.00|x" gives 1500.0.
        return Double.parseDouble(ResponseString.getBal().split("\\|")[0]);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void fill(Activity a, int[] ids, String... values) {
        // Values are matched to ids by position, so a shorter values array throws
        // ArrayIndexOutOfBoundsException and extra values are ignored.
        for (int i = 0; i < ids.length; i++) ((EditText) a.findViewById(ids[i])).setText(values[i]);
    }

    /** Clicks the view and returns the text of the message dialog it leads to (after the server's answer, if any). */
    static String press(View v) {
        // Kept before the click so that an earlier message dialog is not returned as this click's
        // answer.
        Dialog prev = ShadowDialog.getLatestDialog();
        v.performClick();
        // The wait needs a new dialog that is not a ProgressDialog and a message to read, so a
        // request with a progress dialog returns only after the server has answered.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != prev && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && TestSupport.shownMessage() != null);
        return TestSupport.shownMessage();
    }

    /** Lays the list out and clicks the row showing the text (or the view with the id inside it). */
    static void clickRow(RecyclerView rv, String label, Integer id) {
        layOut(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // Each text is wrapped in '|' by rowTexts, so "|label|" matches a whole text only:
            // "32145678901" does not match a row that shows "132145678901".
            if (rowTexts(row).contains("|" + label + "|")) {
                (id == null ? row : row.findViewById(id)).performClick();
                return;
            }
        }
        // The failure lists every row text that was laid out, to show what was there instead.
        throw new AssertionError("no row " + label + " in " + rowTexts(rv));
    }

    static String layOut(RecyclerView rv) {
        // An exact 1080 by 8000 pixel size; a RecyclerView creates child views only for rows that
        // fit in its laid-out height, and it has none before a layout pass.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        return rowTexts(rv);
    }

    static String rowTexts(View v) {
        // EditText and Button extend TextView, so their texts are collected too; a view that is
        // neither a TextView nor a ViewGroup adds nothing.
        if (v instanceof TextView) return "|" + ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(rowTexts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
}
