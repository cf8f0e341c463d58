/*
 * Receives the country picked in the country code dialog. It stores the item's name as the
 * activity's country code and shows it with a "+" prefix. It then decides again whether the phone
 * invite button should be enabled.
 */
package com.pelrofen.tsapp.collaborate;

import com.pelrofen.settings.Logger;
import com.pelrofen.settings.PhoneUtil;
import com.pelrofen.settings.TextItem;
import com.pelrofen.tsapp.CountryCodeCallback;

class PhoneCountrySelectListener implements CountryCodeCallback
{
    final AddCollaboratorActivity activity;

    PhoneCountrySelectListener(AddCollaboratorActivity addCollaboratorActivity) {
        activity = addCollaboratorActivity;
    }

    @Override
    public void onCountrySelected(TextItem data)
    {
        activity.countryCode = data.getName();
        activity.countryCodeText.setText("+" + activity.countryCode);
        Logger.info("AddCollaboratorActivity", 
            "onItemSelected code=" + activity.countryCode + " country="
                + data.getText());
        // Validity depends on the code, so switching country can disable the button for a number
        // that was valid before.
        activity.phoneInviteButton.setEnabled(PhoneUtil.isValidPhone(activity.phoneInput.getText()
            .toString(), activity.countryCode));
    }
}
