package com.ixdetor.ile;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.google.android.gcm.GCMBaseIntentService;
import com.ixdetor.ile.controller.DealDetailActivity;
import com.ixdetor.ile.controller.EmailActivity;
import com.ixdetor.ile.task.RegisterDeviceTask;
import com.ixdetor.ile.util.SharedPrefsUtils;

/** Listen for notifications from GCM servers. */
public class GCMIntentService extends GCMBaseIntentService {

  /** The GCM sender id. */
  private final static String GCM_ID = "YOUR_GCM_SENDER_ID";

  /** Running count shown as the notification number. */
  private static int notificationCount = 0;

  public GCMIntentService() {
    super(GCM_ID);
  }

  @Override
  protected void onError(Context context, String registrationId) { }

  /** Listens for push messages from GCM server. */
  @Override
  protected void onMessage(Context context, Intent intent) {
    String message = intent.getStringExtra("message");

    // Get the notification manager and build our notification
    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification notification = new Notification(R.drawable.ic_launcher, "Dealbox Notification", System.currentTimeMillis());

    // Use our custom layout to thematize the notification
    RemoteViews view = new RemoteViews(getPackageName(), R.layout.notification);
    view.setImageViewResource(R.id.image, R.drawable.ic_launcher);
    view.setTextViewText(R.id.text, message);
    notification.contentView = view;

    // Intent to open the deal, or the email screen, when notification is tapped
    PendingIntent pending = PendingIntent.getActivity(context, 0,
        intent.getStringExtra("deal") != null
         ? DealDetailActivity.newIntent(context, intent.getStringExtra("deal"))
         : EmailActivity.newIntent(context),
        PendingIntent.FLAG_UPDATE_CURRENT);
    // Request code is 0; FLAG_UPDATE_CURRENT puts this message's deal into the PendingIntent already
    // held. The tap opens the deal when a "deal" extra is present and the email screen otherwise.
    notification.contentIntent = pending;

    // Set count, sound, lights and auto-cancel
    notification.number = notificationCount++;
    // notificationCount is static and post-incremented. The first message in a process shows 0 and
    // the next 1, and nothing here resets it.
    notification.defaults |= Notification.DEFAULT_SOUND;
    notification.defaults |= Notification.DEFAULT_LIGHTS;
    notification.flags |= Notification.FLAG_AUTO_CANCEL;

    // The id is always 0, so each new message replaces the previous notification instead of adding
    // another.
    manager.notify(0, notification);
  }

  /** Stores the registration ID and registers the device with our server. */
  @Override
  protected void onRegistered(Context context, String registrationId) {
    // The id is saved before the task starts, so it is already stored when registration begins.
    SharedPrefsUtils.setRegistrationId(registrationId);
    new RegisterDeviceTask().execute();
  }

  @Override
  protected void onUnregistered(Context context, String registrationId) { }
}
