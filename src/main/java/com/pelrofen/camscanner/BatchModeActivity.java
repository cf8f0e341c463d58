package com.pelrofen.camscanner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import com.pelrofen.app.ProgressDialog2;
import com.pelrofen.camscanner.provider.ImageProvider;
import com.pelrofen.camscanner.service.BackScanUtils;
import com.pelrofen.camscanner.service.ImageRegisterService;
import com.pelrofen.scanner.ScannerUtils;
import com.pelrofen.settings.Logger;
import com.pelrofen.purchase.PurchaseUtils;

import java.util.ArrayList;

public class BatchModeActivity extends Activity {
    final String TAG = "BatchModeActivity";
    Context context;
    Uri docUri = null;
    long docId = -1;
    ProgressDialog2 progressDialog;
    boolean autoTrim = false;

    String pendingPath;
    int enhanceMode = 1;
    int fileCount = 1;

    long tagId;
    ArrayList<BatchModeItem> items = new ArrayList<BatchModeItem>();

    boolean goToDoc = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = this.getApplicationContext();

        PurchaseUtils.setScreenOrientation(this);

        Intent intent = getIntent();
        String intent_action = intent.getAction();

        if (savedInstanceState == null) {
            Logger.d(TAG, "action = " + intent_action);
            if (Intent.ACTION_SEND_MULTIPLE.equals(intent_action) && intent.hasExtra(Intent.EXTRA_STREAM)) {
                ArrayList<Parcelable> list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                handleSendFiles(list);
            } else {
                tagId = intent.getLongExtra("BatchModeActivity.intent.tag.id", -1);
                ArrayList<Parcelable> list = intent.getParcelableArrayListExtra(INTENT_URIS);
                docId = intent.getLongExtra(INTENT_DOC_ID, -1);
                goToDoc = intent.getBooleanExtra(NEED_GO_TO_DOC, true);
                handleSendFiles(list);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
                Logger.d(TAG, "onDestroy mProgressDialog dismiss ok");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void handleSendFiles(ArrayList<Parcelable> list) {
        if (list != null) {
            if (!Logger.isDirReady()) {
                Logger.initDir(this);
                Logger.d(TAG, "init dir error");
                if (Logger.isDirReady()) {
                    startBatch(list);
                } else {
                    finish();
                }
            } else {
                startBatch(list);
            }
        } else {
            finish();
            Logger.d(TAG, "handleSendFiles list == null ");
        }
    }

    private void startBatch(ArrayList<Parcelable> list) {
        loadSettings();
        fileCount = list.size();
        new BatchImportTask(this).execute(list);
    }

    private void loadSettings() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        autoTrim = sharedPreferences.getBoolean("setting_auto_trim", true);
        enhanceMode = ScannerUtils.getCurrentEnhanceMode(this);
    }

    final static String INTENT_URIS = "BatchModeActivity.intent.uris";
    final static String INTENT_DOC_ID = "BatchModeActivity.intent.doc.id";
    final static String NEED_GO_TO_DOC = "BatchModeActivity.need.go.to.doc";

    final void bindScanService() {
        BackScanUtils.bind(getApplicationContext(), new BatchServiceConnection(this));
    }

    final void startImageRegister() {
        Intent intent = new Intent(context, ImageRegisterService.class);
        Cursor cursor = context.getContentResolver().query(ImageProvider.contentUri, new String[]{"_data"}, "document_id=?", new String[]{"" + docId}, null);
        if (cursor != null) {
            int count = cursor.getCount();
            String[] pathList = new String[count];
            for (int i = 0; i < count; ++i) {
                cursor.moveToPosition(i);
                pathList[i] = cursor.getString(0);
            }
            cursor.close();
            intent.putExtra("ImageRegisterService.multifilepaths", pathList);
            context.startService(intent);
        }
    }

}
