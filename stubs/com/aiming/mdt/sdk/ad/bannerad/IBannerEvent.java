// Stand-in for the mediation SDK's banner adapter contract.
package com.aiming.mdt.sdk.ad.bannerad;

import android.content.Context;

public interface IBannerEvent {
    void loadAndShow(Context context, int ratio, int height);

    void destroy();
}
