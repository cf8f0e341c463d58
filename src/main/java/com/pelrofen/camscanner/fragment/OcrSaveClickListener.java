/*
 * Dialog button handler that writes the helper's edit text contents to the destination passed in
 * as path, then shows a short toast for success or failure.
 */
package com.pelrofen.camscanner.fragment;

import android.content.DialogInterface;
import android.widget.Toast;

import com.pelrofen.camscanner.R;
import com.pelrofen.camscanner.util.FileUtil;

class OcrSaveClickListener
    implements DialogInterface.OnClickListener
{
    final ImagePackVisibilityHelper fragment;
    /**
     * Holds the constructor's path argument, used as FileUtil.saveText's second argument.
     */
    private final String text;

    OcrSaveClickListener(ImagePackVisibilityHelper helper, String path)
    {
        fragment = helper;
        text = path;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which)
    {
        // The toast choice rests only on saveText's boolean result.
        if (FileUtil.saveText(fragment.editText.getText().toString(), text))
        {
            Toast.makeText(fragment.pageFragment.activity, R.string.a_msg_ocr_save_succ, Toast.LENGTH_SHORT).show();
            return;
        } else
        {
            Toast.makeText(fragment.pageFragment.activity, R.string.a_msg_error_ocr_save_fail, Toast.LENGTH_SHORT).show();
            return;
        }
    }
}
