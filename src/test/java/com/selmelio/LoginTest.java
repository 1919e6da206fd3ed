/*
 * Covers logging in against the server's answers. A good login starts HomePage with backpage home
 * and fills the static profile in ResponseString, while a wrong password shows a message and
 * starts nothing. The retailer's first login asks for an OTP in a DialogFragment tagged dialog: a
 * wrong code is refused, the third entry of the retailer array is accepted, and later logins skip
 * the prompt. Remember-me and the push token are checked across two logins, so they rely on state
 * that outlives one activity.
 */
package com.selmelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;
import com.norvalia.BeansLib.ResponseString;
import com.selmelio.Activity.HomePage;
import com.selmelio.Activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void correctLoginOpensHomeWithTheMembersProfile() {
        LoginActivity login = TestSupport.launch();
        TestSupport.typeLogin(login, TestSupport.DISTRIBUTOR[0], TestSupport.DISTRIBUTOR[1]);
        // The Intent returned here is the one checked for HomePage and for its backpage extra.
        Intent home = TestSupport.waitForStart(login, "");
        assertEquals(HomePage.class.getName(), home.getComponent().getClassName());
        assertEquals("home", home.getStringExtra("backpage"));
        // Firm and member type come from the login answer held statically in ResponseString, not
        // from the Intent.
        assertEquals("Rao Distributors", ResponseString.getFirm());
        assertEquals("3", ResponseString.getMemberType());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = TestSupport.launch();
        TestSupport.typeLogin(login, TestSupport.DISTRIBUTOR[0], "Wrong@1");
        TestSupport.waitFor(() -> TestSupport.shownMessage() != null);
        // Only the word password in the lowercased text is checked, so the server's exact wording
        // may vary.
        assertTrue(TestSupport.shownMessage().toLowerCase().contains("password"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void newDeviceIsAskedForTheOtpOnceAndAWrongOtpIsRefused() {
        LoginActivity login = TestSupport.launch();
        TestSupport.typeLogin(login, TestSupport.RETAILER[0], TestSupport.RETAILER[1]);
        // The OTP prompt is added after the login request is answered, so the test waits for the
        // fragment before using it.
        TestSupport.waitFor(() -> login.getFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment otp = (DialogFragment) login.getFragmentManager().findFragmentByTag("dialog");
        ((EditText) otp.getView().findViewById(R.id.edt_otp)).setText("000000");
        otp.getView().findViewById(R.id.btn_submit).performClick();
        TestSupport.waitFor(() -> TestSupport.shownMessage() != null);
        // After the wrong code nothing was started, so the user is still on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        ((EditText) otp.getView().findViewById(R.id.edt_otp)).setText(TestSupport.RETAILER[2]);
        otp.getView().findViewById(R.id.btn_submit).performClick();
        assertNotNull(TestSupport.waitForStart(login, ""));

        // the device is now known: the next login goes straight to the home screen
        LoginActivity again = TestSupport.launch();
        TestSupport.typeLogin(again, TestSupport.RETAILER[0], TestSupport.RETAILER[1]);
        assertEquals(HomePage.class.getName(), TestSupport.waitForStart(again, "").getComponent().getClassName());
        // Checked after the home screen has started, by which time any prompt would already have
        // been added.
        assertNull(again.getFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void rememberMeKeepsTheLoginForTheNextStartAndUntickedClearsIt() {
        LoginActivity login = TestSupport.launch();
        ((CheckBox) login.findViewById(R.id.chkRem)).setChecked(true);
        TestSupport.typeLogin(login, TestSupport.DISTRIBUTOR[0], TestSupport.DISTRIBUTOR[1]);
        TestSupport.waitForStart(login, "");

        LoginActivity next = TestSupport.launch();
        // With the box ticked, the next launch restores both fields and the tick.
        assertEquals(TestSupport.DISTRIBUTOR[0], ((EditText) next.findViewById(R.id.username)).getText().toString());
        assertEquals(TestSupport.DISTRIBUTOR[1], ((EditText) next.findViewById(R.id.password)).getText().toString());
        assertTrue(((CheckBox) next.findViewById(R.id.chkRem)).isChecked());

        ((CheckBox) next.findViewById(R.id.chkRem)).setChecked(false);
        TestSupport.typeLogin(next, TestSupport.DISTRIBUTOR[0], TestSupport.DISTRIBUTOR[1]);
        TestSupport.waitForStart(next, "");
        // After a login with the box unticked, a further launch shows an empty user id.
        assertEquals("", ((EditText) TestSupport.launch().findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void pushTokenReachesTheServer() {
        TestSupport.login(TestSupport.DISTRIBUTOR);
        // The token is read between the two logins, so it is compared with the one the app held
        // when it first sent it.
        String token = FirebaseInstanceId.getInstance().getToken();
        // the server keeps the token it was sent and answers it on the next login
        TestSupport.login(TestSupport.DISTRIBUTOR);
        assertEquals(token, ResponseString.getNotifyKey());
    }
}
