/*
 * Mirrors a file or directory tree onto a target. copyAll recurses through the source and hands
 * each plain file to copyFile. It then uses deleteAll to remove any target entry whose name
 * matches none of the source's children. copyFile skips a file whose target already carries the
 * source's modification time, and stamps that time on each new copy, so repeated mirrors rewrite
 * only files whose times differ. Copies and deletions are logged when the mi.verbose system
 * property is true.
 */
package com.dravefen.mi.runtime;

import com.dravefen.mi.util.LogLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

	public static void copyAll(File src, File target) throws FileNotFoundException, IOException {
		if (src == null) {
			throw new java.lang.NullPointerException("The file is null");
		}
		if (!src.exists()) {
			throw new FileNotFoundException(src.getCanonicalPath() + " not exist");
		}

		if (src.isFile()) {
			copyFile(src, target);
		}
		else {
			// mkdir creates only the last path element, so the target's parent must already exist.
			if (!target.exists()) {
				target.mkdir();
			}
			File[] srcChild = src.listFiles();
			int length = srcChild.length;

			for (int i = 0; i < length; i++) {
				File childFile = srcChild[i];
				copyAll(childFile, new File(target, childFile.getName()));
			}

			// remove target entries that no longer exist in the source
			File[] tgtChild = target.listFiles();
			int tgtLength = tgtChild.length;

			// Matching is by exact name at this level only. For example, target children a and b
			// against source child a keep a and remove b with everything under it.
			for (int j = 0; j < tgtLength; j++) {
				boolean isDelete = true;
				for (int k = 0; k < length; k++) {
					if (tgtChild[j].getName().equals(srcChild[k].getName())) {
						isDelete = false;
					}
				}
				if (isDelete) {
					if (Boolean.getBoolean("mi.verbose")) {
						LogLog.log("INFO Delete file = " + tgtChild[j].getCanonicalPath());
					}
					deleteAll(tgtChild[j]);
				}
			}
		}
	}

	/**
	 * deleteAll()
	 * 
	 * Delete directory and file( include child directory )
	 * 
	 * @param file
	 *            The Directory or File object
	 * @return boolean Return true if success and false if fail
	 */
	public static boolean deleteAll(File file) {
		if (file == null) {
			throw new java.lang.NullPointerException("The file is null");
		}

		if (!file.exists()) {
			return false;
		}

		if (file.isFile()) {
			return file.delete();
		}

		File[] child = file.listFiles();
		// listFiles gives null when the directory cannot be listed, which is reported as failure
		// without deleting anything.
		if (child == null) {
			return false;
		}
		boolean result = true;
		int length = child.length;
		for (int i = 0; i < length; i++) {
			File childFile = child[i];
			result &= deleteAll(childFile);
		}

		// The directory is deleted only after its children; result stays true only if every
		// delete, including this one, succeeded.
		result &= file.delete();

		return result;
	}

	/**
	 * @param srcFile
	 *            -the file to be copied.
	 * @param dstFile
	 *            -where to put the new copy.
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static boolean copyFile(File srcFile, File dstFile) throws FileNotFoundException, IOException {

		if (srcFile == null || dstFile == null) {
			return false;
		}
		if (srcFile.getAbsolutePath().equals(dstFile.getAbsolutePath())) {
			return false;
		}

		// Only the modification time is compared, not size or content; equal times count as
		// already copied.
		if (dstFile.exists() && (dstFile.lastModified() == srcFile.lastModified())) {
			return false;
		}

		if (Boolean.getBoolean("mi.verbose")) {
			LogLog.log("INFO Copy file = " + srcFile.getCanonicalPath());
		}

		FileInputStream fis = new FileInputStream(srcFile);
		FileOutputStream fos = null;

		try {
			fos = new FileOutputStream(dstFile);

			byte[] buf = null;
			long lFileSize = srcFile.length();
			int nReadSize = 0;

			// Reads in 1024-byte chunks, counting down the length taken before the loop; a
			// 2500-byte file takes reads of 1024, 1024 and 452.
			while (lFileSize > 0) {
				buf = new byte[1024];
				nReadSize = fis.read(buf);
				fos.write(buf, 0, nReadSize);
				lFileSize -= nReadSize;
			}

			fos.flush();
		} finally {
			if (fos != null) {
				fos.close();
			}
			fis.close();
		}

		fos = null;
		fis = null;
		// Giving the copy the source's time lets the timestamp check above skip it on the next
		// mirror.
		dstFile.setLastModified(srcFile.lastModified());

		return true;
	}
}
