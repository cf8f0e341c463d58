// Stands in for the outside account app's checker: the app is AVAILABLE when something on the
// device answers its action com.pelrofen.account.READ_ACCOUNT, else NOT_INSTALLED.
package com.pelrofen.account;

import android.content.Context;
import android.content.Intent;

public class AccountChecker {
    public static final int AVAILABLE = 0;
    public static final int NOT_INSTALLED = 1;

    public static int check(Context context) {
        Intent intent = new Intent("com.pelrofen.account.READ_ACCOUNT");
        return context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()
                ? NOT_INSTALLED : AVAILABLE;
    }
}
