/*
 * Unpacks a 7z archive entry by entry into a folder and reports only 0 or -1. Each entry's path is
 * resolved against the destination and checked to stay inside it before anything is written.
 */
package com.evvenix.support.component.util;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Unpacks 7z archives.
 */
public class LZMA {

	/**
	 * Extracts the archive at src into the folder dest; returns 0 on success, -1 on any failure.
	 */
	public static int extract7z(String src, String dest) {
		try (SevenZFile archive = SevenZFile.builder().setFile(new File(src)).get()) {
			File root = new File(dest);
			// The trailing separator stops a sibling folder from passing the prefix test. With
			// dest /a/x, the path /a/x2/f gives "/a/x2/f/", which does not start with "/a/x/".
			String rootPath = root.getCanonicalPath() + File.separator;
			byte[] buf = new byte[8192];
			for (SevenZArchiveEntry entry; (entry = archive.getNextEntry()) != null;) {
				File out = new File(root, entry.getName());
				// An entry named ../y resolves outside dest, and the exception ends the extraction
				// with -1.
				if (!(out.getCanonicalPath() + File.separator).startsWith(rootPath)) {
					throw new IOException("Entry outside destination: " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				try (OutputStream os = new FileOutputStream(out)) {
					// archive.read reads from the current entry only, and returns -1 at that
					// entry's end.
					for (int n; (n = archive.read(buf)) > 0;) {
						os.write(buf, 0, n);
					}
				}
			}
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
}
