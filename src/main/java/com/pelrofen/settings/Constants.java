/*
 * Static paths, sort clauses and intent extra keys shared by settings code; the library paths
 * start at fixed defaults and can be redirected with setBasePath.
 */
package com.pelrofen.settings;

import android.os.Environment;

public class Constants {
	public static String qrEnginePath="/data/data/com.pelrofen.camscanner/lib/libQREngine.so";
	public static String pdfEnginePath="/data/data/com.pelrofen.camscanner/lib/libpdfengine.so";
	public static String scannerPath = "/data/data/com.pelrofen.camscanner/lib/libscanner.so";
	public static String inkEnginePath = "/data/data/com.pelrofen.camscanner/lib/libink_eng.so";
	public static String angleEnginePath = "/data/data/com.pelrofen.camscanner/lib/libangle.so";
	
	/**
	 * Builds each path by plain concatenation, so libPath needs a trailing separator: "/a/lib/"
	 * yields "/a/lib/libscanner.so".
	 */
	public static void setBasePath(String libPath) {
		qrEnginePath =libPath+"libQREngine.so";
		pdfEnginePath=libPath+"libpdfengine.so";
		scannerPath = libPath+"libscanner.so";
		inkEnginePath = libPath + "libink_eng.so";
		angleEnginePath = libPath + "libangle.so";
	}
	
	/**
	 * Both storage paths are fixed when the class loads, from the external storage directory at
	 * that moment.
	 */
	public static final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String logDirPath = externalStoragePath + "/Pelrofen/CamScanner/.log/";
	
	public static final int[] typeCodes = new int[] { -1, 15, 1, 10, 16 };
	
	/**
	 * SQL ORDER BY clauses, descending before ascending, for the modified, created and title
	 * columns.
	 */
	public static final String[] sortOrders = new String[] {
		"modified DESC",
		"modified ASC",
		"created DESC",
		"created ASC",
		"title DESC",
		"title ASC"
	};
	
	//extra strings
	public static String extraSetPassword = "set_password";
	public static String extraSetAccount = "set_account";
	public static String extraIsFromGuide = "extra_is_from_guide";
	
	public static  String testSuffix = "_TEST";
	
}
