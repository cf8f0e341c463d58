/*
 * Performs the upgrade for one user, reporting progress, and returns success.
 */
package com.pelrofen.tsapp.dbupgrade;

import android.content.Context;

public interface Upgrader {
    boolean upgrade(Context context, long userId, ProgressListener listener);
}
