package app.order;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ui.DebugLog;

public abstract class PagingFragmentAdapter extends FragmentPagerAdapter {
    /**
     * paging enabled
     * default :true
     */
    private boolean pagingEnabled = true;

    /**
     * Paging 활성화
     */
    public void setPagingEnabled (boolean pagingEnabled){
        // Subclasses report two pages while this is true and one otherwise; failures from notifyDataSetChanged() are
        // only logged.
        this.pagingEnabled = pagingEnabled;
        // refresh the adapter
        try {
            this.notifyDataSetChanged();
        } catch (Exception e) {
            DebugLog.printStackTrace( e);
        }
    }

    /**
     * pagingenabled status
     */
    public boolean isPagingEnabled(){
        return pagingEnabled;
    }

    /**
     * Constructor
     */
    public PagingFragmentAdapter(final FragmentManager fm) {
        super(fm);
    }
}
