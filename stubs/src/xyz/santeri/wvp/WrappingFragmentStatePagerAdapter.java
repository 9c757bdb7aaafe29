// Stand-in for the WrappingViewPager library's WrappingFragmentStatePagerAdapter (not served by any registry).
package xyz.santeri.wvp;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

/** A FragmentStatePagerAdapter that has its pager laid out again when the shown page changes. */
public abstract class WrappingFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private Object currentItem;

    public WrappingFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (object != currentItem && object instanceof Fragment) {
            currentItem = object;
            container.requestLayout();
        }
    }
}
