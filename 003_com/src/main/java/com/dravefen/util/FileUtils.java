package com.dravefen.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Class FileUtils
 *
 *	This class defines some functions work on file/directory, such as copyFile
 *          copy...
 */
public class FileUtils {

	/**
	 * Method deleteAll
	 *
	 *              delete all files in a directory ( if it is given )
	 *
	 * @param file - directory or file name to delete
	 */
	public static boolean deleteAll(String file) {

		if (file == null) {
			throw new NullPointerException("The file name is null");
		}

		return deleteAll(new File(file));
	}

	/**
	 * Deletes depth-first: children go before their directory, because a directory can only be
	 * deleted once it is empty. Returns false if the path does not exist. Returns true only if
	 * every delete succeeded.
	 */
	public static boolean deleteAll(File file) {

		if (file == null) {
			throw new NullPointerException("The file is null");
		}

		if (!file.exists()) {
			return false;
		}

		if (file.isFile()) {
			return file.delete();
		}

		File[] child = file.listFiles();
		if (child == null) {
			return false;
		}
		boolean result = true;

		// The non-short-circuit &= keeps deleting the remaining children after one of them fails.
		for (File childFile : child) {
			result &= deleteAll(childFile);
		}

		// This delete can only succeed when every child was removed above.
		result &= file.delete();

		return result;
	}

	/**
	 * Method getExtension
	 *
	 * @param f file
	 * @return file extension
	 */
	public static String getExtension(File f) {
		if (f == null) {
			return null;
		}

		String s = f.getName();

		return getExtension(s);
	}

	/**
	 * Method getExtension
	 *
	 * @param s file name
	 *
	 * @return file extension
	 */
	public static String getExtension(String s) {
		if (s == null) {
			return null;
		}

		String ext = null;
		int i = s.lastIndexOf('.');

		// i > 0 gives null for dot-files such as ".profile", and i < length-1 gives null for "a.".
		// Example: "Report.TXT" gives "txt". A name with no dot gives null.
		if ((i > 0) && (i < (s.length() - 1))) {
			ext = s.substring((i + 1)).toLowerCase();
		}

		return ext;
	}

	/**
	 * Method getFileName
	 *
	 *  (유용한 함수)
	 *
	 * 	Unix의 경우나 Windows의 경우 둘다 적용된다.
	 *
	 * @param strFullName full path name
	 *
	 * @return file name
	 */
	public static String getFileName(String strFullName) {

		if (strFullName == null) {
			return null;
		}

		int i;
		String strFileName = null;

		// Example: "/usr/lib/a.jar" with '/' as separator gives "a.jar".
		i = strFullName.lastIndexOf(File.separatorChar);

		// If the platform separator is found only at index 0, the '/' separator is tried instead.
		if (i == 0) {
			i = strFullName.lastIndexOf('/');
		}

		if ((i > 0) && (i < (strFullName.length() - 1))) {
			strFileName = strFullName.substring(( i + 1));

			return strFileName;
		}

		// A name with no separator, or with one at the very end such as "dir/", is returned
		// unchanged.
		return strFullName;
	}

	/**
	 * Method isDirExist
	 *
	 * @param strPath
	 *
	 * @return true if the path is an existing directory
	 */
	public static boolean isDirExist(String strPath) {
		// new File(null) throws NullPointerException, so a null path is not reported as false.
		File file = new File(strPath);

		if (file.exists() && file.isDirectory()) {
			return true;
		}

		return false;
	}

	/**
	 * Method isFileExist
	 *
	 * @param strPath
	 *
	 * @return true if the path is an existing file
	 */
	public static boolean isFileExist(String strPath) {
		File file = new File(strPath);

		if (file.exists() && file.isFile()) {
			return true;
		}

		return false;
	}

