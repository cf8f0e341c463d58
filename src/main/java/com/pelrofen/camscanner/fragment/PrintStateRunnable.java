/*
 * Brackets PrintStateFragment.updatePrintState with two empty handler messages. The handler
 * receives 0, then the update runs on this runnable's thread, then the handler receives 1.
 */
package com.pelrofen.camscanner.fragment;

class PrintStateRunnable implements Runnable {
    final PrintStateFragment owner;

    PrintStateRunnable(PrintStateFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.handler.sendEmptyMessage(0);
        PrintStateFragment.updatePrintState(owner.activity);
        owner.handler.sendEmptyMessage(1);
    }
}
