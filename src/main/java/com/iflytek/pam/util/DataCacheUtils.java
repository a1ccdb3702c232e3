/*
 * Stores Serializable objects as files under files/data_cache, one file per key, through a single
 * process-wide instance. saveObject overwrites any earlier value under the same key. readObject
 * returns null both for a missing key and for data it cannot read.
 */
package com.iflytek.pam.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 本地数据缓存：按key把对象序列化到应用的私有目录
 */
public class DataCacheUtils {
	private static DataCacheUtils instance;
	private final File dir;

	private DataCacheUtils(Context context) {
		dir = new File(context.getFilesDir(), "data_cache");
	}

	public static synchronized DataCacheUtils getAppConfig(Context context) {
		if (instance == null) {
			// The application context is kept so the singleton never holds an Activity; later
			// calls ignore their context argument.
			instance = new DataCacheUtils(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 保存对象
	 */
	public boolean saveObject(Serializable ser, String key) {
		// Called on every save so the directory exists even if it was removed; if it still cannot
		// be made, opening the stream fails and false is returned.
		dir.mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
			out.writeObject(ser);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 读取对象，没有或读取失败时为null
	 */
	public Serializable readObject(String key) {
		// The key is used directly as the file name, so it must be a valid file name.
		File file = new File(dir, key);
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return (Serializable) in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 删除对象
	 */
	public void removeObject(String key) {
		new File(dir, key).delete();
	}
}
