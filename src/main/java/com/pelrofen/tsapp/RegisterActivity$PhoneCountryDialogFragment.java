package com.pelrofen.tsapp;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.pelrofen.app.AlertDialogBuilder;
import com.pelrofen.camscanner.R;
import com.pelrofen.settings.PhoneUtil;
import com.pelrofen.settings.TextItem;

import java.util.List;

/**
 * Searchable country list. A pick is reported through the select listener and then closes the
 * dialog.
 */
public class RegisterActivity$PhoneCountryDialogFragment extends DialogFragment
  implements TextWatcher, AdapterView.OnItemClickListener
{
  CountryCodeAdapter countryAdapter;
  List<TextItem> countries = null;
  private CountryCodeCallback selectListener = null;

  public void setSelectListener(CountryCodeCallback selectListener)
  {
    this.selectListener = selectListener;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
  }

  /**
   * Re-filters on every keystroke. The adapter exists by then, because it is built in
   * onCreateDialog before the search box can take input.
   */
  @Override
  public void afterTextChanged(Editable editable)
  {
    this.countryAdapter.getFilter().filter(editable.toString());
  }

  /**
   * onCreate runs before onCreateDialog, so the list is ready when the adapter is built.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    this.countries = PhoneUtil.getCountryList(getActivity());
    super.onCreate(savedInstanceState);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
    View view = View.inflate(getActivity(), R.layout.choose_country_code, null);
    ((EditText)view.findViewById(R.id.search_input_box)).addTextChangedListener(this);
    ListView listView = (ListView)view.findViewById(android.R.id.list);
    this.countryAdapter = new CountryCodeAdapter(getActivity(), 0, 0, this.countries);
    listView.setAdapter(this.countryAdapter);
    listView.setOnItemClickListener(this);
    builder.setTitle(R.string.c_title_select_country);
    builder.setCustomView(view);
    return builder.create();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // The item comes from the adapter view rather than from countries, because positions refer to
    // the filtered list.
    TextItem item = (TextItem)parent.getItemAtPosition(position);
    // When no listener is set, as after the system recreates the fragment, a pick only closes the
    // dialog.
    if (this.selectListener != null)
      this.selectListener.onCountrySelected(item);
    dismiss();
  }
}
