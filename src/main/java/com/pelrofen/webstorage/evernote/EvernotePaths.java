/*
 * Holds the external-storage directory that upload transports use for temporary files.
 */
package com.pelrofen.webstorage.evernote;

import android.os.Environment;

public class EvernotePaths {
	public static final String tempPath = Environment
			.getExternalStorageDirectory() + "/Android/data/com.example.app/temp";

}