	/**
	 * Method copyFile
	 *
	 *  소스 화일을 복사한다.
	 *
	 * 	destination directory or file name
	 * 	만약 destination dir가 있다면 destination file은 source file과 같은 이름으로 지정된다.
	 *
	 * @param srcFile
	 * @param strDstPath
	 *
	 * @throws FileNotFoundException
	 * @throws IOException
	 *
	 */
	public static void copyFile(File srcFile, String strDstPath)
		throws FileNotFoundException, IOException {

		// A null destination returns silently, with nothing copied.
		if (strDstPath == null) {
			return;
		}

		File file = new File(strDstPath);

		// An existing plain file is overwritten (backups such as runtime.xml.ha are renewed on
		// every run). An existing directory makes the target "dir/<source name>", which must not
		// already exist.
		if (file.exists() && file.isDirectory()) {

			file = new File(file.getAbsolutePath() + File.separator
							+ srcFile.getName());

			if (file.exists()) {
				throw new IOException("'" + file.getAbsolutePath()
									  + "' file already exist.");
			}

			// The empty target is created first. The stream opened by copyFile(File, File) then
			// truncates and fills it.
			file.createNewFile();
		}

		// A destination that does not exist is taken as the target file path itself.
		copyFile(srcFile, file);
	}

	public static void copyFile(String strSrcPath, String strDstPath)
		throws FileNotFoundException, IOException {

		if ((strSrcPath == null) || (strDstPath == null)) {
			return;
		}

		File srcFile = new File(strSrcPath);
		File dstFile = new File(strDstPath);

		copyFile(srcFile, dstFile);
	}

	/**
	 * Method copyFile
	 *
	 * 	강제로 복사한다.
	 * 	src와 dst는 꼭 체크 할 것
	 *
	 * @param src
	 * @param dst
	 *
	 * @throws FileNotFoundException
	 * @throws IOException
	 *
	 */
	public static void copyFile(File src, File dst)
		throws FileNotFoundException, IOException {

		// Equal absolute paths return early, because opening the output would truncate the source
		// before it is read.
		if ((src == null) || (dst == null)
			|| src.getAbsolutePath().equals(dst.getAbsolutePath())) {
			return;
		}

		FileInputStream fis = new FileInputStream(src);
		FileOutputStream fos = null;

		try {
			fos = new FileOutputStream(dst);
			byte[] buf = new byte[2048];
			// The loop counts down the source length taken before copying starts, and stops
			// early at end-of-stream.
			long lFileSize = src.length();
			int nReadSize = 0;

			while (lFileSize > 0) {
				nReadSize = fis.read(buf);

				if (nReadSize < 0) {
					break;
				}

				if (nReadSize > 0) {
					if (nReadSize > 0) {
						fos.write(buf, 0, nReadSize);
					}

					lFileSize -= nReadSize;
				}
			}

			fos.flush();
		} finally {
			if (fos != null) {
				fos.close();
			}

			if (fis != null) {
				fis.close();
			}

			fos = null;
			fis = null;
		}
	}


	/**
	 * Method getJarVersion.
	 *
	 * Extracts the jar entry from the zip file and reads the "Version"
	 * attribute of its manifest.
	 *
	 * @param zipFile
	 * @param strPath jar entry name inside the zip file
	 *
	 * @return version
	 */
	public static String getJarVersion(File zipFile, String strPath)
		throws FileNotFoundException, IOException {
		// Works in two passes. The matching entry is extracted to a temporary file, and then that
		// file's manifest is read. Returns null if no entry name equals strPath exactly.
		File jarFile = null;
		String strVersion = null;
		FileInputStream fin = new FileInputStream(zipFile);
		ZipInputStream zin = null;

		CheckedInputStream checksum = new CheckedInputStream(fin,new Adler32());

		zin = new ZipInputStream(new BufferedInputStream(checksum));

		ZipEntry entry = null;

		while ((entry = zin.getNextEntry()) != null) {
			String strEntryName = entry.getName();

			if (!(strEntryName.equals(strPath))) {
				continue;
			}

			// The relative name places the temporary jar in the working directory.
			jarFile = new File(UUID.next());

			FileOutputStream fout = new FileOutputStream(jarFile);
			BufferedOutputStream bout = new BufferedOutputStream(fout, 1024);

			int count = 0;
			byte[] data = new byte[1024];

			while ((count = zin.read(data, 0, 1024)) != -1) {
				bout.write(data, 0, count);
			}

			bout.flush();
			bout.close();
			fout.close();

			// Only the first entry with that name is extracted.
			break;
		}

		fin.close();
		fin = null;

		zin.close();
		zin = null;

		if ((jarFile != null) && jarFile.exists()) {
			FileInputStream fin1 = new FileInputStream(jarFile);
			JarInputStream zin1 = null;

			CheckedInputStream checksum1 = new CheckedInputStream(fin1,
																new Adler32());

			zin1 = new JarInputStream(new BufferedInputStream(checksum1));

			Manifest mf = zin1.getManifest();

			strVersion = (mf != null) ? mf.getMainAttributes().getValue("Version") : null;

			zin1.close();
			zin1 = null;

			fin1.close();
			fin1 = null;

			// The temporary jar is removed once its manifest attribute has been read.
			jarFile.delete();
		}

		return strVersion;
	}

