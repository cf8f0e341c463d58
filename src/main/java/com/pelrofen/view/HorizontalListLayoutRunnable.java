/*
 * Runnable that asks the given HorizontalListView for a new layout pass when it runs, so a
 * relayout can be posted for later.
 */
package com.pelrofen.view;

class HorizontalListLayoutRunnable implements Runnable {

    final HorizontalListView list;

    HorizontalListLayoutRunnable(HorizontalListView list) {
        super();
        this.list = list;
    }

    @Override
    public void run() {
        list.requestLayout();
    }

}
