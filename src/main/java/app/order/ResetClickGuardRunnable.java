/*
 * Posted 500 ms after a confirmation yes-tap to set the application's autoStart back to true.
 */
package app.order;

class ResetClickGuardRunnable implements Runnable
{
    final ConfirmClickListener listener;

    @Override
    public void run()
    {
        this.listener.fragment.app.autoStart = true;
    }

    ResetClickGuardRunnable(ConfirmClickListener listener)
    {
        this.listener = listener;
    }
}
