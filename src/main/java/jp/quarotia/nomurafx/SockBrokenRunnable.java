/*
 * First step of socket status handling. It dismisses the current dialog unless the status is 700
 * or 300, and the loading dialog unless the status is 700. It then posts SockBrokenDialogRunnable
 * 100 ms later to act on the status.
 */
package jp.quarotia.nomurafx;

class SockBrokenRunnable
    implements Runnable
{
    final MainActivity mainActivity;
    final int status;
    public void run()
    {
        try
        {
            if(mainActivity.dialog != null && mainActivity.dialog.isShowing() && status != 700 
					&& status != 300)
            {
                mainActivity.dialog.dismiss();
            }
            
            if(mainActivity.loadingDialog != null && mainActivity.loadingDialog.isShowing() && status != 700)
            {
                // Dialog가 있다면 dismiss
                mainActivity.loadingDialog.dismiss();
                mainActivity.removeDialog(9);
            }

            mainActivity.handler.postDelayed(new SockBrokenDialogRunnable(this), 100L);
        }
        catch(Exception exception) { }
    }

    SockBrokenRunnable(MainActivity mainactivity1, int i)
    {
        super();
        mainActivity = mainactivity1;
        status = i;
    }
}
