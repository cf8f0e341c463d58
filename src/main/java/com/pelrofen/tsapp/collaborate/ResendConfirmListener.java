/*
 * On confirmation, submits the stored comment again through AsyncCollaborateManager with the
 * adapter's context and the flag set to true.
 */
package com.pelrofen.tsapp.collaborate;

import android.content.DialogInterface;

class ResendConfirmListener
    implements android.content.DialogInterface.OnClickListener
{
    final ResendClickListener owner;
    
    private final SyncItem comment;
    
    ResendConfirmListener(ResendClickListener resendclicklistener,
        SyncItem sitem)
    {
        
        owner = resendclicklistener;
        
        comment = sitem;
    }
    
    public void onClick(DialogInterface dialog, int which)
    {
        AsyncCollaborateManager.getInstance().submitComment(
            owner.adapter.getContext(), comment, true);
    }
}
