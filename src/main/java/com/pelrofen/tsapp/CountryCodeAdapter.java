/*
 * List adapter that renders each TextItem as a country-code row: the item's name becomes the
 * dialling code with a leading plus sign, and its text becomes the country name. Rows come from a
 * fixed layout and are recycled by the list.
 */
package com.pelrofen.tsapp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelrofen.camscanner.R;
import com.pelrofen.settings.TextItem;

import java.util.List;

public class CountryCodeAdapter extends ArrayAdapter<TextItem> {

	public CountryCodeAdapter(Context context, int resource,
			int textViewResourceId, List<TextItem> objects) {
		super(context, resource, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when the list offers no recycled view, so scrolling reuses
		// existing rows instead of rebuilding them.
		if (convertView == null) {
			convertView = View.inflate(getContext(),
					R.layout.choose_country_code_item, null);
		}
		TextItem item = getItem(position);

		TextView codeTV = (TextView) convertView
				.findViewById(R.id.country_code);
		TextView nameTV = (TextView) convertView
				.findViewById(R.id.regis_country_name);

		// Example: an item with name 44 and text UK shows +44 beside UK.
		codeTV.setText("+" + item.getName());
		nameTV.setText(item.getText());
		return convertView;
	}

}
