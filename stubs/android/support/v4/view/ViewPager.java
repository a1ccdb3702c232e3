// Stand-in for the support library's ViewPager: a plain pager that holds one page at a time
// (no swiping, no neighbours kept); setCurrentItem switches pages and tells the listeners.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private PagerAdapter adapter;
    private int currentItem;
    private Object currentPage;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Drops the pages of the old adapter and shows page 0 of the new one. */
    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null && currentPage != null) {
            this.adapter.destroyItem(this, currentItem, currentPage);
        }
        currentPage = null;
        this.adapter = adapter;
        if (adapter != null) {
            adapter.pager = this;
        }
        showPage(0);
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    /** Shows page item (clamped to the pages there are); a change is told to the listeners. */
    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == currentItem && currentPage != null) {
            return;
        }
        showPage(item);
        // Only onPageSelected is sent; the library also reports onPageScrolled and scroll-state
        // changes.
        for (OnPageChangeListener l : new ArrayList<>(listeners)) {
            l.onPageSelected(item);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    void dataSetChanged() {
        int count = adapter.getCount();
        if (currentPage == null || currentItem >= count) {
            showPage(Math.max(0, Math.min(currentItem, count - 1)));
        }
    }

    private void showPage(int item) {
        if (currentPage != null) {
            adapter.destroyItem(this, currentItem, currentPage);
            currentPage = null;
        }
        currentItem = item;
        if (adapter != null && adapter.getCount() > item) {
            adapter.startUpdate(this);
            currentPage = adapter.instantiateItem(this, item);
        }
    }
}
