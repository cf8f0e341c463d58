/*
 * Fluent builder that creates a CustomAlertDialog as soon as it is constructed and forwards each
 * setter to it, returning itself so calls can be chained. Item arrays and string-array resources
 * are wrapped in ArrayAdapters and handed to the dialog's list view. Plain item lists get an
 * ItemClickDismissListener, which reports the clicked position and closes the dialog.
 * Single-choice lists get an ItemClickListener, which reports the position without closing.
 * Overloads that take resource ids resolve the text through the context's resources before
 * forwarding. create() returns the same dialog instance every time, so setters called after
 * create() or show() still change that dialog.
 */
package com.pelrofen.app;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class AlertDialogBuilder {
	Context context;
	/**
	 * Built eagerly in the constructor and read directly by the item click listeners through
	 * builder.dialog, so every setter acts on one live dialog.
	 */
	CustomAlertDialog dialog;

	public AlertDialogBuilder(Context context) {
		this.context = context;
		dialog = new CustomAlertDialog(context);
	}

	public CustomAlertDialog create() {
		return dialog;
	}

	/**
	 * Installs the adapter on the dialog's list view and replaces any earlier item click listener.
	 * A click passes the item position as the which argument and then dismisses the dialog, even
	 * when listener is null.
	 */
	public AlertDialogBuilder setAdapter(ListAdapter adapter,
			final DialogInterface.OnClickListener listener) {
		ListView listView = dialog.getListView();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickDismissListener(this,
				listener));
		return this;
	}

	public AlertDialogBuilder setIcon(Drawable icon) {
		dialog.setIcon(icon);
		return this;
	}

	public AlertDialogBuilder setItems(CharSequence[] array,
			DialogInterface.OnClickListener listener) {
		// Each array element becomes one row of the package's simple_list_item_1 layout, with its
		// text bound to android.R.id.text1.
		setAdapter(
				new ArrayAdapter(context, R$layout.simple_list_item_1,
						android.R.id.text1, array), listener);
		return this;

	}

	public AlertDialogBuilder setCancelable(boolean cancelable){
		dialog.setCancelable(cancelable);
		return this;
	}
	
	public AlertDialogBuilder setTitle(CharSequence title) {
		dialog.setTitle(title);
		return this;
	}

	public AlertDialogBuilder setTitle(int title) {
		dialog.setTitle(title);
		return this;
	}

	public AlertDialogBuilder setCustomView(View v) {
		dialog.setCustomView(v);
		return this;
	}

	public AlertDialogBuilder setMessage(CharSequence message) {
		dialog.setMessage(message);
		return this;
	}

	public AlertDialogBuilder setMessage(int messageId) {
		dialog.setMessage(context.getResources().getText(messageId));
		return this;
	}

	public AlertDialogBuilder setNegativeButton(CharSequence text,
			DialogInterface.OnClickListener listener) {
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
		return this;
	}

	public AlertDialogBuilder setNegativeButton(int resId,
			DialogInterface.OnClickListener listener) {
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context
				.getResources().getString(resId), listener);
		return this;
	}

	public AlertDialogBuilder setPositiveButton(String text,
			DialogInterface.OnClickListener listener) {
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
		return this;
	}

	public AlertDialogBuilder setPositiveButton(int resId,
			DialogInterface.OnClickListener listener) {
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, context
				.getResources().getString(resId), listener);
		return this;
	}

	public AlertDialogBuilder setNeutralButton(String text,
			DialogInterface.OnClickListener listener) {
		dialog.setButton(DialogInterface.BUTTON_NEUTRAL, text, listener);
		return this;
	}

	public AlertDialogBuilder setNeutralButton(int resId,
			DialogInterface.OnClickListener listener) {
		dialog.setButton(DialogInterface.BUTTON_NEUTRAL, context.getResources()
				.getString(resId), listener);
		return this;
	}
	
	public AlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
        return this;
    }

	public AlertDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener listener) {
        dialog.setOnKeyListener(listener);
        return this;
    }
	
    public AlertDialogBuilder setSingleChoiceItems(CharSequence[] array, int checkitem,
            DialogInterface.OnClickListener listener) {
    	setSingleChoiceItems(new ArrayAdapter(context, R$layout.simple_list_item_single_choice,
				android.R.id.text1, array), checkitem, listener);
        return this;
    }
    
    /**
     * A checkedItem of -1 or below leaves nothing checked; a value of 2 checks the third row and
     * scrolls to it. With a null listener no click listener is set, so a click only moves the
     * single-choice check and the dialog stays open.
     */
    public AlertDialogBuilder setSingleChoiceItems(ListAdapter adapter, int checkedItem,
            DialogInterface.OnClickListener listener) {
    	ListView listView = dialog.getListView();
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(adapter);
		if(checkedItem > -1){
			listView.setItemChecked(checkedItem, true);
			listView.setSelection(checkedItem);
		}
		if(listener != null)
			
			listView.setOnItemClickListener(new ItemClickListener(this, listener));
		
        return this;
    }
    
    /**
     * Loads a string array resource and delegates to the adapter overload, using the single-choice
     * row layout.
     */
    public AlertDialogBuilder setSingleChoiceItems(int itemsResuorceId, int checkItem, DialogInterface.OnClickListener listener){
    	String[] array = context.getResources().getStringArray(itemsResuorceId);
    	setSingleChoiceItems(new ArrayAdapter(context, R$layout.simple_list_item_single_choice,
				android.R.id.text1, array), checkItem, listener);
    	return this;
    }
	public void show() {
		dialog.show();
	}
}
