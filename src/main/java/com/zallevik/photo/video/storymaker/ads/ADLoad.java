/*
 * Keeps ad unit ids and a network choice for each screen placement in static fields, and loads
 * banner and native ads into LinearLayout containers. getAdDataOffline fills the fields, either
 * from a stored string that inflateAddData turns into AddNew entries or from string resources and
 * fixed defaults, and then calls E() on the SplashActivity passed in. load_Banner_ad and
 * load_Native_AD take a Google id, a Facebook id and a choice string, and pick a network and a
 * layout by that string and by height. The native loaders inflate a layout and request an ad; on
 * success a fill method binds the ad and the view replaces the container's children, and on
 * failure a GetCustomAd view of the same height is used instead.
 */
package com.zallevik.photo.video.storymaker.ads;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import c.g.b.b.a.c_2;
import c.g.b.b.a.d_2;
import c.g.b.b.a.e_2;
import c.g.b.b.a.q;
import c.g.b.b.a.t.j;
import c.g.b.b.h.a.db;
import c.g.b.b.h.a.e5;
import c.g.b.b.h.a.hj2;
import c.g.b.b.h.a.k2;
import c.g.b.b.h.a.lk2;
import c.g.b.b.h.a.u4;
import c.g.b.b.h.a.wk2;
import c.h.a.a.a.u.b_2;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.zallevik.photo.video.storymaker.R;
import com.zallevik.photo.video.storymaker.activity.SplashActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class ADLoad {
    public static String TAG = "ADLoad";

    /**
     * Google unit ids for interstitial placements, one per screen or click; like every KEY_ and
     * SHOW_ field they hold "" until getAdDataOffline or inflateAddData assigns them.
     */
    public static String KEY_GOOGLE_INTER_SPLASH_ACTIVITY = "";
    public static String KEY_GOOGLE_INTER_CREATE_STORY_ACTIVITY ="";
    public static String KEY_GOOGLE_INTER_SAVE_STORY_CLICK ="";
    public static String KEY_GOOGLE_INTER_SAVE_STORY_HOME_AND_BACK_CLICK  ="";
    public static String KEY_GOOGLE_INTER_TRENDING_CLICK  ="";
    public static String KEY_GOOGLE_INTER_CATEGORY_CLICK ="";
    public static String KEY_GOOGLE_INTER_SAVED_STORY_CLICK  ="";

    /**
     * Facebook unit ids for the same interstitial placements, paired one to one with the Google
     * fields above.
     */
    public static String KEY_FACEBOOK_INTER_SPLASH_ACTIVITY = "";
    public static String KEY_FACEBOOK_INTER_CREATE_STORY_ACTIVITY ="";
    public static String KEY_FACEBOOK_INTER_SAVE_STORY_CLICK ="";
    public static String KEY_FACEBOOK_INTER_SAVE_STORY_HOME_AND_BACK_CLICK ="";
    public static String KEY_FACEBOOK_INTER_TRENDING_CLICK ="";
    public static String KEY_FACEBOOK_INTER_CATEGORY_CLICK ="";
    public static String KEY_FACEBOOK_INTER_SAVED_STORY_CLICK ="";

    /**
     * Google native unit ids per placement; the offline defaults give all eight the same
     * KEY_GOOGLE_NATIVE resource.
     */
    public static String KEY_GOOGLE_NATIVE_TRENDING = "";
    public static String KEY_GOOGLE_NATIVE_TEMPLATE ="";
    public static String KEY_GOOGLE_NATIVE_SAVED_STORY_ACTIVITY ="";
    public static String KEY_GOOGLE_NATIVE_ALL_TEMPLATE  ="";
    public static String KEY_GOOGLE_NATIVE_MY_STORY_ACTIVITY  ="";
    public static String KEY_GOOGLE_NATIVE_DOWNLOAD_PROGRESS ="";
    public static String KEY_GOOGLE_NATIVE_MUSIC_LISTEN_DIALOG  ="";
    public static String KEY_GOOGLE_NATIVE_MUSIC_CUTTER_ACTIVITY  ="";

    /**
     * Banner ids for the create-story screen; the Facebook one follows the Facebook native fields
     * below.
     */
    public static String KEY_GOOGLE_BANNER_CREATE_STORY_ACTIVITY  ="";

    /**
     * Facebook native ids per placement; the my-story entry is the only one the defaults fill from
     * KEY_FACEBOOK_NATIVE_BANNER rather than KEY_FACEBOOK_NATIVE.
     */
    public static String KEY_FACEBOOK_NATIVE_TRENDING = "";
    public static String KEY_FACEBOOK_NATIVE_TEMPLATE ="";
    public static String KEY_FACEBOOK_NATIVE_SAVED_STORY_ACTIVITY ="";
    public static String KEY_FACEBOOK_NATIVE_ALL_TEMPLATE  ="";
    public static String KEY_FACEBOOK_NATIVE_BANNER_MY_STORY_ACTIVITY  ="";
    public static String KEY_FACEBOOK_NATIVE_DOWNLOAD_PROGRESS ="";
    public static String KEY_FACEBOOK_NATIVE_MUSIC_LISTEN_DIALOG  ="";
    public static String KEY_FACEBOOK_NATIVE_MUSIC_CUTTER_ACTIVITY  ="";

    public static String KEY_FACEBOOK_BANNER_CREATE_STORY_ACTIVITY = "";


    /**
     * Network choice per placement, compared in load_Banner_ad and load_Native_AD against
     * "Google", "Facebook" and "Any"; any other value, including the initial "", matches no case
     * there and loads nothing.
     */
    public static String SHOW_INTER_SPLASH_ACTIVITY = "";
    public static String SHOW_INTER_CREATE_STORY_ACTIVITY ="";
    public static String SHOW_INTER_SAVE_STORY_CLICK ="";
    public static String SHOW_INTER_SAVE_STORY_HOME_AND_BACK_CLICK ="";
    public static String SHOW_INTER_TRENDING_CLICK ="";
    public static String SHOW_INTER_CATEGORY_CLICK ="";
    public static String SHOW_INTER_SAVED_STORY_CLICK ="";
    public static String SHOW_NATIVE_TRENDING = "";
    public static String SHOW_NATIVE_TEMPLATE ="";
    public static String SHOW_NATIVE_SAVED_STORY_ACTIVITY ="";
    public static String SHOW_NATIVE_ALL_TEMPLATE  ="";
    public static String SHOW_NATIVE_MY_STORY_ACTIVITY  ="";
    public static String SHOW_NATIVE_DOWNLOAD_PROGRESS ="";
    public static String SHOW_NATIVE_MUSIC_LISTEN_DIALOG  ="";
    public static String SHOW_NATIVE_MUSIC_CUTTER_ACTIVITY  ="";
    public static String SHOW_BANNER_CREATE_STORY_ACTIVITY  ="";


    /**
     * Binds the object delivered to onUnifiedNativeAdLoaded into the inflated adView. Asset views
     * are looked up by fixed ids, so the layout must contain them; every binding after the body
     * text sits inside the headline check, so a layout without appInstallHeadline gets only its
     * body text and setNativeAd is never called. Used for the 100, 200 and 300 dp Google layouts
     * alike.
     */
    public static void fillData_for_large_size(j unifiedNativeAd, UnifiedNativeAdView adView) {
        q mediaContent = unifiedNativeAd.f();

        // Register the asset views.
        adView.setHeadlineView(adView.findViewById(R.id.appInstallHeadline));
        // These setters must run before setNativeAd at the end, which attaches the ad to the views
        // registered here.
        adView.setCallToActionView(adView.findViewById(R.id.appInstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appInstallAppIcon));
        adView.setStarRatingView(adView.findViewById(R.id.appInstallStars));
        adView.setStoreView(adView.findViewById(R.id.appInstallStore));

//Admob
        AppCompatTextView tvAdHeader = (AppCompatTextView) adView.getHeadlineView();
        adView.setBodyView(adView.getBodyView());

        // May be null; the store label below is shown or hidden only when this view exists.
        ImageView imgGoogle = adView.findViewById(R.id.imgGoogle);

        // The body text is set even when the headline view is missing, unlike every field below.
        TextView txtAdBody = adView.findViewById(R.id.txtAdBody);
        if (txtAdBody != null) {
            txtAdBody.setText(unifiedNativeAd.a());
        }

        if (tvAdHeader != null) {
            tvAdHeader.setText(unifiedNativeAd.c());

            // Cast without a null check, so a layout with a headline must also have a TextView
            // under appInstall_call_to_action.
            TextView tvAdCallToAction = (TextView) adView.getCallToActionView();
            tvAdCallToAction.setText(unifiedNativeAd.b());
            // The drawable is read from the u4 form of the object; if the cast fails or any field
            // on the way is null, the catch hides the icon view rather than letting the load
            // crash.
            try {
                ImageView icon = (ImageView) adView.getIconView();
                u4 nativeAdImpl = (u4) unifiedNativeAd;
                icon.setImageDrawable(nativeAdImpl.c_4.b);
            } catch (Exception e) {
                adView.getIconView().setVisibility(View.GONE);
            }
            // Only one of these two views is shown for an ad; when either is missing from the
            // layout neither is registered or changed.
            MediaView mediaView = adView.findViewById(R.id.appInstallMedia);
            ImageView imageView = adView.findViewById(R.id.appInstallImage);

            if (mediaView != null && imageView != null) {
                // If a() on the value from f() returns true, the media view is registered and
                // shown and the image view hidden; otherwise the image view is registered, shown
                // and given a drawable directly.
                if (mediaContent.a()) {
                    adView.setMediaView(mediaView);
                    mediaView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                } else {
                    adView.setImageView(imageView);
                    mediaView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    // Takes the first entry of b, so this branch expects b to hold at least one
                    // item; get(0) on an empty list throws and nothing here catches it.
                    u4 nativeAdImpl = (u4) unifiedNativeAd;
                    imageView.setImageDrawable(nativeAdImpl.b.get(0).a());
                }
            }
            Log.d("AD123", "" + unifiedNativeAd.a());
            // Cast without a check; when imgGoogle exists the store view must also exist, since
            // its visibility is set in both branches.
            TextView tvAdvertiser = (TextView) adView.getStoreView();
            // A null e() hides both the label and the logo image; otherwise both are shown and the
            // label gets the text.
            if (imgGoogle != null) {
                if (unifiedNativeAd.e() == null) {
                    tvAdvertiser.setVisibility(View.GONE);
                    imgGoogle.setVisibility(View.GONE);
                } else {
                    tvAdvertiser.setVisibility(View.VISIBLE);
                    imgGoogle.setVisibility(View.VISIBLE);
                    tvAdvertiser.setText(unifiedNativeAd.e());
                }
            }

            // A null d() hides the rating bar; otherwise its value is converted with floatValue
            // and shown.
            RatingBar ratingBar = (RatingBar) adView.getStarRatingView();
            if (unifiedNativeAd.d() == null) {
                ratingBar.setVisibility(View.GONE);
            } else {
                ratingBar.setRating(unifiedNativeAd.d().floatValue());
                ratingBar.setVisibility(View.VISIBLE);
            }

            // Called last so that every asset view above is already registered and filled when the
            // ad is attached.
            adView.setNativeAd(unifiedNativeAd);
        }
    }

    /**
     * Requests one Google native ad for unitId and, once it arrives, puts the filled view from
     * layout into ry_native as its only child. height only chooses the GetCustomAd fallback used
     * on failure: 50, 100, 200 or 300, with any other value leaving the container untouched. The
     * request is asynchronous, so this returns before either listener runs.
     */
    public static void load_google_native_ad(final Activity activity, String unitId, final LinearLayout ry_native, int layout, final int height) {
        final UnifiedNativeAdView adView;
        // Inflated without a parent and captured by the load callback, so the same view instance
        // is filled and added when the ad arrives.
        adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(layout, null);

        c.g.b.b.e.o.o.a((Object) activity, (Object) "context cannot be null");
        wk2 adLoaderBuilder = lk2.j.b.a(activity, unitId, new db());
        // On success the container is cleared first, so the ad view replaces whatever ry_native
        // showed, such as an earlier ad or a fallback view, and is then made visible.
        j.a_2 listener = new j.a_2() {
            @Override
            public void onUnifiedNativeAdLoaded(j unifiedNativeAd) {
                fillData_for_large_size(unifiedNativeAd, adView);
                ry_native.removeAllViews();
                ry_native.setVisibility(View.VISIBLE);
                ry_native.addView(adView);
            }
        };

        // Each builder step has its own try so a RemoteException in one step is logged and the
        // later steps still run.
        try {
            adLoaderBuilder.a(new e5(listener));
        } catch (RemoteException e) {
            c.g.b.b.e.o.o.d("Failed to add google native ad listener", e);
        }

        // On failure the error code is logged and a custom view sized by height is placed into
        // ry_native instead.
        c_2 adListener = new c_2() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i(TAG, "onAdFailedToLoad:  ==  >> " + errorCode);
                System.out.println(errorCode);
                switch (height) {
                    case 50:
                        GetCustomAd.getAd_50dp(activity, ry_native);
                        break;
                    case 100:
                        GetCustomAd.getAd_100dp(activity, ry_native);
                        break;
                    case 200:
                        GetCustomAd.getAd_200dp(activity, ry_native);
                        break;
                    case 300:
                        GetCustomAd.getAd_300dp(activity, ry_native);
                        break;
                }
            }
        };

        try {
            adLoaderBuilder.a(new hj2(adListener));
        } catch (RemoteException e) {
            c.g.b.b.e.o.o.d("Failed to set AdListener.", e);
        }

        // Native ad options built with no setters, so the builder's defaults apply.
        c.g.b.b.a.t.c_2 ddOptions = new c.g.b.b.a.t.c_2.a_2().a();

        try {
            adLoaderBuilder.a(new k2(ddOptions));
        } catch (RemoteException e) {
            c.g.b.b.e.o.o.d("Failed to specify native ad options", e);
        }

        // Stays null if z0() throws, which makes the null check below skip the request.
        d_2 adLoader = null;

        try {
            adLoader = new d_2(activity, adLoaderBuilder.z0());
        } catch (RemoteException e) {
            c.g.b.b.e.o.o.c("Failed to build AdLoader.", e);
        }


        // The request is built with default options. Results arrive through the listeners
        // registered above. A loader that failed to build loads nothing.
        if (adLoader != null) {
            adLoader.a(new e_2.a_2().a());
        }

    }


    /**
     * Binds a Facebook NativeBannerAd into adView: fills the text views, adds an AdOptionsView,
     * then registers the view for interaction. Every id looked up here must exist in the layout,
     * since none of the results are null-checked.
     */
    public static void fillData_Native_Banner(Activity activity, NativeBannerAd nativeADBanner, View adView) {
        // Setting the Text.
        ImageView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeADBanner.getAdvertiserName());
        nativeAdSocialContext.setText(nativeADBanner.getAdSocialContext());
        nativeAdBody.setText(nativeADBanner.getAdBodyText());
        sponsoredLabel.setText(nativeADBanner.getSponsoredTranslation());
        nativeAdCallToAction.setText(nativeADBanner.getAdCallToAction());
        // The options view is added without clearing the container, so binding the same adView
        // twice leaves two options views; it is built on a fresh NativeAdLayout rather than on
        // adView.
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeADBanner, new NativeAdLayout(activity));
        adChoicesContainer.addView(adOptionsView);

        // You can use the following to specify the clickable areas.
        //Clickable Button / Text

        List<View> clickableViews = new ArrayList<>();
        // Only the call-to-action and title respond to clicks; nativeAdIcon is passed as the icon
        // view, not as a clickable one.
        clickableViews.add(nativeAdCallToAction);
        clickableViews.add(nativeAdTitle);
        nativeADBanner.registerViewForInteraction(adView, nativeAdIcon, clickableViews);
    }

    /**
     * Binds a Facebook NativeAd into adView, which must itself be a NativeAdLayout or the cast
     * below throws ClassCastException. Only the call-to-action is registered as clickable, with
     * the media and icon views passed as the ad's media and icon.
     */
    public static void fillFbData(Context activity, final NativeAd ad, View adView) {
        // Detaches the ad from any view it was registered with before it is registered again at
        // the end.
        ad.unregisterView();
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);

        AdOptionsView adOptionsView = new AdOptionsView(activity, ad, (NativeAdLayout) adView);
        adOptionsView.setIconColor(activity.getResources().getColor(R.color.color02));
        // Cleared first, so rebinding keeps exactly one options view, inserted at index 0 ahead of
        // any other children.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        ImageView icon = adView.findViewById(R.id.native_ad_icon);
        TextView title = adView.findViewById(R.id.native_ad_title);

        com.facebook.ads.MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView social_context = adView.findViewById(R.id.native_ad_social_context);
        TextView description = adView.findViewById(R.id.native_ad_body);
        TextView cta = adView.findViewById(R.id.native_ad_call_to_action);

        title.setText(ad.getAdvertiserName());
        social_context.setText(ad.getAdSocialContext());
        description.setText(ad.getAdBodyText());
        cta.setText(ad.getAdCallToAction());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(cta);
        ad.registerViewForInteraction(adView, nativeAdMedia, icon, clickableViews);
    }

    /**
     * Returns a value from 1 to max - min inclusive, without adding min; for (1, 100) that is 1 to
     * 99. max must be greater than min, since nextInt throws IllegalArgumentException for a bound
     * of zero or less. Callers test only whether the result is odd, which for 1 to 99 picks
     * Facebook 50 times in 99.
     */
    public static int getRandomNumber(int min, int max) {
        return (new Random()).nextInt(max - min) + 1;
    }

    /**
     * Fills every KEY_ and SHOW_ field and then calls E() on context, so context must be a
     * SplashActivity or the cast throws ClassCastException. A non-empty stored string goes through
     * inflateAddData, which makes the same call when it finishes, so E() runs once in either path.
     */
    public static void getAdDataOffline(Context context) {
        // Reads the value stored under "ad_data", with "" passed as the fallback; an empty result
        // selects the built-in defaults below.
        String adData = b_2.a("ad_data","");

        if (!adData.equals("")) {
            inflateAddData(context, adData);
        } else {
            // The splash interstitial defaults to "Google" while every other placement defaults to
            // "Any", which the loaders resolve with a random pick. SHOW_INTER_SPLASH_ACTIVITY is
            // the only choice field not set to "Any" here.
            SHOW_INTER_SPLASH_ACTIVITY = "Google";
            SHOW_INTER_CREATE_STORY_ACTIVITY = "Any";
            SHOW_INTER_SAVE_STORY_CLICK = "Any";
            SHOW_INTER_SAVE_STORY_HOME_AND_BACK_CLICK = "Any";
            SHOW_INTER_TRENDING_CLICK = "Any";
            SHOW_INTER_CATEGORY_CLICK = "Any";
            SHOW_INTER_SAVED_STORY_CLICK = "Any";
            SHOW_NATIVE_TRENDING = "Any";
            SHOW_NATIVE_TEMPLATE = "Any";
            SHOW_NATIVE_SAVED_STORY_ACTIVITY = "Any";
            SHOW_NATIVE_ALL_TEMPLATE = "Any";
            SHOW_NATIVE_MY_STORY_ACTIVITY = "Any";
            SHOW_NATIVE_DOWNLOAD_PROGRESS = "Any";
            SHOW_BANNER_CREATE_STORY_ACTIVITY = "Any";
            SHOW_NATIVE_MUSIC_CUTTER_ACTIVITY = "Any";
            SHOW_NATIVE_MUSIC_LISTEN_DIALOG = "Any";
            // Ids come from string resources, with one resource shared by all placements of a
            // kind; only the splash interstitial uses its own Google resource.
            KEY_GOOGLE_INTER_SPLASH_ACTIVITY = context.getResources().getString(R.string.KEY_GOOGLE_SPLASH_INTER);
            KEY_GOOGLE_INTER_CREATE_STORY_ACTIVITY = context.getResources().getString(R.string.KEY_GOOGLE_INTER);
            KEY_GOOGLE_INTER_SAVE_STORY_CLICK = context.getResources().getString(R.string.KEY_GOOGLE_INTER);
            KEY_GOOGLE_INTER_SAVE_STORY_HOME_AND_BACK_CLICK = context.getResources().getString(R.string.KEY_GOOGLE_INTER);
            KEY_GOOGLE_INTER_TRENDING_CLICK = context.getResources().getString(R.string.KEY_GOOGLE_INTER);
            KEY_GOOGLE_INTER_CATEGORY_CLICK = context.getResources().getString(R.string.KEY_GOOGLE_INTER);
            KEY_GOOGLE_INTER_SAVED_STORY_CLICK = context.getResources().getString(R.string.KEY_GOOGLE_INTER);
            KEY_FACEBOOK_INTER_SPLASH_ACTIVITY = context.getResources().getString(R.string.KEY_FACEBOOK_INTER);
            KEY_FACEBOOK_INTER_CREATE_STORY_ACTIVITY = context.getResources().getString(R.string.KEY_FACEBOOK_INTER);
            KEY_FACEBOOK_INTER_SAVE_STORY_CLICK = context.getResources().getString(R.string.KEY_FACEBOOK_INTER);
            KEY_FACEBOOK_INTER_SAVE_STORY_HOME_AND_BACK_CLICK = context.getResources().getString(R.string.KEY_FACEBOOK_INTER);
            KEY_FACEBOOK_INTER_TRENDING_CLICK = context.getResources().getString(R.string.KEY_FACEBOOK_INTER);
            KEY_FACEBOOK_INTER_CATEGORY_CLICK = context.getResources().getString(R.string.KEY_FACEBOOK_INTER);
            KEY_FACEBOOK_INTER_SAVED_STORY_CLICK = context.getResources().getString(R.string.KEY_FACEBOOK_INTER);
            KEY_GOOGLE_NATIVE_TRENDING = context.getResources().getString(R.string.KEY_GOOGLE_NATIVE);
            KEY_GOOGLE_NATIVE_TEMPLATE = context.getResources().getString(R.string.KEY_GOOGLE_NATIVE);
            KEY_GOOGLE_NATIVE_SAVED_STORY_ACTIVITY = context.getResources().getString(R.string.KEY_GOOGLE_NATIVE);
            KEY_GOOGLE_NATIVE_ALL_TEMPLATE = context.getResources().getString(R.string.KEY_GOOGLE_NATIVE);
            KEY_GOOGLE_NATIVE_MY_STORY_ACTIVITY = context.getResources().getString(R.string.KEY_GOOGLE_NATIVE);
            KEY_GOOGLE_NATIVE_DOWNLOAD_PROGRESS = context.getResources().getString(R.string.KEY_GOOGLE_NATIVE);
            KEY_GOOGLE_NATIVE_MUSIC_LISTEN_DIALOG = context.getResources().getString(R.string.KEY_GOOGLE_NATIVE);
            KEY_GOOGLE_NATIVE_MUSIC_CUTTER_ACTIVITY = context.getResources().getString(R.string.KEY_GOOGLE_NATIVE);
            KEY_FACEBOOK_NATIVE_TRENDING = context.getResources().getString(R.string.KEY_FACEBOOK_NATIVE);
            KEY_FACEBOOK_NATIVE_TEMPLATE = context.getResources().getString(R.string.KEY_FACEBOOK_NATIVE);
            KEY_FACEBOOK_NATIVE_SAVED_STORY_ACTIVITY = context.getResources().getString(R.string.KEY_FACEBOOK_NATIVE);
            KEY_FACEBOOK_NATIVE_ALL_TEMPLATE = context.getResources().getString(R.string.KEY_FACEBOOK_NATIVE);
            KEY_FACEBOOK_NATIVE_DOWNLOAD_PROGRESS = context.getResources().getString(R.string.KEY_FACEBOOK_NATIVE);
            KEY_FACEBOOK_NATIVE_BANNER_MY_STORY_ACTIVITY = context.getResources().getString(R.string.KEY_FACEBOOK_NATIVE_BANNER);
            KEY_FACEBOOK_NATIVE_MUSIC_LISTEN_DIALOG = context.getResources().getString(R.string.KEY_FACEBOOK_NATIVE);
            KEY_FACEBOOK_NATIVE_MUSIC_CUTTER_ACTIVITY = context.getResources().getString(R.string.KEY_FACEBOOK_NATIVE);
            KEY_GOOGLE_BANNER_CREATE_STORY_ACTIVITY = context.getResources().getString(R.string.KEY_GOOGLE_BANNER);
            KEY_FACEBOOK_BANNER_CREATE_STORY_ACTIVITY = context.getResources().getString(R.string.KEY_FACEBOOK_BANNER);

            ((SplashActivity) context).E();
        }
    }

    /**
     * Converts jsonObject into an array of AddNew entries and copies each entry's Google id,
     * Facebook id and choice string into the fields for its placement name, then calls E() on the
     * SplashActivity passed as context. An entry whose name matches no case is ignored; a
     * placement absent from the data keeps whatever value its fields already held; if two entries
     * share a name, the later one wins because the loop runs in array order.
     */
    public static void inflateAddData(Context context, String jsonObject) {
        c.g.f.j gson = new c.g.f.j();
        // The result is assigned to an AddNew array; that array is copied into an ArrayList, which
        // the loop below walks by index.
        AddNew[] ads = gson.a(jsonObject, AddNew[].class);
        ArrayList<AddNew> list = new ArrayList<AddNew>(Arrays.asList(ads));

        // Switching on a String throws NullPointerException when getPlacementName returns null, so
        // each entry needs a name.
        for (int i = 0; i < list.size(); i++) {
            switch ((list.get(i)).getPlacementName()) {
                case "Interstitial_Splash_Screen":
                    KEY_GOOGLE_INTER_SPLASH_ACTIVITY = (list.get(i)).getGoogleId();
                    KEY_FACEBOOK_INTER_SPLASH_ACTIVITY = (list.get(i)).getFacebookId();
                    SHOW_INTER_SPLASH_ACTIVITY = (list.get(i)).getShow();
                    break;
                case "Inter_Create_Story_Screen":
                    KEY_GOOGLE_INTER_CREATE_STORY_ACTIVITY = (list.get(i)).getGoogleId();
                    KEY_FACEBOOK_INTER_CREATE_STORY_ACTIVITY = (list.get(i)).getFacebookId();
                    SHOW_INTER_CREATE_STORY_ACTIVITY = (list.get(i)).getShow();

                    break;
                case "Inter_Save_Story_Click":
                    KEY_GOOGLE_INTER_SAVE_STORY_CLICK = (list.get(i)).getGoogleId();
                    KEY_FACEBOOK_INTER_SAVE_STORY_CLICK = (list.get(i)).getFacebookId();
                    SHOW_INTER_SAVE_STORY_CLICK = (list.get(i)).getShow();
                    break;
                case "Inter_Save_Story_Home_And_Back_Click":
                    KEY_GOOGLE_INTER_SAVE_STORY_HOME_AND_BACK_CLICK = (list.get(i)).getGoogleId();
                    KEY_FACEBOOK_INTER_SAVE_STORY_HOME_AND_BACK_CLICK = (list.get(i)).getFacebookId();
                    SHOW_INTER_SAVE_STORY_HOME_AND_BACK_CLICK = (list.get(i)).getShow();
                    break;
                case "Inter_Trending_Click":
                    KEY_GOOGLE_INTER_TRENDING_CLICK = (list.get(i)).getGoogleId();
                    KEY_FACEBOOK_INTER_TRENDING_CLICK = (list.get(i)).getFacebookId();
                    SHOW_INTER_TRENDING_CLICK = (list.get(i)).getShow();
                    break;
                case "Inter_Category_Click":
                    KEY_GOOGLE_INTER_CATEGORY_CLICK = (list.get(i)).getGoogleId();
                    KEY_FACEBOOK_INTER_CATEGORY_CLICK = (list.get(i)).getFacebookId();
                    SHOW_INTER_CATEGORY_CLICK = (list.get(i)).getShow();
                    break;
                case "Inter_Saved_Story_Click":
                    KEY_GOOGLE_INTER_SAVED_STORY_CLICK = (list.get(i)).getGoogleId();
                    KEY_FACEBOOK_INTER_SAVED_STORY_CLICK = (list.get(i)).getFacebookId();
                    SHOW_INTER_SAVED_STORY_CLICK = (list.get(i)).getShow();
                    break;
                case "Native_Trending":
                    KEY_GOOGLE_NATIVE_TRENDING = (list.get(i)).getGoogleId();
                    KEY_FACEBOOK_NATIVE_TRENDING = (list.get(i)).getFacebookId();
                    SHOW_NATIVE_TRENDING = (list.get(i)).getShow();
                    break;
                case "Native_Template":
                    KEY_GOOGLE_NATIVE_TEMPLATE = (list.get(i)).getGoogleId();
                    KEY_FACEBOOK_NATIVE_TEMPLATE = (list.get(i)).getFacebookId();
                    SHOW_NATIVE_TEMPLATE = (list.get(i)).getShow();
                    break;
                case "Native_Save_Story_Screen":
                    KEY_GOOGLE_NATIVE_SAVED_STORY_ACTIVITY = (list.get(i)).getGoogleId();
                    KEY_FACEBOOK_NATIVE_SAVED_STORY_ACTIVITY = (list.get(i)).getFacebookId();
                    SHOW_NATIVE_SAVED_STORY_ACTIVITY = (list.get(i)).getShow();
                    break;
                case "Native_All_Template":
                    KEY_GOOGLE_NATIVE_ALL_TEMPLATE = (list.get(i)).getGoogleId();
                    KEY_FACEBOOK_NATIVE_ALL_TEMPLATE = (list.get(i)).getFacebookId();
                    SHOW_NATIVE_ALL_TEMPLATE = (list.get(i)).getShow();
                    break;
                case "Native_Download_Progress":
                    KEY_GOOGLE_NATIVE_DOWNLOAD_PROGRESS = (list.get(i)).getGoogleId();
                    KEY_FACEBOOK_NATIVE_DOWNLOAD_PROGRESS = (list.get(i)).getFacebookId();
                    SHOW_NATIVE_DOWNLOAD_PROGRESS = (list.get(i)).getShow();
                    break;
                case "Native_Music_Listen_Dialog":
                    KEY_GOOGLE_NATIVE_MUSIC_LISTEN_DIALOG = (list.get(i)).getGoogleId();
                    KEY_FACEBOOK_NATIVE_MUSIC_LISTEN_DIALOG = (list.get(i)).getFacebookId();
                    SHOW_NATIVE_MUSIC_LISTEN_DIALOG = (list.get(i)).getShow();
                    break;
                case "Native_Music_Cutter_Activity":
                    KEY_GOOGLE_NATIVE_MUSIC_CUTTER_ACTIVITY = (list.get(i)).getGoogleId();
                    KEY_FACEBOOK_NATIVE_MUSIC_CUTTER_ACTIVITY = (list.get(i)).getFacebookId();
                    SHOW_NATIVE_MUSIC_CUTTER_ACTIVITY = (list.get(i)).getShow();
                    break;
                // The Facebook id for this placement goes into the native banner field, unlike the
                // other native placements.
                case "Native_My_Story":
                    KEY_GOOGLE_NATIVE_MY_STORY_ACTIVITY = (list.get(i)).getGoogleId();
                    KEY_FACEBOOK_NATIVE_BANNER_MY_STORY_ACTIVITY = (list.get(i)).getFacebookId();
                    SHOW_NATIVE_MY_STORY_ACTIVITY = (list.get(i)).getShow();
                    break;
                case "Banner_Create_Story_Activity":
                    KEY_GOOGLE_BANNER_CREATE_STORY_ACTIVITY = (list.get(i)).getGoogleId();
                    KEY_FACEBOOK_BANNER_CREATE_STORY_ACTIVITY = (list.get(i)).getFacebookId();
                    SHOW_BANNER_CREATE_STORY_ACTIVITY = (list.get(i)).getShow();
                    break;
            }
        }
        ((SplashActivity) context).E();
    }

    /**
     * Loads a banner of 50 or 100 dp into layout through Banner_Ad; any other height does nothing.
     * priorityAd must be non-null, since a switch on a null String throws NullPointerException,
     * and a value other than "Google", "Facebook" or "Any" loads nothing.
     */
    public static void load_Banner_ad(Activity context, LinearLayout layout, String googleId, String facebookId, String priorityAd, int height) {
        switch (height) {
            case 50:
                switch (priorityAd) {
                    case "Google":
                        Banner_Ad.load_google_banner_50dp(context, layout, googleId);
                        break;

                    case "Facebook":
                        Banner_Ad.load_fb_banner_50dp(context, layout, facebookId);
                        break;
                    case "Any":
                        // For "Any", an odd number from getRandomNumber(1, 100) picks Facebook and
                        // an even one picks Google; for example 37 loads Facebook and 42 loads
                        // Google.
                        if (ADLoad.getRandomNumber(1, 100) % 2 != 0) {
                            Banner_Ad.load_fb_banner_50dp(context, layout, facebookId);

                        } else {
                            Banner_Ad.load_google_banner_50dp(context, layout, googleId);

                        }
                        break;
                }
                break;
            case 100:
                switch (priorityAd) {
                    case "Google":
                        Banner_Ad.load_google_banner_100dp(context, layout, googleId);
                        break;

                    case "Facebook":
                        Banner_Ad.load_fb_banner_100dp(context, layout, facebookId);
                        break;
                    case "Any":
                        if (ADLoad.getRandomNumber(1, 100) % 2 != 0) {
                            Banner_Ad.load_fb_banner_100dp(context, layout, facebookId);

                        } else {
                            Banner_Ad.load_google_banner_100dp(context, layout, googleId);

                        }
                        break;
                }
                break;
        }
    }

    /**
     * Chooses the network and layout for a native ad of the given height. At 100 dp the Facebook
     * path loads a native banner into the 100dp layout, while at 200 and 300 dp it loads a full
     * native ad; Google always uses the admob layout of matching height. A height of 50 or any
     * unlisted value loads nothing, and priorityAd follows the same rules as in load_Banner_ad.
     */
    public static void load_Native_AD(Activity context, LinearLayout layout, String googleId, String facebookId, String priorityAd, int height) {
        switch (height) {
            case 50:
                //this is not available
                break;
            case 100:
                switch (priorityAd) {
                    case "Google":
                        ADLoad.load_google_native_ad(context, googleId, layout, R.layout.admob_custom_ad_app_install_100dp, height);
                        break;

                    case "Facebook":
                        ADLoad.load_facebook_native_banner(context, facebookId, layout, R.layout.facebook_custom_advanced_layout_100dp, height);
                        break;
                    case "Any":
                        if (ADLoad.getRandomNumber(1, 100) % 2 != 0) {
                            ADLoad.load_facebook_native_banner(context, facebookId, layout, R.layout.facebook_custom_advanced_layout_100dp, height);

                        } else {
                            ADLoad.load_google_native_ad(context, googleId, layout, R.layout.admob_custom_ad_app_install_100dp, height);

                        }
                        break;
                }
                break;
            case 200:
                switch (priorityAd) {
                    case "Google":
                        ADLoad.load_google_native_ad(context, googleId, layout, R.layout.admob_custom_ad_app_install_200dp, height);
                        break;

                    case "Facebook":
                        ADLoad.load_facebook_native_ad(context, facebookId, layout, R.layout.facebook_custom_advanced_layout_200dp, height);
                        break;
                    case "Any":
                        if (ADLoad.getRandomNumber(1, 100) % 2 != 0) {
                            ADLoad.load_facebook_native_ad(context, facebookId, layout, R.layout.facebook_custom_advanced_layout_200dp, height);

                        } else {
                            ADLoad.load_google_native_ad(context, googleId, layout, R.layout.admob_custom_ad_app_install_200dp, height);

                        }
                        break;
                }

                break;
            case 300:
                switch (priorityAd) {
                    case "Google":
                        ADLoad.load_google_native_ad(context, googleId, layout, R.layout.admob_custom_ad_app_install_300dp, height);
                        break;

                    case "Facebook":
                        ADLoad.load_facebook_native_ad(context, facebookId, layout, R.layout.facebook_custom_advanced_layout_300dp, height);
                        break;

                    case "Any":
                        if (ADLoad.getRandomNumber(1, 100) % 2 != 0) {
                            ADLoad.load_facebook_native_ad(context, facebookId, layout, R.layout.facebook_custom_advanced_layout_300dp, height);

                        } else {
                            ADLoad.load_google_native_ad(context, googleId, layout, R.layout.admob_custom_ad_app_install_300dp, height);

                        }
                        break;
                }

                break;
        }
    }

    /**
     * Requests a Facebook NativeAd for unitId and, once loaded, fills the view inflated from the
     * layout id passed as button and makes it ry_native's only child. The inflated root must be a
     * NativeAdLayout because fillFbData casts it. On error the message is logged and a GetCustomAd
     * view chosen by height (50, 100, 200 or 300) fills the container; other heights leave it
     * unchanged.
     */
    public static void load_facebook_native_ad(Activity activity, String unitId, LinearLayout ry_native, final int button, final int height) {
        final View adView;
        adView = activity.getLayoutInflater().inflate(button, null);

        final NativeAd nativeAd = new NativeAd(activity, unitId);

        com.facebook.ads.NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad arg0) {
            }

            @Override
            public void onLoggingImpression(Ad arg0) {
            }

            // Fills the view before adding it, and clears ry_native first so the ad replaces any
            // earlier content.
            @Override
            public void onAdLoaded(Ad ad) {
                fillFbData(activity, nativeAd, adView);
                ry_native.removeAllViews();
                ry_native.setVisibility(View.VISIBLE);
                ry_native.addView(adView);
            }

            @Override
            public void onAdClicked(Ad arg0) {
            }

            @Override
            public void onError(Ad arg0, AdError adError) {
                String error = adError.getErrorMessage();
                Log.i(TAG, "onAdFailedToLoad:  ==  >> " + error);
                switch (height) {
                    case 50:
                        GetCustomAd.getAd_50dp(activity, ry_native);
                        break;
                    case 100:
                        GetCustomAd.getAd_100dp(activity, ry_native);
                        break;
                    case 200:
                        GetCustomAd.getAd_200dp(activity, ry_native);
                        break;
                    case 300:
                        GetCustomAd.getAd_300dp(activity, ry_native);
                        break;
                }
            }
        };

        // The listener is attached through the load config, so it is in place before loadAd starts
        // the request.
        NativeAdBase.NativeLoadAdConfig loadAdConfig = nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build();

        nativeAd.loadAd(loadAdConfig);

    }

    /**
     * Same flow as load_facebook_native_ad, but with a NativeBannerAd bound through
     * fillData_Native_Banner, so the inflated root need not be a NativeAdLayout. The error message
     * is read and discarded, and the same height-based GetCustomAd fallback is used.
     */
    public static void load_facebook_native_banner(Activity activity, String unitId, final LinearLayout layout, final int customlayout, final int height) {
        final NativeBannerAd nativeADBanner = new NativeBannerAd(activity, unitId);
        final View adView = activity.getLayoutInflater().inflate(customlayout, null);
        com.facebook.ads.NativeAdListener nativeAdListener = new com.facebook.ads.NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                adError.getErrorMessage();
                switch (height) {
                    case 50:
                        GetCustomAd.getAd_50dp(activity, layout);
                        break;
                    case 100:
                        GetCustomAd.getAd_100dp(activity, layout);
                        break;
                    case 200:
                        GetCustomAd.getAd_200dp(activity, layout);
                        break;
                    case 300:
                        GetCustomAd.getAd_300dp(activity, layout);
                        break;
                }
            }

            // Binds first, then clears layout and adds the ad view, so the container ends with
            // this ad as its only child.
            @Override
            public void onAdLoaded(Ad ad) {
                fillData_Native_Banner(activity, nativeADBanner, adView);
                layout.removeAllViews();
                layout.setVisibility(View.VISIBLE);
                layout.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }
        };

        NativeAdBase.NativeLoadAdConfig loadAdConfig = nativeADBanner.buildLoadAdConfig().withAdListener(nativeAdListener).build();

        nativeADBanner.loadAd(loadAdConfig);
    }

}
