// Stand-in for the Facebook Audience Network SDK: ad services are not rebuilt here.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/** A plain "Ad" mark in place of the AdChoices icon. */
public class AdChoicesView extends TextView {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        setText("Ad");
    }
}
