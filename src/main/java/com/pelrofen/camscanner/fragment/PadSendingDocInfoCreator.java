/*
 * Parcelable creator for PadSendingDocInfo. The untyped interface methods delegate to typed
 * helpers: one rebuilds an object through its Parcel constructor, and one allocates an array of
 * the requested size with every slot null.
 */
package com.pelrofen.camscanner.fragment;

import android.os.Parcel;
import android.os.Parcelable;

class PadSendingDocInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel src) {
        return readDocInfo(src);
    }

    @Override
    public Object[] newArray(int size) {
        return newDocInfoArray(size);
    }

    public PadSendingDocInfo readDocInfo(Parcel src) {
        return new PadSendingDocInfo(src);
    }

    public PadSendingDocInfo[] newDocInfoArray(int size) {
        return new PadSendingDocInfo[size];
    }
}
