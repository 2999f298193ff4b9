package app.sticker.text;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Watches the load of a sticker's downloaded image; it logs a failure and lets Glide show the
 * result or the error as usual.
 */
public class ImageLoadListener implements RequestListener<Drawable> {

    public final StickerImageView stickerImageView;

    public ImageLoadListener(StickerImageView stickerImageView) {
        this.stickerImageView = stickerImageView;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        Log.e("ExpandImageView", "onLoadFailed: " + model, e);
        // Returning false lets Glide go on and apply its usual failure handling to the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // Returning false lets Glide put the drawable into the target itself.
        return false;
    }
}
