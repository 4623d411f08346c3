// Stand-in for AppLovin's rewarded interstitial: preloads one ad of its zone and plays it once.
package com.applovin.adview;

import android.app.Activity;

import com.applovin.impl.sdk.AppLovinAdImpl;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinIncentivizedInterstitial {
    private final String zoneId;
    private final AppLovinSdk sdk;
    private AppLovinAdImpl ad;

    private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
        this.zoneId = zoneId;
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId, sdk);
    }

    public void preload(final AppLovinAdLoadListener listener) {
        sdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
            @Override
            public void a(AppLovinAd loaded) {
                ad = (AppLovinAdImpl) loaded;
                if (listener != null) {
                    listener.a(loaded);
                }
            }

            @Override
            public void a(int errorCode) {
                if (listener != null) {
                    listener.a(errorCode);
                }
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    /**
     * The activity and reward listener are ignored in this stub, so no reward callback ever fires;
     * AppLovin reports reward verification to that listener.
     */
    public void show(Activity activity, Object rewardListener, AppLovinAdVideoPlaybackListener videoListener,
                     AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        if (ad == null) {
            return;
        }
        AppLovinAdImpl playing = ad;
        ad = null;
        playing.play(displayListener, videoListener, clickListener);
    }
}
