/*
 * Checks the password typed in the unlock dialog and, if it is right, removes the app password.
 * The stored encrypted value is decrypted twice, once with the current device id and once with the
 * id saved under PreDeviceId. The typed text is accepted if it equals either result. Success
 * resets the encrypt preference texts, empties the stored password, nulls the password column of
 * matching documents and refreshes them. Failure clears the field, shows an error toast and passes
 * false to setDialogClosable.
 */
package com.pelrofen.settings;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.EditText;

import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.camscanner.provider.DocUris;
import com.pelrofen.camscanner.util.DialogHelper;
import com.pelrofen.camscanner.util.DocHelper;
import com.pelrofen.camscanner.util.ImageLimits;
import com.pelrofen.crypto.CipherSelector;

class RemovePasswordListener implements DialogInterface.OnClickListener {
        
    private final View dialogView;
    private final Context context;
    private final PreferenceScreen preferenceScreen;
    
    RemovePasswordListener(View p, Context cxt, PreferenceScreen ps) {
        dialogView = p;
        context = cxt;
        preferenceScreen = ps;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EditText passwordField = (EditText) dialogView.findViewById(R.id.txt_decode_pd);
        String decodePasswordStr = passwordField.getText().toString();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // This default is used when no password is stored and goes through the same decrypt
        // attempts.
        String encrytPassword = sp.getString( "password", "457752");
        
        String deviceId = sp.getString( "PreDeviceId", ""); 
        String password;
        try {
            // If decryption throws, the stored value itself becomes the expected password, so it
            // can still be matched as typed.
            password = CipherSelector.decrypt(ScannerApplication.deviceId, encrytPassword);
        } catch (Exception e) {
            Logger.log("SettingUtil", "showRemovePwdDialog-1", e);
            password = encrytPassword;
        }
        String devicePassword;
        try {
            devicePassword = CipherSelector.decrypt(deviceId,  encrytPassword);
        } catch (Exception e) {
            Logger.log("SettingUtil", "showRemovePwdDialog-2", e);
            devicePassword = encrytPassword;
        }
        
        // use devicse to unlock password
        if( decodePasswordStr.equals(password) || decodePasswordStr.equals(devicePassword)) {
            Preference prefEnc;
            // With ImageLimits.enabled the preference is found on the hosting PreferenceActivity,
            // so context must be one; otherwise it is found on the given screen. Either way the
            // key must exist, or setTitle fails on null.
            if(ImageLimits.enabled) {
            	PreferenceActivity preferenceActivity = (PreferenceActivity)context;
                prefEnc = preferenceActivity.findPreference(
                        context.getString(R.string.key_setting_encrypt));
            } else {
            	prefEnc = (Preference)preferenceScreen.findPreference(
                        context.getString(R.string.key_setting_encrypt));
            }
            
            prefEnc.setTitle(R.string.a_set_title_create_password);
            prefEnc.setSummary(R.string.a_set_msg_encrypt);
            
            // Writing an empty value instead of removing the key stops later reads from falling
            // back to the default above.
            Editor et = sp.edit();
            et.putString("password", "");
            et.commit();
            
            ContentValues cv = new ContentValues();
            cv.putNull("password");
            ContentResolver resolver = context.getContentResolver();
            // Matches documents by the stored encrypted string, not the typed one; SQLite LIKE
            // also ignores ASCII case and treats % and _ as wildcards.
            resolver.update(DocUris.contentUri, cv, "password like ? ",
                    new String[] { encrytPassword });

            DocHelper.refreshDocuments(context);

            passwordField.setText("");
            DialogHelper.setDialogClosable(dialog, true);
            
        }  else {
            passwordField.setText("");
            DialogHelper.showToast(context, R.string.a_global_msg_password_error);
            DialogHelper.setDialogClosable(dialog, false);
        }
    }
}
