/*
 * Robolectric tests of the home screen as a retailer, a distributor and a member with few rights.
 * They check which container is visible, which fragment each bottom tab shows and which tiles,
 * drawer rows and report rows exist. They also check which screen each of these starts. routes
 * does the core check. For each label and class pair it clicks the row, waits when a start is
 * expected, and compares the started screen's simple name from started. started also opens screens
 * listed in PLAIN to read their title into the shared static lastTitle. rows and drawer both turn
 * a list into a label-to-clickable-view map, so routes works the same on RecyclerView tiles and
 * ListView drawer entries. Further tests cover the balance and redeem dialogs, balance pushes,
 * back and logout, and the news ticker.
 */
package com.selmelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.norvalia.BeansLib.ResponseString;
import com.selmelio.Activity.HomePage;
import com.selmelio.Fragment.HomeFragment;
import com.selmelio.Fragment.HomeFragmentDT;
import com.selmelio.Fragment.ProfileFragment;
import com.selmelio.Fragment.ReportFragment;
import com.selmelio.Fragment.ServiceFragment;
import com.selmelio.PushNotification.MessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /** A retailer-level member holding only the mobile and postpaid rights, without call-back requests. */
    static final String[] FEW_RIGHTS = {"9876543212", "Retail@456", ""};

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in and forgets what the home screen started on its own (the permission request). */
    private static HomePage login(String[] member) {
        HomePage home = TestSupport.login(member);
        // Idling lets the screen's own start be recorded before the loop below drains it.
        idle();
        while (shadowOf(home).getNextStartedActivity() != null) ;
        return home;
    }

    private static Fragment shown(HomePage home, int container) {
        // Idling commits a tab click's fragment transaction before the lookup.
        idle();
        return home.getSupportFragmentManager().findFragmentById(container);
    }

    private static String text(HomePage home, int container, int id) {
        return ((TextView) in(home, container, id)).getText().toString();
    }

    private static <T extends View> T in(HomePage home, int container, int id) {
        // The return type is inferred at the call site, so a view of another type throws
        // ClassCastException there.
        return shown(home, container).requireView().findViewById(id);
    }

    /** The rows of a list, by their label, laid out tall enough for all of them. */
    private static Map<String, View> rows(RecyclerView list) {
        // An exact 1080 by 20000 layout makes the RecyclerView bind every row that fits, not only
        // those a phone screen would show.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // Insertion order is screen order, which the tests compare as a list. A duplicate label
        // keeps only its last row.
        Map<String, View> rows = new LinkedHashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.put(((TextView) list.getChildAt(i).findViewById(R.id.item_text)).getText().toString(), list.getChildAt(i));
        }
        return rows;
    }

    private static List<String> labels(HomePage home, int... res) {
        // Resource ids become their strings in the order given, for comparison with the map's key
        // order.
        return Arrays.stream(res).mapToObj(home::getString).collect(Collectors.toList());
    }

    /** The class the screen started last (its simple name), or the action, or null. */
    private static String started(HomePage home) {
        Intent i = shadowOf(home).getNextStartedActivity();
        // No start gives null. An intent without a component, such as the ACTION_VIEW one, gives
        // its action instead of a class.
        if (i == null || i.getComponent() == null) return i == null ? null : i.getAction();
        String c = i.getComponent().getClassName();
        if (PLAIN.contains(c.substring(c.lastIndexOf('.') + 1))) {
            try { // a screen only named as a target opens with its menu label as title
                // The named activity is built and set up from the started intent so its
                // screen_title can be read. A class that is not an Activity makes asSubclass throw
                // ClassCastException.
                Activity a = Robolectric.buildActivity(Class.forName(c).asSubclass(Activity.class), i).setup().get();
                lastTitle = ((TextView) a.findViewById(R.id.screen_title)).getText().toString();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        return c.substring(c.lastIndexOf('.') + 1);
    }

    static final List<String> PLAIN = Arrays.asList("ComplaintRegister", "ComplaintStatus", "BankDetailsActivity",
            "NotificationList", "LowBalanceMemList", "TopupTransferFirst", "VoucherEntry");
    /**
     * Set by started and read by routes. routes clears it before each click, so a title from an
     * earlier row cannot pass.
     */
    static String lastTitle;

    /** Clicks each labelled row and checks the screen it starts: {label res, expected class}. */
    private static void routes(HomePage home, Map<String, View> rows, Object... expected) {
        // expected alternates label resource and class name, so it steps by two.
        for (int i = 0; i < expected.length; i += 2) {
            String label = home.getString((Integer) expected[i]);
            assertTrue(label, rows.containsKey(label));
            lastTitle = null;
            rows.get(label).performClick();
            // A null class means the click should start nothing, so there is no wait. started then
            // returns null.
            if (expected[i + 1] != null) TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
            assertEquals(label, expected[i + 1], started(home));
            if (PLAIN.contains(expected[i + 1])) assertEquals(label, lastTitle);
        }
    }

    private static Map<String, View> drawer(HomePage home, int container) {
        ListView list = in(home, container, R.id.drawer_list);
        Map<String, View> rows = new LinkedHashMap<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            final int pos = i;
            // Each row view is built from the adapter, not found on screen. A separate View gets a
            // click listener that calls performItemClick with that row and position, so routes can
            // click drawer entries like recycler rows.
            final View row = list.getAdapter().getView(i, null, list), click = new View(home);
            click.setOnClickListener(v -> list.performItemClick(row, pos, pos));
            // The drawer row's label comes from its R.id.title view.
            rows.put(((TextView) row.findViewById(R.id.title)).getText().toString(), click);
        }
        return rows;
    }

    /** Each tab shows its fragment, and so does the home screen reopened with that tab's backpage. */
    private static void tabs(HomePage home, int container, int[] tabs, Class<?>[] fragments, String... pages) {
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            assertEquals(fragments[i], shown(home, container).getClass());
            // A new HomePage opened with the tab's "backpage" extra must show the same fragment
            // and mark that tab selected.
            Intent back = new Intent(home, HomePage.class).putExtra("backpage", pages[i]);
            HomePage again = Robolectric.buildActivity(HomePage.class, back).setup().get();
            assertEquals(fragments[i], shown(again, container).getClass());
            assertTrue(again.findViewById(tabs[i]).isSelected());
        }
    }

    @Test
    public void retailerGetsFourTabsEachOpeningItsFragment() {
        HomePage home = login(TestSupport.RETAILER);
        // The retailer home uses R.id.container, and the distributor container stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.dt_container).getVisibility());
        assertTrue(shown(home, R.id.container) instanceof HomeFragment);
        assertEquals("Ravi Mobile Point  ( RT1001)", text(home, R.id.container, R.id.header_userName));
        // The balance shows with a rupee sign and the stored value unchanged.
        assertEquals("\u20B9" + ResponseString.getBal(), text(home, R.id.container, R.id.tv_bal));
        tabs(home, R.id.container, new int[]{R.id.nav_service, R.id.nav_report, R.id.nav_profile, R.id.nav_home},
                new Class<?>[]{ServiceFragment.class, ReportFragment.class, ProfileFragment.class, HomeFragment.class},
                "service", "report", "profile", "home");
    }

    @Test
    public void distributorGetsThreeDtTabsEachOpeningItsFragment() {
        HomePage home = login(TestSupport.DISTRIBUTOR);
        assertEquals(View.GONE, home.findViewById(R.id.container).getVisibility());
        assertTrue(shown(home, R.id.dt_container) instanceof HomeFragmentDT);
        // The distributor's "main|DMR" balance is shown on two lines. For example "100|50" becomes
        // "₹100", a line break, then "DMR : ₹50".
        assertEquals("\u20B9" + ResponseString.getBal().replace("|", "\nDMR : \u20B9"), text(home, R.id.dt_container, R.id.tv_dialogbalance));
        tabs(home, R.id.dt_container, new int[]{R.id.nav_dtreport, R.id.nav_dtprofile, R.id.nav_dthome},
                new Class<?>[]{ReportFragment.class, ProfileFragment.class, HomeFragmentDT.class}, "report", "profile", "home");
    }

    @Test
    public void tilesOpenTheScreensTheirLabelsName() {
        HomePage home = login(TestSupport.RETAILER);
        Map<String, View> tiles = rows(in(home, R.id.container, R.id.home_recycler));
        // These seven tiles appear, in this order, for the retailer.
        assertEquals(labels(home, R.string.mobiledth, R.string.home_utility, R.string.home_dmt, R.string.quickpayout,
                R.string.easebuzz_dmr, R.string.aeps, R.string.ccbillpay3), new ArrayList<>(tiles.keySet()));
        routes(home, tiles, R.string.quickpayout, "IPPayoutMTSend", R.string.easebuzz_dmr, "EBDMTSendNew",
                R.string.ccbillpay3, "IPCreditCardActivity");
        tiles.get(home.getString(R.string.mobiledth)).performClick();
        // The mobile/DTH tile opens a sheet instead of a screen. Its mobile entry starts Prepaid
        // within the click.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.layout_dth).getVisibility());
        sheet.findViewById(R.id.layout_mobile).performClick();
        assertEquals("Prepaid", started(home));

        home.findViewById(R.id.nav_service).performClick();
        routes(home, rows(in(home, R.id.container, R.id.recharge_Recy)), R.string.lbl_prepaid, "Prepaid", R.string.lbl_dth, "DTH",
                R.string.lbl_electricity, "UtilityServices", R.string.lbl_water, "UtilityServices");
        // The first money-transfer row starts nothing, so its expected class is null.
        routes(home, rows(in(home, R.id.container, R.id.moneytransfer_Recy)), R.string.mtransfer, null, R.string.mtransfer2, "IPPayoutMTSend");
        // The whatsapp row starts an implicit ACTION_VIEW intent, which started reports by its
        // action.
        routes(home, rows(in(home, R.id.container, R.id.walletcard_recy)), R.string.edu160, "PAUPGActivity",
                R.string.topuprequest, "TopupRequest", R.string.trnstatus, "TransactionStatus", R.string.whatsapp, Intent.ACTION_VIEW,
                R.string.ministatement, "LastRecharge");

        HomePage dt = login(TestSupport.DISTRIBUTOR);
        // The distributor's home rows are checked the same way on the distributor container.
        routes(dt, rows(in(dt, R.id.dt_container, R.id.dt_recyclerview)), R.string.txt_Registration, "Registration",
                R.string.txt_topup, "TopupTransferFirst", R.string.txt_mdebit, "memberdebit", R.string.dttopuprequest, "TopupRequest",
                R.string.txt_voucher, "VoucherEntry", R.string.txt_vouchersummary, "VoucherReportsInput",
                R.string.txt_lowbalmemlist, "LowBalanceMemList", R.string.notification_txt, "NotificationList");
    }

    @Test
    public void drawerReportAndProfileRowsOpenTheirScreens() {
        HomePage home = login(TestSupport.RETAILER);
        Map<String, View> drawer = drawer(home, R.id.container);
        assertEquals(labels(home, R.string.balance, R.string.txt_complaint, R.string.txt_complaint_status, R.string.bankdetails,
                R.string.ctc_tequest), new ArrayList<>(drawer.keySet()));
        // This drawer row sends a request to the server. The answer's message contains the number
        // checked below.
        drawer.get(home.getString(R.string.ctc_tequest)).performClick();
        TestSupport.waitFor(() -> TestSupport.shownMessage() != null);
        assertTrue(TestSupport.shownMessage(), TestSupport.shownMessage().contains("9876543210"));
        // The three drawer screens named in PLAIN are opened, and their titles must equal the row
        // labels.
        routes(home, drawer, R.string.txt_complaint, "ComplaintRegister", R.string.txt_complaint_status, "ComplaintStatus",
                R.string.bankdetails, "BankDetailsActivity");

        home.findViewById(R.id.nav_report).performClick();
        // Each report row must start its screen. The row labels are checked through routes.
        routes(home, rows(in(home, R.id.container, R.id.report_recycler_view)), R.string.trnreport, "TransactionReportInput",
                R.string.topuprcv, "TopupReceiveList", R.string.ccbillpayrpt, "IPCreditCardReport", R.string.easebuzzreport, "EaseBuzzReportInput",
                R.string.offlineservices, "UtilityReport", R.string.lbl_memberdiscledger, "MemberDiscLedgerReportInput",
                R.string.discount_matrix, "DiscountMatrix", R.string.aeps_settelmetrpt, "AEPSSettlementReport",
                R.string.ministatement, "LastRecharge");
        home.findViewById(R.id.nav_profile).performClick();
        routes(home, rows(in(home, R.id.container, R.id.profile_recycler_view)), R.string.myprofile, "EditProfile",
                R.string.changepassword, "ChangePwd", R.string.txt_changesmspin, "ChangeSmspin");

        HomePage dt = login(TestSupport.DISTRIBUTOR);
        // The distributor's report tab has its own rows in the distributor container.
        dt.findViewById(R.id.nav_dtreport).performClick();
        routes(dt, rows(in(dt, R.id.dt_container, R.id.report_recycler_view)), R.string.lbl_memberledger, "MemberLedger",
                R.string.moutstanding, "MemberOutstanding");
    }

    @Test
    public void rightsDecideTilesPanelsDrawerAndReportRows() {
        HomePage home = login(FEW_RIGHTS);
        // With only the mobile and postpaid rights, the home grid has a single tile.
        assertEquals(labels(home, R.string.mobiledth), new ArrayList<>(rows(in(home, R.id.container, R.id.home_recycler)).keySet()));
        for (int panel : new int[]{R.id.layout_qrcode, R.id.layout_easebuzz, R.id.layout_onlinetopup, R.id.layout_onlinetopup2,
                R.id.layout_edu160, R.id.layout_addbalace}) {
            assertEquals(View.GONE, in(home, R.id.container, panel).getVisibility());
        }
        assertFalse(drawer(home, R.id.container).containsKey(home.getString(R.string.ctc_tequest)));
        rows(in(home, R.id.container, R.id.home_recycler)).get(home.getString(R.string.mobiledth)).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet shows the mobile entry and hides DTH for this member.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.layout_mobile).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.layout_dth).getVisibility());

        home.findViewById(R.id.nav_service).performClick();
        Map<String, View> recharge = rows(in(home, R.id.container, R.id.recharge_Recy));
        assertEquals(labels(home, R.string.lbl_prepaid, R.string.lbl_postpaid), new ArrayList<>(recharge.keySet()));
        routes(home, recharge, R.string.lbl_postpaid, "Postpaid");
        // With no money-transfer rights, the tv_money_trans_data view is shown on the service tab.
        assertEquals(View.VISIBLE, in(home, R.id.container, R.id.tv_money_trans_data).getVisibility());

        home.findViewById(R.id.nav_report).performClick();
        // The report tab has no EaseBuzz row without that right.
        assertFalse(rows(in(home, R.id.container, R.id.report_recycler_view)).containsKey(home.getString(R.string.easebuzzreport)));
    }

    @Test
    public void balanceEntryShowsTheBalanceAndDiscountTheServerHolds() {
        HomePage home = login(TestSupport.RETAILER);
        String bal = ResponseString.getBal(), disc = ResponseString.getCommision();
        ResponseString.setBal("1.00"); // a stale local figure: the server's answer replaces it
        drawer(home, R.id.container).get(home.getString(R.string.balance)).performClick();
        TestSupport.waitFor(() -> TestSupport.shownMessage() != null);
        // The message takes both figures from the server's answer, not from the stale local
        // balance set above.
        assertEquals("Your Current Balance is " + bal + "\nYour Discount is " + disc, TestSupport.shownMessage());
        assertEquals("\u20B9" + bal, text(home, R.id.container, R.id.tv_bal));
        // Both the home balance and the header balance are updated from the same answer.
        assertEquals("\u20B9" + bal, text(home, R.id.container, R.id.header_userBal));
    }

    @Test
    public void balanceEntryLeftBeforeTheAnswerShowsNoDialog() {
        for (String[] member : new String[][]{TestSupport.RETAILER, TestSupport.DISTRIBUTOR}) {
            HomePage home = login(member);
            // Reference comparison works because the loop yields the same array objects the
            // constants hold.
            boolean dt = member == TestSupport.DISTRIBUTOR;
            drawer(home, dt ? R.id.dt_container : R.id.container).get(home.getString(R.string.balance)).performClick();
            // The progress dialog shown while the balance request is out is kept, to wait for it
            // to close.
            Dialog progress = ShadowDialog.getLatestDialog();
            home.findViewById(dt ? R.id.nav_dtreport : R.id.nav_service).performClick();
            // Committing the tab switch at once leaves the asking fragment before the server
            // answers. The answer then closes the progress dialog but shows no message.
            home.getSupportFragmentManager().executePendingTransactions();
            TestSupport.waitFor(() -> !progress.isShowing());
            idle();
            assertNull(TestSupport.shownMessage());
        }
    }

    private static Dialog redeemDialog(HomePage home, String amount) {
        rows(in(home, R.id.container, R.id.walletcard_recy)).get(home.getString(R.string.redeem)).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_amount)).setText(amount);
        d.findViewById(R.id.btn_ok).performClick();
        return d;
    }

    @Test
    public void redeemRefusesZeroOrMoreThanTheDiscountAndMovesAValidAmount() {
        HomePage home = login(TestSupport.RETAILER);
        double bal = Double.parseDouble(ResponseString.getBal()), disc = Double.parseDouble(ResponseString.getCommision());
        home.findViewById(R.id.nav_service).performClick();
        // Zero, one more than the discount, empty and "." are each refused in the dialog, which
        // stays open with an error on the field. For example, a discount of 25.5 gives "26.5".
        for (String amount : new String[]{"0", String.valueOf(disc + 1), "", "."}) {
            Dialog d = redeemDialog(home, amount);
            assertTrue(d.isShowing());
            assertNotNull(((EditText) d.findViewById(R.id.et_amount)).getError());
            d.findViewById(R.id.btn_cancel).performClick();
        }
        // A valid 10 closes the dialog before the server answers.
        assertFalse(redeemDialog(home, "10").isShowing());
        TestSupport.waitFor(() -> TestSupport.shownMessage() != null);
        assertTrue(TestSupport.shownMessage(), TestSupport.shownMessage().contains("redeemed"));
        assertEquals(bal + 10, Double.parseDouble(ResponseString.getBal()), 0.001);
        // The 10 moves from the discount to the balance.
        assertEquals(disc - 10, Double.parseDouble(ResponseString.getCommision()), 0.001);
        home.findViewById(R.id.nav_home).performClick();
        assertEquals("\u20B9" + ResponseString.getBal(), text(home, R.id.container, R.id.tv_bal));
    }

    @Test
    public void balancePushRefreshesTheHomeBalance() {
        HomePage home = login(TestSupport.RETAILER);
        // The balance view is kept from before the tab switch, to show later that it is not the
        // one updated.
        TextView left = in(home, R.id.container, R.id.tv_bal);
        String shown = left.getText().toString();
        home.findViewById(R.id.nav_service).performClick();
        // Switching away and back gives the home fragment a new view.
        home.findViewById(R.id.nav_home).performClick();
        idle();
        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(new RemoteMessage(Collections.emptyMap(),
                new RemoteMessage.Notification("Recharge", "Recharge of Rs 10 successful (BAL: 4321.50)")));
        idle();
        assertEquals("\u20B94321.50", text(home, R.id.container, R.id.tv_bal));
        assertEquals(shown, left.getText().toString()); // the home view left by the tab switch is not kept
    }

    @Test
    public void balancePushRebuildsTheDistributorHome() {
        HomePage home = login(TestSupport.DISTRIBUTOR);
        String dmr = ResponseString.getBal().substring(ResponseString.getBal().indexOf('|'));
        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(new RemoteMessage(Collections.emptyMap(),
                new RemoteMessage.Notification("Top-up", "Top-up received (BAL: 1234.50|777.25)")));
        idle();
        // The header shows the pushed main figure followed by the stored DMR part. The DMR figure
        // in the message (777.25) is not used.
        assertEquals("\u20B91234.50" + dmr, text(home, R.id.dt_container, R.id.header_userBal));
    }

    @Test
    public void backAsksBeforeLeavingAndYesLogsOut() {
        HomePage home = login(TestSupport.DISTRIBUTOR);
        home.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit?", ((TextView) ask.findViewById(R.id.txtmsg)).getText().toString());
        // Cancel closes the question and starts nothing.
        ask.findViewById(R.id.btn_cancel).performClick();
        assertNull(started(home));
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("LoginActivity", started(home));
        assertTrue(home.isFinishing());
        // Yes starts the login screen, finishes the home screen and clears the stored mobile
        // number.
        assertEquals("", ResponseString.getMobno());

        HomePage again = login(TestSupport.DISTRIBUTOR);
        again.findViewById(R.id.nav_dtprofile).performClick();
        // The logout row in the distributor's profile tab also leads to the login screen.
        routes(again, rows(in(again, R.id.dt_container, R.id.profile_recycler_view)), R.string.btn_logout, "LoginActivity");
    }

    @Test
    public void newsTickerOpensTheNews() {
        HomePage home = login(TestSupport.RETAILER);
        // Tapping the footer ticker starts the news screen once its request is answered, hence the
        // wait.
        home.findViewById(R.id.home_foter).performClick();
        TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent news = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsTickerActivity.class.getName(), news.getComponent().getClassName());
        NewsTickerActivity screen = Robolectric.buildActivity(NewsTickerActivity.class, news).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.screen_text)).getText().toString().contains("Jio recharge discount"));
    }
}
