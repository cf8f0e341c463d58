// Stands in for the Box OneCloud SDK's data of one request, which the receiver passes on to
// activities as a Parcelable extra. It carries the Box file's name and the path of the file it was given.
package com.box.onecloud.android;

import android.os.Parcel;
import android.os.Parcelable;

public class OneCloudData implements Parcelable {
    public String fileName;
    public String path;

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(fileName);
        out.writeString(path);
    }

    public static final Parcelable.Creator<OneCloudData> CREATOR = new Parcelable.Creator<OneCloudData>() {
        public OneCloudData createFromParcel(Parcel in) {
            OneCloudData data = new OneCloudData();
            data.fileName = in.readString();
            data.path = in.readString();
            return data;
        }

        public OneCloudData[] newArray(int size) {
            return new OneCloudData[size];
        }
    };
}
