/*
 * Watches the email field. Each edit refilters the collaborator list and enables the email invite
 * button only for text that contains @ and passes StringUtil.isEmailFormat. Whenever the text ends
 * with @, the field's dropdown is replaced with domain suggestions.
 */
package com.pelrofen.tsapp.collaborate;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;

import com.pelrofen.camscanner.R;
import com.pelrofen.settings.StringUtil;
import com.pelrofen.tsapp.EmailSuggestions;

class CollaboratorSearchWatcher
implements TextWatcher {
    CollaboratorSearchWatcher(AddCollaboratorActivity addCollaboratorActivity) {
        this.activity = addCollaboratorActivity;
    }

    final AddCollaboratorActivity activity;

    @Override
    public void afterTextChanged(Editable s) {
        final String filter = s.toString();
        this.activity.adapter.setFilterText(filter);
        // Text without @ disables the button without running the format check.
        if (!filter.contains("@")) {
            this.activity.emailInviteButton.setEnabled(false);
        } else {
            this.activity.emailInviteButton.setEnabled(StringUtil.isEmailFormat(filter));
        }
        if (filter != null) {
            // Whenever the @ test below passes, length is at least 1, so length - 1 is a valid
            // index.
            int length = filter.length();
            // offer domain suggestions right after "@" is typed
            if ((filter.contains("@") && "@".equals(filter.subSequence(length - 1, length)))) {
                // A fresh suggestion adapter is set each time the text ends in "@". For example,
                // "bob@" gets EmailSuggestions.getSuggestions("bob@").
                ArrayAdapter adapter = new ArrayAdapter<>(this.activity,
                        R.layout.simple_dropdown_item_1line, EmailSuggestions.getSuggestions(filter));
                this.activity.emailInput.setAdapter(adapter);
            }
        }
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
