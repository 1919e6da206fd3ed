/*
 * Robolectric tests for the wallet top-up screens opened from home panels: the Easebuzz kit
 * top-up, PayU checkout, UPI collect through a web page, the Easebuzz QR and virtual account
 * screen, and the Easebuzz report. Each test logs in and opens the screens it needs, mostly by
 * clicking a panel and building the activity it started, found among the started intents. Outcomes
 * are read from the latest dialog through TestSupport.shownMessage. The payment kits answer from a
 * preset result or from their default answer. Credits are checked through ResponseString.getBal
 * before and after, and lists are measured and laid out by hand so their rows exist to be read.
 */
package com.selmelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.easebuzz.payment.kit.PWECouponsActivity;
import com.norvalia.BeansLib.ResponseString;
import com.payu.checkoutpro.PayUCheckoutPro;
import com.selmelio.Activity.EaseBuzzActivity;
import com.selmelio.Activity.EaseBuzzReportInput;
import com.selmelio.Activity.HomePage;
import com.selmelio.Activity.MRoboticActivity;
import com.selmelio.Activity.UPIActivity;
import com.selmelio.Beans.UpiTrnGese;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class WalletTopupTest {

    @Test
    public void easebuzzPaidTopupCreditsTheWalletAndTheReportListsIt() {
        HomePage home = TestSupport.login(TestSupport.RETAILER);
        // tap clicks the add-balance panel and builds the EasebuzzWallet that the click started.
        EasebuzzWallet w = tap(home, R.id.layout_addbalace, EasebuzzWallet.class);
        // The balance is held as a string by ResponseString and is read before paying, so the
        // credit can be checked by difference.
        double before = Double.parseDouble(ResponseString.getBal());
        type(w, R.id.et_amount, "500");
        type(w, R.id.et_remarks, "Shop float");
        ((Spinner) w.findViewById(R.id.sp_mode)).setSelection(1); // Debit Card, 0.40 %
        w.findViewById(R.id.rb_tplusone).performClick(); // T+1: no instant-settlement charge
        // The Debit Card charge is 0.40 % of 500 = 2.00, and T+1 adds nothing, so the confirmation
        // shows 2.00.
        String confirm = press(w.findViewById(R.id.btn_topupsubmit));
        assertTrue(confirm, confirm.contains("Amount : 500.00") && confirm.contains("Charge : 2.00"));

        // The kit's result is preset to RESULT_OK with a success status before the kit runs.
        PWECouponsActivity.setNextResult(Activity.RESULT_OK, "success", "");
        String done = payWithKit(w);
        // The wallet is credited with the amount less the charge: 500 - 2.00 = 498.00.
        assertTrue(done, done.contains("498.00 added"));
        assertEquals(before + 498, Double.parseDouble(ResponseString.getBal()), 0.001);
        // A successful top-up clears the amount field.
        assertEquals("", ((EditText) w.findViewById(R.id.et_amount)).getText().toString());

        // the report tab's Easebuzz report lists today's top-ups on opening
        HomePage reports = Robolectric.buildActivity(HomePage.class, new Intent().putExtra("backpage", "report")).setup().get();
        // A HomePage started with backpage "report" opens on the report tab; find lays the list
        // out and matches the row by its label.
        View row = find(reports.findViewById(R.id.report_recycler_view), w.getString(R.string.easebuzzreport));
        row.performClick();
        // Clicking the row starts EaseBuzzReportInput, which lists today's top-ups without further
        // input.
        EaseBuzzReportInput report = next(reports, EaseBuzzReportInput.class);
        // The result rows land in the static mData list, so waiting on it keeps the list from
        // being read before the answer.
        TestSupport.waitFor(() -> !EaseBuzzReportInput.mData.isEmpty());
        String shown = texts(report.findViewById(R.id.listTrnReport));
        assertTrue(shown, shown.contains("Debit Card") && shown.contains("500.00") && shown.contains("Success"));
    }

    @Test
    public void easebuzzRefusesBadAmountsAndAnUnpaidKitLeavesTheBalance() {
        HomePage home = TestSupport.login(TestSupport.RETAILER);
        EasebuzzWallet w = tap(home, R.id.layout_addbalace, EasebuzzWallet.class);
        double before = Double.parseDouble(ResponseString.getBal());
        // An empty amount and a lone decimal point are both refused as "Enter Amount", and 50 is
        // below the 100 floor.
        assertEquals("Enter Amount", press(w.findViewById(R.id.btn_topupsubmit)));
        type(w, R.id.et_amount, ".");
        assertEquals("Enter Amount", press(w.findViewById(R.id.btn_topupsubmit)));
        type(w, R.id.et_amount, "50");
        assertEquals("Amount must be between Rs 100 and Rs 100000", press(w.findViewById(R.id.btn_topupsubmit)));

        type(w, R.id.et_amount, "1000"); // UPI 0 % + instant settlement 0.25 %
        String confirm = press(w.findViewById(R.id.btn_topupsubmit));
        // With instant settlement, 1000 x 0.25 % = 2.50, and UPI itself adds nothing.
        assertTrue(confirm, confirm.contains("Charge : 2.50"));
        String done = payWithKit(w); // the kit answers "user cancelled" by itself
        assertTrue(done, done.contains("failed: User cancelled the payment"));
        // An unpaid kit leaves the balance exactly as it was.
        assertEquals(before, Double.parseDouble(ResponseString.getBal()), 0.001);
    }

    @Test
    public void payuTopupChecksTheAmountAndReportsACancelledCheckout() {
        HomePage home = TestSupport.login(TestSupport.RETAILER);
        // The online top-up panel opens PAUPGActivity, where Pay Now checks the amount before any
        // question is asked.
        Activity pg = tap(home, R.id.layout_onlinetopup2, PAUPGActivity.class);
        assertEquals(pg.getString(R.string.plsenteramnt), press(pg.findViewById(R.id.pay_now_button)));
        type(pg, R.id.amount_et, "0");
        // Empty and zero amounts are refused at once, while the range check for 5 comes only after
        // CONFIRM, so confirmPayU is needed for it.
        assertEquals(pg.getString(R.string.plsentercrectamnt), press(pg.findViewById(R.id.pay_now_button)));
        type(pg, R.id.amount_et, "5");
        assertEquals("Amount must be between Rs 10 and Rs 50000", confirmPayU(pg));
        type(pg, R.id.amount_et, "250");
        String done = confirmPayU(pg); // the checkout answers "cancelled" by itself
        // A cancelled checkout is reported with the generated PG transaction id, matched by
        // pattern because the number varies.
        assertTrue(done, done.matches("Transaction PG\\d+ marked as failed"));
    }

    @Test
    public void edu160PaidCheckoutIsAccepted() {
        HomePage home = TestSupport.login(TestSupport.RETAILER);
        // The same PAUPGActivity serves the edu160 panel and takes its title from that string
        // resource.
        Activity pg = tap(home, R.id.layout_edu160, PAUPGActivity.class);
        assertEquals(pg.getString(R.string.edu160), ((TextView) pg.findViewById(R.id.tv_title)).getText().toString());
        type(pg, R.id.amount_et, "300");
        // PayU checkout is preset to answer success for the next checkout.
        PayUCheckoutPro.setNextResult(PayUCheckoutPro.SUCCESS, "Paid");
        assertEquals("Transaction Accepted Successfully", confirmPayU(pg));
        // An accepted transaction clears the amount field.
        assertEquals("", ((EditText) pg.findViewById(R.id.amount_et)).getText().toString());
    }

    @Test
    public void upiCollectPaidOnTheServersPageCreditsTheWallet() throws Exception {
        HomePage home = TestSupport.login(TestSupport.RETAILER);
        // The QR code panel opens MRoboticActivity, whose upibtn starts the UPI page.
        MRoboticActivity m = tap(home, R.id.layout_qrcode, MRoboticActivity.class);
        // The balance is kept as a string so the expected message can be built from it after the
        // credit.
        String before = ResponseString.getBal();
        type(m, R.id.et_amount, "150");
        type(m, R.id.et_remarks, "Counter sale");
        m.findViewById(R.id.upibtn).performClick();
        UPIActivity upi = next(m, UPIActivity.class);
        WebView web = upi.findViewById(R.id.payment_webview);
        // The web view must load exactly the URL held in UpiTrnGese.
        assertEquals(UpiTrnGese.getUrl(), shadowOf(web).getLastLoadedUrl());

        // what the page's Pay button runs: Interface.paymentResponse(payId, orderId)
        String page = new String(new URL(UpiTrnGese.getUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // The page is fetched and the two quoted arguments of its paymentResponse call are taken
        // out by regex, as the page's Pay button would pass them.
        Matcher pay = Pattern.compile("Interface\\.paymentResponse\\('([^']*)','([^']*)'\\)").matcher(page);
        assertTrue(page, pay.find());
        ((UPIActivity.WebviewInterface) shadowOf(web).getJavascriptInterface("Interface")).paymentResponse(pay.group(1), pay.group(2));
        // Calling the registered Interface object directly runs the app's handler; its outcome is
        // an AlertDialog whose balance is the old balance + 150 with two decimals.
        AlertDialog result = alert();
        assertEquals(String.format("Rs 150.00 added to your main wallet. Balance Rs %.2f", Double.parseDouble(before) + 150),
                shadowOf(result).getMessage().toString());
        // OK on the result starts HomePage with backpage "home".
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("home", next(upi, HomePage.class).getIntent().getStringExtra("backpage"));
    }

    @Test
    public void upiCollectChecksTheFormAndReportsAnAbandonedPayment() {
        HomePage home = TestSupport.login(TestSupport.RETAILER);
        MRoboticActivity m = tap(home, R.id.layout_qrcode, MRoboticActivity.class);
        // The checks run in order: empty amount, zero amount, missing remarks, then range, so
        // 30000 is refused by the 25000 ceiling only once remarks are filled in.
        assertEquals(m.getString(R.string.plsenteramnt), press(m.findViewById(R.id.upibtn)));
        type(m, R.id.et_amount, "0");
        assertEquals(m.getString(R.string.plsentercrectamnt), press(m.findViewById(R.id.upibtn)));
        type(m, R.id.et_amount, "30000");
        assertEquals(m.getString(R.string.plsenterremarks), press(m.findViewById(R.id.upibtn)));
        type(m, R.id.et_remarks, "Bulk");
        assertEquals("Amount must be between Rs 10 and Rs 25000", press(m.findViewById(R.id.upibtn)));

        type(m, R.id.et_amount, "75");
        m.findViewById(R.id.upibtn).performClick();
        UPIActivity upi = next(m, UPIActivity.class);
        ((UPIActivity.WebviewInterface) shadowOf((WebView) upi.findViewById(R.id.payment_webview)).getJavascriptInterface("Interface")).errorResponse();
        // A page error gives a failure message that names the amount and the order id kept in
        // UpiTrnGese.
        assertEquals("UPI payment of Rs 75.00 failed (order " + UpiTrnGese.getOprid() + ")", shadowOf(alert()).getMessage().toString());
    }

    @Test
    public void upiCollectTakesALoneDecimalPointAsAnIncorrectAmount() {
        HomePage home = TestSupport.login(TestSupport.RETAILER);
        MRoboticActivity m = tap(home, R.id.layout_qrcode, MRoboticActivity.class);
        type(m, R.id.et_amount, ".");
        // Here a lone decimal point is refused as an incorrect amount, while the Easebuzz wallet
        // treats it as a missing one.
        assertEquals(m.getString(R.string.plsentercrectamnt), press(m.findViewById(R.id.upibtn)));
    }

    @Test
    public void easebuzzQrShowsTheVirtualAccountAndSavesAndSharesTheCode() {
        HomePage home = TestSupport.login(TestSupport.RETAILER);
        // Storage is marked as mounted so the QR code can be saved to the public pictures folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // one storage root for the public folders, as on a device
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        EaseBuzzActivity qr = tap(home, R.id.layout_easebuzz, EaseBuzzActivity.class);
        TextView account = qr.findViewById(R.id.txt_accountno);
        ImageView code = qr.findViewById(R.id.iv_qrcode);
        // The account number is filled in after an answer arrives, so its length is polled.
        TestSupport.waitFor(() -> account.length() > 0);
        assertEquals("EBZ9876543210", account.getText().toString());
        // Picasso fits the image to the laid-out view: let the frames run while waiting for the loaded bitmap
        TestSupport.waitFor(() -> {
            // Each poll advances the main looper by 50 ms so layout and the image delivery run,
            // and only Picasso's own drawable counts as loaded.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return code.getDrawable() instanceof BitmapDrawable && code.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });
        assertEquals("YESB0CMSNOC", ((TextView) qr.findViewById(R.id.txt_ifsccode)).getText().toString());
        // The virtual account block is shown once its details are in.
        assertEquals(View.VISIBLE, qr.findViewById(R.id.ly_vraccount).getVisibility());

        // The saved file is expected under Pictures, in a folder named after the app with QRCODE
        // appended.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                qr.getString(R.string.app_name) + "QRCODE/QRCode.jpeg");
        // press returns the dialog text shown after the download.
        assertTrue(press(qr.findViewById(R.id.btndownload)).startsWith("Download Completed"));
        assertTrue(saved.length() > 0);
        qr.findViewById(R.id.btnshare).performClick();
        // Share starts ACTION_SEND aimed at one fixed package.
        Intent share = shadowOf(qr).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        // the receiving app gets a content URI that the app's provider answers with the saved file
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file goes out as a content URI with read permission granted, not as a file path.
        assertEquals("content", stream.getScheme());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying the URI through the app's own resolver returns the saved file's name and size,
        // which ties the provider's answer to that file.
        try (Cursor c = qr.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("QRCode.jpeg", c.getString(c.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(saved.length(), c.getLong(c.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void easebuzzReportFiltersByDateAndStatusAndOpensTheResultList() {
        TestSupport.login(TestSupport.RETAILER);
        EaseBuzzReport report = Robolectric.buildActivity(EaseBuzzReport.class).setup().get(); // not launched by the app
        Calendar from = Calendar.getInstance();
        // The from date is set three days back through the date picker.
        from.add(Calendar.DAY_OF_MONTH, -3);
        report.findViewById(R.id.setTrnFromdate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through the looper
        Spinner status = report.findViewById(R.id.trn_status);
        status.setSelection(1); // Success
        // The search starts HdfcStatusReport with the chosen filters, and its list should show
        // only successful entries.
        report.findViewById(R.id.btn_trnreport).performClick();
        HdfcStatusReport list = next(report, HdfcStatusReport.class);
        String shown = texts(list.findViewById(R.id.listTrnReport));
        assertTrue(shown, shown.contains("EBPG900201") && shown.contains("1000.00") && !shown.contains("Failed"));

        status.setSelection(4); // Refunded
        // With Refunded nothing matches, and the report screen answers with a message instead of
        // starting the list.
        assertEquals("Transaction not found", press(report.findViewById(R.id.btn_trnreport)));
    }

    // ---- steps ----

    /** Clicks a home-screen panel and opens the screen it starts. */
    private static <T extends Activity> T tap(Activity home, int id, Class<T> screen) {
        // Clicks the panel, then hands over to next, which builds the screen the click started.
        home.findViewById(id).performClick();
        return next(home, screen);
    }

    /** Waits for the screen to be started (passing over other starts) and opens it. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Takes the started intents of the given activity one by one and skips those for other
        // classes, until one for the screen turns up; skipped intents are consumed. The array lets
        // the lambda hand the match out.
        final Intent[] found = new Intent[1];
        TestSupport.waitFor(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) found[0] = i;
            return found[0] != null;
        });
        // The found intent is built and set up here, because Robolectric does not launch started
        // activities.
        return Robolectric.buildActivity(screen, found[0]).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks and waits for the next message dialog; returns its text. */
    private static String press(View v) {
        // The latest dialog is remembered so that a message already showing is not read again as
        // the answer.
        Dialog before = ShadowDialog.getLatestDialog();
        v.performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before && TestSupport.shownMessage() != null);
        return TestSupport.shownMessage();
    }

    /** OK on the confirmation, then the Easebuzz kit runs (request 987) and its answer goes back to the wallet. */
    private static String payWithKit(EasebuzzWallet w) {
        // btn_ok belongs to the wallet's own confirmation dialog and starts the kit.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The wallet starts the kit for a result; request code 987 and a non-empty access_key show
        // that the kit was given an order.
        ShadowActivity.IntentForResult kit = shadowOf(w).getNextStartedActivityForResult();
        assertEquals(987, kit.requestCode);
        assertTrue(kit.intent.getStringExtra("access_key").length() > 0);
        // Building PWECouponsActivity runs the kit, which sets its result from the preset or from
        // its own cancel answer.
        PWECouponsActivity pay = Robolectric.buildActivity(PWECouponsActivity.class, kit.intent).setup().get();
        Dialog before = ShadowDialog.getLatestDialog();
        // The kit's result code and intent are fed back to the wallet the way onActivityResult
        // would deliver them.
        shadowOf(w).receiveResult(kit.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before && TestSupport.shownMessage() != null);
        return TestSupport.shownMessage();
    }

    /** Pay Now, then CONFIRM on the question; returns the message that follows. */
    private static String confirmPayU(Activity pg) {
        // the screen ignores a second checkout within a second of the last; let the clock move past it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        pg.findViewById(R.id.pay_now_button).performClick();
        // The question is an AlertDialog; press clicks its positive button and returns the next
        // message.
        return press(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static AlertDialog alert() {
        // Waits until the latest AlertDialog is showing, not merely created.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Lays the list out and returns the row showing the label. */
    private static View find(ViewGroup list, String label) {
        // Rows exist only after layout, so the list is measured first; each child's texts are then
        // searched for the label as a substring.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(label)) return list.getChildAt(i);
        throw new AssertionError("no row " + label);
    }

    private static void layout(View v) {
        // Exact bounds of 480 by 4000 pixels let the RecyclerView create rows for the whole of a
        // short list.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 4000);
    }

    /** All texts shown in the view (a list is laid out first). */
    private static String texts(View v) {
        // Texts are joined depth-first with each TextView's text followed by a bar, and views that
        // are neither text nor groups add nothing.
        if (v instanceof androidx.recyclerview.widget.RecyclerView) layout(v);
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
}