	/**
	 * Method getJarAttrValue.
	 *
	 * @param jarFile
	 * @param strKey
	 *
	 * @return manifest attribute value
	 */
	public static String getJarAttrValue(File jarFile, String strKey)
		throws FileNotFoundException, IOException {
		String strValue = null;

		// Returns null for a null or missing jar, or when the manifest has no such key.
		if ((jarFile != null) && jarFile.exists()) {
			FileInputStream fin = new FileInputStream(jarFile);
			JarInputStream zin = null;

			CheckedInputStream checksum = new CheckedInputStream(fin,new Adler32());

			zin = new JarInputStream(new BufferedInputStream(checksum));

			Manifest mf = zin.getManifest();

			strValue = (mf != null) ? mf.getMainAttributes().getValue(strKey) : null;

			zin.close();
			zin = null;

			fin.close();
			fin = null;
		}

		return strValue;
	}

	/**
	 * Method copy
	 *
	 * 디렉토리 및 화일을 복사한다.
	 *
	 * @param files
	 * @param strDstPath
	 * @param bRecursive
	 *
	 * @throws IOException
	 *
	 */
	public static void copy(File[] files, String strDstPath, boolean bRecursive)
		throws IOException {
		// The destination is created with mkdirs if needed. Every entry is copied under it with
		// its own name.
		File dstDir = new File(strDstPath);

		// 목적지 디렉토리가 없으면 만들어준다.
		if ((dstDir.exists() && dstDir.isDirectory()) || dstDir.mkdirs()) {
			for (int x = 0; x < files.length; x++) {
				String strNewFilePath = strDstPath + File.separator + files[x].getName();

				if (files[x].isDirectory()) {
					File tempDir = new File(strNewFilePath);

					// An existing directory is reused. A path that exists as a plain file fails
					// mkdirs and raises IOException.
					if ((!(tempDir.exists()) || !(tempDir.isDirectory()))
						&& !(tempDir.mkdirs())) {
						throw new IOException("Cannot create " + strNewFilePath
											  + " directory");
					}

					// Subdirectories are always created, but their contents are copied only when
					// bRecursive is true.
					if (bRecursive) {
						File[] tempFiles = files[x].listFiles();

						copy(tempFiles, strNewFilePath, true);
					}
				} else {
					// Goes through copyFile(File, String), so an existing plain file at the target
					// raises IOException.
					copyFile(files[x], strNewFilePath);
				}
			}
		} else {
			throw new IOException("Cannot create " + strDstPath + " directory");
		}
	}
	/**
	 * Method matchFileName
	 *
	 * 검색문자를 리스트로 만들어서 주면 여기에 해당되는 경우 리스트에 저장한 후 반환
	 * (File의 경우에는 LIB directory에 있는 소스화일(String), File.listFiles()...)
	 *
	 * @param strSource find string
	 * @param strTargetFiles file list
	 *
	 * @return matched file list
	 */
	public static List matchFileName(String strSource, String[] strTargetFiles) {
		/**
		 * 두개 이상의 검색조건이 들어오면 정확히 String[0]을 돌면서 String[1]과 비교하면서 순서대로
		 * substring()..
		 */
		ArrayList tatget_list = new ArrayList();
		// Pieces are cut from strSource at each '*'. If there is no '*', the result is an empty
		// list. Matches keep the order of strTargetFiles.
		String strTemp = null;
		int nCount = 0;
		int idx = 0;
		ArrayList search_list = new ArrayList();

		strTemp = strSource;

		while ((idx = strTemp.indexOf('*', idx)) != -1) {
			String s = strTemp.substring(0, idx);

			strTemp = strTemp.substring(idx + 1);
			idx = 0;
			search_list.add(s);
			nCount++;
		}

		if (nCount > 0) {
			idx = 0;

			int exp_idx = 0;

			for (int x = 0; x < strTargetFiles.length; x++) {
				String t_fname = strTargetFiles[x];
				exp_idx = 0;

				boolean bAdd = true;

				for (int i = 0; i < search_list.size(); i++) {
					String s = (String) search_list.get(i);

					idx = t_fname.indexOf(s);

					if ((idx == -1) || (idx > exp_idx)) {
						bAdd = false;

						break;
					} else {
						exp_idx += s.length();
					}
				}

				if (bAdd) {
					tatget_list.add(t_fname);
				}
			}
		}

		return tatget_list;
	}

