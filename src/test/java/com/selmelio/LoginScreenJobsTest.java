/*
 * Drives the two side jobs reached from the login screen under Robolectric. Each test launches the
 * login screen, clicks a view, checks which screen was started, and builds that screen from the
 * very Intent it sent. The forgotten-password tests type a mobile number, press the button and
 * read the message reported by TestSupport. The enquiry tests pick a member type from a
 * DialogFragment list, fill the form and submit it. Local checks show at once, as a message or as
 * an EditText error, while answers from the server are awaited with TestSupport.waitFor; the
 * static Enquiry.mtypeNo shows which code a picked row set.
 */
package com.selmelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selmelio.Activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The two jobs offered on the login screen: forgotten password and membership enquiry. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenJobsTest {

    /** Starts the login screen, taps the view and opens the screen it starts. */
    private static <T extends Activity> T openFromLogin(int viewId, Class<T> screen) {
        // Each call starts a fresh login screen, so tests share nothing through the activity
        // itself.
        LoginActivity login = TestSupport.launch();
        login.findViewById(viewId).performClick();
        // The click only queues the start; getNextStartedActivity hands back that queued Intent,
        // and building the target from it keeps every extra the login screen put in.
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // setup runs create, start and resume, so the returned screen's views are ready for clicks
        // and typing.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /**
     * Replaces the whole text of the EditText with that id; passing an empty string clears it.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Returns null when the field has no error, so assertEquals can compare it directly with a
     * resource string.
     */
    private static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /** Opens the member-type picker and picks the row. */
    private static void pickType(Enquiry e, int row) {
        e.findViewById(R.id.enquiry_mtype).performClick();
        // Idling the main looper runs the work the click queued, so the picker fragment is added
        // before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is found under the tag dialog in the framework fragment manager; the cast
        // throws ClassCastException if a fragment of another type holds that tag.
        DialogFragment picker = (DialogFragment) e.getFragmentManager().findFragmentByTag("dialog");
        // clickOnItem selects the row as a tap would; the tests below show row 0 setting Retailer
        // with code 5 and row 1 setting code 3.
        shadowOf((android.app.AlertDialog) picker.getDialog()).clickOnItem(row);
        // Idle again so the selection handlers update the field and Enquiry.mtypeNo before the
        // caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForMessage(String part) {
        // Testing for null first avoids a NullPointerException on contains while no message is
        // shown yet.
        TestSupport.waitFor(() -> TestSupport.shownMessage() != null && TestSupport.shownMessage().contains(part));
    }

    /**
     * Fills firm, names, mobile and city, the fields checked in turn by the validation test; the
     * mobile is a parameter so the same number can be submitted twice.
     */
    private static void fillEnquiry(Enquiry e, String mobile) {
        type(e, R.id.firm, "Sai Telecom");
        type(e, R.id.fname, "Anil");
        type(e, R.id.lname, "Patil");
        type(e, R.id.mobile, mobile);
        type(e, R.id.city, "Satara");
    }

    @Test
    public void forgotPasswordSendsThePasswordToTheRegisteredMobileAndOkClosesTheScreen() {
        ForgetPwd screen = openFromLogin(R.id.forgot_password, ForgetPwd.class);
        type(screen, R.id.mobileno, TestSupport.RETAILER[0]);
        screen.findViewById(R.id.btn_forgot).performClick();
        waitForMessage("XXXXXX3210");
        assertTrue(TestSupport.shownMessage().contains("password has been sent"));

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void forgotPasswordRefusesAnEmptyOrShortNumberBeforeAskingAndShowsTheServersMessageForAnUnknownOne() {
        ForgetPwd screen = openFromLogin(R.id.forgot_password, ForgetPwd.class);
        // With the field empty, the local check answers before any request, so the message is
        // already shown without waiting.
        screen.findViewById(R.id.btn_forgot).performClick();
        assertEquals(screen.getString(R.string.plsentermobileno), TestSupport.shownMessage());

        // refused at once, with no progress dialog of a request in between
        type(screen, R.id.mobileno, "98765");
        screen.findViewById(R.id.btn_forgot).performClick();
        assertEquals(screen.getString(R.string.plsenterdigitmobno), TestSupport.shownMessage());

        // A ten-digit number passes the local checks, so this request reaches the server; its
        // refusal arrives later as a message and the screen stays open.
        type(screen, R.id.mobileno, "9000000001");
        screen.findViewById(R.id.btn_forgot).performClick();
        waitForMessage("9000000001 is not registered");
        assertFalse(screen.isFinishing());
    }

    @Test
    public void enquiryIsRecordedAndTheThankYouClearsTheForm() {
        Enquiry e = openFromLogin(R.id.btn_Signup, Enquiry.class);
        pickType(e, 0);
        assertEquals("Retailer", ((TextView) e.findViewById(R.id.enquiry_mtype)).getText().toString());
        assertEquals("5", Enquiry.mtypeNo);
        fillEnquiry(e, "9000000777");
        type(e, R.id.ref_mobile, TestSupport.DISTRIBUTOR[0]);
        type(e, R.id.email, "anil@sai.example");
        e.findViewById(R.id.btnSubmit).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());

        AlertDialog thanks = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) thanks.findViewById(android.R.id.message)).getText().toString().startsWith("Thank you."));
        // Pressing the positive button is what clears the form; idling lets that work run before
        // the fields are read.
        thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The member-type field is read as an EditText too, so the clearing also empties the text
        // of the picked type.
        for (int id : new int[]{R.id.firm, R.id.fname, R.id.lname, R.id.mobile, R.id.ref_mobile, R.id.city, R.id.email, R.id.enquiry_mtype}) {
            assertEquals("", ((EditText) e.findViewById(id)).getText().toString());
        }

        // the server kept the enquiry: the same mobile again is refused as pending
        pickType(e, 1);
        // The form was cleared, so a type is picked again and the same mobile reaches the server a
        // second time.
        fillEnquiry(e, "9000000777");
        e.findViewById(R.id.btnSubmit).performClick();
        waitForMessage("An enquiry for 9000000777 is already pending");
    }

    @Test
    public void enquiryChecksEachFieldInTurnAndShowsTheServersRefusal() {
        Enquiry e = openFromLogin(R.id.btn_Signup, Enquiry.class);
        // With nothing picked, the member type is checked first and the failure is reported
        // through a dialog message instead of a field error.
        e.findViewById(R.id.btnSubmit).performClick();
        assertEquals(e.getString(R.string.plsselectmtype), TestSupport.shownMessage());
        // Dismissing this dialog matters for the later check that no message is shown while only
        // field errors occur.
        ShadowDialog.getLatestDialog().dismiss();

        pickType(e, 1);
        assertEquals("3", Enquiry.mtypeNo);
        // Each row holds the field, its expected error, and the value that makes it pass. The
        // mobile appears twice: the empty field gets plsentermobileno, and 12345 then gets
        // mobilelength until the retailer's number is typed.
        Object[][] steps = {
                {R.id.firm, R.string.plsenterfirm, "Sai Telecom"},
                {R.id.fname, R.string.plsenterfname, "Anil"},
                {R.id.lname, R.string.plsenterlname, "Patil"},
                {R.id.mobile, R.string.plsentermobileno, "12345"},
                {R.id.mobile, R.string.mobilelength, TestSupport.RETAILER[0]},
                {R.id.city, R.string.plsentergroup, "Satara"},
        };
        // Each pass submits, reads the error on the step's field, then fixes that field, so the
        // next submit stops at the following field; this shows the order in which fields are
        // checked.
        for (Object[] step : steps) {
            e.findViewById(R.id.btnSubmit).performClick();
            assertEquals(e.getString((int) step[1]), error(e, (int) step[0]));
            type(e, (int) step[0], (String) step[2]);
        }
        // The referrer mobile is optional, but a five-digit one gets the same length error;
        // clearing it lets the check move on.
        type(e, R.id.ref_mobile, "98123");
        e.findViewById(R.id.btnSubmit).performClick();
        assertEquals(e.getString(R.string.mobilelength), error(e, R.id.ref_mobile));
        type(e, R.id.ref_mobile, "");
        // This address has no at sign and is refused with plsenteremailformat.
        type(e, R.id.email, "anil.sai.example");
        e.findViewById(R.id.btnSubmit).performClick();
        assertEquals(e.getString(R.string.plsenteremailformat), error(e, R.id.email));
        // No field error produced a dialog message, and the earlier dialog was dismissed, so
        // nothing is shown.
        assertEquals(null, TestSupport.shownMessage());

        // every field passes: the server refuses a mobile that is already a member
        type(e, R.id.email, "");
        // With the email cleared, every local check passes, and the refusal now comes from the
        // server because the mobile belongs to an existing member.
        e.findViewById(R.id.btnSubmit).performClick();
        waitForMessage("Mobile number " + TestSupport.RETAILER[0] + " is already registered");
    }
}
