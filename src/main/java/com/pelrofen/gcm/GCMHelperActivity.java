/*
 * Reads GCM message JSON from its launching intent's extra, runs it through GcmContentJson.parse,
 * and finishes inside onCreate, so it never stays on screen.
 */
package com.pelrofen.gcm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.pelrofen.settings.Logger;

/**
 * 处理GCM消息
 *
 */
public class GCMHelperActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            String content = intent.getStringExtra("GCMHelperActivity.intent.gcm.content");
            if (!TextUtils.isEmpty(content)) {
                checkContent(content);
            } else {
                Logger.debug("GCMHelperActivity", "content is null");
            }
        } else {
            Logger.debug("GCMHelperActivity", "intent is null");
        }
        // Reached on every path, including a missing intent or empty content, so the activity
        // closes right after creation.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public void onClick(View v) {
    }

    private void checkContent(String content) {
        // Null here means the text was empty or not valid JSON; the parse error itself is logged
        // inside parse.
        GcmContentJson gcmContentJson = GcmContentJson.parse(content);
        if (gcmContentJson == null) {
            Logger.debug("GCMHelperActivity", "parseGCM json is null");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
