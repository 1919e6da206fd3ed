/*
 * Robolectric tests that drive the utility-bill flow end to end: the home Utility dialog, the
 * biller grid, the dynamic bill form with its verify popup and payment, the offline services menu
 * and the utility report. Robolectric does not launch the activities an activity starts, so each
 * test takes the next started Intent from the application shadow and builds that activity itself.
 * Form inputs and spinners are found by view tags made of a prefix plus a field id. Server answers
 * are awaited through TestSupport.waitFor. The step helpers at the end are shared by all tests;
 * next() consumes started intents in order, so each call must match the start that the previous
 * step caused.
 */
package com.selmelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.OSerDynamicDetail;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.selmelio.Activity.HomePage;
import com.selmelio.Activity.OperatorGrid;
import com.selmelio.Activity.UtilityReport;
import com.selmelio.Activity.UtilityServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs on the JVM against Robolectric's Android framework, so dialogs, toasts and started
 * activities are read back through its shadows rather than seen on a screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilityBillTest {

    @Test
    public void electricityBillIsVerifiedThenPaidWithAnOptionAmountAndReported() {
        OSerDynamicDetail form = openBillForm("Electricity", "MSEDCL Electricity");
        // The biller chosen in the grid reaches the form as the serid extra, and this biller is
        // expected to carry "401".
        assertEquals("401", form.getIntent().getStringExtra("serid"));
        View box = form.findViewById(R.id.detail_container);
        assertNull("pay only through the verify popup", form.findViewById(R.id.btnSubmit));
        // Field "1" takes the number that later identifies this payment's row in the report.
        field(box, "1").setText("170012345678");
        // pick waits until the spinner's options have arrived before it selects one, so the call
        // is safe to make straight after the form appears.
        pick(box, "2", "4610 Pune Urban");
        field(box, "SMSPin").setText("1234");
        form.findViewById(R.id.btnVerify).performClick();

        // The verify answer arrives asynchronously, and the popup is recognised by the biller-name
        // view it contains rather than by being the latest dialog.
        Dialog bill = waitForDialog(R.id.billername);
        assertEquals("Anil Deshmukh", ((TextView) bill.findViewById(R.id.customername)).getText().toString());
        // This is the bill total before options; the success message later reads 1265.00, so the
        // ticked late-charge row adds 25 to 1240.
        assertEquals("1240", ((TextView) bill.findViewById(R.id.tvtotalamount)).getText().toString());
        tick(bill.findViewById(R.id.rvchekbox), "Late Payment Charge");
        // button4 is the popup's pay button; it raises a confirmation AlertDialog, and only its
        // positive button sends the payment.
        bill.findViewById(R.id.button4).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait is for any message containing "successful", and the amount is checked
        // afterwards so a failure shows the actual text.
        TestSupport.waitFor(() -> TestSupport.shownMessage() != null && TestSupport.shownMessage().contains("successful"));
        assertTrue(TestSupport.shownMessage(), TestSupport.shownMessage().contains("Rs 1265.00"));

        // the payment is recorded: the utility report of today lists it
        UtilityReport report = Robolectric.buildActivity(UtilityReport.class).setup().get();
        // A fresh report activity with no extras lists today's transactions once btnshow is
        // clicked.
        report.findViewById(R.id.btnshow).performClick();
        RecyclerView list = report.findViewById(R.id.listTrnReport);
        // The list becomes visible only after the server answers, and the row is located by the
        // number typed into field "1".
        TestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE && find(list, "170012345678") != null);
        assertNotNull(find(list, "1265.00"));
    }

    @Test
    public void gasBillIsPaidWithoutVerifyAndReturnsHome() {
        // This biller has no verify step, so the form shows btnSubmit and no btnVerify.
        OSerDynamicDetail form = openBillForm("Gas", "Mahanagar Gas");
        View box = form.findViewById(R.id.detail_container);
        assertNull(form.findViewById(R.id.btnVerify));
        field(box, "4").setText("2100345678");
        field(box, "5").setText("455");
        field(box, "SMSPin").setText("1234");
        form.findViewById(R.id.btnSubmit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After a successful payment the form starts HomePage by action with backpage "home", and
        // the outcome is shown as a toast rather than a dialog.
        Intent home = next();
        assertEquals("com.selmelio.HomePage", home.getAction());
        assertEquals("home", home.getStringExtra("backpage"));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Rs 455.00 is successful"));
    }

    @Test
    public void categoryWithoutABillerListOpensItsFormDirectlyAndIsPaid() {
        HomePage home = loginHome();
        // as the service grid's Cable TV tile sends it (AdapterHomeIcon): label and category id
        Intent tile = new Intent(home, UtilityServices.class).putExtra("TAG", home.getString(R.string.lbl_cabletv))
                .putExtra("src", home.getString(R.string.cabletvserid)).putExtra("backpage", "service");
        // For a category without a biller list, UtilityServices starts the form at once instead of
        // OperatorGrid, so the next started intent is already the form.
        Robolectric.buildActivity(UtilityServices.class, tile).setup();
        Intent formIntent = next();
        assertEquals(OSerDynamicDetail.class.getName(), formIntent.getComponent().getClassName());
        // Built without visible() for the same reason given in openBillForm.
        OSerDynamicDetail form = Robolectric.buildActivity(OSerDynamicDetail.class, formIntent).create().start().postCreate(null).resume().get();
        // The form builds its fields from an answer, so the submit button appears only after the
        // wait.
        TestSupport.waitFor(() -> form.findViewById(R.id.btnSubmit) != null);
        View box = form.findViewById(R.id.detail_container);
        field(box, "911").setText("CTV4455");
        field(box, "912").setText("350");
        field(box, "SMSPin").setText("1234");
        form.findViewById(R.id.btnSubmit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("com.selmelio.HomePage", next().getAction());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Rs 350.00 is successful"));
    }

    @Test
    public void formRefusesMissingFieldsAndLongInputAndShowsTheServersErrors() {
        // water: verify fills the name and the amount, then the pay button checks the fields
        OSerDynamicDetail form = openBillForm("Water", "Pune Municipal Water");
        View box = form.findViewById(R.id.detail_container);
        // Field "6" has a maximum length, which cuts the 20 typed characters to 15.
        field(box, "6").setText("PMC12345-TOO-LONG-ID");
        assertEquals("longer than MAXLEN is cut", 15, field(box, "6").getText().length());
        field(box, "6").setText("");
        // Submitting with the field empty is refused with a message that names the field.
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Enter Property ID", TestSupport.shownMessage());

        field(box, "6").setText("PMC99999");
        // An unknown id gets the server's error text shown as it stands.
        form.findViewById(R.id.btnVerify).performClick();
        TestSupport.waitFor(() -> "No bill found for PMC99999".equals(TestSupport.shownMessage()));
        field(box, "6").setText("PMC12345");
        form.findViewById(R.id.btnVerify).performClick();
        // For this biller a successful verify fills the form's own fields "7" and "8" instead of
        // opening a bill popup.
        TestSupport.waitFor(() -> field(box, "8").getText().length() > 0);
        assertEquals("860", field(box, "8").getText().toString());
        assertEquals("Meera Joshi", field(box, "7").getText().toString());

        // Any PIN other than the "1234" the other tests use is refused with "Invalid SMS PIN".
        field(box, "SMSPin").setText("9999");
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Invalid SMS PIN", TestSupport.shownMessage());

        // electricity: a master field left on "--- Select ---" stops the payment in the bill popup
        OSerDynamicDetail ele = openBillForm("Electricity", "MSEDCL Electricity");
        // openBillForm can run again inside one test, because loginHome drains the intents queued
        // so far before the new flow starts.
        View ebox = ele.findViewById(R.id.detail_container);
        field(ebox, "1").setText("170098765432");
        pick(ebox, "2", "--- Select ---"); // what the spinner shows once its options are in
        ele.findViewById(R.id.btnVerify).performClick();
        Dialog bill = waitForDialog(R.id.billername);
        // Verify accepts the placeholder choice; the missing billing unit is refused only after
        // the pay confirmation.
        bill.findViewById(R.id.button4).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> "Please Select Billing Unit".equals(TestSupport.shownMessage()));

        // Back leads to the billers of the same utility
        ele.onBackPressed();
        // Back from the form starts OperatorGrid by action, with the utility as TAG so that the
        // same utility's billers are listed.
        Intent back = next();
        assertEquals("com.selmelio.OperatorGrid", back.getAction());
        assertEquals("Electricity", back.getStringExtra("TAG"));
    }

    @Test
    public void aFormWithTwoMasterFieldsOffersEachItsOwnOptionsAndIsPaid() {
        OSerDynamicDetail form = openBillForm("Electricity", "Tata Power");
        View box = form.findViewById(R.id.detail_container);
        // Each master spinner loads its own options; the first entry is the placeholder and the
        // rest differ per field.
        assertEquals("|--- Select ---|Mumbai|Thane|", options(box, "932"));
        assertEquals("|--- Select ---|Residential|", options(box, "933"));
        field(box, "931").setText("150012345678");
        pick(box, "932", "Thane");
        pick(box, "933", "Residential");
        field(box, "934").setText("620");
        field(box, "SMSPin").setText("1234");
        // This biller has no verify step, so both master choices go straight into the submit.
        form.findViewById(R.id.btnSubmit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("com.selmelio.HomePage", next().getAction());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Rs 620.00 is successful"));
    }

    @Test
    public void aBillInPaiseAddsTheChargeAndAPaymentTheNetworkDropsIsReported() {
        OSerDynamicDetail form = openBillForm("Electricity", "MSEDCL Electricity");
        View box = form.findViewById(R.id.detail_container);
        field(box, "1").setText("170024681357");
        pick(box, "2", "4610 Pune Urban");
        field(box, "SMSPin").setText("1234");
        form.findViewById(R.id.btnVerify).performClick();
        Dialog bill = waitForDialog(R.id.billername);
        // A total with paise is shown with two decimals; typing 10 as the extra charge gives
        // 745.50 + 10 = 755.5, printed without the trailing zero.
        assertEquals("745.50", ((TextView) bill.findViewById(R.id.tvtotalamount)).getText().toString());
        ((EditText) bill.findViewById(R.id.etamountccf)).setText("10");
        assertEquals("755.5", ((TextView) bill.findViewById(R.id.tvamountafterccf)).getText().toString());

        // The base URL is a static setting shared by every later request in the process, so it is
        // restored in finally for the tests that follow.
        String url = CommonSettingGeSe.getURL();
        CommonSettingGeSe.setURL("https://127.0.0.1:1/"); // the connection drops before the payment
        try {
            bill.findViewById(R.id.button4).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The failed connection surfaces as the generic error text.
            TestSupport.waitFor(() -> "An error occurred".equals(TestSupport.shownMessage()));
        } finally {
            CommonSettingGeSe.setURL(url);
        }
    }

    @Test
    public void offlineServicesMenuOpensTheBillersOfAUtility() {
        // Utility_operator builds the menu named by the TAG extra.
        Activity menu = Robolectric.buildActivity(Utility_operator.class,
                new Intent().putExtra("TAG", "Offline Services")).setup().get();
        RecyclerView grid = menu.findViewById(R.id.recycler_view);
        // Offline Services shows six tiles, and Customer Care is not among them.
        assertEquals(6, grid.getAdapter().getItemCount());
        assertNull(find(grid, "Customer Care"));
        // Tapping a utility tile starts OperatorGrid with that utility as TAG.
        tap(grid, "Water");
        Intent billers = next();
        assertEquals(OperatorGrid.class.getName(), billers.getComponent().getClassName());
        assertEquals("Water", billers.getStringExtra("TAG"));

        Activity info = Robolectric.buildActivity(Utility_operator.class,
                new Intent().putExtra("TAG", "General Info")).setup().get();
        // The same activity shows eight tiles for General Info.
        assertEquals(8, ((RecyclerView) info.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void utilityReportFromTheReportTabFiltersByStatusAndService() {
        HomePage home = loginHome();
        // nav_report switches the home screen to its report tab, whose list exists only after the
        // switch.
        home.findViewById(R.id.nav_report).performClick();
        TestSupport.waitFor(() -> home.findViewById(R.id.report_recycler_view) != null);
        RecyclerView rows = home.findViewById(R.id.report_recycler_view);
        // Scrolls one position at a time and idles the looper so RecyclerView binds further rows;
        // it stops when the label is found or the positions run out, and tap then waits for it.
        for (int i = 0; find(rows, "Offline Services") == null && i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i); // the row may lie below the screen
            ShadowLooper.idleMainLooper();
        }
        tap(rows, "Offline Services");
        Intent in = next();
        assertEquals(UtilityReport.class.getName(), in.getComponent().getClassName());
        // The intent from the report row is built here, because Robolectric does not start it.
        UtilityReport report = Robolectric.buildActivity(UtilityReport.class, in).setup().get();
        RecyclerView list = report.findViewById(R.id.listTrnReport);
        Spinner status = report.findViewById(R.id.trn_status);
        Spinner service = report.findViewById(R.id.trn_operator);

        status.setSelection(2); // Pending
        report.findViewById(R.id.btnshow).performClick();
        // Pending lists the water entry and leaves out the electricity one.
        TestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE && find(list, "PMC55501") != null);
        assertNull(find(list, "170055500011"));

        status.setSelection(3); // Failed
        report.findViewById(R.id.btnshow).performClick();
        // Failed has no transactions here, so the not-found view is shown instead of rows.
        TestSupport.waitFor(() -> report.findViewById(R.id.trnnotfound).getVisibility() == View.VISIBLE);

        status.setSelection(1); // Success
        // The service spinner is searched by its item value, which must equal the biller name
        // exactly.
        for (int i = 0; i < service.getAdapter().getCount(); i++) {
            if ("MSEDCL Electricity".equals(service.getAdapter().getItem(i))) service.setSelection(i);
        }
        report.findViewById(R.id.btnshow).performClick();
        // With both filters set, the electricity row is kept and the water row is dropped.
        TestSupport.waitFor(() -> find(list, "170055500011") != null && find(list, "PMC55501") == null);
    }

    // ---- steps ----

    /** Logs in, opens the home "Utility" dialog, picks the utility and its biller, and opens the bill form. */
    private static OSerDynamicDetail openBillForm(String utility, String biller) {
        // Each next() below consumes one started intent. The dialog tile starts UtilityServices,
        // which starts OperatorGrid; the biller tile starts UtilityServices again, and this time
        // it starts the form.
        HomePage home = loginHome();
        tap(home.findViewById(R.id.home_recycler), "Utility");
        Dialog utilities = waitForDialog(R.id.utilityRecy);
        tap(utilities.findViewById(R.id.utilityRecy), utility);
        Intent in = next();
        assertEquals(UtilityServices.class.getName(), in.getComponent().getClassName());
        Robolectric.buildActivity(UtilityServices.class, in).setup();
        // OperatorGrid is built from the intent UtilityServices started, so it lists the billers
        // of the chosen utility.
        OperatorGrid grid = Robolectric.buildActivity(OperatorGrid.class, next()).setup().get();
        tap(grid.findViewById(R.id.recycler_view), biller);
        // The biller tile's intent is built, and this UtilityServices run starts the form.
        Robolectric.buildActivity(UtilityServices.class, next()).setup();
        Intent formIntent = next();
        // The chosen utility travels to the form as the pre extra.
        assertEquals(utility, formIntent.getStringExtra("pre"));
        // Not made visible: the form hides its amount EditText inside a TextInputLayout (ISVBE 2), and material's
        // TextInputLayout then posts a requestLayout on every measure; Robolectric would run those passes forever.
        OSerDynamicDetail form = Robolectric.buildActivity(OSerDynamicDetail.class, formIntent).create().start().postCreate(null).resume().get();
        // The fields arrive with an answer; the form is ready once either button exists, and which
        // button it has depends on the biller.
        TestSupport.waitFor(() -> form.findViewById(R.id.btnSubmit) != null || form.findViewById(R.id.btnVerify) != null);
        return form;
    }

    /** The retailer's home screen once its operator list (GetServiceList) is stored. */
    private static HomePage loginHome() {
        // TestSupport.login returns the home screen; the wait polls OperatorList until the stored
        // service list is non-empty.
        HomePage home = TestSupport.login(TestSupport.RETAILER);
        TestSupport.waitFor(() -> home.OperatorList(home, "4", "ele", "test").size() > 0);
        // next(false) returns null once no started intent is queued, so this loop drains every
        // start the home screen made and later next() calls see only starts the test caused.
        while (next(false) != null) {
            // forget what the home screen started
        }
        return home;
    }

    private static EditText field(View box, String id) {
        // Form fields are tagged "txtField" plus the field id; without a match this returns null
        // and the caller fails on first use.
        return box.findViewWithTag("txtField" + id);
    }

    private static void pick(View box, String id, String option) {
        Spinner sp = box.findViewWithTag("spinner" + id);
        // A count above 1 means more than the single placeholder entry is present.
        TestSupport.waitFor(() -> sp.getAdapter().getCount() > 1);
        for (int i = 0; i < sp.getAdapter().getCount(); i++) {
            // Each option's row view is built through the adapter and searched for an exact text
            // match, and the first match is selected.
            if (find(sp.getAdapter().getView(i, null, (ViewGroup) sp.getParent()), option) != null) {
                sp.setSelection(i);
                return;
            }
        }
        // No option showing the text fails the test at this point.
        throw new AssertionError("no option " + option);
    }

    /** The options a spinner shows once its list is in, as "|a|b|". */
    private static String options(View box, String id) {
        Spinner sp = box.findViewWithTag("spinner" + id);
        TestSupport.waitFor(() -> sp.getAdapter().getCount() > 1);
        StringBuilder b = new StringBuilder("|");
        for (int i = 0; i < sp.getAdapter().getCount(); i++) {
            // Each option's row is built through the adapter, and the text of its desc view is
            // appended followed by a bar.
            b.append(((TextView) sp.getAdapter().getView(i, null, (ViewGroup) sp.getParent()).findViewById(R.id.desc)).getText()).append("|");
        }
        return b.toString();
    }

    private static Intent next() {
        return next(true);
    }

    /**
     * With wait false the condition holds on the first check, so the result may be null; with wait
     * true it polls until a start is queued. The array lets the lambda hand the intent out.
     */
    private static Intent next(boolean wait) {
        final Intent[] started = new Intent[1];
        TestSupport.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null || !wait);
        return started[0];
    }

    private static Dialog waitForDialog(int id) {
        // Matching on a view id keeps an older or different dialog from being taken for this one.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The first view under root showing exactly this text. */
    private static View find(View root, String text) {
        // Depth-first, children in order, and the text must match exactly, so a partial match does
        // not count.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Clicks the nearest clickable view around the text (a tile or a row). */
    private static void tap(View root, String text) {
        TestSupport.waitFor(() -> find(root, text) != null);
        View v = find(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** Ticks the check box of the amount option row showing this text. */
    private static void tick(View list, String text) {
        TestSupport.waitFor(() -> find(list, text) != null);
        // Climbs until the parent is the RecyclerView, which gives the row itself; clicking its
        // check box then lets the row's own listener update the total.
        View row = find(list, text);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        ((CheckBox) row.findViewById(R.id.chkAmount)).performClick();
    }
}
