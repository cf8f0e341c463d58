/*
 * A Parcelable factory behind EduMsg.CREATOR. It rebuilds an EduMsg through the Parcel constructor
 * and creates typed arrays.
 */
package com.pelrofen.datastruct;

import android.os.Parcel;
import android.os.Parcelable;

class EduMsgCreator implements Parcelable.Creator<EduMsg> {
	public EduMsg createFromParcel(Parcel in) {
		return new EduMsg(in);
	}

	public EduMsg[] newArray(int size) {
		return new EduMsg[size];
	}
}
