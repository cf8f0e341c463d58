/*
 * Plain holder of a file's name, path and id, used as the source handed to decode; the constructor
 * takes the name before the path.
 */
package com.pelrofen.camscanner.bitmapcache;

public class ImageSource {
	public String filePath;
	public String fileName;
	public String fileId;
	
	public ImageSource(String name, String path, String id) {
		this.filePath = path;
		this.fileName = name;
		this.fileId = id;
	}
}
