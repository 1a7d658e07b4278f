/*
 * Packs files and directory trees into zip or jar archives and unpacks archives into a destination
 * directory, using a buffer size and a checksum flag held in instance fields. Each archive-writing
 * method opens the destination file and, when the flag is set, wraps it in a CheckedOutputStream
 * with Adler32 before the buffered Zip or Jar stream. It then passes each source to a single-file
 * copier or a recursive directory walker that writes into that one stream before it is closed.
 * Decoding reads entries in order, checks each resolved path with checkEntryPath, creates parent
 * directories and copies entry bytes in BUFFER_SIZE chunks.
 */
package com.dravefen.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Compression Helper Class
 */
public class CompressHelper {
	
    /**
     * Size in bytes of the copy arrays and of the buffered streams built by each method; it is
     * read at every call, so setBufSize affects only later calls. A size of zero or less makes
     * BufferedInputStream and BufferedOutputStream construction throw IllegalArgumentException.
     */
    private int BUFFER_SIZE = 2048;
    
    /**
     * When true, zipMultiple, jarMultiple, encodeFile, zipEncodeDir and zipDecode insert an
     * Adler32 Checked stream between the file stream and the buffered archive stream; jarEncodeDir
     * and jarDecode build their streams without consulting it.
     */
    private boolean m_bCheckSums = true;

    /**
     * Instances start with 2048-byte buffers and checksum wrapping on.
     */
    public CompressHelper()
    {
    }
    
    /**
     * CompressHelper Buffer Size
     */
    public int getBufSize()
    {
    	return BUFFER_SIZE;
    }
    
    /**
     * CompressHelper Buffer Size
     */
    public void setBufSize(int nSize)
    {
    	// No range check is made; the value goes unchanged into every later array and buffered
    	// stream size.
    	BUFFER_SIZE = nSize;
    }
    
    /**
     * CompressHelper Check Sum 설정여부
     */
    public boolean isCheckSums()
    {
    	return m_bCheckSums;
    }
    
	/**
	 * CompressHelper Check Sum 설정여부 설정 
	 */
    public void setCheckSums(boolean bCheckSums)
    {
    	m_bCheckSums = bCheckSums;
    }
	
    /**
     * 여러개의 디렉토리나 파일을 zip 으로 압축하거나,
     * 디렉토리내에 파일을 zip 으로 압축
     * @param files
     * 			파일 or 디렉토리 Array
     * @param strDstPath
     * 			압축될 경로, 파일명포함
     * @throws Exception
     */
	public void zipMultiple(File[] files, String strDstPath) throws Exception
	{
		// All sources share one ZipOutputStream, so every file and directory in the array lands in
		// the single archive at strDstPath, which FileOutputStream creates or truncates.
		try
		{
			File dFile = new File(strDstPath);
			FileOutputStream fout = new FileOutputStream(dFile);
			ZipOutputStream zout = null;
			
			if (m_bCheckSums) {
				CheckedOutputStream checksum = new CheckedOutputStream(
						                       fout, new Adler32());
				zout = new ZipOutputStream( 
						   new BufferedOutputStream(checksum));
				
			
			} else {
				zout = new ZipOutputStream(new BufferedOutputStream(fout));
			}

			for (int x = 0; x < files.length; x++) {

				File file = files[x];
				// A plain file becomes an entry named only by its last path element, so two
				// sources named a.txt in different folders give duplicate entry names, and
				// putNextEntry then fails with a ZipException, rethrown below as Exception.
				String strFilePath = file.getAbsolutePath();

				if (file.isDirectory()) {
				    zipEncodeRecursive(zout, strFilePath, "");
				} else {
					zipMultipleFile(zout, strFilePath);
				}
				
                zout.flush();
            }
            
            // Closing the zip stream finishes the last open entry and writes the archive's central
            // directory; the archive is not complete until this runs. It also closes the wrapped
            // streams down to fout.
            zout.close();
            fout.close();
        }
        catch (FileNotFoundException e)
        {
            // Only the text of the caught exception is kept; its type and stack trace are not
            // carried into the new Exception.
            throw new Exception(e.toString());
        }
        catch (IOException e)
        {
            throw new Exception(e.toString());
        }
    }
    
