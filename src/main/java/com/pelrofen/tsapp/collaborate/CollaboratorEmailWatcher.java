/*
 * On each edit, refilters the collaborator list with the new text. It enables the activity's phone
 * invite button only while the text is a valid phone number for the activity's current country
 * code.
 */
package com.pelrofen.tsapp.collaborate;

import android.text.Editable;
import android.text.TextWatcher;

import com.pelrofen.settings.PhoneUtil;

class CollaboratorEmailWatcher
implements TextWatcher {
    CollaboratorEmailWatcher(AddCollaboratorActivity addCollaboratorActivity) {
        this.activity = addCollaboratorActivity;
    }

    final AddCollaboratorActivity activity;

    @Override
    public void afterTextChanged(Editable s) {
        String str = s.toString();
        this.activity.adapter.setFilterText(str);
        this.activity.phoneInviteButton.setEnabled(PhoneUtil.isValidPhone(str, this.activity.countryCode));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
            int count) {
    }
}
