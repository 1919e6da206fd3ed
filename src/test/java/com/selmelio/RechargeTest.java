/*
 * Runs the recharge and bill screens end to end. A member logs in and waits until the operator
 * catalogue is loaded, then moves through HomePage, the circle list, the operator grid and the
 * payment forms by building each next screen from the Intent the current one started. Payments
 * pass a confirm dialog and are checked against the balance in ResponseString read before and
 * after, so each success must debit exactly the amount. Other tests build forms from their own
 * Intents to check field errors, Back by the backpage extra, server refusals and the choice
 * between wallet and online payment. A ContentProvider registered under the contacts authority
 * answers the contact picker with one number.
 */
package com.selmelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.selmelio.Activity.CircleActivity;
import com.selmelio.Activity.DTH;
import com.selmelio.Activity.HomePage;
import com.selmelio.Activity.OperatorGrid;
import com.selmelio.Activity.Postpaid;
import com.selmelio.Activity.Prepaid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    /** The retailer's home, once the operator catalogue (GetServiceList) is in the local table. */
    static HomePage home() {
        // Defaults to the retailer member.
        return home(TestSupport.RETAILER);
    }

    static HomePage home(String[] member) {
        HomePage home = TestSupport.login(member);
        // The wait ends only when the list has rows; as long as the catalogue stays empty the
        // condition stays false.
        TestSupport.waitFor(() -> home.getAllOPeratorList(home).size() > 0);
        return home;
    }

    static void services(HomePage home) {
        // Opens the services tab; idling the main looper lets its lists bind before a test looks
        // for rows.
        home.findViewById(R.id.nav_service).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the row of a list that shows label, once the rows are there. */
    static void click(RecyclerView list, String label) {
        TestSupport.waitFor(() -> {
            // Each poll forces a measure and layout at 1080 by 8000 pixels, because the
            // RecyclerView creates child views only during layout; the tall height lets many rows
            // be created at once.
            list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(8000, MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 8000);
            return list.getChildCount() > 0;
        });
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows of the circle list show their name in tv_circlename, and every other list shows
            // it in item_text.
            TextView t = list.getChildAt(i).findViewById(list.getId() == R.id.recyclerview ? R.id.tv_circlename : R.id.item_text);
            if (t.getText().toString().equals(label)) {
                // Only the first row whose text equals the label is clicked.
                list.getChildAt(i).performClick();
                return;
            }
        }
        // A label with no created row fails with its name; rows below the laid-out height are
        // never created and cannot be found either.
        throw new AssertionError("no row " + label);
    }

    /** The screen the activity starts (waiting for it), built from the Intent it sent; permission requests are skipped. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // A one-element array lets the lambda hand out the Intent it finds, since locals captured
        // by a lambda must be effectively final.
        Intent[] got = new Intent[1];
        TestSupport.waitFor(() -> {
            // Drains queued Intents in order, skips any without a component, and stops at the
            // first explicit one; the assignment inside the non-null test both stores the Intent
            // and yields true.
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) if (i.getComponent() != null) return (got[0] = i) != null;
            return false;
        });
        assertEquals(cls.getName(), got[0].getComponent().getClassName());
        // Building from the sent Intent carries extras such as backpage, opername and mobileno
        // into the new screen.
        return Robolectric.buildActivity(cls, got[0]).setup().get();
    }

    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    static void type(Activity a, int id, String text) { ((EditText) a.findViewById(id)).setText(text); }

    /** Presses the button, answers OK in the confirm dialog and returns the server's answer as shown. */
    static String confirm(Activity a, int button) {
        a.findViewById(button).performClick();
        // The confirm dialog has to be the latest dialog right after the press, because it is
        // captured here before OK is clicked.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_ok).performClick();
        // The wait needs a different latest dialog as well as a shown message, so the confirm's
        // own text is never taken for the answer.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != confirm && TestSupport.shownMessage() != null);
        return TestSupport.shownMessage();
    }

    /**
     * A balance text that is not a number makes parseDouble throw NumberFormatException.
     */
    static double balance() { return Double.parseDouble(ResponseString.getBal()); }

    /** Picks the operator in the grid that the field opens; returns the screen the grid goes back to. */
    static <T extends Activity> T operator(Activity a, int field, String name, Class<T> back) {
        // The field starts the grid, and a pick makes the grid start the form again, so callers
        // must go on with the returned instance, not the old one.
        a.findViewById(field).performClick();
        OperatorGrid grid = next(a, OperatorGrid.class);
        click(grid.findViewById(R.id.recycler_view), name);
        return next(grid, back);
    }

    /** Types amount and PIN, confirms, checks the debit and returns the answer shown. */
    static String pay(Activity a, int amountField, int pinField, int button, int amount) {
        // The balance is read before typing. For example, 1000 before a payment of 149 must leave
        // 851, within 0.001.
        double before = balance();
        type(a, amountField, String.valueOf(amount));
        type(a, pinField, "1234");
        String answer = confirm(a, button);
        assertTrue(answer, answer.contains("successful"));
        assertEquals(before - amount, balance(), 0.001);
        return answer;
    }

    static String error(Activity a, int button, int field) {
        a.findViewById(button).performClick();
        // After the press this returns the field's error text; a field with no error makes
        // toString throw NullPointerException.
        return ((EditText) a.findViewById(field)).getError().toString();
    }

    /** Prepaid as the operator grid opens it after the user chose Airtel. */
    static Prepaid prepaidWithAirtel(HomePage home) {
        // Carries the same extras the grid would pass, with backpage service, so the form starts
        // with Airtel already chosen.
        Intent i = new Intent(home, Prepaid.class).putExtra("opername", "Airtel").putExtra("oprCode", "AT").putExtra("serid", "101")
                .putExtra("mobileno", "9822011111").putExtra("backpage", "service").putExtra("rechargetoolname", "tittlenamePr");
        return Robolectric.buildActivity(Prepaid.class, i).setup().get();
    }

    @Test
    public void prepaidRechargeWithTheCircleAndOperatorPickers() {
        HomePage home = home();
        // The Mobile and DTH tile opens a sheet dialog, and its mobile row starts Prepaid.
        click(home.findViewById(R.id.home_recycler), home.getString(R.string.mobiledth));
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_mobile).performClick();
        Prepaid prepaid = next(home, Prepaid.class);
        type(prepaid, R.id.et_mobileno, "9822011111");
        prepaid.findViewById(R.id.et_circlename).performClick();
        CircleActivity circles = next(prepaid, CircleActivity.class);
        click(circles.findViewById(R.id.recyclerview), "Mumbai");
        // The circle list starts Prepaid again; this new instance shows Mumbai and has backpage
        // Homepage.
        prepaid = next(circles, Prepaid.class);
        assertEquals("Mumbai", text(prepaid, R.id.et_circlename));
        assertEquals("Homepage", prepaid.getIntent().getStringExtra("backpage"));
        prepaid = operator(prepaid, R.id.et_operatorname_pr, "Airtel", Prepaid.class);
        // The typed number survives the round trip through the operator grid.
        assertEquals("9822011111", text(prepaid, R.id.et_mobileno));
        assertEquals("Airtel", text(prepaid, R.id.et_operatorname_pr));
        // the grid had no image for the tile: it was fetched from the server and kept
        TestSupport.waitFor(new File(new BasePage().getExternalStorage(), CommonSettingGeSe.getAppName() + "/pr1.jpg")::exists);

        pay(prepaid, R.id.et_amount, R.id.et_pin, R.id.btn_prepiadrecharge, 149);
        // OK on the success dialog returns to HomePage, whose balance label shows the rupee sign
        // followed by the new balance.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        home = next(prepaid, HomePage.class);
        assertEquals("\u20B9" + ResponseString.getBal(), text(home, R.id.tv_bal));
        services(home);
        click(home.findViewById(R.id.walletcard_recy), home.getString(R.string.ministatement));
        ListView list = next(home, LastRecharge.class).findViewById(R.id.screen_list);
        // The first item of the mini statement is the newest recharge, with operator, number and
        // amount.
        assertTrue(list.getAdapter().getItem(0).toString().contains("Airtel : 9822011111\nAmount : 149"));
    }

    @Test
    public void rOfferFillsTheAmountOfTheChosenOffer() {
        Prepaid prepaid = prepaidWithAirtel(home());
        prepaid.findViewById(R.id.btnRoffer).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.product_listview) != null);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.product_listview)).performItemClick(null, 0, 0);
        // Picking the first offer writes its amount, 199, into the amount field.
        assertEquals("199", text(prepaid, R.id.et_amount));
    }

    @Test
    public void postpaidPaymentOnThePostpaidTabAndBackToTheServices() {
        HomePage home = home();
        services(home);
        click(home.findViewById(R.id.recharge_Recy), home.getString(R.string.lbl_prepaid));
        Prepaid prepaid = next(home, Prepaid.class);
        // The postpaid tab lives on the same Prepaid screen but uses its own operator field and
        // button.
        prepaid.findViewById(R.id.layout_postpaid).performClick();
        prepaid = operator(prepaid, R.id.et_operatorname_post, "Jio Postpaid", Prepaid.class);
        assertEquals(View.VISIBLE, prepaid.findViewById(R.id.btn_postpaidrecharge).getVisibility());
        type(prepaid, R.id.et_mobileno, "9822033333");
        String answer = pay(prepaid, R.id.et_amount, R.id.et_pin, R.id.btn_postpaidrecharge, 300);
        assertTrue(answer, answer.contains("Jio Postpaid 9822033333"));

        prepaid.onBackPressed();
        // Back from a form opened through services starts a screen with backpage service.
        assertEquals("service", shadowOf(prepaid).getNextStartedActivity().getStringExtra("backpage"));
    }

    @Test
    public void billFetchAndPaymentOnThePostpaidScreenWithTheContactPicker() {
        HomePage home = home();
        services(home);
        click(home.findViewById(R.id.recharge_Recy), home.getString(R.string.lbl_postpaid));
        Postpaid postpaid = operator(next(home, Postpaid.class), R.id.et_operatorname, "Airtel Postpaid", Postpaid.class);
        assertEquals("Airtel Postpaid", text(postpaid, R.id.et_operatorname));

        // the phone icon at the right of the number opens the contacts; the picked number fills the field
        EditText number = postpaid.findViewById(R.id.et_Customermobile);
        long t = SystemClock.uptimeMillis();
        // A touch-up one pixel inside the right edge reaches the icon at the end of the field,
        // which starts a pick Intent for a result.
        number.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, number.getRight() - 1, 5, 0));
        Intent pick = shadowOf(postpaid).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The provider is registered before the result arrives, because the number is read from
        // the contacts authority when the result is handled.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
        shadowOf(postpaid).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "1")));
        // The provider answers +91 98220 55667, and the field gets 9822055667, so the country code
        // and the spaces are dropped.
        assertEquals("9822055667", number.getText().toString());

        // On this screen the btnRoffer button fetches the bill, which is shown as an alert
        // message.
        postpaid.findViewById(R.id.btnRoffer).performClick();
        TestSupport.waitFor(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("Bill"));
        String bill = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(bill, bill.contains("APB778812") && bill.contains("Kiran Patil") && bill.contains("Bill Amount : 649"));
        // 649 is the fetched bill amount, paid through the same confirm and debit check.
        assertTrue(pay(postpaid, R.id.et_Amount, R.id.et_Pin, R.id.btnsubmit, 649).contains("Airtel Postpaid 9822055667"));
    }

    @Test
    public void dthRechargeFromTheHomeSheet() {
        HomePage home = home();
        click(home.findViewById(R.id.home_recycler), home.getString(R.string.mobiledth));
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_dth).performClick();
        DTH dth = next(home, DTH.class);
        type(dth, R.id.et_Customermobile, "1012345678");
        dth = operator(dth, R.id.et_operatorname, "Tata Play", DTH.class);
        assertEquals("1012345678", text(dth, R.id.et_Customermobile));
        assertTrue(pay(dth, R.id.et_amount, R.id.et_pin, R.id.btn_recharge, 350).contains("Tata Play 1012345678"));

        dth.onBackPressed();
        // Opened from the home sheet, DTH goes Back with backpage home.
        assertEquals("home", shadowOf(dth).getNextStartedActivity().getStringExtra("backpage"));
    }

    @Test
    public void dthCustomerInfoAndBackToTheServices() {
        HomePage home = home();
        // Built directly with an operator and number, so customer info can be asked for without
        // the pickers.
        DTH dth = Robolectric.buildActivity(DTH.class, new Intent(home, DTH.class).putExtra("opername", "Tata Play").putExtra("oprCode", "TTV")
                .putExtra("serid", "301").putExtra("mobileno", "1012345678").putExtra("backpage", "service")).setup().get();
        dth.findViewById(R.id.btnCustomerInfo).performClick();
        TestSupport.waitFor(() -> TestSupport.shownMessage() != null);
        assertTrue(TestSupport.shownMessage(), TestSupport.shownMessage().startsWith("Name : Suresh Iyer\nBalance : Rs 120.50"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        type(dth, R.id.et_Customermobile, "1099999999");
        dth.findViewById(R.id.btnCustomerInfo).performClick();
        TestSupport.waitFor(() -> TestSupport.shownMessage() != null);
        // An unknown customer number is answered with a plain message naming it.
        assertEquals("Customer 1099999999 not found", TestSupport.shownMessage());

        dth.onBackPressed();
        assertEquals("service", shadowOf(dth).getNextStartedActivity().getStringExtra("backpage"));
    }

    @Test
    public void theFormsRefuseWhatTheyCannotSendAndBackNeedsNoBackpage() {
        HomePage home = home();
        // The dialog captured now must still be the latest at the end, which shows that no refused
        // press opened a confirm.
        Dialog shown = ShadowDialog.getLatestDialog();
        // as the circle list's Back opens it: with no backpage
        Prepaid prepaid = Robolectric.buildActivity(Prepaid.class, new Intent(home, Prepaid.class).putExtra("TAG", "Prepaid")).setup().get();
        // A nine-digit number is refused with plsentermobileno before the operator is looked at.
        type(prepaid, R.id.et_mobileno, "982201111");
        assertEquals(prepaid.getString(R.string.plsentermobileno), error(prepaid, R.id.btn_prepiadrecharge, R.id.et_mobileno));
        type(prepaid, R.id.et_mobileno, "9822011111");
        assertEquals(prepaid.getString(R.string.lbl_selectoper), error(prepaid, R.id.btn_prepiadrecharge, R.id.et_operatorname_pr));
        prepaid.onBackPressed();
        assertEquals("service", shadowOf(prepaid).getNextStartedActivity().getStringExtra("backpage"));

        prepaid = prepaidWithAirtel(home);
        // Zero is refused as an amount; then 10 passes, and PIN 1111 is refused with
        // BasePage.ErrorSMSPin.
        type(prepaid, R.id.et_amount, "0");
        assertEquals(prepaid.getString(R.string.plsentercrectamnt), error(prepaid, R.id.btn_prepiadrecharge, R.id.et_amount));
        type(prepaid, R.id.et_amount, "10");
        type(prepaid, R.id.et_pin, "1111");
        assertEquals(BasePage.ErrorSMSPin, error(prepaid, R.id.btn_prepiadrecharge, R.id.et_pin));
        assertSame("nothing was confirmed or sent", shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void anAmountTooLargeForTheFormIsAnIncorrectAmount() {
        HomePage home = home();
        Postpaid postpaid = Robolectric.buildActivity(Postpaid.class, new Intent(home, Postpaid.class).putExtra("opername", "Airtel Postpaid")
                .putExtra("oprCode", "APOS").putExtra("serid", "201").putExtra("mobileno", "9822055667")).setup().get();
        // A value too large for the form is refused as an incorrect amount: Postpaid shows it as a
        // dialog message, Prepaid as a field error with the same text.
        type(postpaid, R.id.et_Amount, "99999999999");
        postpaid.findViewById(R.id.btnsubmit).performClick();
        assertEquals(postpaid.getString(R.string.plsentercrectamnt), TestSupport.shownMessage());

        Prepaid prepaid = prepaidWithAirtel(home);
        type(prepaid, R.id.et_amount, "99999999999");
        assertEquals(prepaid.getString(R.string.plsentercrectamnt), error(prepaid, R.id.btn_prepiadrecharge, R.id.et_amount));
    }

    @Test
    public void theServerRefusesTooLowABalanceAndAWrongPin() {
        Prepaid prepaid = prepaidWithAirtel(home());
        double before = balance();
        // 999999 passes the local checks and goes out with PIN 1234, and the server refuses it for
        // lack of balance.
        type(prepaid, R.id.et_amount, "999999");
        type(prepaid, R.id.et_pin, "1234");
        String answer = confirm(prepaid, R.id.btn_prepiadrecharge);
        assertTrue(answer, answer.startsWith("Insufficient balance"));

        // the PIN was changed on another device: this session's PIN is no longer the member's
        ResponseString.setSmspwd("9999");
        type(prepaid, R.id.et_amount, "10");
        type(prepaid, R.id.et_pin, "9999");
        assertEquals("Invalid mobile number or SMS PIN", confirm(prepaid, R.id.btn_prepiadrecharge));
        // Neither refusal changed the balance.
        assertEquals(before, balance(), 0.001);
    }

    @Test
    public void membersBelowTheRetailerLevelChooseWalletOrOnlinePayment() {
        Prepaid prepaid = prepaidWithAirtel(home(new String[]{"9876543271", "Cust@1771", ""}));
        double before = balance();
        type(prepaid, R.id.et_amount, "10");
        type(prepaid, R.id.et_pin, "1771");
        // Both rows of the payment-method list are tried, row 1 first, each after a fresh press
        // and a confirm; one starts PAUPGActivity with amount 10, and the other debits 10 from the
        // wallet, checked after the loop.
        for (int option = 1; option >= 0; option--) {
            prepaid.findViewById(R.id.btn_prepiadrecharge).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, option, option);
        }
        Intent online = shadowOf(prepaid).getNextStartedActivity();
        assertEquals(PAUPGActivity.class.getName(), online.getComponent().getClassName());
        assertEquals("10", online.getStringExtra("amt"));
        TestSupport.waitFor(() -> TestSupport.shownMessage() != null && TestSupport.shownMessage().contains("successful"));
        assertEquals(before - 10, balance(), 0.001);
    }

    /** The phone's contacts: the number of the picked contact. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // The Uri and selection are ignored, and one row with the requested projection is
            // returned; addRow throws IllegalArgumentException unless the projection has exactly
            // one column.
            MatrixCursor c = new MatrixCursor(p);
            c.addRow(new Object[]{"+91 98220 55667"});
            return c;
        }
        /**
         * The remaining methods do nothing, because only query is used when the picked contact is
         * read.
         */
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
