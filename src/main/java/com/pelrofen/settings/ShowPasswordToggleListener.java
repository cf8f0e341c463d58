/*
 * Click listener for the show-password checkbox: it sets the unlock dialog's password field to
 * visible or masked text to match the box, then moves the cursor to the end.
 */
package com.pelrofen.settings;

import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pelrofen.camscanner.R;

class ShowPasswordToggleListener implements android.view.View.OnClickListener {  
    private final View dialogView;
    
    ShowPasswordToggleListener(View p) {
        dialogView = p;
    }

    @Override
    public void onClick(View v) {
        // Acts only on clicks from that checkbox id; any other view using this listener is
        // ignored.
        if (v.getId() == R.id.show_password_1) {
            CheckBox showPass = (CheckBox) dialogView.findViewById(R.id.show_password_1);//匹配CheckBox控件
            EditText passwordField = (EditText) dialogView.findViewById(R.id.txt_decode_pd);

            if (showPass.isChecked()) {//当CheckBox控件被选中时
                passwordField.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//设置密码可见
              }
              else {//反之
                  passwordField.setInputType(InputType.TYPE_CLASS_TEXT
                  | InputType.TYPE_TEXT_VARIATION_PASSWORD);//隐藏密码

              }
            // Keeps the cursor after the last character once the input type changes.
            passwordField.setSelection(passwordField.getText().length());
        }
    }
}
