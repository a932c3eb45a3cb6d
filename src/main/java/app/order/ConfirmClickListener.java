/*
 * Yes-button handler for the order confirmation dialog; it carries the fragment and dialog code to
 * ConfirmActionRunnable.
 */
package app.order;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener
{
    final OrderStreamingFragment fragment;
    final int code;

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // With a closed session nothing happens. Otherwise autoStart is cleared, restored after
        // 500 ms, and the action is posted.
        if (this.fragment.session.isOpen())
        {
            this.fragment.app.autoStart = false;
            this.fragment.handler.postDelayed(new ResetClickGuardRunnable(this), 500L);
            this.fragment.handler.post(new ConfirmActionRunnable(this));
        }
    }

    ConfirmClickListener(OrderStreamingFragment fragment, int code)
    {
        this.fragment = fragment;
        this.code = code;
    }


}
