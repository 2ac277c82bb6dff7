/*
 * Copies the app's oup.db database file to /Oup/databases/ on external storage, on a new
 * background thread. The call returns at once and reports nothing back.
 */
package com.belvimex.android.dbutils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class DbUtils {
	public static final String TAG =DbUtils.class.getSimpleName();
	/**
	 * Copies the app's oup.db database to /Oup/databases/ on external
	 * storage on a background thread.
	 */
	public static void copyDbToSdCard(final Context context) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					File sd = Environment.getExternalStorageDirectory();

					// If external storage is not writable, nothing is copied.
					if (sd.canWrite()) {
						String currentDBPath = "/data/data/"
								+ context.getPackageName()
								+ "/databases/oup.db";
						String backupDBPath = "oup.db";
						File backuppath = new File(sd, "/Oup/databases/");
						if (!backuppath.exists()) {
							backuppath.mkdirs();
						}
						File currentDB = new File(currentDBPath);
						File backupDB = new File(sd, "/Oup/databases/"
								+ backupDBPath);
						// If the database file does not exist, nothing is copied.
						if (currentDB.exists()) {
							try (FileChannel src = new FileInputStream(currentDB)
									.getChannel();
									FileChannel dst = new FileOutputStream(backupDB)
									.getChannel()) {
								// Copies all src.size() bytes from offset 0; try-with-resources
								// closes both channels.
								dst.transferFrom(src, 0, src.size());
							}
						}
					}
				} catch (Exception e) {
					// Any failure is only printed, so callers cannot tell whether the copy
					// happened.
					e.printStackTrace();
				}
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();
		
	}
}
