/*
 * Wraps the context in the platform Holo theme, so the search view uses Holo styling whatever the
 * app theme.
 */
package com.pelrofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.widget.SearchView;

public class MySearchView extends SearchView {
    public MySearchView(Context context, AttributeSet s) {  
        super(new ContextThemeWrapper(context, android.R.style.Theme_Holo), s);  
    }  
}
