/*
 * Collects the root directory path of each storage volume that the system StorageManager reports.
 */
package com.PRIRINO.util;

import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 已挂载的存储卷
 */
public class StorageList {
	private StorageManager storageManager;

	public StorageList(Context context) {
		storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
	}

	/** 各存储卷的根目录，第一个是主存储（手机内置），之后是外置卡 */
	public String[] getVolumePaths() {
		List<String> paths = new ArrayList<String>();
		for (StorageVolume volume : storageManager.getStorageVolumes()) {
			File dir = volume.getDirectory();
			// Volumes without a directory are skipped, so the array can be shorter than the volume
			// list, or empty.
			if (dir != null) {
				paths.add(dir.getPath());
			}
		}
		return paths.toArray(new String[paths.size()]);
	}
}
