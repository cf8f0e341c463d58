/*
 * GridView for drag-to-sort that hands itself to its own long-click and drag listener objects,
 * which can reach the package-visible drag state fields. Callers supply a sort listener through
 * setOnDragSortListener and switch sorting on with setSortEnabled.
 */
package com.pelrofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class DragSortGridView extends GridView {
   protected OnItemLongClickListener defaultLongClickListener;
   protected OnItemLongClickListener userLongClickListener;
   protected ProgressCallback dragListener;
   private View.OnDragListener dragEventListener;
   protected int dragStartPosition;
   final float edgeRatio;
   boolean sortEnabled;
   boolean dragging;
   int dragPosition;
   int scrollSpeed;

   public DragSortGridView(Context context) {
      // The constructors chain to the three-argument one, so setup runs once whichever is used.
      this(context, (AttributeSet)null);
   }

   public DragSortGridView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public DragSortGridView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.defaultLongClickListener = new DragSortGridLongClickListener(this);
      this.sortEnabled = false;
      this.dragging = false;
      this.edgeRatio = 0.3F;
      this.scrollSpeed = 120;
      this.dragPosition = 0;
      this.dragEventListener = new DragSortGridDragListener(this);
      // super is called directly because this class's override only stores the caller's listener
      // in userLongClickListener, leaving the built-in long-click listener installed.
      super.setOnItemLongClickListener(this.defaultLongClickListener);
      this.setOnDragListener(this.dragEventListener);
   }

   public void setOnDragSortListener(ProgressCallback listener) {
      this.dragListener = listener;
   }

   public void setOnItemLongClickListener(OnItemLongClickListener listener) {
      this.userLongClickListener = listener;
   }

   public boolean setSortEnabled(boolean enabled) {
      boolean previous = this.sortEnabled;
      this.sortEnabled = enabled;
      // Returns the old flag; invalidateViews rebuilds the visible items for the new mode.
      this.invalidateViews();
      return previous;
   }
}
