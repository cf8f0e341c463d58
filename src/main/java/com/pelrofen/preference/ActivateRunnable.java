/*
 * Runs the online activation off the main thread. It posts a show-progress message, blocks on
 * OnlineActivator.activate with the trimmed code, then posts the result, treating any non-null
 * return as success.
 */
package com.pelrofen.preference;

class ActivateRunnable implements Runnable{
    private final String code;
    final ActivateClickListener activateListener;
    ActivateRunnable(ActivateClickListener activateListener, String code){
        this.activateListener = activateListener;
        this.code = code;
    }
    @Override
    public void run() {
        // 100: show progress, 101: verify result (arg1 1 = success, 0 = fail)
        activateListener.preference.handler.sendEmptyMessage(100);
        
        boolean result = com.pelrofen.camscanner.util.OnlineActivator.activate(activateListener.preference.context, code.trim()) != null;
        activateListener.preference.handler.sendMessage(activateListener.preference.handler.obtainMessage(101
                , result? 1 : 0, 0));
    }
    
}
