package com.pelrofen.purchase;

import android.support.v4.app.Fragment;

/**
 * The empty right pane of the two-pane screen.
 */
public class BlankFragment extends Fragment {
}
