/*
 * Runs the FAQ screen. It has two sections that expand and collapse on tap, a link that opens the
 * protected-apps dialog, and a Facebook native ad. The ad is requested in onCreate. Only
 * onAdLoaded makes the ad container visible and fills it through bindNativeAd, so a failed load
 * leaves the screen as the layout defines it. The ad object is destroyed in onDestroy.
 */
package com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.ApptActivities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.dalbelix.smartmanager.batterysaver.memory.cleaner.free.R;

import java.util.ArrayList;
import java.util.List;

public class FaqsActivity extends AppCompatActivity {

    //    Facebook Native Ad
    private NativeAd nativeAd;
    /**
     * Root of the inflated ad layout, created anew on every bind.
     */
    private LinearLayout adView;
    private NativeAdLayout nativeAdContainer;

    ImageView backArrow;

    RelativeLayout secondSectionLayout, thirdSectionLayout;
    LinearLayout secondExpandable, thirdExpandable;
    ImageView secClickIcon, thirdClickIcon;
    /**
     * Both start false, meaning collapsed; each tap on a section header flips its flag.
     */
    boolean secondExpanded, thirdExpanded;

    TextView faqHuaweiText;

    private void loadNativeAd() {
        nativeAd = new NativeAd(this, getString(R.string.facebook_nativeNew_id));

        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            // Errors are ignored, so the ad area simply stays in its layout state.
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for any ad other than the current one, including after
                // nativeAd has been cleared.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }

                // Revealed only once an ad has actually loaded.
                LinearLayout facebookNativeAdsContainer = findViewById(R.id.onlineAd);
                facebookNativeAdsContainer.setVisibility(View.VISIBLE);

                // Inflate Native Ad into Container
                bindNativeAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Request an ad
        nativeAd.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqs);

        thirdClickIcon = findViewById(R.id.thirdClick);
        thirdExpandable = findViewById(R.id.thirdLin);
        thirdSectionLayout = findViewById(R.id.thirdRel);
        faqHuaweiText = findViewById(R.id.faqHuawei);
        secClickIcon = findViewById(R.id.secClick);
        secondExpandable = findViewById(R.id.secLin);
        secondSectionLayout = findViewById(R.id.secRel);

        backArrow = findViewById(R.id.backArrow);

        loadNativeAd();

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        secondSectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap shows the section and the up arrow, and the second hides it with
                // the down arrow. The flag is flipped only after the views change, so it always
                // describes the state just set.
                if (!secondExpanded) {
                    secondExpandable.setVisibility(View.VISIBLE);
                    Glide.with(FaqsActivity.this)
                            .load(R.drawable.faqs_up)
                            .into(secClickIcon);

                } else {
                    Glide.with(FaqsActivity.this)
                            .load(R.drawable.faqs_down)
                            .into(secClickIcon);
                    secondExpandable.setVisibility(View.GONE);
                }
                secondExpanded = !secondExpanded;
            }
        });

        thirdSectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the second section, on the third section's own flag and views.
                if (!thirdExpanded) {
                    thirdExpandable.setVisibility(View.VISIBLE);
                    Glide.with(FaqsActivity.this)
                            .load(R.drawable.faqs_up)
                            .into(thirdClickIcon);

                } else {
                    Glide.with(FaqsActivity.this)
                            .load(R.drawable.faqs_down)
                            .into(thirdClickIcon);
                    thirdExpandable.setVisibility(View.GONE);
                }
                thirdExpanded = !thirdExpanded;
            }
        });

        faqHuaweiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any exception from the dialog code is only logged, so the screen stays open.
                    ProtectedAppsHelper.showProtectedAppsDialog(FaqsActivity.this);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the ad when the activity goes away, whether or not it ever loaded.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Unregistering first drops any earlier view registration before a new one is made. The layout
     * is inflated with attachToRoot false so it gets the container's layout params, and then it is
     * added explicitly.
     */
    private void bindNativeAd(NativeAd nativeAd) {

        nativeAd.unregisterView();

        nativeAdContainer = findViewById(R.id.native_ad_container);

        LayoutInflater inflater = LayoutInflater.from(FaqsActivity.this);
        adView = (LinearLayout) inflater.inflate(R.layout.fb_native_layout, nativeAdContainer, false);
        nativeAdContainer.addView(adView);

        // Looked up through the whole window after adView is attached, so it is found whether it
        // belongs to the activity layout or the inflated ad layout.
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(FaqsActivity.this, nativeAd, nativeAdContainer);
        // Cleared first so repeated binds leave exactly one options view at index 0.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Only the title and the call-to-action button are registered as clickable; media and icon
        // are passed separately below.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

}
