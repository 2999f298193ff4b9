/*
 * Loads and shows full-screen interstitial ads, picking the source from the show string: "Google",
 * "Facebook", or "Any" for both. Callers call a load method first and a show method later. A show
 * either displays a ready ad or, when none is loaded, calls the close callback at once so the
 * caller can move on. On dismissal the callback also fires, and with loadAgain set, the next ad is
 * requested first. Each constructor sets only one of the two listener fields, so callers must use
 * the load and show methods matching the listener they supplied.
 */
package com.zallevik.photo.video.storymaker.ads;

import android.content.Context;

import c.g.b.b.a.c_2;
import c.g.b.b.a.e_2;
import c.g.b.b.a.k;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.Random;

public class CustomInterstitial {

    public Context context;
    /**
     * Any value of show other than the three cases makes loading do nothing and showing call the
     * close callback directly. A null value makes the string switch throw NullPointerException.
     */
    public String show, keyGoogle, keyFacebook;
    public OnAdCloseListener onAdCloseListener;
    public OnAdCloseListenerPosition onAdCloseListenerPosition;
    /**
     * The show methods read the ad objects that the load methods create, so showing before loading
     * the chosen source dereferences a null field.
     */
    public k google_inter_ad;
    public InterstitialAd fb_inter_ad;
    public InterstitialAdListener interstitialAdListener;
    /**
     * When true, each dismissal requests a fresh ad before the close callback runs, so the same
     * instance can show again.
     */
    public boolean loadAgain;

    /**
     * Plain variant: onAdCloseListenerPosition stays null, so only loadInterAd, showAD and
     * performOnADClose() apply.
     */
    public CustomInterstitial(Context context, String show, String keyGoogle, String keyFacebook, boolean loadAgain, OnAdCloseListener onAdCloseListener) {
        this.context = context;
        this.show = show;
        this.keyGoogle = keyGoogle;
        this.keyFacebook = keyFacebook;
        this.onAdCloseListener = onAdCloseListener;
        this.loadAgain = loadAgain;
    }

    /**
     * Position variant: onAdCloseListener stays null, so only the position methods and
     * performOnADClose(int) apply.
     */
    public CustomInterstitial(Context context, String show, String keyGoogle, String keyFacebook, boolean loadAgain, OnAdCloseListenerPosition onAdCloseListenerPosition) {
        this.context = context;
        this.show = show;
        this.keyGoogle = keyGoogle;
        this.keyFacebook = keyFacebook;
        this.onAdCloseListenerPosition = onAdCloseListenerPosition;
        this.loadAgain = loadAgain;
    }

    /**
     * Sets the key, requests an ad and attaches the close listener at load time, so
     * showGoogleInter needs no listener of its own.
     */
    private void load_Google_Inter_Ad() {
        google_inter_ad = new k(context);
        google_inter_ad.a(keyGoogle);
        google_inter_ad.a(new e_2.a_2().a());
        google_inter_ad.a(new c_2() {
            @Override
            public void onAdClosed() {
                if (loadAgain) {
                    google_inter_ad.a(new e_2.a_2().a());
                }
                performOnADClose();
            }
        });
    }

    /**
     * Only creates the ad object and requests an ad; the close listener is attached later by
     * showGoogleInter(pos), because pos is not known until show time.
     */
    private void load_Google_Inter_Ad_With_Position() {

        google_inter_ad = new k(context);
        google_inter_ad.a(keyGoogle);
        google_inter_ad.a(new e_2.a_2().a());
    }

    /**
     * onError and onAdLoaded are empty, so a failed load only surfaces as isAdLoaded() returning
     * false at show time.
     */
    private void load_Facebook_inter_Ad() {
        fb_inter_ad = new InterstitialAd(context, keyFacebook);
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

                if (loadAgain) {
                    fb_inter_ad.loadAd();
                }
                performOnADClose();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        fb_inter_ad.loadAd(fb_inter_ad.buildLoadAdConfig().withAdListener(interstitialAdListener).build());

    }

    private void load_Facebook_inter_Ad_With_Position() {
        fb_inter_ad = new InterstitialAd(context, keyFacebook);
        fb_inter_ad.loadAd();
    }

