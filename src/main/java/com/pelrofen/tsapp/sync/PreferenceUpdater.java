/*
 * Runnable that stores a freshly computed storage usage percentage in preference.progress and then
 * sends the what code given at construction to preference.handler. The value is written before the
 * message is sent, so the handler reads the new value.
 */
package com.pelrofen.tsapp.sync;

class PreferenceUpdater implements Runnable {
    
    final SyncPreference preference;
    
    private final int what;
    
    PreferenceUpdater(SyncPreference preference, int what) {
        this.preference = preference;
        this.what = what;
    }
    
    // 计算存储用量百分比，再通过 handler 通知刷新
    @Override
    public void run() {
        preference.progress = SyncUtil.getStorageUsagePercent(SyncUtil.getStorageInfo(preference.getContext()));
        preference.handler.sendEmptyMessage(what);
    }
    
}
