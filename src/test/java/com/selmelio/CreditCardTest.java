/*
 * Robolectric tests of three credit-card bill payment screens and the card payment report, run as
 * a member that only these tests use, against the server. Each payment test reads the balance
 * after login, then fills the form with fill. It steps through the confirmation and result dialogs
 * with press, logs in again, and checks that the balance fell by the amount plus a charge. press
 * remembers the latest dialog, clicks, and waits until a different dialog is latest and
 * TestSupport reports a message. It therefore returns the text of whatever the click led to,
 * whether the screen's own check or the server's answer. clickRow, listed and tapSuggestion first
 * lay views out at a fixed size, so every row exists before it is searched or clicked.
 */
package com.selmelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.ResponseString;
import com.selmelio.Activity.HomePage;
import com.selmelio.Activity.IPCreditCardActivity;
import com.selmelio.Activity.IPCreditCardReport;
import com.selmelio.Activity.PSCreditCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CreditCardTest {
    /** The seeded retailer that only these tests use (right 472, no login OTP), and the OTP its card payments need. */
    private static final String[] CARD = {"9876543222", "Card@1212", ""};
    private static final String PAYMENT_OTP = "581234";

    @Test
    public void ipccPaymentFromTheHomeTileIsChargedDebitedAndClearsTheForm() {
        HomePage home = TestSupport.login(CARD);
        // The balance is taken right after login, so the later login can compare against it.
        double before = balance();
        clickRow(home.findViewById(R.id.home_recycler), home.getString(R.string.ccbillpay3));
        // The tile starts its screen within the click, so the intent is read at once without a
        // wait.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(IPCreditCardActivity.class.getName(), started.getComponent().getClassName());
        IPCreditCardActivity cc = Robolectric.buildActivity(IPCreditCardActivity.class, started).setup().get();

        fill(cc, "4111111111111234", "Kiran Patil", "9822055667", "1000", "March bill");
        String confirm = press(cc.findViewById(R.id.btn_payment));
        // The confirmation lists the card, holder, amount and mobile on separate lines, and it
        // ends with the charge, 15.00 for 1000.
        assertTrue(confirm, confirm.startsWith("4111111111111234\nKiran Patil\n1000\n9822055667\n") && confirm.endsWith("15.00"));
        // OK on the confirmation sends the payment. press waits for the server's result dialog.
        String done = press(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        assertTrue(done, done.contains("successful"));
        // The card, holder, mobile and amount fields are emptied after success. Remarks are not
        // checked.
        assertEquals("", text(cc, R.id.edt_ccnumber) + text(cc, R.id.edt_chn) + text(cc, R.id.edt_mobno) + text(cc, R.id.edt_amt));

        TestSupport.login(CARD);
        // Logging in again reloads the balance from the server: 1000 paid plus the 15.00 charge
        // gives 1015.
        assertEquals(before - 1015, balance(), 0.001);
    }

    @Test
    public void ipccFormRefusesBadInputAndShowsTheServersRefusal() {
        TestSupport.login(CARD);
        IPCreditCardActivity cc = Robolectric.buildActivity(IPCreditCardActivity.class).setup().get();
        View pay = cc.findViewById(R.id.btn_payment);

        // Each fill sets all five fields, so each step has exactly one fault. They are an empty
        // card, a nine-digit mobile, a zero amount and a lone "." amount, each refused with the
        // screen's own string.
        fill(cc, "", "Kiran Patil", "9822055667", "1000", "");
        assertEquals(cc.getString(R.string.plsentercradno), press(pay));
        fill(cc, "4111111111111234", "Kiran Patil", "982205566", "1000", "");
        assertEquals(cc.getString(R.string.plsentermobileno), press(pay));
        fill(cc, "4111111111111234", "Kiran Patil", "9822055667", "0", "");
        assertEquals(cc.getString(R.string.plsentercrectamnt), press(pay));
        fill(cc, "4111111111111234", "Kiran Patil", "9822055667", ".", "");
        assertEquals(cc.getString(R.string.plsentercrectamnt), press(pay));
        // the server's refusals: an amount below its minimum (no confirmation), a card number it does not accept
        fill(cc, "4111111111111234", "Kiran Patil", "9822055667", "50", "");
        // An amount of 50 is refused before any confirmation, with the server's range message.
        assertTrue(press(pay).startsWith("Amount must be between"));
        fill(cc, "41111", "Kiran Patil", "9822055667", "500", "");
        // The five-digit card gets past the screen's checks to a confirmation. OK then brings the
        // server's refusal, and the typed number stays in the field.
        press(pay);
        assertEquals("Enter a valid credit card number", press(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok)));
        assertEquals("41111", text(cc, R.id.edt_ccnumber));
    }

    @Test
    public void ipccScreenOpenedWithoutALocationTakesItOnceAllowedAndStopsWhenLeft() {
        TestSupport.login(CARD);
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // The stored location is cleared and the permissions are denied before the screen is
        // built, so it opens without a location.
        ResponseString.setLatitude("");
        ResponseString.setLongitude("");
        ResponseString.setAccuracy("");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(location);
        ActivityController<IPCreditCardActivity> screen = Robolectric.buildActivity(IPCreditCardActivity.class).setup();
        IPCreditCardActivity cc = screen.get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location); // the user allows it

        fill(cc, "4111111111111234", "Kiran Patil", "9822055667", "1000", "");
        // This click goes through performClick, not press, because it opens no message dialog.
        // After it a latitude is stored, and the next press reaches the confirmation.
        cc.findViewById(R.id.btn_payment).performClick(); // takes the location now allowed
        assertEquals("18.52", ResponseString.getLatitude());
        assertTrue(press(cc.findViewById(R.id.btn_payment)).startsWith("4111111111111234\nKiran Patil\n1000\n"));
        // Cancelling the confirmation sends no payment.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();

        // The screen is taken through pause, stop and destroy before new locations arrive.
        screen.pause().stop().destroy();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            Location moved = new Location(provider);
            moved.setLatitude(19.07);
            moved.setLongitude(72.87);
            // Both providers report a position timestamped 600000 ms (ten minutes) ahead, so it is
            // newer than any earlier reading. The idle below delivers it.
            moved.setTime(System.currentTimeMillis() + 600000);
            shadowOf(lm).simulateLocation(moved);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("18.52", ResponseString.getLatitude()); // the screen left takes no more fixes
    }

    @Test
    public void psccPaymentAsksForTheOtpAndAWrongOtpIsRefused() {
        TestSupport.login(CARD);
        double before = balance();
        PSCreditCardActivity ps = Robolectric.buildActivity(PSCreditCardActivity.class).setup().get();
        ((Spinner) ps.findViewById(R.id.sp_paymentOption)).setSelection(1);
        fill(ps, "5500000000005678", "Meera & Sons", "9822099887", "2000", "Card dues & fees");
        String confirm = press(ps.findViewById(R.id.btn_payment));
        // This screen's confirmation ends with the charge, 24.00 for 2000.
        assertTrue(confirm, confirm.endsWith("Charge : 24.00"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The OTP dialog appears only after the server answers the confirmed request, hence the
        // wait on getDialog_operator.
        TestSupport.waitFor(() -> ps.getDialog_operator() != null);
        Dialog otp = ps.getDialog_operator();
        ((EditText) otp.findViewById(R.id.edt_otp)).setText("000000");
        assertEquals("Invalid OTP", press(otp.findViewById(R.id.btn_submit)));
        // A wrong OTP brings the server's message but leaves the OTP dialog open for another try.
        assertTrue(otp.isShowing());
        ((EditText) otp.findViewById(R.id.edt_otp)).setText(PAYMENT_OTP);
        String paid = press(otp.findViewById(R.id.btn_submit));
        assertTrue(paid, paid.contains("successful"));
        assertFalse(otp.isShowing());
        assertEquals("", text(ps, R.id.edt_ccnumber) + text(ps, R.id.edt_amt));

        TestSupport.login(CARD);
        // 2000 paid plus the 24.00 charge gives 2024.
        assertEquals(before - 2024, balance(), 0.001);
    }

    @Test
    public void psccFormRefusesAnEmptyCardAndTheServerAShortMobileOrZeroAmount() {
        TestSupport.login(CARD);
        PSCreditCardActivity ps = Robolectric.buildActivity(PSCreditCardActivity.class).setup().get();
        View pay = ps.findViewById(R.id.btn_payment);
        fill(ps, "", "Meera Joshi", "9822099887", "2000", "");
        // Only the empty card is refused by the screen itself here. A zero amount reaches the
        // server, which answers with its range message.
        assertEquals(ps.getString(R.string.plsentercradno), press(pay));
        fill(ps, "5500000000005678", "Meera Joshi", "9822099887", "0", "");
        assertTrue(press(pay).startsWith("Amount must be between"));
        fill(ps, "5500000000005678", "Meera Joshi", "98220", "2000", "");
        // A five-digit mobile passes the screen's checks. The server refuses it after the
        // confirmation's OK, and no OTP dialog is opened.
        press(pay);
        assertEquals("Enter a valid 10 digit customer mobile number", press(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok)));
        assertNull(ps.getDialog_operator());
    }

    @Test
    public void cashfreePaymentNeedsAPickedBankAndIsDebited() {
        TestSupport.login(CARD);
        double before = balance();
        CashfreeCreditCardActivity cf = Robolectric.buildActivity(CashfreeCreditCardActivity.class).setup().get();
        // The screen loads its bank list on start. The test waits until that request's progress
        // dialog closes.
        waitIdle();
        View submit = cf.findViewById(R.id.btnSubmit);
        fill(cf, new int[]{R.id.et_cardno, R.id.et_cardhname, R.id.et_mobno, R.id.et_amount}, "4000123412341234", "Sanjay Mehta", "9822011223", "3000");
        // Everything else is filled, but no bank has been chosen from the list.
        assertEquals(cf.getString(R.string.plsselectbank), press(submit));

        AutoCompleteTextView bank = cf.findViewById(R.id.sp_selectbank);
        bank.setText("sbi");
        // Typing "sbi" filters the suggestions down to one. The wait ends when the adapter holds
        // exactly that one.
        TestSupport.waitFor(() -> bank.getAdapter().getCount() == 1);
        bank.showDropDown();
        tapSuggestion(bank, 0);
        assertEquals("SBI Card", bank.getText().toString());
        bank.setText("HDFC Bank Credit Card"); // typed over the pick, not chosen from the list
        assertEquals(cf.getString(R.string.plsselectbank), press(submit));
        // Restoring the exact text of the pick is accepted again. The next press reaches the
        // server, not the bank check.
        bank.setText("SBI Card");
        // the server refuses a short customer mobile
        fill(cf, new int[]{R.id.et_mobno}, "98220");
        press(submit);
        assertEquals("Enter a valid 10 digit customer mobile number", press(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok)));

        fill(cf, new int[]{R.id.et_mobno}, "9822011223");
        assertTrue(press(submit).contains("Card Number :4000123412341234"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The result comes as an AlertDialog, not the screen's own dialog layout, so its text is
        // read from android.R.id.message.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog ok = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) ok.findViewById(android.R.id.message)).getText().toString().contains("successful"));
        // Its positive button clears the bank, card and amount fields.
        ok.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", bank.getText().toString() + text(cf, R.id.et_cardno) + text(cf, R.id.et_amount));

        TestSupport.login(CARD);
        // 3000 paid plus a 36.00 charge gives 3036.
        assertEquals(before - 3036, balance(), 0.001);
    }

    @Test
    public void reportFromTheReportTabListsPaymentsByDateAndStatus() {
        HomePage home = TestSupport.login(CARD);
        home.findViewById(R.id.nav_report).performClick();
        // The report tab's fragment is committed later, so the test waits until its list exists.
        TestSupport.waitFor(() -> home.findViewById(R.id.report_recycler_view) != null);
        clickRow(home.findViewById(R.id.report_recycler_view), home.getString(R.string.ccbillpayrpt));
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(IPCreditCardReport.class.getName(), started.getComponent().getClassName());
        IPCreditCardReport report = Robolectric.buildActivity(IPCreditCardReport.class, started).setup().get();
        // The screen runs a first query on start. Waiting for it keeps its answer from being taken
        // for the later ones.
        waitIdle();

        // from yesterday: the seeded payments of yesterday, one successful and one failed, listed by status
        Calendar y = Calendar.getInstance();
        y.add(Calendar.DATE, -1);
        report.findViewById(R.id.setTrnFromdate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(y.get(Calendar.YEAR), y.get(Calendar.MONTH), y.get(Calendar.DATE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Positions 1 and 3 of the status spinner give the successful and the failed rows.
        // rowTexts puts each text between pipes, so "|T901201|" matches only that whole id.
        String success = listed(report, 1), failed = listed(report, 3);
        assertTrue(success, success.contains("|T901201|") && !success.contains("|T901202|"));
        assertTrue(failed, failed.contains("|T901202|") && !failed.contains("|T901201|"));
        assertEquals("", listed(report, 4)); // refunded: none
        // An empty answer shows the not-found text.
        assertEquals(View.VISIBLE, report.findViewById(R.id.trnnotfound).getVisibility());
    }

    // ---- helpers ----

    private static double balance() {
        // split takes a regular expression, so the pipe is escaped. For "1000.00|250.00" it gives
        // 1000.0, and for a single balance the whole string.
        return Double.parseDouble(ResponseString.getBal().split("\\|")[0]);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void fill(Activity a, String card, String holder, String mobile, String amount, String remarks) {
        // The five values go to the card, holder, mobile, amount and remarks fields, in that
        // order.
        fill(a, new int[]{R.id.edt_ccnumber, R.id.edt_chn, R.id.edt_mobno, R.id.edt_amt, R.id.edt_remarks}, card, holder, mobile, amount, remarks);
    }

    private static void fill(Activity a, int[] ids, String... values) {
        // Values are matched to ids by index. Fewer values than ids throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < ids.length; i++) ((EditText) a.findViewById(ids[i])).setText(values[i]);
    }

    /** Waits until no request is in flight (the progress dialog is closed). */
    private static void waitIdle() {
        // The wait also ends at once if no progress dialog was ever shown.
        TestSupport.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
    }

    /** Clicks the view and returns the text of the message dialog it leads to (after the server's answer, if any). */
    private static String press(View v) {
        // Comparing against the dialog that was latest before the click keeps a message from an
        // earlier press from ending this wait.
        Dialog prev = ShadowDialog.getLatestDialog();
        v.performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != prev && TestSupport.shownMessage() != null);
        return TestSupport.shownMessage();
    }

    /** Picks the status, presses the report button and returns the texts of the rows shown. */
    private static String listed(IPCreditCardReport report, int status) {
        ((Spinner) report.findViewById(R.id.trn_status)).setSelection(status);
        report.findViewById(R.id.btn_trnreport).performClick();
        waitIdle();
        RecyclerView list = report.findViewById(R.id.listTrnReport);
        // The list is laid out so all rows exist before their text is read. A hidden list counts
        // as no rows.
        layOut(list);
        return list.getVisibility() == View.VISIBLE ? rowTexts(list) : "";
    }

    /** Lays the list out in full and clicks the row that shows the label. */
    private static void clickRow(RecyclerView rv, String label) {
        layOut(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            // The label is wrapped in pipes to match whole texts only, as rowTexts writes them.
            if (rowTexts(rv.getChildAt(i)).contains("|" + label + "|")) {
                rv.getChildAt(i).performClick();
                return;
            }
        }
        // The failure lists every row's texts, to show what was there instead.
        throw new AssertionError("no row " + label + " in " + rowTexts(rv));
    }

    /** Taps the suggestion at the position in the field's drop-down list. */
    static void tapSuggestion(AutoCompleteTextView field, int position) {
        ListView list;
        try {
            // The drop-down's ListView is reached through AutoCompleteTextView's private mPopup
            // field. This relies on the platform class having a field of that name.
            Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
            popup.setAccessible(true);
            list = ((ListPopupWindow) popup.get(field)).getListView();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        layOut(list);
        // performItemClick with the row view, position and id acts like a tap. The field's item
        // handler then puts the pick's text in the field.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    private static void layOut(View v) {
        // An exact 1080 by 8000 layout makes lists bind every row that fits in that height.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 8000);
    }

    private static String rowTexts(View v) {
        // The texts are gathered depth first, each between pipes. For example, a row with texts
        // "A" and "B" gives "|A||B|". Views that are neither text nor group add nothing.
        if (v instanceof TextView) return "|" + ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(rowTexts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }
}
