/*
 * Carries one account id as a Parcelable. writeToParcel writes only the id string, and CREATOR
 * rebuilds the object by reading that single string back, so what is written and what is read must
 * stay the same in order and count.
 */
package com.pelrofen.webstorage;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The account an upload goes to, sent to the upload service as a Parcelable.
 */
public class WebStorageAccount implements Parcelable {
	public String accountId;

	public WebStorageAccount(String accountId) {
		this.accountId = accountId;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(accountId);
	}

	public static final Parcelable.Creator<WebStorageAccount> CREATOR = new Parcelable.Creator<WebStorageAccount>() {
		public WebStorageAccount createFromParcel(Parcel in) {
			return new WebStorageAccount(in.readString());
		}

		public WebStorageAccount[] newArray(int size) {
			return new WebStorageAccount[size];
		}
	};
}
