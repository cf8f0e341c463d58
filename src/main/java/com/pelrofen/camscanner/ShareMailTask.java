package com.pelrofen.camscanner;

import android.content.Intent;
import android.net.Uri;

import com.pelrofen.camscanner.util.DialogHelper;

class ShareMailTask implements Runnable {
    final ShareDocument holder;

    ShareMailTask(ShareDocument holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        Uri zipUri = DialogHelper.getLogZipUri();
        intent.putExtra(Intent.EXTRA_SUBJECT, holder.subject);
        intent.putExtra(Intent.EXTRA_TEXT, holder.body.toString());
        intent.setAction(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("application/zip");
        intent.putExtra(Intent.EXTRA_STREAM, zipUri);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{holder.recipient});
        holder.context.startActivity(intent);
    }
}
