/*
 * Robolectric tests that log a member in through TestSupport, drive the home screen and its report
 * and SDK screens against the server, and check what the app starts, shows and stores. The helpers
 * run one sequence. login signs in and drains the started activities. grid finds a list in the
 * current fragment. rows lays that list out so every row exists and keys the rows by label. sdk
 * clicks a tile and waits for either a started intent or a shown message. The push tests build
 * MessagingService directly and feed it RemoteMessage notifications. They then read the balance
 * held in ResponseString and the notification posted under id 1. Two tests swap a global setting
 * (the SMS PIN, the server URL) and restore it in a finally block, so a failed wait cannot leak
 * the swapped value into later tests.
 */
package com.selmelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.SessionManage;
import com.novitypayrecharge.NPHomePage;
import com.selmelio.Activity.AEPSSettlementReport;
import com.selmelio.Activity.HomePage;
import com.selmelio.PushNotification.MessagingService;
import com.selmelio.PushNotification.RegistrationIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AepsAndPushTest {
    /** A retailer with the AEPS, Aadhaar Pay and live-services rights and AEPS settlements of its own. */
    static final String[] AEPS = {"9876543214", "Retail@321", ""};

    private static HomePage login(String[] member) {
        HomePage home = TestSupport.login(member);
        // Idling first lets the home screen's queued work record what it starts. The loop below
        // then pops every started activity, so later getNextStartedActivity calls see only intents
        // the test itself caused.
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(home).getNextStartedActivity() != null) ;
        return home;
    }

    /** The rows of a list keyed by the text of one view in them, laid out tall enough for all. */
    private static Map<String, View> rows(RecyclerView list, int key) {
        // Idling lets pending adapter updates land before the layout pass.
        shadowOf(Looper.getMainLooper()).idle();
        // An exact 1080 by 20000 measure and layout makes the RecyclerView bind every row, not
        // only those a phone screen would show. getChildCount then covers the whole list, as long
        // as it fits in 20000 pixels.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // LinkedHashMap keeps the rows in screen order, which the service-tab test compares as a
        // list. A label that appears twice keeps only its last row.
        Map<String, View> rows = new LinkedHashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.put(((TextView) list.getChildAt(i).findViewById(key)).getText().toString(), list.getChildAt(i));
        }
        return rows;
    }

    private static RecyclerView grid(HomePage home, int id) {
        // Idling commits a tab click's fragment transaction before the lookup. requireView throws
        // if the fragment in R.id.container has no view.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.container).requireView().findViewById(id);
    }

    /** Taps the tile and returns the SDK screen the home screen starts once the access key arrives. */
    private static Intent sdk(HomePage home, RecyclerView grid, int label) {
        rows(grid, R.id.item_text).get(home.getString(label)).performClick();
        // A refusal also ends the wait. The assert that follows then prints that message as its
        // failure text.
        TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null || TestSupport.shownMessage() != null);
        Intent i = shadowOf(home).getNextStartedActivity();
        assertTrue(TestSupport.shownMessage(), i != null);
        assertEquals(NPHomePage.class.getName(), i.getComponent().getClassName());
        assertEquals("https://api.novitypay.com/NPWAPI/", i.getStringExtra("URL"));
        assertEquals(ResponseString.getLatitude(), i.getStringExtra("Latitude"));
        // The session key is checked only for its prefix and the access key only for its length,
        // because both change per request. The service-tab test relies on two taps giving
        // different access keys.
        assertTrue(i.getStringExtra("sesionkey").startsWith("NWS"));
        assertEquals(32, i.getStringExtra("accesskey").length());
        return i;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aepsTileOpensTheSdkWithAnAccessKey() {
        HomePage home = login(TestSupport.RETAILER);
        Intent i = sdk(home, grid(home, R.id.home_recycler), R.string.aeps);
        // Sertype "6" and ATstatus set tell this tile's intent apart from the Aadhaar Pay one
        // ("6.1") and the live-services one (no Sertype).
        assertEquals("6", i.getStringExtra("Sertype"));
        assertTrue(i.getBooleanExtra("ATstatus", false));
        // The SDK screen is built from the same intent. The first child of its content view holds
        // text with a "Sertype: 6" line.
        NPHomePage screen = Robolectric.buildActivity(NPHomePage.class, i).setup().get();
        android.view.ViewGroup scroll = (android.view.ViewGroup) shadowOf(screen).getContentView();
        assertTrue(((TextView) scroll.getChildAt(0)).getText().toString().contains("Sertype: 6\n"));
        // Back sets a result on the SDK screen. receiveResult hands it to the home screen with the
        // original request intent, as a real return would. The home screen then shows the message
        // and stays open.
        screen.onBackPressed();
        shadowOf(home).receiveResult(i, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("503 - NovityPay service is not available here", TestSupport.shownMessage());
        assertFalse(home.isFinishing());
    }

    @Test
    public void aadhaarPayAndLiveServicesFromTheServiceTabAndARefusedKey() {
        HomePage home = login(AEPS);
        home.findViewById(R.id.nav_service).performClick();
        RecyclerView banking = grid(home, R.id.aeps_Recy);
        // This member's rights give exactly three banking rows, in this order.
        assertEquals(java.util.Arrays.asList(home.getString(R.string.aeps), home.getString(R.string.aadharpay),
                home.getString(R.string.liveervices)), new java.util.ArrayList<>(rows(banking, R.id.item_text).keySet()));
        Intent pay = sdk(home, banking, R.string.aadharpay);
        assertEquals("6.1", pay.getStringExtra("Sertype"));
        Intent live = sdk(home, banking, R.string.liveervices);
        assertNull(live.getStringExtra("Sertype"));
        assertEquals("#0491CF", live.getStringExtra("Colour"));
        // Each tap fetches its own access key, so the two intents carry different keys.
        assertFalse(live.getStringExtra("accesskey").equals(pay.getStringExtra("accesskey")));

        String pin = ResponseString.getSmspwd();
        // The PIN is restored in finally, so even a timed-out wait leaves the real PIN for the
        // tests after this one.
        ResponseString.setSmspwd("0000"); // the PIN was changed elsewhere: the server refuses the key
        try {
            rows(banking, R.id.item_text).get(home.getString(R.string.aeps)).performClick();
            TestSupport.waitFor(() -> TestSupport.shownMessage() != null);
        } finally {
            ResponseString.setSmspwd(pin);
        }
        assertEquals("Invalid mobile number or SMS PIN", TestSupport.shownMessage());
        // A refused key starts no SDK screen.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void settlementReportListsTheSettlementsByDateAndStatus() {
        HomePage home = login(AEPS);
        home.findViewById(R.id.nav_report).performClick();
        rows(grid(home, R.id.report_recycler_view), R.id.item_text).get(home.getString(R.string.aeps_settelmetrpt)).performClick();
        TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        // The report activity is built from the intent the report-tab row started.
        AEPSSettlementReport report = Robolectric.buildActivity(AEPSSettlementReport.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = report.findViewById(R.id.listTrnReport);
        // The adapter is set only once the answer for the default dates arrives.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        Map<String, View> today = rows(list, R.id.trnID);
        // With its default dates the report lists exactly one settlement, still pending.
        assertEquals(Collections.singleton("AS900403"), today.keySet());
        View row = today.get("AS900403");
        assertEquals("Canara Bank", text(row, R.id.bankName));
        assertEquals("0.10", text(row, R.id.discPer));
        assertEquals("Pending", text(row, R.id.status));

        report.findViewById(R.id.setTrnFromdate).performClick();
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -3);
        // The latest dialog is the picker the date field's click opened. updateDate and the
        // positive button set the from date three days back.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The field shows day/month/year without zero padding and with a trailing space. Calendar
        // months start at 0, so day 5 of month index 2 shows as "5/3/<year> ".
        assertEquals(from.get(Calendar.DAY_OF_MONTH) + "/" + (from.get(Calendar.MONTH) + 1) + "/" + from.get(Calendar.YEAR) + " ",
                ((TextView) report.findViewById(R.id.setTrnFromdate)).getText().toString());
        Spinner status = report.findViewById(R.id.trn_status);
        // Each entry holds the spinner position, then the settlement id, bank, discount and UTR
        // the answer should show. The UTR is empty for position 5.
        String[][] expected = {{"2", "AS900402", "Canara Bank", "0.25", "600000900402"}, {"5", "AS900401", "Bank of Baroda", "0.00", ""}};
        for (String[] e : expected) {
            status.setSelection(Integer.parseInt(e[0]));
            // The screen installs a new adapter for each answer. Waiting for the adapter to differ
            // from the one held before the click is how the test knows the new answer is on
            // screen.
            RecyclerView.Adapter<?> before = list.getAdapter();
            report.findViewById(R.id.btn_trnreport).performClick();
            TestSupport.waitFor(() -> list.getAdapter() != before);
            Map<String, View> shown = rows(list, R.id.trnID);
            assertEquals(Collections.singleton(e[1]), shown.keySet());
            assertEquals(e[2], text(shown.get(e[1]), R.id.bankName));
            assertEquals(e[3], text(shown.get(e[1]), R.id.discPer));
            assertEquals(e[4], text(shown.get(e[1]), R.id.utr));
        }
        status.setSelection(4); // Failed: none
        report.findViewById(R.id.btn_trnreport).performClick();
        // An empty answer shows the not-found text and hides the list.
        TestSupport.waitFor(() -> report.findViewById(R.id.trnnotfound).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());

        // the server cannot be reached: the error is shown and the progress dialog closed
        String url = CommonSettingGeSe.getURL();
        // Port 1 on the local host refuses the connection, so the request fails. The URL is
        // restored in finally.
        CommonSettingGeSe.setURL("https://127.0.0.1:1/mRechargeWSA/");
        try {
            report.findViewById(R.id.btn_trnreport).performClick();
            TestSupport.waitFor(() -> TestSupport.shownMessage() != null);
        } finally {
            CommonSettingGeSe.setURL(url);
        }
        assertEquals(report.getString(R.string.error_occured), TestSupport.shownMessage());
        // The failure path closes the progress dialog too.
        assertFalse(report.showProgressDialogrunng());
    }

    private static Notification posted() {
        // Each push in these tests is read back from id 1, so the title checks below get the
        // latest message.
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(1);
    }

    private static void push(String title, String body) {
        // A fresh service per message, with an empty data map. The idle afterwards runs any
        // main-thread work the service queued before the asserts read the balance.
        Robolectric.buildService(MessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(Collections.emptyMap(), new RemoteMessage.Notification(title, body)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void balancePushReadsBothFormsAndPostsTheNotification() {
        login(TestSupport.DISTRIBUTOR); // DMR member: "main|DMR" balances
        // The DMR part keeps its leading '|'. For example "1000.00|250.00" gives "|250.00".
        String dmr = ResponseString.getBal().substring(ResponseString.getBal().indexOf('|'));
        push("Top-up", "Top-up of Rs 500 received (BAL: 24500.75|9999.00)");
        // Only the main figure is taken from the message. The DMR figure in it (9999.00) is
        // ignored, and the stored one is kept.
        assertEquals("24500.75" + dmr, ResponseString.getBal());
        Notification n = posted();
        assertEquals("swapypay_channel_id", n.getChannelId());
        assertEquals("Top-up", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Top-up of Rs 500 received (BAL: 24500.75|9999.00)", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        login(AEPS);
        // The "(BAL:2150)" form without a space is read too. This member has a single balance, so
        // the stored value has no '|'.
        push("Recharge", "Recharge of Rs 50 done (BAL:2150)");
        assertEquals("2150", ResponseString.getBal());
        ResponseString.setBal("2100"); // a payment since then
        push("Notice", "Services will be down tonight");
        // A message without a BAL figure leaves the stored balance alone.
        assertEquals("2100", ResponseString.getBal());
        assertEquals("Notice", posted().extras.getString(Notification.EXTRA_TITLE));
        push("Reminder", null); // a title alone
        // A notification with a title and a null body neither changes the balance nor fails to
        // post.
        assertEquals("2100", ResponseString.getBal());
        assertEquals("Reminder", posted().extras.getString(Notification.EXTRA_TITLE));
        // a balance message and straight after it one without: the balance is the first one's
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        // Both messages go to one service before any idle. The balance still ends as the first
        // message's figure, because the second has none.
        service.onMessageReceived(new RemoteMessage(Collections.emptyMap(), new RemoteMessage.Notification("Recharge", "Recharge of Rs 50 done (BAL:2050)")));
        service.onMessageReceived(new RemoteMessage(Collections.emptyMap(), new RemoteMessage.Notification("Notice", "Services are back")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2050", ResponseString.getBal());
    }

    @Test
    public void newTokenIsSentToTheServer() throws Exception {
        HomePage home = login(AEPS);
        // Deleting the instance id makes getToken return a new token, so it differs from the key
        // already stored.
        FirebaseInstanceId.getInstance().deleteInstanceId();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertFalse(token.equals(ResponseString.getNotifyKey()));
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        service.onNewToken(token);
        // onNewToken starts RegistrationIntentService. Robolectric only records that start, so the
        // test runs the intent service on the recorded intent itself.
        Intent started = shadowOf(service).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, started).create().handleIntent();
        TestSupport.waitFor(() -> token.equals(ResponseString.getNotifyKey()));
        // Once the server has the token, SessionManage marks it as sent.
        assertTrue(new SessionManage(home).getTokenStatus());
    }
}
