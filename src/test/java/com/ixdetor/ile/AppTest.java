/*
 * Base for the Robolectric tests. When the class loads it starts one ApiServer and publishes its
 * URL as the api.url system property. Before every test it gives the device a new Android id. It
 * also offers a polling helper for work that finishes off the main thread.
 */
package com.ixdetor.ile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.ixdetor.ile.stub.ApiServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Base of the tests: the app under Robolectric, talking to the API stand-in, which runs once for
 * the whole run (HttpUtils reads api.url when it is loaded). Each test is a new device.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static, so all subclasses and tests share one server and whatever state it records.
     */
    protected static final ApiServer api = startApi();

    private static ApiServer startApi() {
        try {
            ApiServer server = ApiServer.start(0);
            System.setProperty("api.url", server.getUrl());
            return server;
        } catch (java.io.IOException e) {
            // A failed start aborts class loading, so every test fails instead of running without
            // a server.
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void newDevice() {
        // nanoTime makes the id differ for each test in the same run.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID,
                "device-" + System.nanoTime());
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, while loaders and tasks work in the background. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks up to 250 times with 20 ms sleeps, about five seconds, and idles the main looper
        // between checks so that posted callbacks run.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle and check; if the condition still fails, the assertion ends the test.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }
}
