/*
 * Reads and writes whole strings in app-private files and swallows I/O errors. Reads fall back to
 * a marker value, and writes report success as a boolean.
 */
package com.belrevo.translate;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件私有存储
 */
public class FileStore {
	private Context context;

	public FileStore(Context context) {
		this.context = context;
	}

	public String readFile(String file) {
		// Returned when the file is missing or reading fails, so a caller cannot tell a stored "0"
		// from no file.
		String ret = "0";
		try {
			FileInputStream inStream = context.openFileInput(file);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length = -1;
			while ((length = inStream.read(buffer)) != -1) {
				stream.write(buffer, 0, length);
			}
			stream.close();
			inStream.close();
			// Decodes with the platform default charset, the same one getBytes() uses in
			// writeFile.
			ret = stream.toString();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		return ret;
	}

	public boolean writeFile(String file, String value) {
		boolean ret = false;
		try {
			// MODE_PRIVATE replaces any earlier content instead of appending to it.
			FileOutputStream outStream = context.openFileOutput(file,
					Context.MODE_PRIVATE);
			try {
				outStream.write(value.getBytes());
			} finally {
				outStream.close();
			}
			ret = true;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		return ret;
	}
}
