/*
 * When loading finishes, checks the shared ExpandUtil.expandContent. If it is present, clears the
 * owner's waitingForData flag and, when right modules exist and a handler is set, posts message
 * 101. If it is absent, calls handleEmptyContent.
 */
package com.pelrofen.camscanner.fragment;

import com.pelrofen.displaycontrol.ExpandUtil;
import com.pelrofen.settings.Logger;

class RightDrawerDataListener implements com.pelrofen.displaycontrol.OnFinishListener {
    final MainmenuRightDrawerFragment owner;

    RightDrawerDataListener(MainmenuRightDrawerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFinish() {
        Logger.log("MainmenuRightDrawerFragment", "onJsonDataUpdate");
        if (ExpandUtil.expandContent != null) {
            // Cleared even when no message is sent, so waiting ends as soon as any content object
            // exists.
            owner.waitingForData = false;
            // 101 asks the fragment's handler to show the received items
            if (ExpandUtil.expandContent.getExpandModule().getRightModules() != null && owner.handler != null) {
                owner.handler.sendEmptyMessage(101);
            }
        } else {
            owner.handleEmptyContent();
        }
    }
}
