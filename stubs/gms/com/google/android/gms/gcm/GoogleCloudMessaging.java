/*
 * Stand-in for Google Cloud Messaging, a Google service that is not rebuilt here: it hands out a new
 * registration token for a sender; messages arrive as com.google.android.c2dm.intent.RECEIVE broadcasts.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) throws IOException {
        return senderIds[0] + ":" + UUID.randomUUID();
    }
}