    /**
     * 여러개의 디렉토리나 파일을 zip 으로 압축하거나,
     * 디렉토리내에 파일을 zip 으로 압축
     * @param list
     * 			파일 or 디렉토리 List
     * @param strDstPath
     * 			압축될 경로, 파일명포함
     * @throws Exception
     */
	public void zipMultiple(List list, String strDstPath) throws Exception
	{
		// Same flow as the array overload, except each element is cast to String and used as
		// given, so relative paths stay relative; a non-String element throws ClassCastException,
		// which these catch blocks do not intercept.
		try
		{
			File dFile = new File(strDstPath);
			FileOutputStream fout = new FileOutputStream(dFile);
			ZipOutputStream zout = null;
			
			if (m_bCheckSums) {
				CheckedOutputStream checksum = new CheckedOutputStream(
						                       fout, new Adler32());
				zout = new ZipOutputStream( 
						   new BufferedOutputStream(checksum));
				
			
			} else {
				zout = new ZipOutputStream(new BufferedOutputStream(fout));
			}

			for (int x = 0; x < list.size(); x++)
			{
				String strFilePath = (String)list.get(x);
				File tempFile = new File(strFilePath);

				if (tempFile.isDirectory()) {
				    zipEncodeRecursive(zout, strFilePath, "");
				} else {
					zipMultipleFile(zout, strFilePath);
				}
				
                zout.flush();
            }
            
            zout.close();
            fout.close();
        }
        catch (FileNotFoundException e)
        {
            throw new Exception(e.toString());
        }
        catch (IOException e)
        {
            throw new Exception(e.toString());
        }
    }
    
    /**
     * zipMultiple 함수에서 사용하는 내부 함수
     * @param zout
     *				Output Stream
     * @param strFilePath
     *				파일명, 즉 디렉토리내에 filename
     * @throws Exception
     */
	private void zipMultipleFile(ZipOutputStream zout, String strFilePath) throws Exception
	{
		// Writes one entry named by the file's last path element and copies its bytes in
		// BUFFER_SIZE chunks. The entry is not closed here; the next putNextEntry or the caller's
		// close ends it.
		try 
		{
			File sFile = new File(strFilePath);
			FileInputStream fin = new FileInputStream(sFile);
			BufferedInputStream bin = new BufferedInputStream(fin, BUFFER_SIZE);

			byte[] data = new byte[BUFFER_SIZE];
            ZipEntry entry = new ZipEntry(sFile.getName());
            zout.putNextEntry(entry);
        
			int count = 0;

            while ((count = bin.read(data, 0, BUFFER_SIZE)) != -1) {
                zout.write(data, 0, count);
            }

			bin.close();
			fin.close();
        }
        catch (FileNotFoundException e)
        {
            throw new Exception(e.toString());
        }
        catch (IOException e)
        {
            throw new Exception(e.toString());
        }
    }
    
	/**
     * 여러개의 디렉토리나 파일을 jar 으로 압축하거나,
     * 디렉토리내에 파일을 jar 으로 압축
     * @param files
     * 			파일 or 디렉토리 Array
     * @param strDstPath
     * 			압축될 경로, 파일명포함
     * @throws Exception
     */
	public void jarMultiple(File[] files, String strDstPath) throws Exception
	{
		// Mirrors the zip array overload with a JarOutputStream built without a Manifest argument,
		// so the output has no manifest entry of its own.
		try
		{
			File dFile = new File(strDstPath);
			FileOutputStream fout = new FileOutputStream(dFile);
			JarOutputStream zout = null;
			
			if (m_bCheckSums) {
				CheckedOutputStream checksum = new CheckedOutputStream(
						                       fout, new Adler32());
				zout = new JarOutputStream( 
						   new BufferedOutputStream(checksum));
				
			
			} else {
				zout = new JarOutputStream(new BufferedOutputStream(fout));
			}

			for (int x = 0; x < files.length; x++) {

				File file = files[x];
				String strFilePath = file.getAbsolutePath();

				if (file.isDirectory()) {
				    jarEncodeRecursive(zout, strFilePath, "");
				} else {
					jarMultipleFile(zout, strFilePath);
				}
				
                zout.flush();
            }
            
            zout.close();
            fout.close();
        }
        catch (FileNotFoundException e)
        {
            throw new Exception(e.toString());
        }
        catch (IOException e)
        {
            throw new Exception(e.toString());
        }
    }
    
