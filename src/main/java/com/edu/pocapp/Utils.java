/*
 * Posts a high-priority notification whose expanded view shows the full message. On API 26 and
 * above it first registers a high-importance channel and switches the builder to it.
 */
package com.edu.pocapp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.Random;

public class Utils {

    public static void ShowNotification(Context context, String title, String message) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "edusoft.poc");
        builder.setSmallIcon(R.mipmap.ic_launcher_new);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.setSummaryText(title);
        builder.setStyle(bigTextStyle);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not make a second channel, so
            // calling this on every notification is harmless.
            NotificationChannel notificationChannel = new NotificationChannel("edusoft.poc.id", "Northwind POC Channel", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId("edusoft.poc.id");
        }

        // A random id means each call posts a separate notification instead of replacing the
        // previous one. Two calls can still draw the same id.
        notificationManager.notify(new Random().nextInt(), builder.build());
    }
}
