/*
 * Handles the resend icon on a failed comment row. Without a network connection it shows an error
 * toast. With a network it reads the SyncItem from the icon's tag; if there is one, it asks for
 * confirmation and passes the item to ResendConfirmListener. A missing tag does nothing, and
 * cancel simply closes the dialog.
 */
package com.pelrofen.tsapp.collaborate;

import android.view.View;
import android.widget.Toast;

import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.camscanner.R;
import com.pelrofen.settings.Logger;

class ResendClickListener
    implements View.OnClickListener
{
    final CommentCursorAdapter adapter;
    
    ResendClickListener(CommentCursorAdapter commentcursoradapter)
    {
        
        adapter = commentcursoradapter;
        
    }
    
    public void onClick(View v)
    {
        if(Logger.isNetworkAvailable(adapter.getContext()))
        {
            SyncItem sitem = (SyncItem)v.getTag();
            if(sitem != null)
            {
                (new AlertDialogBuilder(adapter.getContext()))
                    .setTitle(R.string.a_title_dlg_send_fail)
                    .setMessage(R.string.a_msg_comment_resend)
                    .setPositiveButton(R.string.a_label_btn_resend,
                        new ResendConfirmListener(this, sitem))
                    .setNegativeButton(R.string.cancel, null).create()
                    .show();
            }
        }
        else
        {
            Toast.makeText(adapter.getContext(), R.string.a_msg_net_error_notification,
                Toast.LENGTH_LONG).show();
        }
    }
    
}
