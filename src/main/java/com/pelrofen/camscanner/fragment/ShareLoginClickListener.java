/*
 * Click handler that records action 1610 with ActionLogger and TrackerUtil, then starts login
 * through ShareLauncher on the fragment's activity.
 */
package com.pelrofen.camscanner.fragment;

import android.view.View;

import com.pelrofen.camscanner.util.ShareLauncher;
import com.pelrofen.settings.ActionLogger;
import com.pelrofen.settings.TrackerUtil;

class ShareLoginClickListener
    implements View.OnClickListener
{
    final MainMenuFragment fragment;

    ShareLoginClickListener(MainMenuFragment menuFragment)
    {
        fragment = menuFragment;
    }

    @Override
    public void onClick(View view)
    {
        ActionLogger.log(1610);
        TrackerUtil.sendEvent2(fragment.activity, "MainMenuActivity", "Button Action", "MainMenuActivity share doc login btn", 1610L);
        ShareLauncher.startLogin(fragment.activity);
    }
}
