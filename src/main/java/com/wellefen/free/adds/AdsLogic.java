/*
 * Decides whether a screen loads a banner and an interstitial ad, and starts the rewarded video
 * ad. initialLoad sets up the ads SDK with the app id. Init loads ads only when AdsManager allows
 * them, the RewardedVidewAdLogic reward period is over, the caller asks for a banner and a network
 * is up; otherwise it hides the banner views. Call Init before ShowInterstitialAdd, resumeAdd,
 * pauseAdd or destroyAdd. Public methods catch every exception and then do nothing or return their
 * default.
 */
package com.wellefen.free.adds;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.wellefen.free.R;

/**
 * Registered as the listener for both the banner and the interstitial. All of its callbacks are
 * empty.
 */
public class AdsLogic extends AdListener {

    private AdsManager adsManager;
    /**
     * Stays null unless Init loads ads with showInterstitial set. ShowInterstitialAdd checks for
     * null.
     */
    private InterstitialAd interstitial;

    /**
     * Set by Init or initVideoLogic and read by isNetworkAvailable.
     */
    private Context ctx;
    private AdView bannerAdView;
    private LinearLayout linearLayoutAdview;

    /**
     * Created along with this object. Init reads its reward period, and initVideoLogic loads its
     * ad.
     */
    private RewardedVidewAdLogic videoAdLogic = new RewardedVidewAdLogic();

    public void initialLoad(Context context) {
        try {
            String AdUnitAppId = context.getResources().getString(R.string.AdUnit_App_Id);
            MobileAds.initialize(context, AdUnitAppId);

        } catch (Exception ex) {

        }
    }

    /**
     * rootView must contain the adView and linearLayoutAdview views that are looked up here.
     */
    public void Init(Context context, View rootView, boolean showBanner, boolean showInterstitial) {
        try {
            ctx = context;
            adsManager = new AdsManager();
            bannerAdView = (AdView) rootView.findViewById(R.id.adView);
            linearLayoutAdview = (LinearLayout) rootView.findViewById(R.id.linearLayoutAdview);

            // Ads are loaded only when enabled, outside a reward period and with a network connection
            if (adsManager.hasAdds() && !videoAdLogic.isInRewardPeriod(ctx) &&
                    showBanner && isNetworkAvailable()) {
                adsManager.setContext(ctx);
                bannerAdView.setAdListener(this);
                AdRequest adRequest = buildAddRequest();
                bannerAdView.loadAd(adRequest);
                // The interstitial loads only inside the banner branch, so it never loads when the
                // banner is skipped.
                if (showInterstitial) {
                    interstitial = new InterstitialAd(ctx);
                    String AdUnitId = ctx.getResources().getString(R.string.AdUnit_Id_Interstitial);
                    interstitial.setAdUnitId(AdUnitId);
                    interstitial.setAdListener(this);
                    adRequest = buildAddRequest();
                    interstitial.loadAd(adRequest);
                }
            } else {
                // Both the container and the ad view are hidden, so no empty ad area stays on
                // screen.
                linearLayoutAdview.setVisibility(LinearLayout.GONE);
                bannerAdView.setVisibility(View.GONE);
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Returns true once loading has started with a network present. Whether the load succeeds
     * comes later through the listener.
     */
    public boolean initVideoLogic(Activity act, RewardedVideoLoadListener rewardedVideoLoadListener) {
        boolean ret = false;
        try {
            // isNetworkAvailable reads ctx, which Init does not set on this path.
            ctx = act;
            if (isNetworkAvailable()) {
                getVideoAdLogic().init(act, rewardedVideoLoadListener);
                getVideoAdLogic().loadVideoAd();
                ret = true;
            }
        } catch (Exception e) {

        }

        return ret;
    }

    public AdRequest buildAddRequest() {
        AdRequest adRequest = new AdRequest.Builder().build();
        return adRequest;
    }

    public void ShowInterstitialAdd() {
        try {
            if (interstitial != null && interstitial.isLoaded()) {
                // A loaded interstitial is shown only when AdsManager reports that its interval
                // has passed. That call also moves the stored date forward.
                if (adsManager.readAndUpdateNextTimeToShowInterstitialAdd()) {
                    interstitial.show();
                }
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdLoaded() {
    }

    /**
     * bannerAdView is null before Init and after destroyAdd. The resulting exception is caught, so
     * the call does nothing.
     */
    public void resumeAdd() {
        try {
            bannerAdView.resume();
        } catch (Exception e) {
        }
    }

    public void pauseAdd() {
        try {
            bannerAdView.pause();
        } catch (Exception e) {
        }
    }

    public void destroyAdd() {
        try {
            // Destroys only after Init has run. Setting the field to null makes repeated calls do
            // nothing.
            if (adsManager != null) {
                if (null != bannerAdView) {
                    bannerAdView.destroy();
                    bannerAdView = null;
                }
            }
        } catch (Exception e) {
        }

    }

    public RewardedVidewAdLogic getVideoAdLogic() {
        return videoAdLogic;
    }

    private boolean isNetworkAvailable() {
        // Starts as true, so if ctx is null or the lookup throws, the network is treated as
        // available.
        boolean ret = true;
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            ret = activeNetwork != null && activeNetwork.isConnected();

        } catch (Exception e) {
        }
        return ret;
    }
}
