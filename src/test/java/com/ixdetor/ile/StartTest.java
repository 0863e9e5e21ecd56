/*
 * Checks the first-run path: the session event sent when the app starts, the email screen, the
 * city picker, the offline screen and the rating dialog. Each test drives activities under
 * Robolectric and reads the next started activity from a shadow, because nothing is launched on
 * its own; the helpers turn that intent into a class to compare. State carries through
 * SharedPrefsUtils, so a screen built after a step sees the email or city that step stored and
 * skips ahead.
 */
package com.ixdetor.ile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdetor.ile.controller.DealListActivity;
import com.ixdetor.ile.controller.EmailActivity;
import com.ixdetor.ile.controller.SelectCityActivity;
import com.ixdetor.ile.controller.TrackingService;
import com.ixdetor.ile.ui.LicensesActivity;
import com.ixdetor.ile.ui.NoInternetConnectionActivity;
import com.ixdetor.ile.util.SharedPrefsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start of the app: session tracking, email, city, the offline screen and the rating prompt. */
public class StartTest extends AppTest {

    private static Class<?> next(Activity activity) {
        // Returns the class of the next activity this one started, or null when it started none,
        // so tests can assert that nothing was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : classOf(intent);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            // A class named in an intent but absent from the classpath fails the test as an
            // AssertionError instead of a checked exception.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void appStartSendsNewSessionAndLauncherAsksForEmail() throws Exception {
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(TrackingService.class, classOf(service));
        // Starting the application queued TrackingService. It is built here and onStartCommand is
        // called directly with the same intent. The wait is for a server record holding both this
        // session's id and New Session.
        Robolectric.buildService(TrackingService.class, service).create().get().onStartCommand(service, 0, 1);
        String session = IxdetorApplication.getSessionId().toString();
        waitFor(() -> api.trackedEvents().stream().anyMatch(e -> e.contains(session) && e.contains("New Session")));

        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // With no stored email, the launcher's email screen shows its field and its next button.
        Activity activity = Robolectric.buildActivity(EmailActivity.class, launch).setup().get();
        assertTrue(activity.findViewById(R.id.activity_email_edittext).isShown());
        assertTrue(activity.findViewById(R.id.activity_email_next).isShown());
    }

    @Test
    public void emailIsCheckedStoredAndThenSkipped() {
        EmailActivity activity = Robolectric.buildActivity(EmailActivity.class).setup().get();
        EditText field = activity.findViewById(R.id.activity_email_edittext);
        field.setText("not an email");
        activity.findViewById(R.id.activity_email_next).performClick();
        // An invalid address sets an error on the field, stores nothing and starts nothing.
        // Pressing Done on the keyboard with a valid address then has the same effect as the next
        // button.
        assertEquals("Please enter a valid email address", field.getError().toString());
        assertNull(SharedPrefsUtils.getEmail());
        assertNull(next(activity));

        field.setText("ann@example.com");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("ann@example.com", SharedPrefsUtils.getEmail());
        assertEquals(SelectCityActivity.class, next(activity));

        // With the email stored, a new email screen goes straight to the city picker and never
        // inflates its field, so the lookup returns null.
        Activity again = Robolectric.buildActivity(EmailActivity.class).setup().get();
        assertEquals(SelectCityActivity.class, next(again));
        assertNull(again.findViewById(R.id.activity_email_edittext));
    }

    @Test
    public void citiesLoadAndATapOpensTheDealList() throws Exception {
        SelectCityActivity activity = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        assertNull(next(activity));
        RecyclerView list = activity.findViewById(R.id.fragment_select_city_recycler);
        // Cities load asynchronously and appear in the order Atlanta, Nashville, Charlotte.
        // Tapping row 1 stores city id 2 with its name, finishes the picker and opens the deal
        // list.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("Atlanta", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Nashville", ((TextView) list.getChildAt(1)).getText().toString());
        assertEquals("Charlotte", ((TextView) list.getChildAt(2)).getText().toString());

        list.getChildAt(1).performClick();
        assertEquals(2, SharedPrefsUtils.getCityId());
        assertEquals("Nashville", SharedPrefsUtils.getCityName());
        assertTrue(activity.isFinishing());
        assertEquals(DealListActivity.class, next(activity));

        // With a city stored, a new picker forwards straight to the deal list.
        Activity again = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        assertEquals(DealListActivity.class, next(again));
    }

    @Test
    public void offlineShowsNoConnectionUntilOnlineAgain() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored later; setting null makes the device
        // count as offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<SelectCityActivity> city = Robolectric.buildActivity(SelectCityActivity.class).setup();
        // Offline, the picker starts only the no-connection screen and nothing after it. This
        // intent is reused below to build that screen.
        Intent offline = shadowOf(city.get()).getNextStartedActivity();
        assertEquals(NoInternetConnectionActivity.class, classOf(offline));
        assertNull(next(city.get()));
        // A screen that checks for itself does so once on create, and once on coming back.
        ActivityController<LicensesActivity> licences = Robolectric.buildActivity(LicensesActivity.class).setup();
        // Each pass expects exactly one start and none left over, so it is the restart after the
        // first pass that triggers the second check.
        for (int i = 0; i < 2; i++) {
            assertEquals(NoInternetConnectionActivity.class, next(licences.get()));
            assertNull(next(licences.get()));
            licences.pause().stop().restart().start().resume();
        }

        NoInternetConnectionActivity screen = Robolectric.buildActivity(NoInternetConnectionActivity.class, offline)
                .setup().get();
        View retry = screen.findViewById(R.id.no_internet_connection_retry);
        assertEquals("No internet connection",
                ((TextView) ((ViewGroup) retry.getParent()).getChildAt(0)).getText().toString());
        // Retrying while still offline keeps the screen open. Once the network is restored, a
        // retry finishes it with result code 1.
        retry.performClick();
        assertFalse(screen.isFinishing());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        retry.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(1, shadowOf(screen).getResultCode());

        // Earlier starts are cleared so the check after resume sees only what returning to the
        // picker starts. The picker then starts nothing, and its city list fills.
        shadowOf(city.get()).clearNextStartedActivities();
        city.pause().resume();
        assertNull(next(city.get()));
        RecyclerView list = city.get().findViewById(R.id.fragment_select_city_recycler);
        waitFor(() -> list.getChildCount() == 3);
    }

    @Test
    public void dealListAsksForARatingOnceAfterEnoughLaunches() throws Exception {
        SharedPrefsUtils.setEmail("ann@example.com");
        SharedPrefsUtils.setCity(1, "Atlanta", "Atlanta");
        // first_launch is set four days back (4 × 86400000 ms), so only the launch count varies.
        // Launches 1 to 6 show no dialog, and launch 7 does.
        app().getSharedPreferences("apprater", Context.MODE_PRIVATE).edit()
                .putLong("first_launch", System.currentTimeMillis() - 4 * 86400000L).commit();
        for (int launch = 1; launch <= 6; launch++) {
            Robolectric.buildActivity(DealListActivity.class).setup();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        Robolectric.buildActivity(DealListActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Rate this app", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets the negative button's handling finish. reset() then clears
        // the recorded dialog, so a dialog seen on the next launch would have to be a new one, and
        // none appears.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlertDialog.reset();
        Robolectric.buildActivity(DealListActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
