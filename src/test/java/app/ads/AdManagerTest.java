package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.story.adapter.TrendingAdapter;
import app.util.Prefs;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.zallevik.photo.video.storymaker.R;
import com.zallevik.photo.video.storymaker.activity.CreateVideoStoryActivity;
import com.zallevik.photo.video.storymaker.activity.MainActivity;
import com.zallevik.photo.video.storymaker.ads.AppOpenManager;
import com.zallevik.photo.video.storymaker.ads.SetAdData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testutil.Backend;

/** Ads on the home screen with the ids and show keys from the Remote Config parameter. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /**
     * Position in the trending list whose item the native ad replaces.
     */
    private static final int TRENDING_AD_SLOT = 2;

    private String base;

    @Before
    public void freshProcess() throws Exception {
        // The ad statics outlive each test, so they are reset before anything loads.
        resetAdState();
        base = Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Test
    public void templateTapShowsTheInterstitialThenOpensTheEditor() throws Exception {
        storeAdConfig(null, null, null);
        MainActivity home = openHomeWithSplashInterstitial();
        // The splash load must have filled before the tap, or the editor would open at once with
        // no ad.
        assertTrue(Backend.await(() -> AdManager.interstitialAd != null));

        clickRow(home.templateRecycler, 0);
        // The ad is on screen: the editor waits for its dismissal.
        assertNull(shadowOf(home).peekNextStartedActivity());
        assertTrue(Backend.await(() -> shadowOf(home).peekNextStartedActivity() != null));
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(CreateVideoStoryActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void trendingAdSlotShowsTheNativeAd() throws Exception {
        storeAdConfig(null, null, null);
        MainActivity home = openHomeWithSplashInterstitial();

        assertEquals("Test ad", headlineInSlot(home.trendingRecycler));
    }

    @Test
    public void emptyIdsRotateToTheNextAndTapsOpenWithoutAnAd() throws Exception {
        // Native and banner: the first two ids fail, the third fills; interstitial: no id, no ad.
        String[] lastIdOnly = {"", "", "ca-app-pub-3940256099942544/2247696110"};
        // All interstitial ids empty, so no interstitial can load.
        storeAdConfig(lastIdOnly, lastIdOnly, new String[]{"", "", ""});
        MainActivity home = openHomeWithSplashInterstitial();

        assertEquals("Test ad", headlineInSlot(home.trendingRecycler));
        // After the rotation ends in a fill, the recycler stage reads FIRST again.
        assertEquals(AdManager.Stage.FIRST, AdManager.recyclerStage);

        // The editor's banner call, on a plain activity's ad area (the editor can't start here yet).
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout adArea = new LinearLayout(plain);
        plain.setContentView(adArea);
        AdManager.loadBannerAd(plain, adArea, null, SetAdData.BANNER_ID_1, SetAdData.BANNER_ID_2,
                SetAdData.BANNER_ID_3, SetAdData.SHOW_BANNER_CREATE_STORY_ACTIVITY, AdSize.LARGE_BANNER);
        // Exactly one child is expected: the AdView, once a banner has filled.
        assertTrue(Backend.await(() -> adArea.getChildCount() == 1));
        AdView banner = (AdView) adArea.getChildAt(0);
        assertEquals("Test ad", ((TextView) banner.getChildAt(0)).getText().toString());

        // The splash's load with empty ids left no ad behind.
        assertNull(AdManager.interstitialAd);
        clickRow(home.templateRecycler, 0);
        // No ad to wait for: the editor opens at once.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(CreateVideoStoryActivity.class.getName(), started.getComponent().getClassName());

        // The empty id did not leave the loader locked: once an id is there, a load fills.
        AdManager.loadInterstitialAd(home, "ca-app-pub-3940256099942544/1033173712", "", "", "");
        assertTrue(Backend.await(() -> AdManager.interstitialAd != null));
    }

    @Test
    public void heldInterstitialThatFailsToShowStillReportsTheTap() throws Exception {
        storeAdConfig(null, null, null);
        MainActivity home = openHomeWithSplashInterstitial();
        assertTrue(Backend.await(() -> AdManager.interstitialAd != null));

        // The first tap shows the ad, which stays held; shown again, it fails.
        List<Integer> reported = new ArrayList<>();
        // The number passed is handed back to the callback, so the order of reports can be
        // checked.
        AdManager.showInterstitialAd(home, SetAdData.SHOW_INTER_TRENDING_CLICK, 1, reported::add);
        assertTrue(Backend.await(() -> reported.size() == 1));
        AdManager.showInterstitialAd(home, SetAdData.SHOW_INTER_TRENDING_CLICK, 2, reported::add);
        assertTrue(Backend.await(() -> reported.size() == 2));
        // Both taps reported, in order: a failed show still runs the callback.
        assertEquals(Arrays.asList(1, 2), reported);
    }

    @Test
    public void appOpenAdThatFailsToShowIsReplaced() throws Exception {
        storeAdConfig(null, null, null);
        AppOpenManager manager = new AppOpenManager(RuntimeEnvironment.getApplication());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        manager.fetchAd();
        assertTrue(Backend.await(manager::isAdAvailable));
        // An ad the SDK refuses to show: one that has been shown already.
        AppOpenAd spent = manager.appOpenAd;
        spent.show(home);
        // Idle so the show's own callbacks run before onStart asks for an ad.
        shadowOf(Looper.getMainLooper()).idle();

        // onStart meets the spent ad; its failure to show must bring a new ad in its place.
        manager.onStart();
        assertTrue(Backend.await(() -> manager.appOpenAd != null && manager.appOpenAd != spent));
    }

    /** The ad statics live as long as the JVM: leave no ids or loaded ad to the tests that follow. */
    @After
    public void noAdsForTheNextTests() throws Exception {
        // Empty ids go into prefs as well, so a later test that reads the stored config loads no
        // ad.
        String[] none = {"", "", ""};
        storeAdConfig(none, none, none);
        resetAdState();
    }

    /** AdManager's state as a fresh launch has it. */
    private static void resetAdState() {
        // A loaded ad left over would make the next test's wait for an ad pass at once.
        AdManager.interstitialAd = null;
        // True lets the next interstitial load start; left false, loads could stay blocked.
        AdManager.canLoadInterstitial = true;
        AdManager.autoRefresh = false;
        AdManager.pendingRefresh = false;
        AdManager.nativeStage = AdManager.recyclerStage = AdManager.interstitialStage = AdManager.bannerStage = AdManager.Stage.FIRST;
    }

    /**
     * Stores ad_ids and show_key_of_ads from the server's Remote Config parameter in prefs, as the
     * splash does, with the Native / Banner / Interstitial ids replaced when given, then loads them.
     */
    private void storeAdConfig(String[] nativeIds, String[] bannerIds, String[] interstitialIds) throws Exception {
        JSONObject config;
        try (InputStream in = new URL(base + "remoteconfig").openStream()) {
            JSONObject params = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // The parameter's value is itself a JSON string, so it is parsed a second time; ad_ids
            // below is the same.
            config = new JSONObject(params.getString("Max_Pro_StoryMaker"));
        }
        JSONArray adIds = new JSONArray(config.getString("ad_ids"));
        for (int i = 0; i < adIds.length(); i++) {
            JSONObject entry = adIds.getJSONObject(i);
            String type = entry.getString("placement_name");
            // Other placement names keep their ids, as does any placement given null.
            String[] ids = type.equals("Native") ? nativeIds : type.equals("Banner") ? bannerIds
                    : type.equals("Interstitial") ? interstitialIds : null;
            // Exactly three ids per placement, written as google_id_1 to google_id_3; a shorter
            // array throws.
            for (int n = 0; ids != null && n < 3; n++) {
                entry.put("google_id_" + (n + 1), ids[n]);
            }
        }
        Prefs.putString("ad_ids", adIds.toString());
        Prefs.putString("show_key_of_ads", config.getString("show_key_of_ads"));
        SetAdData.getAdDataFromConfig(RuntimeEnvironment.getApplication(), false);
    }

    /** Home with its lists filled, after the splash's interstitial load. */
    private static MainActivity openHomeWithSplashInterstitial() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdManager.loadInterstitialAd(home, SetAdData.INTERSTITIAL_ID_1, SetAdData.INTERSTITIAL_ID_2, SetAdData.INTERSTITIAL_ID_3, "");
        // The first template row must be bound, since clickRow reads its view holder.
        assertTrue(Backend.await(() -> home.templateRecycler.getAdapter() != null
                && home.trendingRecycler.getAdapter() != null
                && home.templateRecycler.findViewHolderForAdapterPosition(0) != null));
        return home;
    }

    private static void clickRow(RecyclerView list, int position) {
        // Throws if the row is not bound; callers wait for that first.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Scrolls the trending list to its ad slot; the loaded ad takes the slot's place in the list. */
    private static String headlineInSlot(RecyclerView list) throws Exception {
        // The slot must be bound before its item or view can be read.
        list.scrollToPosition(TRENDING_AD_SLOT);
        assertTrue(Backend.await(() -> list.findViewHolderForAdapterPosition(TRENDING_AD_SLOT) != null));
        TrendingAdapter trending = (TrendingAdapter) list.getAdapter();
        // The slot's item is replaced by the NativeAd once it has loaded.
        assertTrue(Backend.await(() -> trending.items.get(TRENDING_AD_SLOT) instanceof NativeAd));
        ViewGroup container = list.findViewHolderForAdapterPosition(TRENDING_AD_SLOT).itemView.findViewById(R.id.linear_ad);
        // The headline appears only once the ad's view has been put into the container.
        assertTrue(Backend.await(() -> container.findViewById(R.id.appinstall_headline) != null));
        assertEquals(View.VISIBLE, container.getVisibility());
        return ((TextView) container.findViewById(R.id.appinstall_headline)).getText().toString();
    }
}
