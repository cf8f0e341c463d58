/*
 * Builds the mobile purchase result dialogs from an id kept in its arguments. Id 100 gives success
 * with an OK button, 101 gives failure with try-later and contact buttons, and any other id gives
 * the base DialogFragment dialog. Listeners get this dialog fragment;
 * PayOnMobileFragment.showDialog sets the mobile fragment as its target.
 */
package com.pelrofen.payment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.pelrofen.app.AlertDialogBuilder;

public class PayOnMobileFragment$MyDialogFragment extends DialogFragment{
        
        /**
         * The id is stored in the arguments bundle so the same dialog is rebuilt after the
         * fragment is recreated.
         */
        public static PayOnMobileFragment$MyDialogFragment newInstance(int dialogId){
            PayOnMobileFragment$MyDialogFragment fragment = new PayOnMobileFragment$MyDialogFragment();
            Bundle args = new Bundle();
            args.putInt("DIALOG_ID", dialogId);
            fragment.setArguments(args);
            return fragment;
        }
        
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = null;
            int dialogId = getArguments().getInt("DIALOG_ID");
            switch (dialogId) {
                case 100:
                    dialog = new AlertDialogBuilder(getActivity())
                    .setTitle(R.string.verify_success)
                    .setMessage(R.string.verify_success_msg)
                    .setPositiveButton(R.string.ok, new MobileFinishClickListener(this))
                    .create();
                    break;
                case 101:
                    dialog = new AlertDialogBuilder(getActivity())
                    .setTitle(R.string.verify_failure)
                    .setMessage(R.string.verify_failure_message)
                    .setPositiveButton(R.string.try_later, new MobileCancelClickListener(this))
                    .setNegativeButton(R.string.contact_with_server, new MobileConfirmClickListener(this))
                    .create();
                    break;
                default:
                    // An unrecognised id yields a plain empty Dialog rather than null.
                    dialog = super.onCreateDialog(savedInstanceState);
                    break;
            }
            return dialog;
        }
    }
