package com.pelrofen.camscanner.fragment;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.camscanner.R;

/**
 * The page viewer's dialogs: read a page again (or choose the OCR languages first), the view
 * options (zoom lock, OCR frames; or the view reset), the VIP offer for the OCR text, and saving the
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
		case ImagePageViewFragment.DIALOG_VIEW: {
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_page_view_options, null);
			bind((CheckBox) view.findViewById(R.id.page_opt_lock_zoom), prefs, ImagePageViewFragment.KEY_LOCK_ZOOM, false);
			bind((CheckBox) view.findViewById(R.id.page_opt_show_ocr), prefs, ImagePageViewFragment.KEY_SHOW_OCR, true);
			builder.setTitle(R.string.a_title_view_options).setCustomView(view)
					.setPositiveButton(R.string.ok, new PrefsClickListener(this, fragment))
					.setNeutralButton(R.string.a_btn_reset_view, new PageResetClickListener(this, fragment));
			break;
		}
		default:
			String path = fragment.exportPath();
			builder.setMessage(getString(R.string.a_msg_save_ocr_to, path))
					.setPositiveButton(R.string.ok, new OcrSaveClickListener(fragment.packHelper, path));
		}
		return builder.setNegativeButton(R.string.cancel, null).create();
	}

	/** A box of the options dialog writes its preference as it is checked. */
	private static void bind(CheckBox box, final SharedPreferences prefs, final String key, boolean byDefault) {
		box.setChecked(prefs.getBoolean(key, byDefault));
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				prefs.edit().putBoolean(key, checked).commit();
			}
		});
	}

	/** The options as the dialog left them take effect on the viewer. */
	static void applyPreferences(ImagePageViewFragment$MyDialogFragment dialog, SharedPreferences prefs,
			ImagePageViewFragment fragment) {
		fragment.zoomLocked = prefs.getBoolean(ImagePageViewFragment.KEY_LOCK_ZOOM, false);
		ImagePageViewFragment.updateOcrState(fragment, prefs.getBoolean(ImagePageViewFragment.KEY_SHOW_OCR, true));
	}
}
