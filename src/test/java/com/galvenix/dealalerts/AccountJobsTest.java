/*
 * Drives the sign-up and login screens under Robolectric by typing into fields and clicking, then
 * checks field errors, alert dialogs, the stored session values and which activity was started.
 * type, error, answerAlert, assertStarted, session and logIn are inherited from JobTest. Cases
 * that reach the backend poll with waitFor rather than assuming the answer arrives at once.
 */
package com.galvenix.dealalerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.galvenix.dealalerts.ui.HomeActivity;
import com.galvenix.dealalerts.ui.LoginActivity;
import com.galvenix.dealalerts.ui.SignUpActivity;
import com.galvenix.dealalerts.utilities.AsteriskPasswordTransformation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Sign up, log in, go on as guest. */
public class AccountJobsTest extends JobTest
{
    @Test
    public void signUpChecksTheFieldsThenRegisters() throws Exception
    {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(signUp, R.id.name, "Neo");
        type(signUp, R.id.email, "neo@mail");
        type(signUp, R.id.mobile, "5876543210");
        type(signUp, R.id.username, "admin");
        type(signUp, R.id.password, "secret");
        signUp.findViewById(R.id.submit).performClick();
        // Both fields fail on the same submit and no alert appears, so invalid input is stopped
        // before any answer comes back.
        assertEquals(signUp.getString(R.string.enter_valid_email), error(signUp, R.id.email));
        assertEquals(signUp.getString(R.string.mobile_no_starts), error(signUp, R.id.mobile));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        type(signUp, R.id.email, "neo@mail.example");
        // Too few digits gives enter_valid_mobile, a different error than a bad first digit.
        type(signUp, R.id.mobile, "98765");
        signUp.findViewById(R.id.submit).performClick();
        assertEquals(signUp.getString(R.string.enter_valid_mobile), error(signUp, R.id.mobile));
        // A country prefix makes the first character +, which counts as a bad first digit.
        type(signUp, R.id.mobile, "+919876543210");
        signUp.findViewById(R.id.submit).performClick();
        assertEquals(signUp.getString(R.string.mobile_no_starts), error(signUp, R.id.mobile));

        type(signUp, R.id.mobile, "6876543210");
        signUp.findViewById(R.id.submit).performClick();
        // The form is valid now, so the backend is reached; a taken username brings an alert and
        // starts no activity.
        answerAlert("ALERT", "Username already taken");
        assertNull(shadowOf(app()).getNextStartedActivity());

        // A fresh name on every run, so registration succeeds however often the test runs against
        // the same backend.
        String username = "neo" + System.nanoTime();
        type(signUp, R.id.username, username);
        signUp.findViewById(R.id.submit).performClick();
        answerAlert("Result", "Suceesfully registered Please Re-Login");
        assertStarted(LoginActivity.class);
        // After registering, the screen hands over to login and closes itself.
        assertTrue(signUp.isFinishing());
    }

    @Test
    public void logInChecksTheFieldsStoresTheSessionAndOpensHome() throws Exception
    {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Submitting with empty fields flags both of them at once.
        login.findViewById(R.id.submit).performClick();
        assertEquals("Please fill valid username", error(login, R.id.username));
        assertEquals("Please fill valid password", error(login, R.id.password));

        type(login, R.id.username, "ravi");
        type(login, R.id.password, "wrong");
        login.findViewById(R.id.submit).performClick();
        answerAlert("ALERT", "Invalid username or password");
        assertFalse(session().getBoolean("isLogin", false));

        type(login, R.id.password, "ravi123");
        login.findViewById(R.id.submit).performClick();
        // The login answer is asynchronous, so the test polls for the stored flag instead of
        // checking it right away.
        waitFor(() -> session().getBoolean("isLogin", false));
        assertFalse(session().getString("token", "").isEmpty());
        // userData holds the user as JSON text, so the check matches a JSON fragment.
        assertTrue(session().getString("userData", "").contains("\"name\":\"Ravi Kumar\""));
        assertStarted(HomeActivity.class);
    }

    @Test
    public void theEyeIconShowsAndHidesThePassword()
    {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText password = login.findViewById(R.id.password);
        password.setText("ravi123");
        // Seven characters give seven asterisks.
        assertEquals("*******", password.getTransformationMethod().getTransformation("ravi123", password).toString());

        // A point just inside the right edge, where the eye icon is; each ACTION_UP there flips
        // between plain text and masking.
        float onIcon = password.getWidth() - 1;
        long now = SystemClock.uptimeMillis();
        password.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, onIcon, 5, 0));
        assertNull(password.getTransformationMethod());
        password.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, onIcon, 5, 0));
        assertTrue(password.getTransformationMethod() instanceof AsteriskPasswordTransformation);

        // A touch on the text, left of the icon, leaves it as it is.
        password.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 5, 0));
        assertTrue(password.getTransformationMethod() instanceof AsteriskPasswordTransformation);
    }

    @Test
    public void skipGoesOnAsGuestAndTheLinksSwitchScreens()
    {
        // Logged in first, so skip is seen to overwrite an existing session; the true default
        // makes the check fail if isLogin were simply missing.
        logIn();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.skip).performClick();
        assertFalse(session().getBoolean("isLogin", true));
        // Skip leaves userData as an empty string rather than removing it.
        assertEquals("", session().getString("userData", null));
        assertStarted(HomeActivity.class);

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.sign_up).performClick();
        assertStarted(SignUpActivity.class);

        // Logged in again, since the skip above ended the session.
        logIn();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        signUp.findViewById(R.id.login).performClick();
        assertStarted(LoginActivity.class);
        signUp.findViewById(R.id.skip).performClick();
        assertFalse(session().getBoolean("isLogin", true));
        assertStarted(HomeActivity.class);
    }
}
