// Stand-in for xUtils' BitmapUtils: display(...) hands on to universal-image-loader, which it
// initialises with the default configuration if nobody has yet.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BitmapUtils {

    public BitmapUtils(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    /** Loads the image at uri (http://, file://, ...) into view. */
    public void display(ImageView view, String uri) {
        // xUtils' own BitmapUtils decodes and caches images itself, without
        // universal-image-loader.
        ImageLoader.getInstance().displayImage(uri, view);
    }
}
