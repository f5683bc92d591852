package com.sytatia.Ftp;

import com.sytatia.General.LogW;
import com.sytatia.Main.MainActivity;

import java.io.IOException;

/**
 * Unpacks the downloaded data zip through MainActivity.unzip; outDir needs a trailing separator.
 */
class UnzipHandler {

	static void UnZip(String zipFile, String outDir) {
		try {
			MainActivity.unzip(zipFile, outDir);
		} catch (IOException e) {
			LogW.d("UnzipHandler", e.toString());
		}
	}
}