    /**
     * 여러개의 디렉토리나 파일을 jar 으로 압축하거나,
     * 디렉토리내에 파일을 jar 으로 압축
     * @param list
     * 			파일 or 디렉토리 List
     * @param strDstPath
     * 			압축될 경로, 파일명포함
     * @throws Exception
     */
	public void jarMultiple(List list, String strDstPath) throws Exception
	{
		// List variant of jarMultiple: elements are cast to String, and directories go to
		// jarEncodeRecursive, files to jarMultipleFile.
		try
		{
			File dFile = new File(strDstPath);
			FileOutputStream fout = new FileOutputStream(dFile);
			JarOutputStream zout = null;
			
			if (m_bCheckSums) {
				CheckedOutputStream checksum = new CheckedOutputStream(
						                       fout, new Adler32());
				zout = new JarOutputStream( 
						   new BufferedOutputStream(checksum));
				
			
			} else {
				zout = new JarOutputStream(new BufferedOutputStream(fout));
			}

			for (int x = 0; x < list.size(); x++)
			{
				String strFilePath = (String)list.get(x);
				File tempFile = new File(strFilePath);

				if (tempFile.isDirectory()) {
				    jarEncodeRecursive(zout, strFilePath, "");
				} else {
					jarMultipleFile(zout, strFilePath);
				}
				
                zout.flush();
            }
            
            zout.close();
            fout.close();
        }
        catch (FileNotFoundException e)
        {
            throw new Exception(e.toString());
        }
        catch (IOException e)
        {
            throw new Exception(e.toString());
        }
    }
    
    /**
     * jarMultiple 함수에서 사용하는 내부 함수
     * @param zout
     *				Output Stream
     * @param strFilePath
     *				파일명, 즉 디렉토리내에 filename
     * @throws Exception
     */
	private void jarMultipleFile(JarOutputStream zout, String strFilePath) throws Exception
	{
		// Jar counterpart of zipMultipleFile: one JarEntry named by the file's last path element,
		// filled in BUFFER_SIZE chunks.
		try 
		{
			File sFile = new File(strFilePath);
			FileInputStream fin = new FileInputStream(sFile);
			BufferedInputStream bin = new BufferedInputStream(fin, BUFFER_SIZE);

			byte[] data = new byte[BUFFER_SIZE];
            JarEntry entry = new JarEntry(sFile.getName());
            zout.putNextEntry(entry);
        
			int count = 0;

            while ((count = bin.read(data, 0, BUFFER_SIZE)) != -1) {
                zout.write(data, 0, count);
            }

			bin.close();
			fin.close();
        }
        catch (FileNotFoundException e)
        {
            throw new Exception(e.toString());
        }
        catch (IOException e)
        {
            throw new Exception(e.toString());
        }
    }
    
    /**
     * 디렉토리나 파일을 zip 으로 압축하거나,
     * 디렉토리내에 파일을 zip 으로 압축
     * @param strSrcPath
     * 			디렉토리 or 파일
     * @param strDstPath
     * 			압축될 경로, 파일명포함
     * @throws Exception
     */
    public void zipEncode(String strSrcPath, String strDstPath)
            throws Exception
    {
        File file = new File(strSrcPath);

        // Existence is checked before the destination is opened, so a missing source leaves no
        // destination file behind.
        if (file.exists() == false)
        {
            throw new Exception("File not exist!");
        }

        try
        {
            if (file.isDirectory() == true)
            {
                zipEncodeDir(strSrcPath, strDstPath);
            }
            else
            {
                encodeFile(strSrcPath, strDstPath);
            }
        }
        catch (Exception e)
        {
            // On any failure the partly written destination is deleted before the same exception
            // is rethrown; the boolean result of delete is not checked.
            File dFile = new File(strDstPath);
            
            if (dFile.exists() == true)
            {
			    dFile.delete();
            }
            
            throw e;
        }
    }
    
