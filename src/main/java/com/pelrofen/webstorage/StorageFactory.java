package com.pelrofen.webstorage;

import android.content.Context;

import com.pelrofen.webstorage.evernote.EvernoteStorage;

/**
 * Gives the one storage object of each type. Of the types 0-5 only Evernote (3) has a storage in
 * this app; the others answer null.
 */
public class StorageFactory {
	private static final StorageFactory instance = new StorageFactory();
	private final CloudStorage[] storages = new CloudStorage[6];

	public static StorageFactory getInstance() {
		return instance;
	}

	public synchronized CloudStorage getStorage(int type, Context context) {
		if (type < 0 || type >= storages.length) {
			return null;
		}
		if (storages[type] == null && type == 3) {
			storages[type] = new EvernoteStorage(context.getApplicationContext());
		}
		return storages[type];
	}
}
