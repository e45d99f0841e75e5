package com.weldatia;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test environment, not a stand-in for the product: the Nordic DFU AAR's resources (R.txt,
 * res/values) are merged into the app by the Android build (AGP), which this Maven build doesn't
 * run; only the AAR's classes.jar is on the class path, so DfuServiceInitiator's reads of
 * R.string.dfu_channel_name / dfu_channel_description fail with NoClassDefFoundError
 * (no.nordicsemi.android.dfu.R$string). This does what createDfuNotificationChannel does, with the
 * two strings as the AAR's res/values/values.xml gives them. Registered in robolectric.properties
 * (shadows, instrumentedPackages).
 */
@Implements(DfuServiceInitiator.class)
public class ShadowDfuServiceInitiator {

    @Implementation
    public static void createDfuNotificationChannel(Context context) {
        NotificationChannel channel = new NotificationChannel("dfu", "DFU", NotificationManager.IMPORTANCE_LOW);
        channel.setDescription("Shows DFU progress.");
        channel.setShowBadge(false);
        channel.setLockscreenVisibility(android.app.Notification.VISIBILITY_PUBLIC);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) manager.createNotificationChannel(channel);
    }
}