    /**
     * zipEncode 함수에서 사용하는 내부 함수
     * 파일 하나를 zip 으로 압축
     * @param strSrcPath
     * 			파일 Path
     * @param strDstPath
     * 			압축될 경로, 파일명포함
     * @throws Exception
     */
    private void encodeFile(String strSrcPath, String strDstPath)
            throws Exception
	{
		// Builds a one-entry archive named after the source file. Both zipEncode and jarEncode
		// call it for single files, so a single file given to jarEncode is written through a
		// ZipOutputStream with a ZipEntry.
		try 
		{
			File sFile = new File(strSrcPath);

			File dFile = new File(strDstPath);
			FileInputStream fin = new FileInputStream(sFile);
			BufferedInputStream bin = new BufferedInputStream(fin, BUFFER_SIZE);
			// The destination is opened only after the source opens, so a missing source throws
			// FileNotFoundException before the destination is created or truncated.
			FileOutputStream fout = new FileOutputStream(dFile);

			ZipOutputStream zout = null;

			if (m_bCheckSums) {
				CheckedOutputStream checksum = new CheckedOutputStream(
						                       fout, new Adler32());
				zout = new ZipOutputStream( 
						   new BufferedOutputStream(checksum));
				
			
			} else {
				zout = new ZipOutputStream(new BufferedOutputStream(fout));
			}

			byte[] data = new byte[BUFFER_SIZE];
            ZipEntry entry = new ZipEntry(sFile.getName());
            zout.putNextEntry(entry);
            int count = 0;

            while ((count = bin.read(data, 0, BUFFER_SIZE)) != -1) {
                zout.write(data, 0, count);
            }

            zout.flush();
            // Closing ends the single entry and writes the central directory; fout, bin and fin
            // are closed afterwards in that order.
            zout.close();

			fout.close();
			bin.close();
			fin.close();

        }
        catch (FileNotFoundException e)
        {
            throw new Exception(e.toString());
        }
        catch (IOException e)
        {
            throw new Exception(e.toString());
        }
    }

    /**
     * zipEncode 함수에서 사용하는 내부 함수
     * 디렉토리내의 파일, 디렉토리를 구분해서 재귀적으로 zip 으로 압축
     * @param strSrcPath
     * 			디렉토리 Path
     * @param strDstPath
     * 			압축될 경로, 파일명포함
     * @throws Exception
     */
    private void zipEncodeDir(String strSrcPath, String strDstPath)
            throws Exception {

        try {

			// Opens or truncates the destination and lets zipEncodeRecursive fill it, so the
			// source directory's own name becomes the first element of every entry path.
			File dFile = new File(strDstPath);
			FileOutputStream fout = new FileOutputStream(dFile);

			ZipOutputStream zout = null;

			if (m_bCheckSums) {
				CheckedOutputStream checksum = new CheckedOutputStream(
						                       fout, new Adler32());
				zout = new ZipOutputStream( 
						   new BufferedOutputStream(checksum));
				
			
			} else {
				zout = new ZipOutputStream(new BufferedOutputStream(fout));
			}

            zipEncodeRecursive(zout, strSrcPath, "");
            zout.flush();

            zout.close();
            fout.close();

        } catch (FileNotFoundException e) {
            throw new Exception(e.toString());
        } catch (IOException e) {
            throw new Exception(e.toString());
        }
    }

