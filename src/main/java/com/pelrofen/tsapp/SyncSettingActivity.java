/*
 * Builds the account and sync settings screen from XML and prunes entries by login state: a
 * signed-in user sees the account info and upgrade entries, and a signed-out user sees the
 * sync-state entry instead. onResume rebuilds the whole screen if the login state changed while
 * away, starts SyncSettingThread to query account info for a signed-in user, and may start
 * QueryBalanceTask to fill in the fax page count. Extras in the launch intent can show a transfer
 * dialog or an edu message dialog when the activity is created.
 */
package com.pelrofen.tsapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.util.DialogHelper;
import com.pelrofen.camscanner.settings.BasePreferenceActivity;
import com.pelrofen.datastruct.EduMsg;
import com.pelrofen.preference.CloudStoragePreference;
import com.pelrofen.preference.ColorfulPreference;
import com.pelrofen.preference.TimeFontColorPreference;
import com.pelrofen.purchase.PurchaseUtils;
import com.pelrofen.settings.Logger;
import com.pelrofen.settings.SettingUtil;
import com.pelrofen.tsapp.sync.SyncUtil;

public class SyncSettingActivity extends BasePreferenceActivity
{
  /**
   * The login state that the current preference tree was built for; onResume compares it with the
   * live state.
   */
  private boolean isLoggedIn = true;
  private boolean pendingFaxQuery = false;
  /**
   * syncStateEnabled starts true, so the first onResume queries the fax count; that query clears
   * both flags, and later resumes skip it until one of them is set true again.
   */
  boolean syncStateEnabled = true;
  /**
   * Same value as the literal 102 checked in onActivityResult.
   */
  private final int requestCodeLogin = 102;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    PurchaseUtils.setScreenOrientation(this);
    Intent intent = getIntent();
    if (intent != null)
    {
      if (intent.getBooleanExtra("key_is_transfer", false))
        DialogHelper.showTransferDialog(this);
      EduMsg eduMsg = (EduMsg)intent.getParcelableExtra("key_share_vip_msg");
      if (eduMsg != null)
        DialogHelper.showEduDialog(this, eduMsg, null);
    }
    // Captured before initPreferences, which chooses which entries to keep based on it.
    this.isLoggedIn = SyncUtil.isAccountLoggedIn(this);
    initPreferences();
  }

  final void initAccountInfo()
  {
    SettingUtil.setPremiumPreference(this, findPreference(getString(R.string.a_key_camscanner_account_state)),
        (TimeFontColorPreference)findPreference(getString(R.string.a_key_camscanner_up_to_senior_account)));
  }

  private void queryAccountInfo()
  {
    // The account query runs on its own thread.
    new SyncSettingThread(this, "queryAccountInfo").start();
  }

  private void setFaxPageNumSummary(int pageNum)
  {
    // Does nothing when the fax entry is absent from the loaded XML.
    Preference preference = findPreference("KEY_FAX_PAGE_NUM");
    if (preference != null)
      preference.setSummary(getString(R.string.a_msg_page_number, Integer.valueOf(pageNum)));
  }

  @Override
  protected void onPause()
  {
    super.onPause();
  }

  private void initPreferences()
  {
    addPreferencesFromResource(R.xml.sync_setting);
    // Shows a page count of 0 before any fax query has run.
    setFaxPageNumSummary(0);
    setLogoutClickListener();
    findPreference(getString(R.string.a_key_camscanner_account_email)).setSummary(SyncUtil.getAccount(this));
    PreferenceCategory category = (PreferenceCategory)findPreference(getString(R.string.a_key_camscanner_account_parent));
    setChangePasswordClickListener(category);
    // Each branch removes the entries that do not apply to the current login state from the
    // account category.
    if (this.isLoggedIn)
    {
      category.removePreference((PreferenceScreen)findPreference(getString(R.string.a_setting_sync_state_set)));
      category.setTitle(getString(R.string.a_msg_title_account_info));
      initAccountInfo();
    }
    else
    {
      category.removePreference((PreferenceScreen)findPreference(getString(R.string.a_key_camscanner_account_state)));
      category.removePreference(findPreference(getString(R.string.a_key_camscanner_up_to_senior_account)));
      category.removePreference((CloudStoragePreference)findPreference(getString(R.string.a_key_setting_cloud_storage)));
      // Attached only in the signed-out branch, the one case where the sync-state entry is kept.
      setSyncStateClickListener();
    }
    // Applied in both login states.
    DialogHelper.applyAccountNameStyle(this,
        (ColorfulPreference)findPreference(getString(R.string.a_setting_account_name)));
  }

  void setSyncStateClickListener()
  {
    ((PreferenceScreen)findPreference(getString(R.string.a_setting_sync_state_set)))
        .setOnPreferenceClickListener(new SyncEnableClickListener(this));
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // rebuild the screen when the login state changed while paused
    if (SyncUtil.isAccountLoggedIn(this) != this.isLoggedIn)
    {
      this.isLoggedIn = SyncUtil.isAccountLoggedIn(this);
      // removeAll is needed because addPreferencesFromResource adds to the existing screen, so a
      // rebuild without it would duplicate every entry.
      getPreferenceScreen().removeAll();
      initPreferences();
    }
    if (this.isLoggedIn)
      queryAccountInfo();
    if (!this.syncStateEnabled && !this.pendingFaxQuery)
    {
      Logger.logDebug("SyncSettingActivity", "onResume do nothing");
    }
    else
    {
      this.syncStateEnabled = false;
      this.pendingFaxQuery = false;
      queryFaxPageNum(this, findPreference("KEY_FAX_PAGE_NUM"));
      Logger.logDebug("SyncSettingActivity", "onResume query fax");
    }
  }

  private void setLogoutClickListener()
  {
    Preference preference = findPreference("KEY_LOG_OUT");
    if (preference != null)
      preference.setOnPreferenceClickListener(new SyncNowClickListener(this));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Only request 102 with result code 1 leads to LoginActivity and finishes this screen; every
    // result is still passed on to the superclass.
    if ((requestCode == 102) && (resultCode == 1))
    {
      startActivity(new Intent(this, LoginActivity.class));
      finish();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  private void setChangePasswordClickListener(PreferenceCategory category)
  {
    Preference preference = findPreference("KEY_CHANGE_PSWD");
    if (preference != null)
    {
      // When hasAccountType is true the change-password entry is removed; otherwise it gets
      // ChangePasswordClickListener.
      if (SyncUtil.hasAccountType(this))
        category.removePreference(preference);
      else
        preference.setOnPreferenceClickListener(new ChangePasswordClickListener(this));
    }
  }

  /**
   * Public and static so any activity can start the balance query for a given preference; the task
   * runs asynchronously.
   */
  public static void queryFaxPageNum(Activity activity, Preference preference)
  {
    QueryBalanceTask queryBalanceTask = new QueryBalanceTask();
    queryBalanceTask.setActivity(activity);
    queryBalanceTask.setPreference(preference);
    queryBalanceTask.execute(new Void[0]);
  }
}
