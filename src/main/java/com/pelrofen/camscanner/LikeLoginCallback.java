/*
 * Only the overload taking a Bundle acts. It marks Facebook as authorized and starts a
 * Facebook-only LikeShareTask with the stored follow and send flags; the other three overloads do
 * nothing.
 */
package com.pelrofen.camscanner;

import android.os.Bundle;

import com.d.a.a;
import com.d.a.d;
import com.d.a.e;

class LikeLoginCallback implements d {
    final LikeActivity activity;
    private final boolean follow;
    private final boolean send;

    LikeLoginCallback(LikeActivity activity, boolean follow, boolean send) {
        super();
        this.activity = activity;
        this.follow = follow;
        this.send = send;
    }

    public void a() {
    }

    public void a(e error) {
    }

    public void a(a error) {
    }

    public void a(Bundle values) {
        this.activity.facebookAuthorized = true;
        try {
            // If the task fails to start, the exception is printed and dropped, and
            // facebookAuthorized stays true.
            new LikeShareTask(this.activity, this.activity.facebook, null, null, this.follow, this.send).execute(new String[0]);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
