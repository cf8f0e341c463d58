/*
 * Owns the platform list and posts to every authorized platform in parallel. postToAll starts one
 * PostThread per authorized platform, waits for each with a timeout, interrupts any still running
 * and returns the results by index. cancelPost, called from another thread, interrupts the threads
 * of a post in progress.
 */
package com.pelrofen.snslogin;

import android.content.Context;

import com.pelrofen.snslogin.util.SnsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Central control for all the platforms. <br>
 */
public class SnsManager {
    private ArrayList<SnsPlatform> platforms;
    /**
     * Keyed by platform list index; recreated on each postToAll and written by the PostThreads.
     */
    HashMap<Integer, Boolean> results;
    /**
     * volatile so cancelPost on another thread sees the current list; it is null before the first
     * post and after each one ends.
     */
    private volatile ArrayList<Thread> threads;

    public SnsManager(Context context) {
        // Chinese-language locales get all four platforms; others get the first two.
        String country = Locale.getDefault().getLanguage().toLowerCase();
        if (country.contains("zh")) {
            platforms = SnsPlatform.getAllPlatforms(context);
        } else {
            platforms = SnsPlatform.getDefaultPlatforms(context);
        }
    }

    public SnsPlatform getPlatform(int index) {
        return platforms.get(index);
    }

    public HashMap<Integer, Boolean> postToAll(String text,
                                               String imagePath, boolean isOnlySns, int shareType) {
        results = new HashMap<Integer, Boolean>();
        threads = new ArrayList<Thread>();
        for (int i = 0; i < platforms.size(); i++) {
            SnsPlatform platform = platforms.get(i);
            if (platform != null && platform.isAuthorized()) {
                // Set to false up front so a thread that never finishes still leaves an entry.
                results.put(i, false);
                PostThread thread = new PostThread(this,
                        platform, text, imagePath, isOnlySns, i,
                        shareType);
                threads.add(thread);
                thread.start();
                SnsUtils.logInfo("SnsControl",
                        "start thread: " + thread.getName());
            }
        }

        try {
            for (Thread thread : threads) {
                // Threads are joined one after another, each for up to 60 seconds, so the total
                // wait grows with the number of threads.
                thread.join(60000);
            }
            // stop all threads
            for (Thread thread : threads) {
                if (thread != null && thread.isAlive()) {
                    SnsUtils.logInfo("SnsControl", "stop thread: "
                            + thread.getName());
                    // interrupt only asks a thread to stop; a thread that does not respond keeps
                    // running.
                    thread.interrupt();
                }
            }
            // clear
            synchronized (threads) {
                threads.clear();
            }
            // Cleared so a later cancelPost finds no threads.
            threads = null;
        } catch (InterruptedException e) {
            SnsUtils.logError("SnsControl", e.getMessage());
            for (Thread thread : threads) {
                thread.interrupt();
            }
            // Restores the interrupt flag for the caller after interrupting the workers.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            SnsUtils.logError("SnsControl", e.getMessage());
        }

        return results;
    }

    /**
     * Reads the field once, so a concurrent reset to null does not change the list iterated here.
     * It always returns true.
     */
    public boolean cancelPost() {
        SnsUtils.logInfo("SnsControl", "cancel post");
        // stop all threads
        ArrayList<Thread> current = threads;
        if (current != null && current.size() > 0) {
            synchronized (current) {
                for (Thread thread : current) {
                    try {
                        SnsUtils.logInfo("SnsControl",
                                "cancel post : " + thread.getName());
                        thread.interrupt();
                    } catch (Exception e) {
                        SnsUtils.logError("SnsControl", e.getMessage());
                    }
                }
            }
        }
        return true;
    }

    public int countAuthorized() {
        int count = 0;
        for (SnsPlatform platform : platforms) {
            if (platform.isAuthorized()) {
                count++;
            }
        }
        return count;
    }
}
