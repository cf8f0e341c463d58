package com.pelrofen.webstorage;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A document queued for upload: its id, title, page path and, once made, its PDF. Sent to the
 * upload service as a Parcelable.
 */
public class UploadFile implements Parcelable {
	public long id;
	public String title;
	public String path;
	public String pdfPath;
	public int type;

	public UploadFile(long id, String title, String path, int type) {
		this.id = id;
		this.title = title;
		this.path = path;
		this.type = type;
	}

	public long getDocId() {
		return id;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(id);
		out.writeString(title);
		out.writeString(path);
		out.writeInt(type);
		out.writeString(pdfPath);
	}

	public static final Parcelable.Creator<UploadFile> CREATOR = new Parcelable.Creator<UploadFile>() {
		public UploadFile createFromParcel(Parcel in) {
			UploadFile file = new UploadFile(in.readLong(), in.readString(), in.readString(), in.readInt());
			file.pdfPath = in.readString();
			return file;
		}

		public UploadFile[] newArray(int size) {
			return new UploadFile[size];
		}
	};
}
