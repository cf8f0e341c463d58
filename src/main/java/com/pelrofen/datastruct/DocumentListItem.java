/*
 * A document list entry built on the upload record, with 0 as the fourth constructor argument.
 * Identity comes only from id, so two items with the same id but different titles or paths are
 * equal.
 */
package com.pelrofen.datastruct;

import com.pelrofen.webstorage.UploadFile;

public class DocumentListItem extends UploadFile
{
	public DocumentListItem(long docId, String docName, String docPath)
	{
		super(docId, docName, docPath, 0);
	}

	public int hashCode()
	{
		int result = 1;
		// Folds the 64-bit id into an int by XORing its high and low halves. For example, id 5
		// gives 31 + 5 = 36, which stays consistent with equals.
		result = 31 * result + (int)(id ^ id >>> 32);
		return result;
	}
	
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;

		DocumentListItem other = (DocumentListItem)obj;
		if (id != other.id)
			return false;
		return true;
	}
	
	public String toString()
	{
		return "DocumentListItem{id:" + id + ",  title:" + title + ",  path:" + path + "}"; 
	}
}
