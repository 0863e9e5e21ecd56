package com.ixdetor.ile;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.ixdetor.ile.controller.TrackingService;
import com.ixdetor.ile.util.SharedPrefsUtils;
import com.squareup.leakcanary.LeakCanary;

import io.fabric.sdk.android.Fabric;

import java.util.UUID;

/**
 * Keeps a static reference to itself for the static getters. Those throw NullPointerException if
 * called before this object is constructed.
 */
public class IxdetorApplication extends Application {
  private static IxdetorApplication instance;
  private UUID sessionId;

  public IxdetorApplication() {
    // Set in the constructor, before onCreate, so the session id exists when the tracking service
    // is started. There is one UUID per process.
    instance = this;
    instance.sessionId = UUID.randomUUID();
  }

  /** Starts session tracking, leak detection and crash reporting. */
  @Override
  public void onCreate() {
    super.onCreate();

    // Log that we're instantiating a new app and sessionID
    Intent intent = TrackingService.createIntent(this, "appEvent", "New Session");
    // Started before leak detection and crash reporting are installed.
    startService(intent);

    // Install leak detection
    LeakCanary.install(this);

    // Plant our Crashlytics logging library
    Fabric.with(this, new Crashlytics.Builder().core(new CrashlyticsCore.Builder().disabled(false).build()).build());

    // Transmit the current user to Crashlytics
    String uid = SharedPrefsUtils.getUserId();
    // The user id and the email are sent only when stored.
    if (uid != null) {
      Crashlytics.getInstance().core.setUserIdentifier(uid);
    }
    String email = SharedPrefsUtils.getUserEmail();
    if (email != null) {
      Crashlytics.getInstance().core.setUserName(email);
    }
  }

  public static UUID getSessionId() {
    return instance.sessionId;
  }

  public static String getVersionName() {
    String version = "";
    // Any lookup failure is swallowed, and "" is returned.
    try {
      PackageInfo pInfo = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
      version = pInfo.versionName;
    } catch (Exception e) {
    }
    return version;
  }

  /** Get a copy of the Application context for UI widgets that need a Context. */
  public static Context getAppContext() {
    return instance.getApplicationContext();
  }

  // Analytics tracker, created on first use
  private Tracker tracker;
  /**
   * Synchronized, so concurrent first calls create only one tracker.
   */
  public synchronized Tracker getTracker() {
    if (tracker == null) {
      GoogleAnalytics analyticsInstance = GoogleAnalytics.getInstance(this);
      tracker = analyticsInstance.newTracker(R.xml.global_tracker);
    }
    return tracker;
  }
}
