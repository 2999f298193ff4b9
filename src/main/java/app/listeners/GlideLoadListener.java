/*
 * Glide request listener that logs a failed load's message under the tag TAG123 and otherwise
 * leaves Glide's normal handling alone.
 */
package app.listeners;

import android.util.Log;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zallevik.photo.video.storymaker.activity.SavedStoryActivity;

import app.text.StringUtils;

public class GlideLoadListener implements RequestListener {

    public GlideLoadListener(SavedStoryActivity savedStoryActivity) {
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        Log.i("TAG123", StringUtils.builder("onLoadFailed:  == >> ").append(e.getMessage()).toString());
        // Returning false lets Glide go on with its usual failure handling, such as showing an
        // error drawable on the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // false lets Glide deliver the resource to the target as it normally would.
        return false;
    }
}
