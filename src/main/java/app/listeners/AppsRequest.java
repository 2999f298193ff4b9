package app.listeners;

import c.b.b.p;
import c.b.b.v.i;

import com.zallevik.photo.video.storymaker.activity.MainActivity;

import java.util.HashMap;
import java.util.Map;

public class AppsRequest extends i {

    public final MainActivity activity;

    public AppsRequest(MainActivity activity, int method, String url, p.b_2 listener, p.a_2 errorListener) {
        super(method, url, listener, errorListener);
        this.activity = activity;
    }

    /**
     * Returns a new map on each call, holding only app_id set to this app's package name.
     */
    @Override
    public Map<String, String> g() {
        Map<String, String> params = new HashMap<>();
        params.clear();
        params.put("app_id", this.activity.getPackageName());
        return params;
    }
}
