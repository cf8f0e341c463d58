/*
 * Fills the invite input from a tapped collaborator row. An account in email format goes to the
 * email input; anything else goes to the phone input, along with the row's area code. The input
 * mode is switched first when needed, and the row is then highlighted.
 */
package com.pelrofen.tsapp.collaborate;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.pelrofen.settings.Logger;
import com.pelrofen.settings.StringUtil;

class CollaboratorItemClickListener
implements AdapterView.OnItemClickListener
{
    CollaboratorItemClickListener(AddCollaboratorActivity addCollaboratorActivity) {
        this.activity = addCollaboratorActivity;
    }

    final AddCollaboratorActivity activity;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Set before setText so that the text watcher's setFilterText call consumes the flag
        // instead of refiltering the list and clearing the selection.
        this.activity.initialized = true;
        String str = this.activity.adapter.getAccountAddress(position);
        if (StringUtil.isEmailFormat(str)) {
            if (!this.activity.emailMode) {
                this.activity.switchInputMode(true, true, false);
            }
            this.activity.emailInput.setText(str);
        } else {
            if (this.activity.emailMode) {
                this.activity.switchInputMode(false, true, false);
            }
            String areaCode = this.activity.adapter.getAreaCode(position);
            if (!TextUtils.isEmpty(areaCode)) {
                // A row with an area code such as 44 updates the country code and shows +44; an
                // empty area code keeps the current country code.
                this.activity.countryCode = this.activity.adapter.getAreaCode(position);
                this.activity.countryCodeText.setText("+" + this.activity.countryCode);
            }
            this.activity.phoneInput.setText(str);
            Logger.logInfo("AddCollaboratorActivity", "select item " + str + ", " + this.activity.countryCode );
        }
        this.activity.adapter.setSelectedPosition(position);
    }
}
