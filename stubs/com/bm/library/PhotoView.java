// Stand-in for PhotoView (zoomable image view): a plain ImageView; enable() switches zooming
// on, which this stand-in only records.
package com.bm.library;

import android.content.Context;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private boolean zoomEnabled;

    public PhotoView(Context context) {
        super(context);
    }

    public void enable() {
        zoomEnabled = true;
    }
}
