package com.pelrofen.view;

import android.view.DragEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Follows a drag started by DragSortGridLongClickListener: tracks the item under the finger,
 * scrolls while the finger is within edgeRatio of the top or bottom, and on drop reports the
 * move (start position, drop position) to the sort listener.
 */
class DragSortGridDragListener implements View.OnDragListener {
   final DragSortGridView grid;

   DragSortGridDragListener(DragSortGridView grid) {
      this.grid = grid;
   }

   @Override
   public boolean onDrag(View v, DragEvent event) {
      switch (event.getAction()) {
         case DragEvent.ACTION_DRAG_STARTED:
            return grid.dragging;
         case DragEvent.ACTION_DRAG_LOCATION:
            int position = grid.pointToPosition((int) event.getX(), (int) event.getY());
            if (position != AdapterView.INVALID_POSITION) {
               grid.dragPosition = position;
            }
            float edge = grid.getHeight() * grid.edgeRatio;
            if (event.getY() < edge) {
               grid.smoothScrollBy(-grid.scrollSpeed, 0);
            } else if (event.getY() > grid.getHeight() - edge) {
               grid.smoothScrollBy(grid.scrollSpeed, 0);
            }
            return true;
         case DragEvent.ACTION_DROP:
            if (grid.dragListener != null && grid.dragPosition != grid.dragStartPosition) {
               grid.dragListener.onRangeChanged(grid.dragStartPosition, grid.dragPosition);
            }
            return true;
         case DragEvent.ACTION_DRAG_ENDED:
            grid.dragging = false;
            return true;
         default:
            return true;
      }
   }
}