	/**
	 * Method matchFileName
	 *
	 * 검색문자를 리스트로 만들어서 주면 여기에 해당되는 경우 리스트에 저장한 후 반환
	 * (File의 경우에는 LIB directory에 있는 소스화일(String), File.listFiles()...)
	 *
	 * @param strSource file name include '*'
	 * @param parentDir parent dir
	 *
	 * @return matched file list
	 */
	public static List matchFileName(String strSource, File parentDir) {
		/**
		 * 두개 이상의 검색조건이 들어오면 정확히 String[0]을 돌면서 String[1]과 비교하면서 순서대로
		 * substring()..
		 */
		ArrayList tatget_list = new ArrayList();
		// Same matching as the String[] overload, but over parentDir.listFiles(). The list holds
		// File objects rather than names.
		String strTemp = null;
		int nCount = 0;
		int idx = 0;
		ArrayList search_list = new ArrayList();

		strTemp = strSource;

		while ((idx = strTemp.indexOf('*', idx)) != -1) {
			String s = strTemp.substring(0, idx);

			strTemp = strTemp.substring(idx + 1);
			idx = 0;
			search_list.add(s);
			nCount++;
		}

		File[] files = parentDir.listFiles();

		if (nCount > 0) {
			idx = 0;

			int exp_idx = 0;

			for (int x = 0; x < files.length; x++) {
				String t_fname = files[x].getName();
				exp_idx = 0;

				boolean bAdd = true;

				for (int i = 0; i < search_list.size(); i++) {
					String s = (String) search_list.get(i);

					idx = t_fname.indexOf(s);

					if ((idx == -1) || (idx > exp_idx)) {
						bAdd = false;

						break;
					} else {
						exp_idx += s.length();
					}
				}

				if (bAdd) {
					tatget_list.add(files[x]);
				}
			}
		}

		return tatget_list;
	}

	/**
	 * Method matchFileName
	 *
	 * 검색문자를 리스트로 만들어서 주면 여기에 해당되는 경우 리스트에 저장한 후 반환
	 * (File의 경우에는 LIB directory에 있는 소스화일(String), File.listFiles()...)
	 *
	 * @param strSource find string
	 * @param listTargets target list
	 *
	 * @return matched string list
	 */
	public static List matchFileName(String strSource, List listTargets) {
		/**
		 * 두개 이상의 검색조건이 들어오면 정확히 String[0]을 돌면서 String[1]과 비교하면서 순서대로
		 * substring()..
		 */
		ArrayList tatget_list = new ArrayList();
		// Same matching as the String[] overload. Every element of listTargets is cast to String.
		String strTemp = null;
		int nCount = 0;
		int idx = 0;
		ArrayList search_list = new ArrayList();

		strTemp = strSource;

		while ((idx = strTemp.indexOf('*', idx)) != -1) {
			String s = strTemp.substring(0, idx);

			strTemp = strTemp.substring(idx + 1);
			idx = 0;
			search_list.add(s);
			nCount++;
		}

		if (nCount > 0) {
			idx = 0;

			int exp_idx = 0;

			for (int x = 0; x < listTargets.size(); x++) {
				String t_fname = (String) listTargets.get(x);
				exp_idx = 0;

				boolean bAdd = true;

				for (int i = 0; i < search_list.size(); i++) {
					String s = (String) search_list.get(i);

					idx = t_fname.indexOf(s);

					if ((idx == -1) || (idx > exp_idx)) {
						bAdd = false;

						break;
					} else {
						exp_idx += s.length();
					}
				}

				if (bAdd) {
					tatget_list.add(t_fname);
				}
			}
		}

		return tatget_list;
	}

}