    /**
     * zipEncodeDir 함수에서 사용하는 내부 함수
     * 디렉토리내의 파일, 디렉토리 리스트를 구해 재귀적으로 zip 으로 압축
     * @param zout
     *				Output Stream
     * @param strAPath
     * 			어느 디렉토리 내의 디렉토리 리스트를 구해서, 각각의 디렉토리를 다시 재귀적으로 호출
     * @param strZipPath
     *				Zip Path
     * @throws Exception
     */
    private void zipEncodeRecursive(ZipOutputStream zout, String strAPath, 
                                    String strZipPath) throws Exception
	{
		// Each level appends its own directory name to the prefix, so archive depth matches depth
		// under the starting directory: prefix "/logs" and subdirectory old give "/logs/old", and
		// a file b.txt there becomes "/logs/old/b.txt".
		File sFile = new File(strAPath);

		// The platform separator is used, so on Windows entry names contain backslashes; zipDecode
		// converts either separator back to the local one.
		strZipPath = strZipPath + File.separator + sFile.getName();

		// list() returns null when the path cannot be listed; files.length then throws
		// NullPointerException, which the catch blocks below do not intercept.
		String[] files = sFile.list();
		int count = 0;
		// One array is reused for every file at this level; each read fills at most BUFFER_SIZE
		// bytes and only count bytes are written.
		byte[] data = new byte[BUFFER_SIZE];
		try 
		{
			// Entry order follows the order list() returns, which the platform does not define.
			for (int x = 0; x < files.length; x++) 
			{
				File tempFile = new File(strAPath + File.separator + files[x]);
				
				if (tempFile.isDirectory() == true)
				{
					// Only files call putNextEntry, so a directory with no files anywhere beneath
					// it produces no entry at all.
					zipEncodeRecursive(zout, tempFile.getAbsolutePath(), strZipPath);
				}
				else
				{
					FileInputStream fin = new FileInputStream(tempFile);
					BufferedInputStream bin = new BufferedInputStream(fin, BUFFER_SIZE);
					ZipEntry entry = new ZipEntry(strZipPath + File.separator + files[x]);
					zout.putNextEntry(entry);

					while ((count = bin.read(data, 0, BUFFER_SIZE)) != -1) 
					{
						zout.write(data, 0, count);
					}

					bin.close();
					fin.close();
				}
			}
        } 
        catch (FileNotFoundException e) 
        {
            throw new Exception(e.toString());
        } 
        catch (IOException e) 
        {
            throw new Exception(e.toString());
        }
    }

