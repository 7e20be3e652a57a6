/*
 * Receives each newly issued Firebase push token and, after the base handling, passes it to
 * PushUtils.register.
 */
package com.norrovel.dating.lib.google.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;

public class FCMFirebaseInstanceIDService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        PushUtils.register(token);
    }

    public void onTokenRefresh() {
    }

}
