/*
 * Builds each dialog of the activation flow from an integer id kept in its arguments, so the same
 * dialog is rebuilt when the fragment is recreated. The id selects one of four cases: manual code
 * entry (1), a non-cancelable activating spinner (0), a wrong-code failure (6) and a success
 * notice (2). Any other id falls back to the base DialogFragment dialog. Button listeners receive
 * this dialog and the target ActivateFragment, which ActivateFragment.showDialog sets before
 * showing.
 */
package com.pelrofen.payment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.app.ProgressDialog2;

public class ActivateFragment$MyDialogFragment extends DialogFragment{
        
        /**
         * The id goes into the arguments bundle rather than a field, because arguments survive the
         * fragment being rebuilt.
         */
        public static ActivateFragment$MyDialogFragment newInstance(int dialogId){
            ActivateFragment$MyDialogFragment fragment = new ActivateFragment$MyDialogFragment();
            Bundle args = new Bundle();
            args.putInt("DIALOG_ID", dialogId);
            fragment.setArguments(args);
            return fragment;
        }
        
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = null;
            AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
            // The cast holds only when the dialog is shown through ActivateFragment.showDialog,
            // which sets itself as target; without a target this is null.
            ActivateFragment targetFragment = (ActivateFragment) getTargetFragment();
            int dialogId = getArguments().getInt("DIALOG_ID");
            switch (dialogId) {
                case 1:
                    
                    builder.setTitle(getString(R.string.input_ac_code));
                    View view = getActivity().getLayoutInflater().inflate(R.layout.input_imei, null);
                    
                    final EditText acItem = (EditText)view.findViewById(R.id.ac_input);
                    TextView desc = (TextView)view.findViewById(R.id.ac_desc);
                    // The description is formatted with the static device ID that ActivateFragment
                    // fills in onCreateView, so that view must have been created first.
                    desc.setText(Html.fromHtml(getString(R.string.ac_manu_desc, ActivateFragment.deviceId)));
                    builder.setCustomView(view);
                    PaymentUtils.showKeyboardDelayed(getActivity(), acItem);
                    builder.setPositiveButton(getString(R.string.activate), new ActivateCodeClickListener(this, acItem, targetFragment));
                    builder.setNegativeButton(getString(R.string.cancel), (DialogInterface.OnClickListener)null);
                    dialog = builder.create();
                    break;

                case 0:
                    dialog = new ProgressDialog2(getActivity());
                    ((ProgressDialog2)dialog).setMessage(getString(R.string.activating));
                    ((ProgressDialog2)dialog).setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    // Not cancelable, so the back key cannot close the spinner while activation
                    // runs; it has to be dismissed in code, for example through
                    // ActivateFragment.dismissDialog.
                    dialog.setCancelable(false);
                    break;
                case 6:
                    builder.setTitle(R.string.verify_failure);
                    builder.setMessage(R.string.error_ac_code);
                    builder.setPositiveButton(R.string.try_again, new ActivateRetryClickListener(this, targetFragment));
                    builder.setNegativeButton(R.string.contact_with_server, new FeedbackClickListener(this, targetFragment));
                    dialog = builder.create();
                    break;
                case 2:
                    dialog = builder
                            .setTitle(R.string.verify_success)
                            .setMessage(R.string.verify_success_msg)
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok, new FinishResultClickListener(this))
                            .create();
                    break;
                default:
                    dialog = super.onCreateDialog(savedInstanceState);
                    break;
            }
            return dialog;
        }
    }