    /**
     * zip 파일로 만들어진 파일을 해당 경로에 생성
     * @param srcFile
     * 			zip 파일
     * @param strDstDir
     * 			zip 파일이 풀리는 위치
     * @throws Exception
     */
    public void zipDecode(File srcFile, String strDstDir) throws Exception
	{
        // The destination must already be a directory or be creatable with mkdirs; otherwise the
        // final else branch throws without opening the source.
        File dstDir = new File(strDstDir);
		FileInputStream fin = null;
		ZipInputStream zin = null;

        if ((dstDir.exists() == true && dstDir.isDirectory() == true) || 
		     dstDir.mkdirs() == true) 
		{
			try 
			{
				fin = new FileInputStream(srcFile);

				// The checksum wrapper sits below the buffer, so the Adler32 covers the raw
				// archive bytes as they are read.
				if (m_bCheckSums) 
				{
					CheckedInputStream checksum = new CheckedInputStream(
							                      fin, new Adler32());
					zin = new ZipInputStream( 
							   new BufferedInputStream(checksum));
				} 
				else 
				{
					zin = new ZipInputStream(new BufferedInputStream(fin));
				}

                ZipEntry entry = null;
                String strEntryName = null;
                String strNewEntryName = null;
                String strNewDirName = null;
                File dir = null;
                File newFile = null;
                FileOutputStream fout = null;
                BufferedOutputStream bout = null;
                FileLock locker = null;
                int count = 0;
                byte[] data = null;
                String strParentDir = null;
                File parentDir = null;
            	// The os.name value decides below which separator each entry name is converted to.
            	String strOSType = System.getProperty("os.name");
            	int nPos = 0;

                // getNextEntry closes the previous entry and positions the stream at the next one;
                // it returns null after the last entry, ending the loop.
                while ((entry = zin.getNextEntry()) != null) 
				{
                    strEntryName = entry.getName(); 

                    if (entry.isDirectory() == true) 
					{
                        strNewDirName = strDstDir + File.separator + strEntryName;
                        // The path is checked before mkdirs, so a directory entry that resolves
                        // outside strDstDir is rejected before anything is created.
                        checkEntryPath(strDstDir, strNewDirName);
                        dir = new File(strNewDirName);

                        if ((dir.exists() == true && dir.isDirectory() == true) ||
                            dir.mkdirs() == true) 
					    {
                            continue;
                        } 
					    else 
					    {
                            throw new Exception(strNewDirName + " directory does not exist!");
                        }

                    } 
                    
                    strNewEntryName = null;
                    
                    // 엔트리 이름의 구분자를 현재 OS 의 구분자로 변환
                    if (strOSType.startsWith("Window") == true)
                    {
                    	// For example, entry "docs/a.txt" becomes "docs\a.txt" on Windows, and
                    	// elsewhere "\logs\a.txt" written by the walkers on Windows becomes
                    	// "/logs/a.txt", joined to strDstDir as "out//logs/a.txt".
                    	strNewEntryName = StringUtils.replace(strEntryName, "/", "\\");
                    }
                    else
                    {
                    	strNewEntryName = StringUtils.replace(strEntryName, "\\", "/");
                    }

                    // The check uses the converted name, the same string used below to build the
                    // output path.
                    checkEntryPath(strDstDir, strDstDir + File.separator + strNewEntryName);

                    // The last separator splits off the parent folder: for "logs/a.txt" nPos is 4
                    // and "logs" is created under strDstDir; a bare "a.txt" gives -1 and goes
                    // straight into the destination, which already exists.
                    nPos = strNewEntryName.lastIndexOf(File.separator);

                    if (nPos != -1) 
					{
                        strParentDir = strDstDir + File.separator + strNewEntryName.substring(0, nPos);
						parentDir = new File(strParentDir);
                        // The empty branch means the parent is ready; only a failed mkdirs on a
                        // missing parent reaches the throw.
                        if ((parentDir.exists() == true && parentDir.isDirectory() == true) ||
                        	 parentDir.mkdirs() == true) 
					    {
                        } 
					    else 
					    {
                            throw new Exception(parentDir + " directory does not exist!");
                        }
                    } 

                    String strNewPath = strDstDir + File.separator + strNewEntryName;
                    newFile = new File(strNewPath);

                    // When a directory already stands at the target path, the file entry is
                    // skipped; its bytes are left unread and getNextEntry moves past them.
                    if (newFile.exists() == true && newFile.isDirectory() == true) 
					{
                        continue;
                    }

                    // FileOutputStream truncates any existing file, so unpacking overwrites files
                    // of the same name.
                    fout = new FileOutputStream(strNewPath);
                    bout = new BufferedOutputStream(fout, BUFFER_SIZE);

					locker = null;
                    count = 0;
                    data = null;

					try 
					{
                        data = new byte[BUFFER_SIZE];

						// An exclusive lock on the output file's channel is held for the whole
						// copy and released in the finally block.
						locker = fout.getChannel().lock();

                        // read returns -1 at the end of the current entry, not of the archive, so
                        // each loop copies exactly one entry's bytes.
                        while ((count = zin.read(data, 0, BUFFER_SIZE)) != -1) 
						{
                            bout.write(data, 0, count);
                        }
					} 
					finally 
					{
						// The lock is released before the streams close, since release on a closed
						// channel throws ClosedChannelException.
						if (locker != null) 
					    {
						    try 
						    {
							    locker.release();
							    locker = null;
						    } 
						    catch (IOException ie) 
						    {
						    }
					    }
						
						if (bout != null) 
						{
						    bout.flush();
							
						    try 
						    {
							    bout.close();
							    bout = null;
						    } 
						    catch (IOException ie) 
						    {
						    }
					    }
						
						if (fout != null) 
						{
							try 
							{
								fout.close();
								fout = null;
							} 
							catch (IOException ie) 
							{							
							}
						}

                        if (data != null)
                        {
                        	data = null;
                        }
					}
                }
			} 
			finally 
			{
				// The outer finally closes the archive stream and then the file stream on both
				// normal and failed exits, swallowing close errors.
				if (zin != null)
				{
					try 
					{
						zin.close();
						zin = null;
					} 
					catch (IOException ie) 
					{
					}
				}
	
				if (fin != null) 
				{
					try 
					{
						fin.close();
						fin = null;
					} 
					catch (IOException ie) 
					{
					}
				}
			}
        } 
		else 
		{
            // Reached only when the destination is not a directory and mkdirs could not create it.
            throw new Exception(dstDir.getAbsolutePath() + " directory does not exist!");
        }
    }

    /**
     * zip 파일로 만들어진 파일을 해당 경로에 생성
     * @param strSrcPath
     * 			zip 파일
     * @param strDstDir
     * 			zip 파일이 풀리는 위치
     * @throws Exception
     */
    public void zipDecode(String strSrcPath, String strDstDir) throws Exception
	{
        File srcFile = new File(strSrcPath);

        // Existence is checked here so a missing archive gives this message rather than a
        // FileNotFoundException from the File overload.
        if (srcFile.exists() == false) {
            throw new Exception("File not exist!");
        }

        this.zipDecode(srcFile, strDstDir);
    }
    
