/*
 * Shows one randomly chosen app promotion inside a LinearLayout supplied by the caller. The four
 * size-named entry points differ only in the layout resource they pass to getAppList. getAppList
 * parses the "APPS" string into AllApp objects, copies them into a_2.e, inflates the layout, picks
 * an index with getRandomNumber and hands it to fillView. fillView binds the icon, image, name and
 * description, and wires the install button to a market details page.
 */
package com.zallevik.photo.video.storymaker.ads;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import c.g.f.j;
import c.h.a.a.a.u.a_2;
import c.h.a.a.a.u.b_2;

import com.bumptech.glide.Glide;
import com.zallevik.photo.video.storymaker.R;
import com.zallevik.photo.video.storymaker.model.AllApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class GetCustomAd {

    /**
     * Each getAd_ variant only chooses the layout resource.
     */
    public static void getAd_50dp(final Activity activity, final LinearLayout layoutAdStyle) {
        getAppList(activity, layoutAdStyle, R.layout.custom_app_50dp);
    }

    public static void getAd_100dp(final Activity activity, final LinearLayout layoutAdStyle) {
        getAppList(activity, layoutAdStyle, R.layout.custom_app_100dp);
    }

    public static void getAd_200dp(final Activity activity, final LinearLayout layoutAdStyle) {
        getAppList(activity, layoutAdStyle, R.layout.custom_app_200dp);
    }

    public static void getAd_300dp(final Activity activity, final LinearLayout layoutAdStyle) {
        getAppList(activity, layoutAdStyle, R.layout.custom_app_300dp);
    }

    public static void getAppList(final Activity activity, LinearLayout layoutAdStyle, int layout) {
        // When this returns null or an empty string, nothing is shown and the container keeps its
        // current children.
        String list_app = b_2.a("APPS", "");

        if (list_app != null && !list_app.equals("")) {
            try {
                AllApp[] gsonArray = new j().a(list_app, AllApp[].class);

                final List<AllApp> myAppList = Arrays.asList(gsonArray);
                // a_2.e is replaced with a new list holding the parsed entries on every successful
                // parse.
                a_2.e = new ArrayList<>();
                a_2.e.addAll(myAppList);
                LayoutInflater inflater = LayoutInflater.from(activity);
                LinearLayout bannerAd = (LinearLayout) inflater.inflate(layout, null);
                // An empty array gives getRandomNumber(0, -1), so nextInt(0) throws; the catch
                // then skips the display and leaves the container unchanged.
                int randomNumber = getRandomNumber(0, myAppList.size() - 1);

                fillView(activity, myAppList, bannerAd, randomNumber);

                // Clearing first means a repeated call replaces the earlier ad instead of stacking
                // a second one.
                layoutAdStyle.removeAllViews();
                layoutAdStyle.setVisibility(View.VISIBLE);
                layoutAdStyle.addView(bannerAd);

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Both bounds are inclusive: (0, 4) calls nextInt(5), so the result is 0 to 4.
     */
    public static int getRandomNumber(int min, int max) {
        return new Random().nextInt(max - min + 1) + min;
    }

    public static void fillView(final Activity activity, final List<AllApp> finalMyAppList, LinearLayout bannerAd, final int i) {
        ImageView imgApp = bannerAd.findViewById(R.id.imgApp);
        ImageView imgAppIcon = bannerAd.findViewById(R.id.imgAppIcon);

        TextView txtAppName = bannerAd.findViewById(R.id.txtAppName);
        TextView txtAppDesc = bannerAd.findViewById(R.id.txtAppDesc);
        Button btnInstall = bannerAd.findViewById(R.id.btnInstall);

        // The image URLs join the string returned for "all_app_list" with a fixed folder and the
        // entry's file name.
        Glide.with(activity).load(b_2.a("all_app_list","")+"image/icon/"+finalMyAppList.get(i).getIcon()).into(imgAppIcon);


        Glide.with(activity).load(b_2.a("all_app_list","")+"image/native/"+finalMyAppList.get(i).getNativeImage()).into(imgApp);

        txtAppName.setText(finalMyAppList.get(i).getAppName());
        txtAppDesc.setText(finalMyAppList.get(i).getDescription());

        btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + finalMyAppList.get(i).getAppId()));

                // The intent starts only when at least one activity matches the market URI, so the
                // tap does nothing rather than raise ActivityNotFoundException.
                int flags = PackageManager.MATCH_DEFAULT_ONLY;
                List<ResolveInfo> resInfos = activity.getPackageManager().queryIntentActivities(intent, flags);
                boolean resolved = resInfos.size() >= 1;
                if (resolved) {
                    activity.startActivity(intent);
                }
            }
        });
    }

}
