// Stand-in for the ads service's banner view: no ads service is reached, the view stays empty and
// loadAd() only leaves a log line under the tag "AdView".
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        Log.i("AdView", "loadAd");
    }

    public void setAdListener(AdListener adListener) {
    }

}
