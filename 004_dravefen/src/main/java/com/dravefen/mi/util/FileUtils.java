package com.dravefen.mi.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     *
     *
     * <code>deleteAll</code> <br>
     * recursively delete all the files and dirs.
     * 
     * 
     * @param file - the pathname
     * @return true if everything was deleted
     * @exception NullPointerException, if file is null
     * 
     */
    public static boolean deleteAll(String file) {
	if (file == null)
	    throw new NullPointerException("The file name is null");
	return deleteAll(new File(file));
    }

    /**
     *
     * <code>deleteAll</code> <br>
     * recursively delete all the files and dirs.
     * 
     * 
     * @param file - the pathname
     * @return true if everything was deleted
     * @exception NullPointerException, if file is null
     * 
     */
    public static boolean deleteAll(File file) {
	if (file == null)
	    throw new NullPointerException("The file is null");
	// A missing path counts as a failed delete and returns false.
	if (!file.exists())
	    return false;
	if (file.isFile()) {
	    return file.delete();
	}
	// Children go first because a directory can only be removed once it is empty.
	File[] child = file.listFiles();
	if (child == null)
	    return false;
	boolean result = true;
	for (File childFile : child) {
	    // The &= keeps the loop going after a failure, so everything deletable is removed and
	    // false is still reported.
	    result &= deleteAll(childFile);
	}
	result &= file.delete();
	return result;
    }

    /**
     * 
     * <code>getExtension</code>.<br>
     * get the extension of the filetype.
     * 
     * @param f the file to optained
     * @return the extension string
     * 
     */
    public static String getExtension(File f) {
	if (f == null)
	    return null;
	String s = f.getName();
	return getExtension(s);
    }

    /**
     * 
     * <code>getExtension</code>.<br>
     * 
     * @param s - the target file name
     * @return the extension
     * 
     */
    public static String getExtension(String s) {
	if (s == null)
	    return null;
	String ext = null;
	int i = s.lastIndexOf('.');

	// A dot at index 0 or at the end gives null, so "Data.TAR" gives "tar" but ".profile" and
	// "name." give null.
	if (i > 0 && i < s.length() - 1) {
	    ext = s.substring(i + 1).toLowerCase();
	}
	return ext;
    }

    /**
     * 
     * <code>getFileName</code>.<br>
     * get the file name(short) from the full name.
     * 
     * @param strFullName - full name
     * @return the short file name
     * 
     */
    public static String getFileName(String strFullName) {
	if (strFullName == null)
	    return null;
	String strFileName = null;
	int i = strFullName.lastIndexOf('/');

	// Only '/' counts as a separator. "a/b.txt" gives "b.txt", while "/b.txt" and "a/" come back
	// unchanged.
	if (i > 0 && i < strFullName.length() - 1) {
	    strFileName = strFullName.substring(i + 1);
	} else
	    return strFullName;

	return strFileName;
    }

    /**
     * 
     * <code>isDirExist</code>.<br>
     * if the dir exists.
     * 
     * @param strPath - the dir full path
     * @return true if the given dir exists
     * 
     */
    public static boolean isDirExist(String strPath) {
	File file = new File(strPath);
	if (file.exists() && file.isDirectory())
	    return true;
	return false;
    }

    /**
     * 
     * <code>isFileExist</code>.<br>
     * if the file exists.
     * 
     * @param strPath - the file full path
     * @return true if the given file exists
     * 
     */
    public static boolean isFileExist(String strPath) {
	File file = new File(strPath);
	if (file.exists() && file.isFile())
	    return true;
	return false;
    }

    /**
     * 
     * <code>copyFile</code>.<br>
     * 
     * @param srcFile - the src file
     * @param strDstPath - the dest file path
     * @exception FileNotFoundException, IOException
     * 
     */
    public static void copyFile(File srcFile, String strDstPath)
	    throws FileNotFoundException, IOException {
	// A null destination makes the copy a silent no-op rather than an error.
	if (strDstPath == null) {
	    return;
	}
	File file = new File(strDstPath);
	copyFile(srcFile, file);
    }

    /**
     * 
     * <code>copyFile</code>.<br>
     * 
     * @param strSrcPath - the src file position
     * @param strDstPath - the dest file position
     * @exception FileNotFoundException, IOException
     * 
     */
    public static void copyFile(String strSrcPath, String strDstPath)
	    throws FileNotFoundException, IOException {
	if (strSrcPath == null || strDstPath == null) {
	    return;
	}
	File srcFile = new File(strSrcPath);
	File dstFile = new File(strDstPath);
	copyFile(srcFile, dstFile);
    }

    /**
     * 
     * <code>copyFile</code>.<br>
     * 
     * @param srcFile - the src file
     * @param dstFile - the dest file position
     * @exception FileNotFoundException, IOException
     * 
     */
    public static void copyFile(File srcFile, File dstFile)
	    throws FileNotFoundException, IOException {
	if (srcFile == null || dstFile == null) {
	    return;
	}
	// Copying onto the same path is skipped, because opening the output stream would empty the
	// source before it is read.
	if (srcFile.getAbsolutePath().equals(dstFile.getAbsolutePath()))
	    return;
	FileInputStream fis = new FileInputStream(srcFile);
	FileOutputStream fos = null;
	try {
	    fos = new FileOutputStream(dstFile);
	    byte[] buf = null;
	    int nReadSize = 0;
	    // The byte count is taken from the source length up front and copied in 1024-byte chunks. A
	    // zero-length source produces an empty destination file.
	    long lFileSize = srcFile.length();

	    while (lFileSize > 0) {
		buf = new byte[1024];
		nReadSize = fis.read(buf);
		fos.write(buf, 0, nReadSize);
		lFileSize -= nReadSize;
	    }
	    fos.flush();
	} finally {
	    try {
		if (fos != null)
		    fos.close();
	    } finally {
		fis.close();
	    }
	}
	fos = null;
	fis = null;
    }
}
