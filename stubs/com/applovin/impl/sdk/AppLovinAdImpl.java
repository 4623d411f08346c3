// Stand-in for a served AppLovin video ad: plays (displayed, video began, then after the play time video ended and hidden); a() gives its response.
package com.applovin.impl.sdk;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.ArrayList;
import java.util.List;

public class AppLovinAdImpl implements AppLovinAd {
    public static final long PLAY_MILLIS = 1000;
    // Ads played, in order.
    public static final List<AppLovinAdImpl> shown = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String zoneId;
    private final AdResponse response;
    private AppLovinAdClickListener clickListener;
    private boolean playing;

    public AppLovinAdImpl(String zoneId, String response) {
        this.zoneId = zoneId;
        this.response = new AdResponse(response);
    }

    private AdResponse a() {
        return response;
    }

    /**
     * Always true in this stub, whereas AppLovin reports whether the served ad really is a video.
     */
    @Override
    public boolean isVideoAd() {
        return true;
    }

    @Override
    public String getZoneId() {
        return zoneId;
    }

    public void play(final AppLovinAdDisplayListener display, final AppLovinAdVideoPlaybackListener video, AppLovinAdClickListener click) {
        shown.add(this);
        playing = true;
        clickListener = click;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (display != null) {
                    display.a(AppLovinAdImpl.this);
                }
                if (video != null) {
                    video.a(AppLovinAdImpl.this);
                }
            }
        });
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                playing = false;
                if (video != null) {
                    // Always 100 percent and fully watched here; AppLovin passes the share
                    // actually viewed.
                    video.a(AppLovinAdImpl.this, 100.0, true);
                }
                if (display != null) {
                    display.b(AppLovinAdImpl.this);
                }
            }
        }, PLAY_MILLIS);
    }

    public void click() {
        if (playing && clickListener != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    clickListener.a(AppLovinAdImpl.this);
                }
            });
        }
    }
}