    public void performOnADClose() {
        onAdCloseListener.onAdClose();
    }

    public void performOnADClose(int pos) {
        onAdCloseListenerPosition.onAdClose(pos);
    }

    /**
     * nextInt(99) yields 0 to 98, so the result is 1 to 99. Of those 99 values, 49 are even, so
     * Google gets slightly under half the picks in "Any" mode; for example, 42 picks Google and 7
     * picks Facebook.
     */
    public int getRandomNumber() {
        return new Random().nextInt(99) + 1;
    }

    public void loadInterAd() {
        switch (show) {
            case "Google":
                load_Google_Inter_Ad();
                break;
            case "Facebook":
                load_Facebook_inter_Ad();
                break;
            // Loads both sources, so either one can be picked at random later by showAD.
            case "Any":
                load_Google_Inter_Ad();
                load_Facebook_inter_Ad();
                break;
            default:
                break;
        }
    }

    public void loadInterAdWithPosition() {
        switch (show) {
            case "Google":
                load_Google_Inter_Ad_With_Position();
                break;
            case "Facebook":
                load_Facebook_inter_Ad_With_Position();
                break;
            case "Any":
                load_Google_Inter_Ad_With_Position();
                load_Facebook_inter_Ad_With_Position();
                break;
            default:
                break;
        }
    }

    public void showAD() {
        switch (show) {
            case "Google":
                showGoogleInter();
                break;
            case "Facebook":
                showFacebookInter();
                break;
            case "Any":
                // If the randomly picked source is not ready, the caller's close callback runs
                // instead of the other source being tried.
                if (getRandomNumber() % 2 == 0) {
                    showGoogleInter();
                } else {
                    showFacebookInter();
                }
                break;
            // Unknown show values skip ads entirely but still call the close callback, so the
            // caller proceeds.
            default:
                performOnADClose();
                break;
        }
    }

    public void showAD_With_Position(int pos) {

        switch (show) {
            case "Google":
                showGoogleInter(pos);
                break;
            case "Facebook":
                showFacebookInter(pos);
                break;
            case "Any":
                if (getRandomNumber() % 2 == 0) {
                    showGoogleInter(pos);
                } else {
                    showFacebookInter(pos);
                }
                break;
            default:
                performOnADClose(pos);
                break;
        }
    }

    /**
     * When google_inter_ad.a() returns false, the close callback runs at once instead of
     * google_inter_ad.a.c().
     */
    private void showGoogleInter() {
        if (google_inter_ad.a()) {
            google_inter_ad.a.c();
        } else {
            performOnADClose();
        }
    }

    /**
     * A fresh close listener capturing pos is attached on every call, replacing the earlier one,
     * so the callback reports this call's position.
     */
    private void showGoogleInter(final int pos) {
        google_inter_ad.a(new c_2() {
            @Override
            public void onAdClosed() {

                if (loadAgain) {
                    google_inter_ad.a(new e_2.a_2().a());
                }

                performOnADClose(pos);
            }
        });
        if (google_inter_ad.a()) {
            google_inter_ad.a.c();
        } else {
            performOnADClose(pos);
        }
    }

    /**
     * isAdLoaded() is false after a failed or unfinished load, which sends the caller straight to
     * the close callback.
     */
    private void showFacebookInter() {
        if (fb_inter_ad.isAdLoaded()) {
            fb_inter_ad.show();
        } else {
            performOnADClose();
        }
    }

    private void showFacebookInter(final int pos) {


        interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

                if (loadAgain) {
                    fb_inter_ad.loadAd();
                }
                performOnADClose(pos);
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        fb_inter_ad.buildLoadAdConfig().withAdListener(interstitialAdListener).build();

        // Either branch ends with the same pos reaching the caller, whether on dismissal or right
        // away.
        if (fb_inter_ad.isAdLoaded()) {
            fb_inter_ad.show();
        } else {
            performOnADClose(pos);
        }
    }

    /**
     * Receives the pos given to showAD_With_Position, unchanged.
     */
    public interface OnAdCloseListenerPosition {
        void onAdClose(int pos);
    }

    public interface OnAdCloseListener {
        void onAdClose();
    }

}
