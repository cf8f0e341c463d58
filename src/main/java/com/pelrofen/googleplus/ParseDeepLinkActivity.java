/*
 * Trampoline activity for deep links. It reads the link's deep_link_id query parameter, starts the
 * main menu screen and finishes immediately.
 */
package com.pelrofen.googleplus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelrofen.camscanner.MainMenuActivity;

public class ParseDeepLinkActivity extends Activity
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    String deepLinkId = null;
    // A launch without an intent or intent data leaves deepLinkId null.
    if ((getIntent() != null) && (getIntent().getData() != null))
      deepLinkId = getIntent().getData().getQueryParameter("deep_link_id");
    startActivity(buildDeepLinkIntent(deepLinkId));
    finish();
  }

  /** A deep link opens the app's main screen. */
  private Intent buildDeepLinkIntent(String deepLinkId)
  {
    return new Intent(this, MainMenuActivity.class);
  }
}
