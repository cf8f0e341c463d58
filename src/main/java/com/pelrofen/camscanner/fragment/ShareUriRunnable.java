/*
 * Builds a share Uri from the captured items and title plus the fragment's shareFlag. It delivers
 * the Uri to the fragment's handler as message 6, with the Uri as the message object.
 */
package com.pelrofen.camscanner.fragment;

import android.net.Uri;

import com.pelrofen.camscanner.util.DocHelper;

import java.util.ArrayList;

class ShareUriRunnable
    implements Runnable
{
    final MainMenuFragment fragment;
    private final ArrayList items;
    private final String title;

    ShareUriRunnable(MainMenuFragment menuFragment, ArrayList shareItems, String shareTitle)
    {
        fragment = menuFragment;
        items = shareItems;
        title = shareTitle;
    }

    @Override
    public void run()
    {
        Uri uri = DocHelper.createShareUri(fragment.activity.getApplicationContext(), items, title, fragment.shareFlag);
        fragment.handler.sendMessage(fragment.handler.obtainMessage(6, uri));
    }
}
