/*
 * Relays a share result to MainMenuFragment.handleShareResult. It adds the flag and item list
 * captured at construction to the result code and intent it receives.
 */
package com.pelrofen.camscanner.fragment;

import android.content.Intent;

import com.pelrofen.settings.ShareResultCallback;

import java.util.ArrayList;

class ActivityResultCallback
    implements ShareResultCallback
{
    final MainMenuFragment fragment;
    private final boolean flag;
    private final ArrayList items;

    /**
     * Arguments arrive flag before list here, the reverse of DocumentListCallback's constructor.
     */
    ActivityResultCallback(MainMenuFragment menuFragment, boolean shareFlag, ArrayList shareItems)
    {
        fragment = menuFragment;
        flag = shareFlag;
        items = shareItems;
    }

    @Override
    public void onResult(int resultCode, Intent intent)
    {
        fragment.handleShareResult(flag, items, resultCode, intent);
    }
}
