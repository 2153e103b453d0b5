package com.galvenix.dealalerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.StubBackend;

/**
 * Jobs run against the stand-in backend, started once in-process on a free port, unless the
 * setting dealalerts.baseUrl already points the app at one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest
{
    protected static StubBackend backend;

    @Before
    public void startBackend() throws Exception
    {
        if (backend == null && System.getProperty("dealalerts.baseUrl") == null)
        {
            backend = new StubBackend(Paths.get("stubs"), 0);
            System.setProperty("dealalerts.baseUrl", backend.getBaseUrl());
        }
    }

    /** Idles the main looper, letting its clock run, until the condition holds, for at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean())
        {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** A check of one shown row of a list. */
    protected interface RowCheck
    {
        void check(View row) throws InterruptedException;
    }

    /**
     * Scrolls the list a user's step at a time in each direction in turn (1 down, -1 up) as far as
     * it goes, checking every shown row after each step.
     */
    protected static void scrollThrough(RecyclerView list, RowCheck check, int... directions) throws InterruptedException
    {
        for (int direction : directions)
            while (list.canScrollVertically(direction))
            {
                list.scrollBy(0, 100 * direction);
                ShadowLooper.idleMainLooper();
                for (int i = 0; i < list.getChildCount(); i++)
                    check.check(list.getChildAt(i));
            }
    }

    /** Asserts that the next activity started is of that class, and returns its intent. */
    protected static Intent assertStarted(Class<? extends Activity> activity)
    {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static Application app()
    {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences session()
    {
        return app().getSharedPreferences("d-alert", 0);
    }

    /** The session LoginActivity stores for the stand-in's user ravi. */
    protected static void logIn()
    {
        session().edit().putBoolean("isLogin", true).putString("token", "t")
                .putString("userData", "{\"user_id\":\"2\",\"name\":\"Ravi Kumar\",\"email\":\"ravi@mail.example\",\"mobile\":\"9123456780\"}")
                .apply();
    }

    protected static void type(Activity activity, int id, String text)
    {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static CharSequence error(Activity activity, int id)
    {
        return ((EditText) activity.findViewById(id)).getError();
    }

    /** Waits for an alert (not the waiting dialog), checks its title and message, and presses its first button. */
    protected static void answerAlert(String title, String message) throws InterruptedException
    {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(alert).getTitle().toString());
        assertTrue(shadowOf(alert).getMessage().toString().contains(message));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}
