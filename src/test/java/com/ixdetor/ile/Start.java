/*
 * Launches the app as the launcher would, under Robolectric with native graphics. It then prints
 * the visible text of the first screen and saves the screen as a PNG. The API URL and the device
 * id are set before the launch intent is resolved, so they are in place before any activity is
 * built. The launcher class comes from the manifest rather than being named here.
 */
package com.ixdetor.ile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdetor.ile.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): Android's part under Robolectric. The manifest's Application is up,
 * the API stand-in runs on this machine, and the launcher activity is started and shown. Prints
 * the screen's visible text and writes target/start.png. Left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // ApiServer.start(0) returns a running server. Its URL is published as the api.url system
        // property before any activity is created.
        System.setProperty("api.url", ApiServer.start(0).getUrl());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "start-device");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class named in the manifest's launch intent is loaded and checked to be an Activity,
        // and the same intent is passed to it.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        View root = activity.getWindow().getDecorView();
        printText(root);
        // The bitmap takes the decor view's size, which setup() has already laid out. The target
        // directory must exist, or the output stream fails to open.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    private static void printText(View view) {
        // Hidden views and their whole subtrees are skipped. A TextView with empty text prints its
        // hint in brackets instead, and groups are walked depth-first in child order.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
