/*
 * Runs the action chosen by a yes-tap in an order confirmation dialog. It reads the dialog code
 * held by ConfirmClickListener and the order fields that OrderStreamingFragment filled in at the
 * buy or sell tap.
 */
package app.order;

import jp.quarotia.nomurafx.R;

import app.core.RequestBuilder;

class ConfirmActionRunnable
  implements Runnable
{
  final ConfirmClickListener listener;
  
  @Override
  public void run()
  {
    try
    {
      int code = this.listener.code;
      if ((code != 1) && (code != 2))
      {
        // Code 3 asks again with the second confirmation message.
        if (code == 3)
        {
          this.listener.fragment.showConfirmDialog(2, this.listener.fragment.getString(R.string.MSG_4013), this.listener.fragment.getString(R.string.MSG_4014));
        }
      }
      else
      {
        // Codes 1 and 2 send the second query with the stored fields. A code-3 dialog therefore
        // needs two yes-taps, because its yes opens a code-2 dialog; any exception is dropped.
        RequestBuilder.OrderRequests.sendOrderSecondQuery(false, this.listener.fragment.pageManager.getListener(), this.listener.fragment.app, this.listener.fragment.orderType, this.listener.fragment.accountId, this.listener.fragment.lotText, this.listener.fragment.reserveA, this.listener.fragment.isBuy, this.listener.fragment.marketCloseText, this.listener.fragment.priceText, this.listener.fragment.reserveB, this.listener.fragment.reserveC, this.listener.fragment.reserveD, this.listener.fragment.reserveE, this.listener.fragment.slippageText, this.listener.fragment.reserveF, this.listener.fragment.reserveG);
      }
    }
    catch (Exception ignored)
    {
    }
  }
  
  ConfirmActionRunnable(ConfirmClickListener listener)
  {
    this.listener = listener;
  }
}
