/*
 * Checks the login screen's local user-id rules under Robolectric. Setup first confirms that the
 * package has a launcher activity, then builds LoginActivity and keeps it for the test. loginWith
 * types both fields, presses the button and returns the message reported by TestSupport.
 */
package com.selmelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.selmelio.Activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    private LoginActivity login;

    @Before
    public void startLauncher() {
        TestSupport.deviceReady();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.selmelio");
        // resolveActivity returns null when no activity in the package answers the launcher
        // Intent, and the setup then fails before any test runs.
        assertNotNull(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0));
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        login = c.get();
    }

    private String loginWith(String user, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((Button) login.findViewById(R.id.btn)).performClick();
        // The message is read right after the click without waiting, so only checks that answer at
        // once can be tested this way.
        return TestSupport.shownMessage();
    }

    @Test
    public void emptyUserIdIsRefused() {
        assertEquals(login.getString(R.string.plsenteruseid), loginWith("", "secret"));
    }

    @Test
    public void userIdWithOtherThanLettersAndDigitsIsRefused() {
        // Digits joined by a hyphen are enough to get uid_error, a different message from the
        // empty case.
        assertEquals(login.getString(R.string.uid_error), loginWith("98765-4321", "secret"));
    }
}
