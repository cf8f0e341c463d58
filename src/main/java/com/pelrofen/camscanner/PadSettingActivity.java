package com.pelrofen.camscanner;

import com.pelrofen.tsapp.SyncSettingActivity;

/**
 * The tablet's settings screen, which the login opens on a large screen: the account and sync
 * settings that phones show in SyncSettingActivity.
 */
public class PadSettingActivity extends SyncSettingActivity {
}
