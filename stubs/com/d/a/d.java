// Stands in for the Facebook Android SDK's dialog listener (obfuscated as com.d.a.d): a() is the
// cancel, a(Bundle) the completed sign-in, a(e) a Facebook error and a(a) a dialog error.
package com.d.a;

import android.os.Bundle;

public interface d {
    void a();

    void a(e error);

    void a(a error);

    void a(Bundle values);
}
