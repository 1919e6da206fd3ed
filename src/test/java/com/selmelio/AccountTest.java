/*
 * Drives the app's screens under Robolectric, with TestSupport used for logging in and for waiting
 * on async results. Each test logs a member in and reaches a screen, either by tapping its label
 * or by building the activity directly. It then types into fields by id and checks field errors,
 * shown messages and ResponseString values. Several tests first register a fresh retailer, so the
 * credentials they use come from register's formula. Screens started by a tap are read from the
 * shadow's started-intent queue and built with setup, so tap and started rely on that queue being
 * consumed in order.
 */
package com.selmelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.EKOBankGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.DatabaseHelper;
import com.selmelio.Activity.HomePage;
import com.selmelio.Activity.LoginActivity;
import com.selmelio.Activity.TopupRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Account settings, member registration, member debit and top-up requests (issue 10). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Depth-first search for the first shown TextView whose text matches the label exactly.
     * contentEquals compares characters, so styled text still matches. Null means no such view
     * exists.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Taps the row or tile with the label; returns the screen it starts at once, or null. */
    private static Activity tap(Activity a, String label) {
        // The wait comes first because lists and tiles may fill in after the screen opens.
        TestSupport.waitFor(() -> find(a.getWindow().getDecorView(), label) != null);
        // The climb stops at the RecyclerView's direct child, so the click lands on the row or
        // tile rather than on its label. The label must lie inside a RecyclerView item.
        View v = find(a.getWindow().getDecorView(), label);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        // Pops every intent already queued, so that started afterwards sees only one that this
        // click starts.
        while (shadowOf(a).getNextStartedActivity() != null) {
            // only what this tap starts
        }
        v.performClick();
        return started(a);
    }

    private static Activity started(Activity a) {
        // getNextStartedActivity also removes the intent from the queue, so each started screen is
        // built once.
        Intent next = shadowOf(a).getNextStartedActivity();
        if (next == null) return null;
        try {
            // Builds the class named in the intent with that intent. setup runs create, start and
            // resume, as a real launch would.
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            // A class name that cannot be loaded fails the test.
            throw new AssertionError(e);
        }
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Returns null when the field shows no error, so assertEquals against an expected message
     * fails cleanly instead of throwing.
     */
    private static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void okOnDialog() {
        // Presses btn_ok on the most recent dialog, which must be the app's own layout with that
        // id.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
    }

    private static String waitMessage() {
        // Blocks until some message dialog is on screen, then returns its text.
        TestSupport.waitFor(() -> TestSupport.shownMessage() != null);
        return TestSupport.shownMessage();
    }

    /** Opens the registration form from the Registration tile, once its lists have loaded (with no states: tapped before they arrive). */
    private static Registration openRegistration(String[] member, boolean states) {
        HomePage home = TestSupport.login(member);
        // Waits for the states to be stored, so that with states false the delete leaves the form
        // with an empty state list.
        TestSupport.waitFor(() -> new DatabaseHelper(home).getRecordList(DatabaseHelper.sqtable_StateInfo).getCount() > 0);
        if (!states) new DatabaseHelper(home).deleteData(DatabaseHelper.sqtable_StateInfo);
        Registration reg = (Registration) tap(home, home.getString(R.string.txt_Registration));
        // The group spinner filling is the sign that the form's lists have loaded.
        TestSupport.waitFor(() -> ((Spinner) reg.findViewById(R.id.sGroup)).getCount() > 0);
        // values and ids are paired by index. The mobile box is left for the caller to fill.
        String[] values = {"Test Mobiles", "Asha", "Patil", "ABCDE1234F", "123412341234", "12 Main Road", "Shop 4", "Pune", "411002"};
        int[] ids = {R.id.firm, R.id.fname, R.id.lname, R.id.pancard, R.id.aadharno, R.id.et_address, R.id.et_shopaddress, R.id.et_city, R.id.pincode};
        for (int i = 0; i < ids.length; i++) type(reg, ids[i], values[i]);
        return reg;
    }

    /** The distributor registers a retailer; the server texts the login: Pass@ + last 4 digits, PIN = last 4, OTP = PIN + its first 2. */
    private static String[] register(String mobile) {
        Registration reg = openRegistration(TestSupport.DISTRIBUTOR, true);
        type(reg, R.id.mobile, mobile);
        click(reg, R.id.btnRegister);
        assertTrue(waitMessage().contains("registered"));
        okOnDialog();
        // After OK, the form must open New_KYCUpload for the new member.
        assertTrue(started(reg) instanceof New_KYCUpload);
        // Example: 9700000001 gives the pin 0001, the password Pass@0001 and the third entry
        // 000100.
        String pin = mobile.substring(6);
        return new String[]{mobile, "Pass@" + pin, pin + pin.substring(0, 2)};
    }

    @Test
    public void registeredMemberGetsKycUploadAndCanLogIn() {
        // Logging in with the derived credentials checks the texted login that register assumes.
        // The firm must be the one typed in openRegistration.
        TestSupport.login(register("9700000001"));
        assertEquals("Test Mobiles", ResponseString.getFirm());
        assertEquals("5", ResponseString.getMemberType());
    }

    @Test
    public void registrationRefusesABadMobileAndAsksTheSchemeOnlyOneLevelAboveRetailers() {
        Registration reg = openRegistration(TestSupport.DISTRIBUTOR, true);
        // A distributor's form keeps the scheme spinner hidden.
        assertEquals(View.GONE, reg.findViewById(R.id.sScheme).getVisibility());
        // Nine digits fail the length check on the device, and the message shows as the mobile
        // field's error.
        type(reg, R.id.mobile, "987654321");
        click(reg, R.id.btnRegister);
        assertEquals(reg.getString(R.string.mobilelength), error(reg, R.id.mobile));
        // An existing retailer's number passes the local checks and is refused by the server.
        type(reg, R.id.mobile, TestSupport.RETAILER[0]);
        click(reg, R.id.btnRegister);
        assertTrue(waitMessage().contains("already registered"));

        // md has an empty third entry. For it the scheme spinner is shown, and it must hold two
        // entries before index 1 is picked.
        String[] md = {"9123400001", "Master@123", ""};
        Registration master = openRegistration(md, true);
        Spinner scheme = master.findViewById(R.id.sScheme);
        TestSupport.waitFor(() -> scheme.getCount() == 2);
        assertEquals(View.VISIBLE, scheme.getVisibility());
        scheme.setSelection(1);
        type(master, R.id.mobile, "9700000005");
        click(master, R.id.btnRegister);
        assertTrue(waitMessage().contains("registered"));

        // Same login, but with the states deleted, so the registration stops at the state check.
        Registration early = openRegistration(md, false);
        Spinner scheme2 = early.findViewById(R.id.sScheme);
        TestSupport.waitFor(() -> scheme2.getCount() == 2);
        scheme2.setSelection(1);
        type(early, R.id.mobile, "9700000006");
        click(early, R.id.btnRegister);
        assertEquals("Please Select State", waitMessage());
    }

    @Test
    public void settingsListLeadsToTheThreeChanges() {
        TestSupport.login(TestSupport.DISTRIBUTOR);
        int[] rows = {R.string.changemobileno, R.string.changepassword, R.string.smspin};
        Class<?>[] screens = {ChangeMobNo.class, ChangePwd.class, ChangeSmspin.class};
        for (int i = 0; i < rows.length; i++) {
            // A fresh list is built each round because every tap starts a screen from it.
            settingList list = Robolectric.buildActivity(settingList.class).setup().get();
            assertEquals(screens[i], tap(list, list.getString(rows[i])).getClass());
        }
    }

    @Test
    public void changePasswordChecksTheEntriesThenLogsOutAndTheNewPasswordWorks() {
        String[] m = register("9700000002");
        HomePage home = TestSupport.login(m);
        click(home, R.id.nav_profile);
        ChangePwd pwd = (ChangePwd) tap(home, home.getString(R.string.changepassword));
        // Each row holds the old password, the new password, the SMS PIN and the expected error.
        // field names the box that carries that error. The rows are ordered so that each check is
        // the first one to fail.
        String[][] refused = {{"Wrong@1", "Fresh@77", "", "Please Enter Correct Old Password"}, {m[1], m[1], "", "New Password must not same as Old Password"},
                {m[1], "Fre'sh77", "", pwd.getString(R.string.pwd_errormsg)}, {m[1], "Fresh@77", "9999", BasePage.ErrorSMSPin}};
        int[] field = {R.id.oldpwd, R.id.newpwd, R.id.newpwd, R.id.smspin};
        for (int i = 0; i < refused.length; i++) {
            type(pwd, R.id.oldpwd, refused[i][0]);
            type(pwd, R.id.newpwd, refused[i][1]);
            type(pwd, R.id.smspin, refused[i][2]);
            click(pwd, R.id.btn_pwd);
            assertEquals(refused[i][3], error(pwd, field[i]));
        }
        // 0002 is the PIN register derives for 9700000002. The old and new passwords stay as typed
        // in the last row.
        type(pwd, R.id.smspin, "0002");
        click(pwd, R.id.btn_pwd);
        assertTrue(waitMessage().contains("Password changed"));
        okOnDialog();
        // A changed password ends the session: the screen finishes and LoginActivity is started.
        assertTrue(pwd.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(pwd).getNextStartedActivity().getComponent().getClassName());

        LoginActivity login = TestSupport.launch();
        TestSupport.typeLogin(login, m[0], m[1]);
        // The old password must now be refused with a message about the password.
        assertTrue(waitMessage().toLowerCase().contains("password"));
        TestSupport.login(new String[]{m[0], "Fresh@77", m[2]});
    }

    @Test
    public void changeSmsPinNeedsTwoFourDigitPinsAndTheRightOldOne() {
        HomePage home = TestSupport.login(register("9700000003"));
        click(home, R.id.nav_profile);
        ChangeSmspin pin = (ChangeSmspin) tap(home, home.getString(R.string.txt_changesmspin));
        type(pin, R.id.oldsmspin, "0003");
        // A two-digit new PIN is reported on the old PIN field, as the assertion expects.
        type(pin, R.id.newsmspin, "55");
        click(pin, R.id.btn_smspin);
        assertEquals(pin.getString(R.string.plsdigitsmspin), error(pin, R.id.oldsmspin));
        type(pin, R.id.oldsmspin, "1111");
        type(pin, R.id.newsmspin, "5555");
        click(pin, R.id.btn_smspin);
        assertEquals("Please check your Old SMS Pin", error(pin, R.id.oldsmspin));

        // Only the old PIN is corrected; the new PIN 5555 stays typed.
        type(pin, R.id.oldsmspin, "0003");
        click(pin, R.id.btn_smspin);
        assertTrue(waitMessage().contains("SMS PIN changed"));
        // The stored PIN follows the change at once.
        assertEquals("5555", ResponseString.getSmspwd());
        okOnDialog();
        // After OK the form is cleared for another change.
        assertEquals("", ((EditText) pin.findViewById(R.id.newsmspin)).getText().toString());
    }

    @Test
    public void changeMobileNumberChecksTheOldOneAndTheNewOneLogsIn() {
        String[] m = register("9700000004");
        TestSupport.login(m);
        // Built directly rather than reached through a menu; the login above supplies the session.
        ChangeMobNo mob = Robolectric.buildActivity(ChangeMobNo.class).setup().get();
        type(mob, R.id.oldmobno, "9700000099");
        type(mob, R.id.newmobno, "9700000014");
        type(mob, R.id.smspin, "0004");
        click(mob, R.id.btn_changemobno);
        // A wrong old number is caught before any request, on the old number field.
        assertEquals(mob.getString(R.string.plsenteroldmobcorrect), error(mob, R.id.oldmobno));
        type(mob, R.id.oldmobno, m[0]);
        click(mob, R.id.btn_changemobno);
        assertTrue(waitMessage().contains("changed to 9700000014"));
        assertEquals("9700000014", ResponseString.getMobno());
        // The new number logs in with the unchanged password and the PIN-based third entry.
        TestSupport.login(new String[]{"9700000014", m[1], m[2]});
    }

    /** Picks the seeded retailer in the member box and the wallet (0 regular, 1 DMR); returns the balance the panel shows. */
    private static double pickRetailer(memberdebit debit, int wallet) {
        AutoCompleteTextView member = debit.findViewById(R.id.autoCompleteTextView1);
        member.setText("Ravi");
        // Suggestions arrive asynchronously, so the dropdown is opened only once the adapter has
        // rows.
        TestSupport.waitFor(() -> member.getAdapter().getCount() > 0);
        member.showDropDown();
        CreditCardTest.tapSuggestion(member, 0);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, wallet, wallet);
        // The panel must be visible with no progress dialog showing, so the balance read belongs
        // to the chosen wallet.
        TestSupport.waitFor(() -> debit.findViewById(R.id.topup_layout2).getVisibility() == View.VISIBLE
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("RT1001", ((TextView) debit.findViewById(R.id.topup_mcode)).getText().toString());
        // The panel text must be a plain number, or parseDouble throws and the test fails.
        return Double.parseDouble(((TextView) debit.findViewById(R.id.topup_bal1)).getText().toString());
    }

    @Test
    public void memberDebitShowsTheMembersFiguresAndMovesTheAmount() {
        HomePage home = TestSupport.login(TestSupport.DISTRIBUTOR);
        memberdebit debit = (memberdebit) tap(home, home.getString(R.string.txt_mdebit));
        // the retailer's DMR wallet is empty: the refused debit and its retry both stay on it
        assertEquals(0, pickRetailer(debit, 1), 0.001);
        type(debit, R.id.topup_amnt, "25");
        type(debit, R.id.reason, "Excess credit");
        type(debit, R.id.smspin, "4321");
        // Two rounds show that a refused debit leaves the form able to repeat the same refusal.
        // Each round confirms the dialog first.
        for (int i = 0; i < 2; i++) {
            click(debit, R.id.button);
            okOnDialog();
            assertTrue(waitMessage().startsWith("Insufficient balance"));
        }

        // The regular wallet's balance before the debit, compared at the end.
        double before = pickRetailer(debit, 0);
        // A lone '.' is not accepted as an amount.
        type(debit, R.id.topup_amnt, ".");
        click(debit, R.id.button);
        assertEquals(debit.getString(R.string.plsentercrectamnt), TestSupport.shownMessage());
        type(debit, R.id.topup_amnt, "25");
        type(debit, R.id.autoCompleteTextView1, "Nair Card Services"); // another member typed, not picked from the list
        click(debit, R.id.button);
        assertEquals("Firm name is not Valid", TestSupport.shownMessage());
        type(debit, R.id.autoCompleteTextView1, "Ravi Mobile Point");
        // A wrong SMS PIN is refused before the confirmation dialog appears.
        type(debit, R.id.smspin, "0000");
        click(debit, R.id.button);
        assertEquals(BasePage.ErrorSMSPin, TestSupport.shownMessage());
        type(debit, R.id.smspin, "4321");
        click(debit, R.id.button);
        // The confirmation names the member code picked earlier.
        assertTrue(TestSupport.shownMessage().contains("RT1001"));
        // Kept to tell the result dialog apart from this confirmation once OK is pressed.
        AlertDialog earlier = ShadowAlertDialog.getLatestAlertDialog();
        okOnDialog();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != earlier
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(done).getMessage().toString().contains("debited"));
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the positive button posted, which hides the panel.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, debit.findViewById(R.id.topup_layout2).getVisibility());
        // Example: a balance of 100 before must read 75 afterwards.
        assertEquals(before - 25, pickRetailer(debit, 0), 0.001);
    }

    @Test
    public void topupRequestReachesTheParentsRequestList() throws Exception {
        TopupRequest req = openTopupRequest();
        Spinner mode = req.findViewById(R.id.paymentOption);
        // Submitting with no payment mode chosen must ask for one.
        click(req, R.id.buttonSubmit);
        assertEquals(req.getString(R.string.plsselectpaymethod), TestSupport.shownMessage());
        okOnDialog();
        type(req, R.id.amount, "1200");
        type(req, R.id.et_smspin, "1234");
        // Index 2 is a mode that needs a bank, so the bank list is requested. The parent is
        // preselected as the recipient.
        mode.setSelection(2);
        Spinner bank = req.findViewById(R.id.bankOption);
        TestSupport.waitFor(() -> bank.getCount() > 1);
        assertTrue(((RadioButton) req.findViewById(R.id.rd_parent)).isChecked());
        click(req, R.id.buttonSubmit);
        assertEquals("Please Select Bank", TestSupport.shownMessage());
        okOnDialog();
        bank.setSelection(1);

        pickReceipt(req);
        assertFalse(ResponseString.getbase64().isEmpty());
        // nanoTime modulo 100000000 gives a number of up to eight digits that differs on each run.
        type(req, R.id.RefNo, "UTR" + System.nanoTime() % 100000000L);
        type(req, R.id.remarks, "NEFT sent");
        click(req, R.id.buttonSubmit);
        assertTrue(TestSupport.shownMessage().contains("Request To : Parent"));
        okOnDialog();
        String done = waitMessage();
        assertTrue(done, done.contains("sent to your parent DT2001"));

        HomePage dt = TestSupport.login(TestSupport.DISTRIBUTOR);
        tap(dt, dt.getString(R.string.topuprequestlist));
        // peek leaves the intent queued so that started can still build the list screen from it.
        TestSupport.waitFor(() -> shadowOf(dt).peekNextStartedActivity() != null);
        ListView rows = started(dt).findViewById(R.id.screen_list);
        // The order id is the last word of the message: a message ending in ' 4711' must be
        // matched by a row containing 'Order Id : 4711'.
        String order = "Order Id : " + done.substring(done.lastIndexOf(' ') + 1);
        boolean listed = false;
        // Rows are matched through each adapter item's toString.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) listed |= rows.getAdapter().getItem(i).toString().contains(order);
        assertTrue(listed);
    }

    /** Opens Topup Request from the retailer's services tab, once its payment modes have arrived. */
    private static TopupRequest openTopupRequest() {
        HomePage home = TestSupport.login(TestSupport.RETAILER);
        click(home, R.id.nav_service);
        TopupRequest req = (TopupRequest) tap(home, home.getString(R.string.topuprequest));
        // More than two options means the payment modes from the server have arrived.
        TestSupport.waitFor(() -> ((Spinner) req.findViewById(R.id.paymentOption)).getCount() > 2);
        return req;
    }

    /** Taps the receipt image and hands back a picked JPEG, as the gallery would. */
    private static void pickReceipt(TopupRequest req) throws Exception {
        click(req, R.id.receipt_image);
        // The result is delivered for the intent the tap started.
        Intent picker = shadowOf(req).getNextStartedActivity();
        File jpg = File.createTempFile("slip", ".jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            // An 8x8 bitmap compressed as JPEG is enough for the screen to read and encode.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // Hands back the file's Uri with RESULT_OK, as a gallery pick would.
        shadowOf(req).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
    }

    @Test
    public void topupRequestTakesAnOversizedAmountAsIncorrect() {
        TopupRequest req = openTopupRequest();
        Spinner mode = req.findViewById(R.id.paymentOption);
        mode.setSelection(1);
        // An eleven-digit amount is rejected as incorrect on the amount field.
        type(req, R.id.amount, "99999999999");
        click(req, R.id.buttonSubmit);
        assertEquals(req.getString(R.string.plsentercrectamnt), error(req, R.id.amount));
    }

    @Test
    public void topupRequestShowsTheBanksOfTheLatestRecipientAndDropsTheReceiptForCash() throws Exception {
        TopupRequest req = openTopupRequest();
        Spinner mode = req.findViewById(R.id.paymentOption);
        // Passing false skips the selection animation. Idling the main looper then runs the
        // selection listener.
        mode.setSelection(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        Spinner bank = req.findViewById(R.id.bankOption);
        assertEquals(View.VISIBLE, bank.getVisibility()); // the parent's bank list is asked for
        ((RadioButton) req.findViewById(R.id.rd_admin)).setChecked(true); // and at once the admin's
        TestSupport.waitFor(() -> bank.getCount() > 1);
        // The extra wait and idle let a late reply to the parent's request arrive, so the check
        // shows which list is kept last.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ICICI Bank", ((EKOBankGeSe) bank.getAdapter().getItem(1)).getBankName());

        pickReceipt(req);
        assertFalse(ResponseString.getbase64().isEmpty());
        // Index 1 drops the receipt: its file name, type and data are cleared.
        mode.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The joined string is empty only when all three values are empty strings; a null would
        // add the text null.
        assertEquals("", ResponseString.getFN() + ResponseString.getFT() + ResponseString.getbase64());
    }
}
