/*
 * On a click on any row of the sort list, checks the first radio button and unchecks the second.
 * The row position, view and id do not change which button ends up checked.
 */
package com.pelrofen.camscanner.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

class SortRadioItemClickListener
    implements AdapterView.OnItemClickListener
{
    final MainMenuFragment fragment;
    private final RadioButton firstButton;
    private final RadioButton secondButton;

    SortRadioItemClickListener(MainMenuFragment menuFragment, RadioButton first, RadioButton second)
    {
        fragment = menuFragment;
        firstButton = first;
        secondButton = second;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (position == 0) {
            firstButton.setChecked(true);
            secondButton.setChecked(false);
        } else {
            firstButton.setChecked(true);
            secondButton.setChecked(false);
        }
    }
}
