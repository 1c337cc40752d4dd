// Stand-in for the Play Services ads banner AdView (no registry serves it): a view that layouts
// can hold. With no ad network here, loadAd logs the request and the view shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", "Banner ad requested: " + request);
    }
}
