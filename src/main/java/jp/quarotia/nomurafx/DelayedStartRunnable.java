/*
 * Closes Intro's visible dialogs on the main thread, then passes the same status to
 * EventHandlerRunnable 100 ms later.
 */
package jp.quarotia.nomurafx;

class DelayedStartRunnable implements Runnable {

    final Intro intro;
    final int status;

    DelayedStartRunnable(Intro intro, int status) {
        this.intro = intro;
        this.status = status;
    }

    public void run() {
        // Any exception while dismissing or posting is swallowed, so the status handling may then
        // never run.
        try {
            if(intro.dialog != null && intro.dialog.isShowing()) {
                intro.dialog.dismiss();
            }

            if (intro.loadingDialog != null && intro.loadingDialog.isShowing()) {
                intro.loadingDialog.dismiss();
                intro.removeDialog(9);
            }

            intro.handler.postDelayed(new EventHandlerRunnable(this), 100);
        } catch (Exception e) {

        }
    }

}
