/*
 * Dialog preference for entering an activation code. onCreateDialogView shows the device id and
 * the code field, and onClick installs the activate and cancel buttons. ActivateClickListener,
 * ActivateRunnable and ActivateHandler check the code and report back through the package fields
 * codeInput, context, handler and dialogInterface. The progress and toast helpers are driven from
 * ActivateHandler on the handler's thread.
 */
package com.pelrofen.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrofen.app.CustomAlertDialog;
import com.pelrofen.app.ProgressDialog2;
import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.settings.SoftKeyboardUtils;

public class ActivateDialogPreference extends DialogPreference {
    EditText codeInput;
    Context context;
    /**
     * Created when the preference is constructed, so messages posted from the background
     * activation thread are handled on the Looper of the constructing thread.
     */
    Handler handler = new ActivateHandler(this);
    /**
     * These values match the literal codes 100 and 101 and the arg1 values 1 and 0 that
     * ActivateRunnable and ActivateHandler use.
     */
    private final int MSG_SHOW_PROGRESS = 100;
    private final int MSG_VERIFY_RESULT = 101;
    private final int RESULT_SUCCESS = 1;
    private final int RESULT_FAIL = 0;
    private ProgressDialog2 progressDialog;
    /**
     * Set by ActivateClickListener on each click; null until the first click.
     */
    DialogInterface dialogInterface;
    @Override
    protected View onCreateDialogView() {
        View view = View.inflate(context, R.layout.activate_dialog, null);
        TextView deviceIdTv = (TextView)view.findViewById(R.id.txt_activate_device_id);
        String deviceIdMsg = context.getString(R.string.email_body_section7, ScannerApplication.deviceId);
        deviceIdTv.setText(Html.fromHtml(deviceIdMsg));
        // codeInput is only set here, so ActivateClickListener needs the dialog view to have been
        // created first.
        codeInput = (EditText)view.findViewById(R.id.input_activate_code);
        SoftKeyboardUtils.showKeyboardWhenReady(context, codeInput);
        return view;
    }
    public ActivateDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    
    public void addDialogButton(int buttonId, CharSequence text, DialogInterface.OnClickListener listener){
        ((CustomAlertDialog)getDialog()).setButton(buttonId, text, listener);
    }

    @Override
    protected void onClick() {
        // The buttons are replaced only after the inherited showDialog has built the dialog.
        super.onClick();
        addDialogButton(DialogInterface.BUTTON_POSITIVE,
                         context.getString(R.string.a_title_activate), 
                         new ActivateClickListener(this));
        
        addDialogButton(DialogInterface.BUTTON_NEGATIVE,
                         context.getString(R.string.cancel), 
                         new ActivateDialogClickListener(this));
    }
    
    final void showToast(String msg){
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
    
    final void showProgress() {
        // The progress dialog is built once and reused by later verifications.
        if(progressDialog == null){
            progressDialog = new ProgressDialog2(context);
            progressDialog.setProgressStyle(0);
            progressDialog.setMessage(context.getString(R.string.check_license));
        }
        progressDialog.show();
    }

    final void dismissProgress() {
        // Does nothing if the progress dialog was never created or is already hidden.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }
}
