package com.pelrofen.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * With sorting on, a long click picks the item up and starts a drag; otherwise it goes to the
 * caller's long-click listener.
 */
class DragSortGridLongClickListener implements AdapterView.OnItemLongClickListener {
   final DragSortGridView grid;

   DragSortGridLongClickListener(DragSortGridView grid) {
      this.grid = grid;
   }

   @Override
   public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
      if (!grid.sortEnabled) {
         return grid.userLongClickListener != null
               && grid.userLongClickListener.onItemLongClick(parent, view, position, id);
      }
      grid.dragStartPosition = position;
      grid.dragPosition = position;
      grid.dragging = view.startDrag(null, new View.DragShadowBuilder(view), null, 0);
      return true;
   }
}
