/*
 * Takes a token and scope from the intent extras and stores them through saveToken with a
 * 3600-second lifetime. It then finishes at once with RESULT_OK and never shows its own screen.
 */
package com.pelrofen.webstorage.googleaccount;

import android.app.Activity;
import android.os.Bundle;

/**
 * @Description: googlesave token
 */
public class GoogleTokenSaveActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String token = getIntent().getExtras().getString("token");
		String scope = getIntent().getExtras().getString("scope");
		GoogleAuthUtil.saveToken(this, scope, token, 3600);
		setResult(RESULT_OK);
		finish();
	}
}
