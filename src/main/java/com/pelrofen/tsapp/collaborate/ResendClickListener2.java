/*
 * Handles the resend button of a collaborator row. With network, it reads the CollaboratorItem
 * that bindView set as the button's tag and asks for confirmation, passing the item to
 * ResendConfirmClickListener. Without network it only shows a toast.
 */
package com.pelrofen.tsapp.collaborate;

import android.view.View;
import android.widget.Toast;

import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.camscanner.R;
import com.pelrofen.settings.Logger;

class ResendClickListener2 implements View.OnClickListener
{
    final CollaboratorListAdapter adapter;

    ResendClickListener2(CollaboratorListAdapter adapter)
    {
        this.adapter = adapter;
    }


    @Override
    public void onClick(View v)
    {
        if (Logger.isNetworkAvailable(adapter.getContext())) {
            CollaboratorItem item = (CollaboratorItem)v.getTag();
            // A button without an item tag does nothing, and no dialog is shown.
            if (item == null) {
                return;
            }

            new AlertDialogBuilder(adapter.getContext())
                    .setTitle(R.string.a_title_dlg_send_fail)
                    .setMessage(R.string.a_msg_collaborator_resend)
                    .setPositiveButton(R.string.a_label_btn_reinvite, new ResendConfirmClickListener(this, item))
                    .setNegativeButton(R.string.cancel, null).create()
                    .show();

        } else {
            Toast.makeText(adapter.getContext(), R.string.a_msg_net_error_notification, Toast.LENGTH_LONG).show();
        }
    }


}
