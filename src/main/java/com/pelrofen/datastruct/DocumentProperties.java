/*
 * A mutable holder for one document's page count, ids, paths and settings. The defaults are
 * quality -1, compress ratio 100, and zero for status, sync state and rotation.
 */
package com.pelrofen.datastruct;

public class DocumentProperties {
	public int pageCount;
	public long docId;
	public String path;
	public String title;
	public String thumbnailPath;
	
	public String password = null;
	public int quality = -1;
	public String ownerId = null;
	public int status = 0;
	public int syncState = 0;
	public int compressRatio = 100;
	public int rotation = 0;
	
}
