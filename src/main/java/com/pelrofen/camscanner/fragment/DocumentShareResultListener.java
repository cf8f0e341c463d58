/*
 * Handles the choice made in a share picker for the open document. One result type routes to the
 * in-app upload, fax and print screen. Every other type launches the chosen target with a subject
 * built from the document title.
 */
package com.pelrofen.camscanner.fragment;

import android.content.ComponentName;
import android.content.Intent;

import com.pelrofen.camscanner.UploadFaxPrintActivity;
import com.pelrofen.settings.ShareResultCallback;
import com.pelrofen.settings.StringUtil;

class DocumentShareResultListener implements ShareResultCallback {
	final DocumentFragment fragment;

	DocumentShareResultListener(DocumentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(int type, Intent intent) {
		// Type 0 opens UploadFaxPrintActivity with SEND_TYPE TYPE_SEND for this doc. Any other type sends
		// the given intent, which must not be null.
		if(type == 0) {
			Intent sendIntent = new Intent("android.intent.action.SEND", null, this.fragment.activity, UploadFaxPrintActivity.class);
			sendIntent.putExtra("SEND_TYPE", UploadFaxPrintActivity.TYPE_SEND);
			sendIntent.putExtra("doc_id", this.fragment.docId);
			this.fragment.startActivity(sendIntent);
		} else {
			intent.putExtra("android.intent.extra.SUBJECT", StringUtil.getShareSubject(this.fragment.activity, this.fragment.title, 0, 0));
			ComponentName component = intent.getComponent();
			// When the target component's package is com.google.android.apps.docs, ".pdf" is
			// appended to the subject, so a subject S becomes "S.pdf". String.valueOf turns a
			// missing subject into "null.pdf".
			if(component != null && "com.google.android.apps.docs".equals(component.getPackageName())) {
				String subject = intent.getStringExtra("android.intent.extra.SUBJECT");
				intent.putExtra("android.intent.extra.SUBJECT", (new StringBuilder(String.valueOf(subject))).append(".pdf").toString());
			}

			this.fragment.startActivity(intent);
		}
	}
}
