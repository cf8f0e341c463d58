package com.pelrofen.webstorage.util;

import android.text.TextUtils;

import com.pelrofen.webstorage.CloudFile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ParamCheckUtil {
	
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd" );	
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmss" );
	/**
	 * check list is empty 
	 */
	public static boolean isListEmpty(List<?> list) {
		return (list == null || list.size() == 0);
	}
	
	/**
	 * check file is valid
	 * 
	 * @param cloudfile
	 * @return false means file exists, otherwise true
	 */
	public static boolean isFileMissing(CloudFile cloudfile) {
		if (cloudfile == null)
			return true;
		
		if (cloudfile.file == null && cloudfile.path == null)
			return true;

		if (cloudfile.file == null)
			cloudfile.file = new File(cloudfile.path);
		return !cloudfile.file.exists();
	}
	
	public static boolean isPathEmpty(CloudFile cloudFile) {
		if(cloudFile == null) {
			return true;
		}
		
		if(TextUtils.isEmpty(cloudFile.path)) {
			return true;
		}
		return false;
	}
	
	/**
	 * in case of a duplicate name,I advice you to append data and time when upload with
	 * multi-files
	 */
	public static String appendDateToName(String filename) {
		String result = filename;
		if(filename.contains(dateFormat.format(new Date()))) {
			CloudServiceUtils.logInfo("ParamCheckUtil", "the filename: " + filename + ", has contains date string");
		} else {
			// if file has a suffix or not
			String[] tmps = filename.split("\\.");
			String suffix = "";
			if(tmps.length >= 2) {
				suffix = "." + tmps[tmps.length -1];
				result = filename.substring(0, filename.length() - suffix.length());
			}
			result = result + timeFormat.format(new Date()) + suffix;
		}
		
		return result;
	}
}
