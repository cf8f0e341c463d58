// Stands in for the outside account app's callback stub (the AIDL Stub there); here a plain base.
package com.pelrofen.account;

public abstract class RefreshCallbackStub implements RefreshCallback {
}
