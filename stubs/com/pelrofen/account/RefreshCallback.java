// Stands in for the outside account app's token refresh callback (an AIDL interface there).
package com.pelrofen.account;

public interface RefreshCallback {
    void onRefreshOk(String token);

    void onRefreshError(int errCode);
}