    /**
     * 디렉토리나 파일을 jar 으로 압축하거나,
     * 디렉토리내에 파일을 jar 으로 압축
     * @param strSrcPath
     * 			압축될 Path, 디렉토리 or 파일
     * @param strDstPath
     *				압축되어 만들어질 파일명
     * @throws Exception
     */
    public void jarEncode(String strSrcPath, String strDstPath) throws Exception {
        File file = new File(strSrcPath);

        // Checked before any output is opened, so a missing source creates no destination file.
        if (file.exists() == false) {
            throw new Exception("File not exist!");
        }

        try {
            if (file.isDirectory() == true) {
                jarEncodeDir(strSrcPath, strDstPath);
            } else {
                // Single files go through the same encodeFile used by zipEncode.
                encodeFile(strSrcPath, strDstPath);
            }

        } catch (Exception e) {
            File dFile = new File(strDstPath);
            if (dFile.exists() == true) {
			    // The partly written destination is removed before the exception is rethrown; the
			    // result of delete is ignored.
			    dFile.delete();
            }
            throw e;
        }
    }

    /**
     * jarEncode 함수에서 사용하는 내부 함수
     * 디렉토리내에 파일을 jar 으로 압축
     * @param strSrcPath
     * 			디렉토리 Path
     * @param strDstPath
     * 			압축될 경로, 파일명포함
     * @throws Exception
     */
    private void jarEncodeDir(String strSrcPath, String strDstPath) throws Exception {

        try {

			File dFile = new File(strDstPath);
			FileOutputStream fout = new FileOutputStream(dFile);

			JarOutputStream zout = null;

			// The jar stream is built directly on the buffered file stream, without consulting
			// m_bCheckSums.
			zout = new JarOutputStream(new BufferedOutputStream(fout));

            jarEncodeRecursive(zout, strSrcPath, "");
            zout.flush();
            zout.close();
            fout.close();

        } catch (FileNotFoundException e) {
            throw new Exception(e.toString());
        } catch (IOException e) {
            throw new Exception(e.toString());
        }
    }

    /**
     * jarEncodeDir 함수에서 사용하는 내부 함수
     * 디렉토리내의 파일, 디렉토리 리스트를 구해 재귀적으로 jar 으로 압축
     * @param zout
     *				Output Stream
     * @param strAPath
     * 			어느 디렉토리 내의 디렉토리 리스트를 구해서, 각각의 디렉토리를 다시 재귀적으로 호출
     * @param strJarPath
     *				Jar Path
     * @throws Exception
     */
    private void jarEncodeRecursive(JarOutputStream zout, String strAPath,
                                     String strJarPath) throws Exception
	{
		// Same walk as zipEncodeRecursive with JarEntry names: the prefix grows by this
		// directory's name, subdirectories recurse, and files are copied in BUFFER_SIZE chunks.
		File sFile = new File(strAPath);

		strJarPath = strJarPath + File.separator + sFile.getName();

		// A null result from list() makes files.length throw NullPointerException outside the
		// catch blocks.
		String[] files = sFile.list();
		int count = 0;
		byte[] data = new byte[BUFFER_SIZE];
		try 
		{
			// Directories containing no files produce no entries, since only files call
			// putNextEntry.
			for (int x = 0; x < files.length; x++) 
			{
				File tempFile = new File(strAPath + File.separator + files[x]);
				
				if (tempFile.isDirectory() == true)
				{
					jarEncodeRecursive(zout, tempFile.getAbsolutePath(), strJarPath);
				}
				else
				{
					FileInputStream fin = new FileInputStream(tempFile);
					BufferedInputStream bin = new BufferedInputStream(fin, BUFFER_SIZE);
					JarEntry entry = new JarEntry(strJarPath + File.separator + files[x]);
					zout.putNextEntry(entry);

					while ((count = bin.read(data, 0, BUFFER_SIZE)) != -1) 
					{
						zout.write(data, 0, count);
					}

					bin.close();
					fin.close();
				}
			}
        } 
        catch (FileNotFoundException e) 
        {
            throw new Exception(e.toString());
        } 
        catch (IOException e) 
        {
            throw new Exception(e.toString());
        }
    }

