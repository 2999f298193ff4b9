/*
 * Copies view ids from the app's generated R.id class into static final fields of the same names,
 * so code in this package reads them through one class.
 */
package app.ads;

import com.zallevik.photo.video.storymaker.R;

public final class ResourceIds {

    /**
     * These blank finals get no initializer here; each must be assigned exactly once in the static
     * block, or compilation fails, so a new field needs its matching line there.
     */
    public static final int ad_choices_container, native_ad_icon, appinstall_media, imggoogle, txtadbody, native_ad_call_to_action,
            native_ad_title, native_ad_body, native_ad_social_context, native_ad_media, native_ad_sponsored_label,
            appinstall_app_icon, appinstall_headline, appinstall_call_to_action, appinstall_image, appinstall_stars,
            appinstall_store;

    static {
        // Runs once, when the class is first initialized; the assignments are independent of one
        // another, so their order does not matter.
        ad_choices_container = R.id.ad_choices_container;
        native_ad_icon = R.id.native_ad_icon;
        appinstall_app_icon = R.id.appinstall_app_icon;
        appinstall_headline = R.id.appinstall_headline;
        appinstall_call_to_action = R.id.appinstall_call_to_action;
        appinstall_image = R.id.appinstall_image;
        appinstall_media = R.id.appinstall_media;
        appinstall_stars = R.id.appinstall_stars;
        appinstall_store = R.id.appinstall_store;
        imggoogle = R.id.imggoogle;
        txtadbody = R.id.txtadbody;
        native_ad_call_to_action = R.id.native_ad_call_to_action;
        native_ad_title = R.id.native_ad_title;
        native_ad_body = R.id.native_ad_body;
        native_ad_social_context = R.id.native_ad_social_context;
        native_ad_media = R.id.native_ad_media;
        native_ad_sponsored_label = R.id.native_ad_sponsored_label;
    }
}
