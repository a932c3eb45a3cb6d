/*
 * Builds the pager for one order screen. Even positions get OrderIfdFragment and odd positions get
 * OrderAmountFragment, and the inherited paging flag sets how many pages exist.
 */
package app.order;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

public class FirstPagerAdapter extends PagingFragmentAdapter {

    public FirstPagerAdapter(final FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int pos) {
        Fragment ret;
        // Because getCount never exceeds 2, position 0 is the order form and position 1 the amount
        // page.
        if (pos % 2 == 0)
            ret = OrderIfdFragment.newInstance(pos);
        else
            ret = OrderAmountFragment.newInstance(pos);
        return ret;
    }

    @Override
    public void destroyItem(View container, int position, Object object){
        // removes the page view directly; other containers are ignored
        try{
            ((ViewPager) container).removeView((View) object);
        }catch(ClassCastException e){}
    }

    @Override
    public int getCount() {
        // setPagingEnabled(false) drops this to 1, leaving only the order form.
        return isPagingEnabled() ? 2 : 1;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        return super.instantiateItem(container, position);
    }
}
