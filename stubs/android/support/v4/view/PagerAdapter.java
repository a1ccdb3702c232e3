// Stand-in for the support library's PagerAdapter: the pages a ViewPager shows.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    ViewPager pager;

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    /** Adds the page for position to container and returns its key object. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /** Removes the page with key object from container. */
    public abstract void destroyItem(ViewGroup container, int position, Object object);

    /** The count may have changed: the pager keeps its page if it still exists (pages are not rebuilt). */
    public void notifyDataSetChanged() {
        // Unlike the library, this does no getItemPosition check and notifies no DataSetObserver;
        // only a missing current page is replaced.
        if (pager != null) {
            pager.dataSetChanged();
        }
    }

    /** Called before the pager changes its pages. */
    public void startUpdate(ViewGroup container) {
    }
}
