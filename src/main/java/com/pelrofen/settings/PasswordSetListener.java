/*
 * Handles OK on the create-password dialog by checking the two entered fields. When they match, it
 * saves the password and switches the encrypt setting to its clear-password title and summary.
 * Rejected input keeps the dialog open through DialogHelper, and accepted input releases it. The
 * stored value is the password after CipherSelector.encrypt with the device id, and that same
 * value is passed to DocHelper.onPasswordSet.
 */
package com.pelrofen.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.EditText;

import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.ScannerApplication;
import com.pelrofen.camscanner.util.DialogHelper;
import com.pelrofen.camscanner.util.DocHelper;
import com.pelrofen.camscanner.util.ImageLimits;
import com.pelrofen.crypto.CipherSelector;

class PasswordSetListener
  implements DialogInterface.OnClickListener
{
  private final View view;
  private final Context context;
  private final PreferenceScreen screen;

  PasswordSetListener(View paramView, Context paramContext, PreferenceScreen paramPreferenceScreen)
  {
    this.view = paramView;
    this.context = paramContext;
    this.screen = paramPreferenceScreen;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    EditText localEditText1 = (EditText)this.view.findViewById(R.id.txt_create_pd);
    EditText localEditText2 = (EditText)this.view.findViewById(R.id.txt_creat_pd_ag);
    String str1 = localEditText1.getText().toString();
    String str2 = localEditText2.getText().toString();
    // This test looks at the confirmation field alone. When it is empty, the empty-password toast
    // shows and the dialog stays open.
    if ((str2.equals("")) && (str2.equals("")))
    {
      DialogHelper.showToast(this.context, R.string.a_global_msg_password_null);
      DialogHelper.setDialogClosable(paramDialogInterface, false);
    }
    else if (!str2.equals(str1))
    {
      // On a mismatch both fields are wiped and focus returns to the first, so the pair is retyped
      // from scratch.
      DialogHelper.showToast(this.context, R.string.a_global_msg_password_not_same);
      localEditText1.setText("");
      localEditText2.setText("");
      localEditText1.requestFocus();
      DialogHelper.setDialogClosable(paramDialogInterface, false);
    }
    else if (str2.equals(str1))
    {
      Preference localPreference;
      // With ImageLimits.enabled the context itself must be a PreferenceActivity, because the
      // lookup goes through that cast; otherwise the screen passed in is searched.
      if (ImageLimits.enabled)
        localPreference = ((PreferenceActivity)this.context).findPreference(this.context.getString(R.string.key_setting_encrypt));
      else
        localPreference = this.screen.findPreference(this.context.getString(R.string.key_setting_encrypt));
      localPreference.setTitle(R.string.a_set_title_clear_password);
      localPreference.setSummary(R.string.a_set_msg_clear_password);
      SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
      try
      {
        // str1 is replaced by its encrypted form, with ScannerApplication.deviceId as the key
        // argument, and this is the value stored and handed on below.
        str1 = CipherSelector.encrypt(ScannerApplication.deviceId, str1);
      }
      catch (Exception localException)
      {
        Logger.error("SettingUtil", "showSetPwdDialog", localException);
      }
      localEditor.putString("password", str1);
      // commit writes synchronously, so the stored password is in place before
      // DocHelper.onPasswordSet runs.
      localEditor.commit();
      localEditText1.setText("");
      localEditText2.setText("");
      DialogHelper.setDialogClosable(paramDialogInterface, true);
      DocHelper.onPasswordSet(this.context, str1);
    }
  }
}
