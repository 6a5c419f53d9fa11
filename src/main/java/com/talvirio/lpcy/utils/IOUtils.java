/*
 * Closes a Closeable quietly: null is ignored and an IOException is printed, not thrown.
 */
package com.talvirio.lpcy.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

	public static void closeCloseable(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
