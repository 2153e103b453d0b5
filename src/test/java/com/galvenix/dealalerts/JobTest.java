package com.galvenix.dealalerts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;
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

    /** Idles the main looper until the condition holds, for at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean())
        {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    protected static Intent nextStarted()
    {
        return shadowOf(app()).getNextStartedActivity();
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
}
