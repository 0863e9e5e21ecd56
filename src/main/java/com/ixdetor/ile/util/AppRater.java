/*
 * Keeps a launch count and a first-launch time in its own private preferences file. After at least
 * seven launches over at least three days, it shows a three-button dialog. One listener serves all
 * three buttons and tells them apart by the button code it receives.
 */
package com.ixdetor.ile.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.ixdetor.ile.R;

/**
 * Asks the user to rate the app in the store once it has been launched often enough over enough
 * days.
 */
public class AppRater {
    /**
     * The count includes the current launch, so the seventh launch is the first one that can
     * prompt.
     */
    private static final int LAUNCHES_UNTIL_PROMPT = 7;
    /**
     * Converted to milliseconds in the check below: 3 * 24 * 60 * 60 * 1000 = 259,200,000. The
     * long type keeps the product in long arithmetic.
     */
    private static final long DAYS_UNTIL_PROMPT = 3;

    /**
     * Counts a launch and asks when both thresholds are reached. Rating or "no thanks" ends the
     * prompts; "later" starts the count again.
     */
    public static void onAppLaunched(final Activity activity) {
        final SharedPreferences prefs = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Once the user has rated or declined, launches are no longer counted either.
        if (prefs.getBoolean("dont_show_again", false)) {
            return;
        }

        int launchCount = prefs.getInt("launch_count", 0) + 1;
        // On the very first launch the key is missing, so the current time becomes the first
        // launch and is stored together with the count below.
        long firstLaunch = prefs.getLong("first_launch", System.currentTimeMillis());
        prefs.edit().putInt("launch_count", launchCount).putLong("first_launch", firstLaunch).apply();

        // Both thresholds must hold: seven launches within one day still wait for the three days
        // to pass, and three days still need seven launches. Once both are met, every later launch
        // prompts again until a button is pressed, even if the dialog was dismissed some other
        // way.
        if (launchCount >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_NEUTRAL) {
                        // Removing both keys restarts the count at the next launch, and that
                        // launch becomes the new first launch.
                        prefs.edit().remove("launch_count").remove("first_launch").apply();
                        return;
                    }
                    // Both "rate now" and "no thanks" reach this line, so either one stops all
                    // later prompts.
                    prefs.edit().putBoolean("dont_show_again", true).apply();
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // Opens the store page for the package name of the running app.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                }
            };
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.rate_title)
                    .setMessage(R.string.rate_message)
                    .setPositiveButton(R.string.rate_now, listener)
                    .setNeutralButton(R.string.rate_later, listener)
                    .setNegativeButton(R.string.rate_no_thanks, listener)
                    .show();
        }
    }
}
