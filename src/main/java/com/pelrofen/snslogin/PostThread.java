/*
 * Runs one platform's refreshToken call on a background thread for SnsManager.postToAll. It
 * records the boolean outcome in the manager's results map under the platform's list index.
 */
package com.pelrofen.snslogin;

import com.pelrofen.snslogin.util.SnsUtils;

// A non-ui thread to do the post.
class PostThread extends Thread {
    final SnsManager manager;
    private SnsPlatform platform;
    private String text;
    private String imagePath;
    private boolean notify;
    private int index;
    private int code;

    public PostThread(SnsManager manager, SnsPlatform platform,
                      String text, String imagePath,
                      boolean notify, int index, int code) {
        // The thread is named "t" plus the index, which appears in the start, stop and cancel log
        // lines.
        super("t" + index);
        this.manager = manager;
        this.platform = platform;
        this.text = text;
        this.imagePath = imagePath;
        this.notify = notify;
        this.index = index;
        this.code = code;
    }

    @Override
    public void run() {
        // If notify is set, isSupported is also called with code, but only the refreshToken result
        // decides the recorded value.
        boolean refreshed = platform.refreshToken(text, imagePath);
        if (refreshed) {
            if (notify) {
                platform.isSupported(code);
            }
            manager.results.put(index, true);
        } else {
            manager.results.put(index, false);
        }

        SnsUtils.logInfo("SnsControl", getName() + " run over");
    }
}
