/*
 * Parcelable record of a document being sent: id, title, size, page count, state, path and page
 * ids, plus a size formatter. writeToParcel and the Parcel constructor must keep the same field
 * order.
 */
package com.pelrofen.camscanner.fragment;

import android.os.Parcel;
import android.os.Parcelable;

public class PadSendingDocInfo  implements Parcelable {

	public long docId;
	public String title;
	public long size;
	public int pageNum;
	public int state;
	
	public String path;
	public int[] pageIds;


	//转换文档的大小单位
	public String formatSize(long sizeTmp) {
		long sizeTmp2 = sizeTmp / 1000;
		if ((double)sizeTmp2 > 1000) {
			return String.format("%.2fMB", (double)sizeTmp2 / 1000);
		}
		
		return String.format("%.0fKB", (double)sizeTmp2);
	}

	public PadSendingDocInfo()
	{
		
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(docId);
		// Null strings are written as empty, so the rebuilt copy has "" where the sender had null.
		dest.writeString(title != null ? title : "");
		dest.writeLong(size);
		dest.writeInt(pageNum);
		dest.writeInt(state);
		dest.writeString(path != null ? path : "");
		dest.writeInt(pageIds == null ? 0 : pageIds.length);
		// the reader always expects an array matching the length written above
		dest.writeIntArray(pageIds == null ? new int[0] : pageIds);
	}
	
	public static final Parcelable.Creator<PadSendingDocInfo> CREATOR  = new PadSendingDocInfoCreator();  
    
	public PadSendingDocInfo(Parcel source)  
    {  
		docId = source.readLong();
		title = source.readString();
		size = source.readLong();
		pageNum = source.readInt();
		state = source.readInt();
		path = source.readString();
        // A freshly constructed object has null pageIds, so the length is read and the array
        // allocated before readIntArray fills it.
        if (pageIds == null) {
        	int length = source.readInt();
        	pageIds = new int[length];
        }
		source.readIntArray(pageIds);
    }  

}
