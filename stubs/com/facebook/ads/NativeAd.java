// Stand-in for the Facebook Audience Network SDK: ad services are not rebuilt here.
// loadAd hands a plain placeholder ad, naming its placement id, to the listener.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {

    /** The ad's icon: here only a placeholder colour. */
    public static class Image {
        final int color;

        Image(int color) {
            this.color = color;
        }
    }

    private final String placementId;
    private AdListener adListener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        adListener.onAdLoaded(this);
    }

    public String getAdTitle() {
        return "Stand-in ad";
    }

    public String getAdSocialContext() {
        return "placement " + placementId;
    }

    public String getAdBody() {
        return "A placeholder for the native ad of " + placementId;
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public Image getAdIcon() {
        return new Image(Color.rgb(255, 160, 0));
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        imageView.setBackgroundColor(image.color);
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adListener.onAdClicked(NativeAd.this);
                }
            });
        }
    }
}
