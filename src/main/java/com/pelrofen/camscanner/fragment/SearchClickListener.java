/*
 * When the search control is clicked and isPhoneAndIcs is set, puts the fragment in search mode 1
 * and logs it; otherwise the click changes nothing.
 */
package com.pelrofen.camscanner.fragment;

import android.view.View;

import com.pelrofen.settings.Logger;

class SearchClickListener
    implements View.OnClickListener
{
    final MainMenuFragment fragment;

    SearchClickListener(MainMenuFragment menuFragment)
    {
        fragment = menuFragment;
    }

    @Override
    public void onClick(View view)
    {
        if (fragment.isPhoneAndIcs)
        {
            fragment.searchMode = 1;
            Logger.debug("MainMenuFragment", (new StringBuilder()).append("setOnSearchClickListener mIsPhoneAndICS = ").append(fragment.isPhoneAndIcs).toString());
        }
    }
}
