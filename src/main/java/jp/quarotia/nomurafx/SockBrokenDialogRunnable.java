/*
 * Runs 100 ms after SockBrokenRunnable and chooses the follow-up action for the socket status it
 * carries. Most handled statuses show the managed dialog with the same id, skipped when the
 * activity is finishing. Status 200 starts StatusPollTask, 300 launches LoadingActivity or defers
 * the launch, 400 clears the loading dialog, and 900 also disconnects the client first.
 */
package jp.quarotia.nomurafx;

import android.app.Activity;
import android.content.Intent;

class SockBrokenDialogRunnable
    implements Runnable
{
    final SockBrokenRunnable sockBrokenRunnable;
    public void run()
    {
        if(sockBrokenRunnable.status == 100)
        {
            if(!sockBrokenRunnable.mainActivity.isFinishing()) {
            	sockBrokenRunnable.mainActivity.showDialog(100);
            }
        } else
        if(sockBrokenRunnable.status == 110)
        {
            if(!sockBrokenRunnable.mainActivity.isFinishing())
                sockBrokenRunnable.mainActivity.showDialog(110);
        } else
        if(sockBrokenRunnable.status == 200)
        {
            // Passes the client's current network type so that StatusPollTask can detect a change
            // from it.
            sockBrokenRunnable.mainActivity.new StatusPollTask().execute(sockBrokenRunnable.mainActivity.client.networkType);
        } else
        if(sockBrokenRunnable.status == 300)
        {
            // Starts LoadingActivity only while resumed, with the same flags StatusPollTask uses;
            // in the background the start is recorded in deferredStart instead.
            if(sockBrokenRunnable.mainActivity.isForeground()) {
                Intent pIntent = new Intent((Activity)sockBrokenRunnable.mainActivity.context, LoadingActivity.class);
                pIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                sockBrokenRunnable.mainActivity.startActivity(pIntent);
            } else {
                sockBrokenRunnable.mainActivity.deferredStart.set(true);
            }
        } else
        if(sockBrokenRunnable.status == 400)
        {
            if(sockBrokenRunnable.mainActivity.loadingDialog != null && sockBrokenRunnable.mainActivity.loadingDialog.isShowing())
            {
                sockBrokenRunnable.mainActivity.loadingDialog.dismiss();
                // Dropping the cached id 9 dialog makes the next showDialog(9) build a new one.
                sockBrokenRunnable.mainActivity.removeDialog(9);
            }
        } else
        if(sockBrokenRunnable.status == 600)
        {
            if(!sockBrokenRunnable.mainActivity.isFinishing()) {
                sockBrokenRunnable.mainActivity.showDialog(600);
            }
        } else
        if(sockBrokenRunnable.status == 620)
        {
            if(!sockBrokenRunnable.mainActivity.isFinishing()) {
                sockBrokenRunnable.mainActivity.showDialog(620);
            }
        } else
        if(sockBrokenRunnable.status == 800)
        {
            if(!sockBrokenRunnable.mainActivity.isFinishing()) {
                sockBrokenRunnable.mainActivity.showDialog(800);
            }
        } else
        if(sockBrokenRunnable.status != 700)
        {
            if(sockBrokenRunnable.status == 510)
            {
                if(!sockBrokenRunnable.mainActivity.isFinishing()) {
                    sockBrokenRunnable.mainActivity.showDialog(510);
                }
            } else
            if(sockBrokenRunnable.status == 900)
            {
                // The client is disconnected even when the activity is finishing and no dialog is
                // shown.
                sockBrokenRunnable.mainActivity.client.disconnect();
                if(!sockBrokenRunnable.mainActivity.isFinishing()) {
                    sockBrokenRunnable.mainActivity.showDialog(900);
                }
            }
        }
    }

    SockBrokenDialogRunnable(SockBrokenRunnable sockbrokenrunnable)
    {
        super();
        sockBrokenRunnable = sockbrokenrunnable;
    }
}
