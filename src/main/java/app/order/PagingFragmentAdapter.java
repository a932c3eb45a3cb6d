package app.order;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.p_2;

import app.ui.DebugLog;

public class PagingFragmentAdapter extends p_2 {
    /**
     * paging enabled
     * default :true
     */
    private boolean pagingEnabled = true;

    /**
     * Paging 활성화
     */
    public void setPagingEnabled (boolean pagingEnabled){
        // Subclasses report two pages while this is true and one otherwise; failures from l() are
        // only logged.
        this.pagingEnabled = pagingEnabled;
        // refresh the adapter
        try {
            this.l();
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
