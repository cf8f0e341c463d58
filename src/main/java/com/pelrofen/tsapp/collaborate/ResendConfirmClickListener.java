/*
 * On confirmation, hands the stored collaborator, including the permission set in bindView, to
 * AsyncCollaborateManager.submitCollaborator with the adapter's context.
 */
package com.pelrofen.tsapp.collaborate;

import android.content.DialogInterface;

class ResendConfirmClickListener implements DialogInterface.OnClickListener
{
    final ResendClickListener2 clickListener;
    private final CollaboratorItem collaborator;

    ResendConfirmClickListener(ResendClickListener2 clickListener, CollaboratorItem collaborator)
    {
        this.clickListener = clickListener;
        this.collaborator = collaborator;

    }


    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        AsyncCollaborateManager.getInstance().submitCollaborator(clickListener.adapter.getContext(), collaborator);
    }
}
