/*
 * Receives token refresh callbacks from Firebase Instance ID and only logs the new token when one
 * is returned. Any exception thrown while fetching it is printed and swallowed, so a refresh never
 * ends the callback with an error.
 */
package com.dalnevan.ads.sdk.Service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.dalnevan.ads.sdk.config.SdkBootstrap;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    public MyFirebaseInstanceIDService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.

        try {
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            if (refreshedToken != null) {
                SdkBootstrap.logString("Refreshed token: " + refreshedToken);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
