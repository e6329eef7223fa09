/*
 * Text file helpers: read a whole file into one string, overwrite a file on external storage, and
 * delete a file if it exists.
 */
package com.mireno.dzlife.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils {
	private static final String TAG = FileUtils.class.getSimpleName();

	/** 读取文件内容，返回内容字符串 **/
	public static String readFile(String path) {
		File file = new File(path);
		FileReader fr = null;
		BufferedReader br = null;
		String line = "";
		String result = "";
		try {
			fr = new FileReader(file);
			br = new BufferedReader(fr);
			// Each line is trimmed and ended with "\r\n", so edge spaces are lost and non-empty
			// output ends in a line break; on a read error the trace is printed and the text
			// gathered so far is returned.
			while ((line = br.readLine()) != null) {
				result += line.trim() + "\r\n";
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fr.close();
				br.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Logger.logDebug(TAG, "string=read" + result);
		return result;
	}

	/**
	 * 将数据字符串写入文件
	 */
	public static void writeFile(String path, String filename, String content) {
		// Nothing is written unless external storage is mounted; path and filename are joined
		// directly, so path needs its own trailing separator.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				FileWriter fw = new FileWriter(path + filename, false);
				try {
					fw.write(content);
					fw.flush();
				} finally {
					fw.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除文件
	 */
	public static void deleteFile(String filePath) {
		File file = new File(filePath);
		if (file.exists())
			file.delete();
	}
}
