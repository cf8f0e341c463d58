package com.pelrofen.actionbar;

import android.app.Activity;

/**
 * Listen the Activity's State
 */
public interface ActivityStateListener{

  /**
   * @param activity activity where state from
   * @param state state code
   */
  public void onActivityStateChanged(Activity activity, int state);

}