    /**
     * jar 파일로 만들어진 파일을 해당 경로에 생성
     * @param srcFile
     * 			jar 파일
     * @param strDstDir
     * 			jar 파일이 풀리는 위치
     * @throws Exception
     */
    public void jarDecode(File srcFile, String strDstDir) throws Exception {
        try    {
            String strTempName = null;
            int count = 0;
            byte[] data = null;
            File dstFile = new File(strDstDir);

            // Throws only when the destination is not an existing directory and mkdirs also fails,
            // for example when strDstDir names an existing plain file.
            if ((dstFile.exists() == false || dstFile.isDirectory() == false) &&
                 dstFile.mkdirs() == false) 
			{
                throw new Exception("Destination Dir is not exist!");
            }

            FileInputStream fin = new FileInputStream(srcFile);
            // JarInputStream reads a leading manifest itself, and getNextJarEntry does not return
            // it as an entry, so it is not written to disk.
            JarInputStream zin = new JarInputStream(new BufferedInputStream(fin));
            JarEntry entry = null;

            while ((entry = zin.getNextJarEntry()) != null) 
			{
                strTempName = entry.getName();

                if (entry.isDirectory() == true) 
				{
                    // The path is checked before mkdirs, so a directory entry resolving outside
                    // strDstDir creates nothing; the mkdirs result is not checked.
                    checkEntryPath(strDstDir, strDstDir + File.separator + strTempName);
                    File tempDir = new File(strDstDir + File.separator + strTempName);
                    tempDir.mkdirs();
                    continue;
                }

                // An entry's parent directories are created here, as zipDecode does, since jarEncode
                // writes no directory entries.
                checkEntryPath(strDstDir, strDstDir + File.separator + entry.getName());
                new File(strDstDir + File.separator + entry.getName()).getParentFile().mkdirs();
                data = new byte[BUFFER_SIZE];
                // Existing files of the same name are truncated and overwritten.
                FileOutputStream fout = new FileOutputStream(strDstDir + File.separator + entry.getName());
                BufferedOutputStream bout = new BufferedOutputStream(fout, BUFFER_SIZE);

                // read stops at the end of the current entry; getNextJarEntry then advances to the
                // next.
                while ((count = zin.read(data, 0, BUFFER_SIZE)) != -1) 
				{
                    bout.write(data, 0, count);
                }

                bout.flush();
                bout.close();
                fout.close();
            }

            // The streams are closed here only after every entry has been copied.
            zin.close();
            fin.close();
        }
        catch (FileNotFoundException ex) {
            throw new Exception(ex.toString());
        }
        catch (IOException ex) {
            throw new Exception(ex.toString());
        }
    }

    /**
     * jar 파일로 만들어진 파일을 해당 경로에 생성
     * @param strSrcPath
     * 			jar 파일
     * @param strDstDir
     * 			jar 파일이 풀리는 위치
     * @throws Exception
     */
    public void jarDecode(String strSrcPath, String strDstDir) throws Exception {
        File srcFile = new File(strSrcPath);
        if (srcFile.exists() == false) {
            throw new Exception("File not exist!");
        }

        this.jarDecode(srcFile, strDstDir);
    }

    /**
     * 압축 해제 경로가 대상 디렉토리 안에 있는지 확인
     */
    private void checkEntryPath(String strDstDir, String strPath) throws IOException {
        // Canonical paths resolve "." and ".." segments and symbolic links, so the comparison uses
        // the locations the files would actually have.
        String strBase = new File(strDstDir).getCanonicalPath();
        String strTarget = new File(strPath).getCanonicalPath();
        // The trailing separator keeps a sibling such as /out2/x from passing as inside the base
        // /out merely by sharing its leading text.
        String strPrefix = strBase.endsWith(File.separator) ? strBase : strBase + File.separator;

        // For base /out, entry "../x" gives target /x, which neither equals /out nor starts with
        // "/out/", so IOException is thrown; "a/../b" gives /out/b and passes.
        if (strTarget.equals(strBase) == false && strTarget.startsWith(strPrefix) == false) {
            throw new IOException(strPath + " is outside of " + strDstDir);
        }
    }
}
