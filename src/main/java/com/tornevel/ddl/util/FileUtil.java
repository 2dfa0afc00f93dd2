/*
 * Deletes the file at a path and returns File.delete's success flag.
 */
package com.tornevel.ddl.util;

import java.io.File;

public class FileUtil {

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}
}
