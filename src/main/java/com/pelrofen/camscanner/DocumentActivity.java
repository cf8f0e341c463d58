package com.pelrofen.camscanner;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.pelrofen.camscanner.fragment.DocumentAbstractFragment;
import com.pelrofen.camscanner.fragment.DocumentFragment;
import com.pelrofen.camscanner.fragment.ShareDocFragment;
import com.pelrofen.camscanner.util.DialogHelper;
import com.pelrofen.camscanner.receiver.ExternalStorageStateReceiver;
import com.pelrofen.camscanner.receiver.InternalStorageStateReceiver;
import com.pelrofen.settings.Logger;
import com.pelrofen.settings.TrackerUtil;
import com.pelrofen.tsapp.collaborate.CollaborateUtil;
import com.pelrofen.purchase.PurchaseUtils;

/**
 * UI: Document browser
 */
public class DocumentActivity extends ActionBarActivity {
    private DocumentAbstractFragment currentFragment;
    private ExternalStorageStateReceiver externalStorageReceiver = new ExternalStorageStateReceiver(this);
    private InternalStorageStateReceiver internalStorageReceiver = new InternalStorageStateReceiver();
    private final TitleBar titleBar = new TitleBar();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String TAG = "DocumentActivity";
        Logger.log(TAG, "onCreate()   " + getIntent().toString());

        PurchaseUtils.setScreenOrientation(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        setContentView(R.layout.doc_main);
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            String action = intent.getAction();
            boolean isCollaborate = false;
            boolean isViewAction = Intent.ACTION_VIEW.equals(action);
            if (isViewAction) {
                Uri uri = intent.getData();
                isCollaborate = CollaborateUtil.getBelongStateByUri(this, uri) == 1;
            }

            // create fragment here
            createFragment(isCollaborate);
            Logger.log(TAG, "load fragment: " + currentFragment.getClass() + ", isCollaborate = " + isCollaborate);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, currentFragment)
                    .commit();
        } else {
            currentFragment = (DocumentAbstractFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
    }

    private void createFragment(boolean isCollaborate) {
        if (isCollaborate)
            currentFragment = new ShareDocFragment();
        else
            currentFragment = new DocumentFragment();
    }

    /** The screen's title and its busy mark, which the document fragments set. */
    public TitleBar getTitleBar() {
        return titleBar;
    }

    public class TitleBar {
        public void setTitle(CharSequence title) {
            getSupportActionBar().setTitle(title);
        }

        public void showProgress() {
            findViewById(R.id.doc_title_progress).setVisibility(View.VISIBLE);
        }

        public void hideProgress() {
            findViewById(R.id.doc_title_progress).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (!currentFragment.handleBack())
                    finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (currentFragment != null) {
            currentFragment.handleKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        if (!currentFragment.handleBack())
            super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        final String TAG = "DocumentActivity";
        if (event.getRepeatCount() == 0) {
            if (currentFragment.handleOption(keyCode)) {
                Logger.log(TAG, "onKeyDown = true");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        DialogHelper.refresh(this);
        registerReceiver(externalStorageReceiver, externalStorageReceiver.getIntentFilter());
        registerReceiver(internalStorageReceiver, internalStorageReceiver.getIntentFilter());
        TrackerUtil.activityStart2(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(externalStorageReceiver);
        unregisterReceiver(internalStorageReceiver);
        TrackerUtil.activityStop2(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
