/*
 * Checks that unzip writes a normal entry into the target folder and skips one whose name climbs
 * out with "..".
 */
package com.yc.ibei.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yc.ibei.AppCase;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtilTest extends AppCase {

	@Test
	public void unzipKeepsEntriesInsideTheTargetFolder() throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			// From target dbDir/1, "../outside.db" would land at dbDir/outside.db.
			for (String name : new String[] { "../outside.db", "101.db" }) {
				out.putNextEntry(new ZipEntry(name));
				out.write(name.getBytes());
			}
		}
		File target = new File(FileUtil.getDbDir(), "1");
		target.mkdirs();
		FileUtil.unzip(new ByteArrayInputStream(zip.toByteArray()), target);
		assertTrue(new File(target, "101.db").exists());
		// The climbing entry must not have been written beside the target.
		assertFalse(new File(FileUtil.getDbDir(), "outside.db").exists());
	}
}
