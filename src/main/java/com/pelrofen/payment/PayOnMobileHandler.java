/*
 * Handles message 4 by checking the fragment's pendingUrl with PaymentUtils.verifyLicense. When
 * the fragment's activity is a PayOnMobileActivity it finishes with result -1 (RESULT_OK) on
 * success or 3 on failure; otherwise the fragment shows dialog 100 or 101. Other message codes are
 * ignored.
 */
package com.pelrofen.payment;

import android.os.Handler;
import android.os.Message;

class PayOnMobileHandler extends Handler
{
  final PayOnMobileFragment fragment;

  PayOnMobileHandler(PayOnMobileFragment paramPayOnMobileFragment)
  {
    this.fragment = paramPayOnMobileFragment;
  }

  @Override
  public void dispatchMessage(Message paramMessage)
  {
    // Overriding dispatchMessage without calling super means Runnables posted to this handler and
    // any Handler.Callback are never run.
    switch (paramMessage.what)
    {
    case 4:
      PaymentUtils.logInfo(this.fragment.logTag, "EXIT mAcCode = " + this.fragment.pendingUrl);
      if (PaymentUtils.verifyLicense(PayOnMobileFragment.deviceId, PaymentUtils.productId, this.fragment.pendingUrl, this.fragment.activity))
      {
        if ((this.fragment.activity instanceof PayOnMobileActivity))
        {
          this.fragment.activity.setResult(-1);
          this.fragment.activity.finish();
        }
        else
        {
          this.fragment.showDialog(100);
        }
      }
      else if ((this.fragment.activity instanceof PayOnMobileActivity))
      {
        this.fragment.activity.setResult(3);
        this.fragment.activity.finish();
      }
      else
      {
        this.fragment.showDialog(101);
      }
      break;
    default:
      break;
    }
  }
}
