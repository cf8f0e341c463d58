/*
 * Records the tapped row of the restore list as the shared backup selection in SettingUtil, then
 * redraws the list so every visible row is rebuilt after the change.
 */
package com.pelrofen.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class BackupItemClickListener
  implements AdapterView.OnItemClickListener
{
  private final ListView listView;

  BackupItemClickListener(ListView paramListView)
  {
    this.listView = paramListView;
  }

  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    SettingUtil.selectedBackupIndex = paramInt;
    this.listView.invalidateViews();
  }
}
