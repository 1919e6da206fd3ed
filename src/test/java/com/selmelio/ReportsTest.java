/*
 * Robolectric tests of the report and lookup screens. Each test logs in as a seeded member through
 * TestSupport, opens a screen by tapping its home tile, fills the inputs and waits on the main
 * looper until the expected rows or message appear. Results come back asynchronously, so every
 * check after a submit goes through TestSupport.waitFor. Assertions match substrings of shown(),
 * which joins the text of every visible TextView after a full layout. Helpers also drive the
 * platform date dialog and the wallet list dialog.
 */
package com.selmelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskMemberList;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.selmelio.Activity.DiscountMatrix;
import com.selmelio.Activity.HomePage;
import com.selmelio.Activity.MemberDiscLedgerReportInput;
import com.selmelio.Activity.MemberLedger;
import com.selmelio.Activity.TopupReceiveList;
import com.selmelio.Activity.TransactionReportInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    /** A retailer with transactions of its own (seed.txt), which no other test adds to. */
    private static final String[] MEMBER = {"9876543213", "Retail@789", ""};

    /** Lays the screen out and returns the text views it shows. */
    private static List<TextView> texts(Activity a) {
        // Views are read from the decor view, so dialogs, which have windows of their own, are not
        // included.
        View d = a.getWindow().getDecorView();
        // Flushes work posted to the main thread, so the tree reflects the latest answers before
        // it is measured.
        shadowOf(Looper.getMainLooper()).idle();
        // An exact 1080 by 6000 size forces a full pass. ListView and RecyclerView only create row
        // views during layout, so without this the rows would not be found. The tall height lets
        // long lists fit on one screen.
        d.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 1080, 6000);
        List<TextView> out = new ArrayList<>();
        collect(d, out);
        return out;
    }

    /**
     * Walks the tree depth first, so views are added in the order they are laid out in the
     * hierarchy.
     */
    private static void collect(View v, List<TextView> out) {
        // Skips both INVISIBLE and GONE views together with their whole subtree. A hidden list or
        // a hidden "not found" label therefore adds nothing.
        if (v.getVisibility() != View.VISIBLE) return;
        // EditText and Button extend TextView, so typed input and button captions are collected
        // too.
        if (v instanceof TextView) out.add((TextView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * Puts one line per view, so contains() checks can match text from any part of the screen.
     */
    private static String shown(Activity a) {
        StringBuilder b = new StringBuilder();
        for (TextView t : texts(a)) b.append(t.getText()).append('\n');
        return b.toString();
    }

    /** Taps the tile or row with the label (the tab opened first, when given) and builds the screen it starts. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(HomePage home, int tab, String label) {
        // A tab id of 0 means the tile is already on the current page and no tab is clicked.
        if (tab != 0) home.findViewById(tab).performClick();
        View v = null;
        // Exact match on the first visible text equal to the label; contentEquals also accepts
        // styled CharSequence text. If nothing matches, v stays null and the next line throws a
        // NullPointerException.
        for (TextView t : texts(home)) if (v == null && label.contentEquals(t.getText())) v = t;
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        // getNextStartedActivity removes the intent it returns. Looping until null empties the
        // queue, so the intent read below is the one started by this tap.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // forget what the home screen started before
        }
        // The label is often a TextView inside a clickable tile, so the click goes to the nearest
        // ancestor that has a listener.
        v.performClick();
        Intent[] next = new Intent[1];
        // An intent without a component is consumed and the wait continues until an explicit one
        // arrives. The screen may start only after asynchronous work has finished.
        TestSupport.waitFor(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null && next[0].getComponent() != null);
        try {
            // Builds the screen named by the intent and passes the intent in, as its extras would
            // be on a device. setup() runs create, start and resume. The cast is unchecked, so a
            // caller expecting the wrong class fails only when the result is assigned.
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(next[0].getComponent().getClassName()), next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Picks the date in the platform date dialog that the date field opens. */
    private static void pick(Activity a, int field, int daysFromToday) {
        // The offset is counted from the real current date. Calendar.add rolls over month ends, so
        // -5 on the 3rd of a month gives the 29th or 28th of the month before.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysFromToday);
        a.findViewById(field).performClick();
        // Relies on the field's click showing a dialog and on that dialog being the most recent
        // one.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Both Calendar and updateDate count months from 0, so the month passes through unchanged.
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The positive button calls the screen's date-set listener. The idle lets any work it
        // posts run before the test continues.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses an entry of the list dialog shown last (the wallet choice). */
    private static void choose(int which) {
        // The wallet choice must be an androidx AlertDialog built with a list. Otherwise the cast
        // fails.
        ListView lv = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // performItemClick needs a row view, so the adapter builds one for the position; the row
        // id passed is the position itself.
        lv.performItemClick(lv.getAdapter().getView(which, null, lv), which, which);
    }

    /**
     * setText still fires any TextWatcher on the field, just as typing would.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Visibility is often changed by posted work, so the looper is idled before reading it.
     */
    private static boolean visible(Activity a, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void transactionStatusFindsTheTransactionByNumberOrCustomerMobile() {
        // This member's OTP entry is empty, so waitForStart types no OTP.
        HomePage home = TestSupport.login(MEMBER);
        TransactionStatus s = open(home, R.id.nav_service, "Transaction Status");
        type(s, R.id.trnno, "900012");
        click(s, R.id.btn_trnstatus);
        // First lookup is by transaction number alone.
        TestSupport.waitFor(() -> visible(s, R.id.recyclerview) && shown(s).contains("900012"));
        // The amount belongs to the found transaction, and the other transaction must not be
        // listed.
        assertTrue(shown(s).contains("300.00") && !shown(s).contains("900011"));

        // Second lookup enters a customer mobile and expects the transaction linked to it.
        type(s, R.id.trn_custMob, "9833300011");
        click(s, R.id.btn_trnstatus);
        TestSupport.waitFor(() -> shown(s).contains("900011"));
        // TransactionStatusReport re-shows the rows of the last lookup
        String report = shown(Robolectric.buildActivity(TransactionStatusReport.class).setup().get());
        // The report must hold only the rows of the mobile lookup, not those of the first lookup.
        assertTrue(report.contains("900011") && report.contains("149.00") && !report.contains("900012"));
    }

    @Test
    public void transactionStatusNeedsExactlyOneKeyAndSaysWhenNothingIsFound() {
        TestSupport.login(MEMBER);
        TransactionStatus s = Robolectric.buildActivity(TransactionStatus.class).setup().get();
        // Both keys are empty, so the "enter any one" message is expected.
        click(s, R.id.btn_trnstatus);
        assertEquals(s.getString(R.string.plsenteranyone), TestSupport.shownMessage());
        type(s, R.id.trnno, "900011");
        type(s, R.id.trn_custMob, "9833300011");
        click(s, R.id.btn_trnstatus);
        // Both keys are filled, which gives a different message from the empty case.
        assertEquals(s.getString(R.string.plsenterone), TestSupport.shownMessage());

        type(s, R.id.trnno, "900001"); // another member's
        // Clearing the mobile leaves the number as the only key.
        type(s, R.id.trn_custMob, "");
        click(s, R.id.btn_trnstatus);
        TestSupport.waitFor(() -> s.getString(R.string.trnnotfound).equals(TestSupport.shownMessage()));
        // Nothing found leaves the result list hidden.
        assertFalse(visible(s, R.id.recyclerview));
        // A failed lookup keeps the number the user typed.
        assertEquals("900001", ((EditText) s.findViewById(R.id.trnno)).getText().toString());
    }

    @Test
    public void transactionReportListsTheChosenDaysFilteredByOperatorAndStatus() {
        HomePage home = TestSupport.login(MEMBER);
        TransactionReportInput r = open(home, R.id.nav_report, "Transaction Report");
        // on opening: today's transactions, none yet
        TestSupport.waitFor(() -> visible(r, R.id.trnnotfound));

        // Moves only the from date back five days; the to date keeps the screen's default.
        pick(r, R.id.setTrnFromdate, -5);
        Spinner operator = r.findViewById(R.id.trn_operator);
        // Selects the spinner item whose service id matches. If several match the last one wins;
        // if none match the selection stays unchanged.
        for (int i = 0; i < operator.getCount(); i++)
            if (((OperatorListGeSe) operator.getItemAtPosition(i)).getServiceId().equals("103")) operator.setSelection(i);
        click(r, R.id.btn_trnreport);
        TestSupport.waitFor(() -> visible(r, R.id.listTrnReport) && shown(r).contains("900011"));
        // Only the transaction of operator 103 is expected.
        assertFalse(shown(r).contains("900012"));

        for (int i = 0; i < operator.getCount(); i++)
            if (((OperatorListGeSe) operator.getItemAtPosition(i)).getServiceId().equals("302")) operator.setSelection(i);
        ((Spinner) r.findViewById(R.id.trn_status)).setSelection(3); // Failed
        click(r, R.id.btn_trnreport);
        // Waiting for the old row to go is what shows that the new answer has replaced the list.
        TestSupport.waitFor(() -> !shown(r).contains("900011"));
        assertTrue(shown(r).contains("900012"));
        // TransactionReport re-shows those rows
        String again = shown(Robolectric.buildActivity(TransactionReport.class).setup().get());
        assertTrue(again.contains("900012") && !again.contains("900011"));
    }

    @Test
    public void miniStatementShowsTheLastRecharges() {
        HomePage home = TestSupport.login(MEMBER);
        // The text is read straight after open() with no waitFor, so the rows must already be
        // present once setup has finished.
        String text = shown(open(home, R.id.nav_service, "Mini Statement"));
        assertTrue(text.contains("900011") && text.contains("9833300011") && text.contains("900012") && text.contains("Invalid customer id"));
    }

    @Test
    public void topupReceivedListFiltersByDatesAndStatus() {
        HomePage home = TestSupport.login(TestSupport.RETAILER);
        TopupReceiveList t = open(home, R.id.nav_report, "Topup Received");
        // A from date one day ahead must be refused before any request is sent.
        pick(t, R.id.setTrnFromdate, 1);
        click(t, R.id.btntopuprec);
        assertEquals("From date should not be greater than To date", TestSupport.shownMessage());

        pick(t, R.id.setTrnFromdate, -5);
        click(t, R.id.btntopuprec);
        // Both amounts are in the five-day range when no status filter is set.
        TestSupport.waitFor(() -> visible(t, R.id.listTopupReceiveReport) && shown(t).contains("1500.00"));
        assertTrue(shown(t).contains("3000.00"));

        ((Spinner) t.findViewById(R.id.trStatus)).setSelection(1); // Accepted
        click(t, R.id.btntopuprec);
        // The status filter removes the 1500.00 entry and keeps the 3000.00 one.
        TestSupport.waitFor(() -> !shown(t).contains("1500.00"));
        assertTrue(shown(t).contains("3000.00"));
    }

    @Test
    public void memberLedgerShowsTheChosenMembersWallet() {
        HomePage home = TestSupport.login(TestSupport.DISTRIBUTOR);
        // The member list is loaded into a static array after login. The test waits for it so the
        // firm suggestion can be resolved.
        TestSupport.waitFor(() -> !AsynctaskMemberList.memberArray.isEmpty());
        MemberLedger m = open(home, R.id.nav_dtreport, "Member Ledger");
        // Submitting with no firm chosen gives the firm message.
        click(m, R.id.btn_ledgerSubmit);
        assertEquals(m.getString(R.string.plsenterfirm), TestSupport.shownMessage());

        AutoCompleteTextView member = m.findViewById(R.id.autoCompleteTextView1);
        member.setText("Ravi Mobile Point"); // as picking the suggestion leaves it
        // Calls the suggestion listener directly with a null parent and view, so the screen must
        // use only the position.
        member.getOnItemClickListener().onItemClick(null, null, 0, 0);
        pick(m, R.id.setTrnFromdate, -5);
        click(m, R.id.btn_ledgerSubmit);
        // The wallet dialog appears only after Submit, so the choice is made after the click.
        choose(0); // Regular Wallet
        TestSupport.waitFor(() -> visible(m, R.id.recyclerview) && shown(m).contains("Topup by DT2001 (Order 5001)"));
        assertTrue(shown(m).contains("3000.00"));
    }

    @Test
    public void memberLedgerRefusesAFirmNameEditedAfterThePick() {
        HomePage home = TestSupport.login(TestSupport.DISTRIBUTOR);
        TestSupport.waitFor(() -> !AsynctaskMemberList.memberArray.isEmpty());
        MemberLedger m = open(home, R.id.nav_dtreport, "Member Ledger");
        AutoCompleteTextView member = m.findViewById(R.id.autoCompleteTextView1);
        member.setText("Ravi Mobile Point");
        member.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // Changing the text after the pick must make the earlier pick invalid.
        member.setText("Nair Card Services");
        click(m, R.id.btn_ledgerSubmit);
        assertEquals("Firm name is not Valid", TestSupport.shownMessage());
    }

    @Test
    public void memberDiscountLedgerListsTheDiscountLines() {
        HomePage home = TestSupport.login(TestSupport.RETAILER);
        MemberDiscLedgerReportInput d = open(home, R.id.nav_report, "Member Discount Ledger");
        ((TextView) d.findViewById(R.id.setTrnFromdate)).setText("");
        click(d, R.id.btn_ledgerSubmit);
        assertEquals(d.getString(R.string.plsenterdate), TestSupport.shownMessage());

        // An offset of 0 gives today's date.
        pick(d, R.id.setTrnFromdate, 0);
        click(d, R.id.btn_ledgerSubmit);
        TestSupport.waitFor(() -> visible(d, R.id.recyclerview) && shown(d).contains("Discount on Trn 900001"));
        assertTrue(shown(d).contains("4.98"));
    }

    @Test
    public void discountMatrixShowsTheOwnPatternOrTheChosenOne() {
        HomePage home = TestSupport.login(TestSupport.RETAILER);
        DiscountMatrix d = open(home, R.id.nav_report, "Discount Matrix");
        // The retailer sees its own pattern, so no picker is needed.
        TestSupport.waitFor(() -> shown(d).contains("Tata Play"));
        assertTrue(shown(d).contains("Airtel") && shown(d).contains("2.5"));

        // a distributor chooses the pattern from the list; the first one is shown at once
        HomePage dt = TestSupport.login(TestSupport.DISTRIBUTOR);
        DiscountMatrix p = open(dt, R.id.nav_dtreport, "Discount Matrix");
        ListView list = p.findViewById(R.id.list_report);
        // The first pattern is loaded at once and has more than two rows.
        TestSupport.waitFor(() -> list.getCount() > 2);
        Spinner patterns = p.findViewById(R.id.patternList);
        patterns.setSelection(1); // Retailer Premium
        // Retailer Premium has two rows.
        TestSupport.waitFor(() -> list.getCount() == 2);
        assertTrue(shown(p).contains("3.0") && !shown(p).contains("Tata Play"));

        // Distributor Standard; then Retailer Standard and at once Distributor Standard again, handed on as the
        // spinner hands on picks: the answer to the last pick is the one shown
        patterns.setSelection(2);
        TestSupport.waitFor(() -> shown(p).contains("0.5"));
        // idleFor moves the looper clock forward, so delayed posts from the last load run before
        // the next picks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AdapterView.OnItemSelectedListener picked = patterns.getOnItemSelectedListener();
        // Two picks in a row without waiting; the spinner passes the position as both position and
        // id.
        picked.onItemSelected(patterns, null, 0, 0);
        picked.onItemSelected(patterns, null, 2, 2);
        // Waits until the screen's own busy flag clears, meaning both requests have finished.
        TestSupport.waitFor(() -> !p.showProgressDialogrunng());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The last pick is what remains shown, whatever order the answers came back in.
        assertEquals(2, list.getCount());
        assertTrue(shown(p).contains("0.5") && !shown(p).contains("Tata Play"));
    }

    @Test
    public void voucherSummaryListsTheVouchersOfTheChosenWallet() {
        HomePage home = TestSupport.login(TestSupport.DISTRIBUTOR);
        // Tab 0: the tile is on the distributor home as it opens.
        VoucherReportsInput v = open(home, 0, "Voucher Summary");
        click(v, R.id.btn_ledgerSubmit);
        choose(0); // Regular Wallet
        // The regular wallet lists a voucher with its firm and amount.
        TestSupport.waitFor(() -> visible(v, R.id.recyclerview) && shown(v).contains("7002"));
        assertTrue(shown(v).contains("Ravi Mobile Point") && shown(v).contains("1000.00"));

        click(v, R.id.btn_ledgerSubmit);
        choose(1); // AEPS Wallet: none
        TestSupport.waitFor(() -> visible(v, R.id.trnnotfound));
        // With no vouchers the list is hidden and the "not found" view is shown instead.
        assertFalse(visible(v, R.id.recyclerview));
    }
}
