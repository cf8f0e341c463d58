package com.pelrofen.webstorage;

import android.text.TextUtils;

import com.pelrofen.webstorage.util.CloudServiceUtils;

import java.io.File;

/**
 * A file or folder on a cloud storage, or a local file to upload: remote ones carry id, name and
 * parentName, local ones path and file (ParamCheckUtil fills file from path).
 */
public class CloudFile {
	public String id;
	public String name;
	public String parentName;
	public String path;
	public File file;

	public String getId() {
		return id;
	}

	/** The name, or for a local file with none, the file's name. */
	public String getTitle() {
		if (TextUtils.isEmpty(name) && file != null) {
			return file.getName();
		}
		return name;
	}

	public String getMimeType() {
		return file != null ? CloudServiceUtils.getMimeType(file) : CloudServiceUtils.getMimeType(name);
	}
}
