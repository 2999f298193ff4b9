package app.listeners;

import android.view.View;

import c.g.b.d.a.a.f_2;
import c.g.b.d.a.a.m;
import c.g.b.d.a.a.q;
import c.g.b.d.a.h.n;

import com.zallevik.photo.video.storymaker.activity.SplashActivity;

public class InAppUpdateListener implements View.OnClickListener {

    public final SplashActivity activity;

    public InAppUpdateListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    /**
     * When core.a is null, only q.a() runs. Otherwise a completeUpdate call for this package is
     * queued with a new task n.
     */
    @Override
    public void onClick(View v) {
        f_2 manager = (f_2) activity.appUpdateManager;
        q core = manager.a;
        String packageName = manager.b.getPackageName();
        if (core.a == null) {
            q.a();
            return;
        }

        q.e.a(4, "completeUpdate(%s)", new Object[]{packageName});
        n task = new n<>();
        core.a.a(new m(core, task, task, packageName));
    }
}
