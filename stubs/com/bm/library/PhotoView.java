// Stand-in for PhotoView (zoomable image view): a plain ImageView; enable() (switching zooming
// on) does nothing here.
package com.bm.library;

import android.content.Context;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    public PhotoView(Context context) {
        super(context);
    }

    public void enable() {
    }
}
