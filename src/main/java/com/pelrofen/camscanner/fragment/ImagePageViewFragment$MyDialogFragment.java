package com.pelrofen.camscanner.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.camscanner.R;

/**
 * The page viewer's dialogs: read a page again (or choose the OCR languages first), the VIP offer for the OCR text, and saving the
 * text to a file. (Its callers name it as ImagePageViewFragment$MyDialogFragment.)
 */
public class ImagePageViewFragment$MyDialogFragment extends DialogFragment {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ImagePageViewFragment fragment = (ImagePageViewFragment) getTargetFragment();
		AlertDialogBuilder builder = new AlertDialogBuilder(getActivity()).setTitle(R.string.a_global_title_tips);
		switch (getArguments().getInt("id")) {
		case ImagePageViewFragment.DIALOG_RERUN_OCR:
			builder.setMessage(R.string.a_msg_ocr_again).setPositiveButton(R.string.ok, new PageActionClickListener(this, fragment))
					.setNeutralButton(R.string.a_label_ocr_languages, new PageShareClickListener(this, fragment));
			break;
		case ImagePageViewFragment.DIALOG_VIP:
			builder.setMessage(R.string.a_msg_vip_ocr_text)
					.setPositiveButton(R.string.a_btn_upgrade_now, new PageMenuClickListener(this, fragment));
			break;
		default:
			String path = fragment.exportPath();
			builder.setMessage(getString(R.string.a_msg_save_ocr_to, path))
					.setPositiveButton(R.string.ok, new OcrSaveClickListener(fragment.packHelper, path));
		}
		return builder.setNegativeButton(R.string.cancel, null).create();
	}
}
