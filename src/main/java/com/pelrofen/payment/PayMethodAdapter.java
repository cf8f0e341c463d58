/*
 * Feeds a list view with payment methods from two parallel lists, titles and icon resource ids,
 * where each row shows one title with its icon and reports the icon id as its item id.
 */
package com.pelrofen.payment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class PayMethodAdapter extends BaseAdapter
{
  private ArrayList<Integer> iconIds;
  private ArrayList<String> titles;
  final PayMethodFragment fragment;

  public PayMethodAdapter(PayMethodFragment paramPayMethodFragment, ArrayList paramArrayList1, ArrayList paramArrayList2)
  {
    this.fragment = paramPayMethodFragment;
    this.titles = paramArrayList1;
    this.iconIds = paramArrayList2;
  }

  @Override
  public int getCount()
  {
    // The count comes from the icon list, so the title list needs at least as many entries or
    // getView fails at the first missing index.
    return this.iconIds.size();
  }

  @Override
  public Object getItem(int paramInt)
  {
    return null;
  }

  @Override
  public long getItemId(int paramInt)
  {
    // The icon resource id doubles as the item id, so two rows with the same icon share one id.
    return this.iconIds.get(paramInt).intValue();
  }

  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    // A recycled row is reused as it is, and only its text and image are reset below.
    if (paramView == null)
      paramView = View.inflate(paramViewGroup.getContext(), R.layout.item_action, null);
    TextView localTextView = (TextView)paramView.findViewById(R.id.title);
    ImageView localImageView = (ImageView)paramView.findViewById(R.id.icon);
    localTextView.setText(this.titles.get(paramInt));
    localImageView.setImageResource(this.iconIds.get(paramInt).intValue());
    return paramView;
  }
}
