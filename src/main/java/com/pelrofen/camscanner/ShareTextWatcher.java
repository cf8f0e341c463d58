/*
 * After every edit, stores 140 minus the text length as remainingChars and updates the activity's
 * counter.
 */
package com.pelrofen.camscanner;

import android.text.Editable;
import android.text.TextWatcher;

class ShareTextWatcher implements TextWatcher {
    final ImageShareActivity activity;

    ShareTextWatcher(ImageShareActivity activity) {
        super();
        this.activity = activity;
    }

    public void afterTextChanged(Editable editable) {
        this.activity.remainingChars = 140 - editable.length();
        // At 1140 characters, remaining is -1000, so the text is cut to 1139. setText re-enters
        // this method, which sets -999 and keeps the text; the outer call then also passes that
        // -999 to updateCounter.
        if(this.activity.remainingChars <= -1000) {
            this.activity.contentEdit.setText(this.activity.contentEdit.getText().subSequence(0, 1139));
        }

        ImageShareActivity.updateCounter(this.activity, this.activity.remainingChars);
    }

    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
