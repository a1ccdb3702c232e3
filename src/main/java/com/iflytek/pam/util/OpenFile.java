/*
 * Maps a file's extension to a MIME type through a fixed table of suffix pairs and falls back to a
 * wildcard type.
 */
package com.iflytek.pam.util;

import java.io.File;
import java.util.Locale;

/**
 * 打开文件用的MIME类型
 */
public class OpenFile {
	private static final String[][] MIME_TABLE = {
			{ ".apk", "application/vnd.android.package-archive" },
			{ ".doc", "application/msword" },
			{ ".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document" },
			{ ".xls", "application/vnd.ms-excel" },
			{ ".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" },
			{ ".ppt", "application/vnd.ms-powerpoint" },
			{ ".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation" },
			{ ".pdf", "application/pdf" },
			{ ".txt", "text/plain" },
			{ ".htm", "text/html" },
			{ ".html", "text/html" },
			{ ".jpg", "image/jpeg" },
			{ ".jpeg", "image/jpeg" },
			{ ".png", "image/png" },
			{ ".gif", "image/gif" },
			{ ".mp3", "audio/x-mpeg" },
			{ ".wav", "audio/x-wav" },
			{ ".mp4", "video/mp4" },
			{ ".zip", "application/zip" },
			{ ".rar", "application/x-rar-compressed" } };

	/**
	 * 按扩展名取文件的MIME类型，未知的扩展名为任意类型
	 */
	public static String getMIMEType(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		if (dot >= 0) {
			// Takes the text from the last dot and lowercases it with Locale.ROOT. So report.PDF
			// matches .pdf, while archive.tar.gz yields .gz, which is not in the table.
			String end = name.substring(dot).toLowerCase(Locale.ROOT);
			// Linear scan in which the first matching pair wins, so order matters only if a suffix
			// is listed twice.
			for (String[] pair : MIME_TABLE) {
				if (pair[0].equals(end)) {
					return pair[1];
				}
			}
		}
		return "*/*";
	}
}
