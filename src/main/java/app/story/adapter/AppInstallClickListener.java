package app.story.adapter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

/**
 * Install button handler: opens the store page of adapter.apps.get(position) through a market
 * link.
 */
public class AppInstallClickListener implements View.OnClickListener {
    public final MoreAppAdapter adapter;
    public final int position;

    public AppInstallClickListener(MoreAppAdapter moreAppAdapter, int position) {
        this.adapter = moreAppAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("market://details?id=" + this.adapter.apps.get(this.position).getAppId()));
        // With no activity able to handle the market link, the click does nothing.
        if (this.adapter.context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() >= 1) {
            this.adapter.context.startActivity(intent);
        }
    }
}
