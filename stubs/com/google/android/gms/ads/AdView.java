// Stand-in for an ad service's banner view (no ads SDK is served): every request is filled
// with a blank ad, reported to the listener as loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Reports loaded synchronously here; the library loads asynchronously and reports later.
     */
    public void loadAd(AdRequest request) {
        if (listener != null)
            listener.onAdLoaded();
    }
}
