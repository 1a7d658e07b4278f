package com.dravefen.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ShellExecutor
{
  private static boolean encoding = true;

  private static void drain(final InputStream in)
  {
    Thread t = new Thread() {
      public void run() {
        byte[] b = new byte[1024];
        try {
          while (in.read(b) != -1) {
          }
        } catch (IOException e) {
        } finally {
          try {
            in.close();
          } catch (IOException e) {
          }
        }
      }
    };
    t.setDaemon(true);
    t.start();
  }

  /**
   * Tries ksh at /bin and /usr/bin, then /bin/sh. If none of them exists, it returns a bare "sh"
   * for the PATH lookup to resolve.
   */
  private static final String shell()
  {
    String ret_val = "sh";

    File sh = null;

    sh = new File("/bin/ksh");
    if (!sh.exists()) {
      sh = new File("/usr/bin/ksh");
      if (!sh.exists()) {
        sh = new File("/bin/sh");
        if (!sh.exists()) {
          sh = null;
        }
      }
    }
    if ((sh != null) && (sh.exists())) {
      ret_val = sh.getAbsolutePath();
    }
    return ret_val;
  }

  /**
   * Writes the command to a temporary .bat or .sh file in the working directory and runs it. It
   * waits for the process, so the file is not deleted before it was read, and discards its output.
   */
  public static final void shellExecute(String strCommand)
    throws FileNotFoundException, IOException
  {
    String strOSName = System.getProperty("os.name");

    String strShellFileName = UUID.next();

    File file = null;
    Process p = null;
    try
    {
      if (strOSName.startsWith("Windows")) {
        strShellFileName = new StringBuffer().append(strShellFileName).append(".bat").toString();
        file = new File(strShellFileName);

        FileOutputStream fos = new FileOutputStream(file);
        fos.write(strCommand.getBytes());
        fos.flush();
        fos.close();
        fos = null;

        p = Runtime.getRuntime().exec(strShellFileName);
      } else {
        strShellFileName = new StringBuffer().append(strShellFileName).append(".sh").toString();
        file = new File(strShellFileName);

        FileOutputStream fos = new FileOutputStream(file);
        // This variant always uses /bin/sh, both here and on the exec line, and never calls
        // shell().
        fos.write("#! /bin/sh ".getBytes());
        fos.write(System.getProperty("line.separator").getBytes());
        fos.write(strCommand.getBytes());
        fos.flush();
        fos.close();
        fos = null;

        p = Runtime.getRuntime().exec(new StringBuffer().append("sh ").append(strShellFileName).toString());
      }
      drain(p.getInputStream());
      drain(p.getErrorStream());
      try {
        p.waitFor();
      } catch (InterruptedException e1) {
        e1.printStackTrace();
      }

      return; } catch (FileNotFoundException e) {
      throw e;
    } catch (IOException e) {
      throw e;
    } finally {
      // The script file is deleted once the process has ended, and also when writing it fails.
      if ((file != null) && 
        (file.exists())) file.delete();
    }
  }

  /**
   * Runs the command with stdout appended to a temporary .txt file and returns that file's
   * contents. The contents pass through Base64.encode while encoding is true. Returns "" when no
   * output was read.
   */
  public static final String shellExecute2(String strCommand, boolean bWait) throws FileNotFoundException, IOException
  {
    String strOSName = System.getProperty("os.name");

    String strShellFileName = UUID.next();
    String strReturnFileName = new StringBuffer().append(UUID.next()).append(".txt").toString();

    String strReturn = "";

    File file = null;
    File retFile = null;
    Process p = null;
    FileOutputStream fos = null;
    String strRealCommand = null;
    byte[] buffer = null;
    try
    {
      if (strOSName.startsWith("Windows")) {
        strShellFileName = new StringBuffer().append(strShellFileName).append(".bat").toString();
        file = new File(strShellFileName);
        try
        {
          fos = new FileOutputStream(file);
          // On Windows only stdout goes to the output file: that of the whole command, as a ( ... ) block.
          strRealCommand = new StringBuffer().append("(\r\n").append(strCommand).append("\r\n) >> ").append(strReturnFileName).toString();
          fos.write(strRealCommand.getBytes());
          fos.flush(); } finally {
          try {
            if (fos != null) fos.close();
          }
          catch (IOException ie) {
          }
          fos = null;
        }
        p = Runtime.getRuntime().exec(strShellFileName);
      } else {
        strShellFileName = new StringBuffer().append(strShellFileName).append(".sh").toString();
        file = new File(strShellFileName);
        try
        {
          fos = new FileOutputStream(file);
          fos.write("#! ".getBytes());
          fos.write(shell().getBytes());
          fos.write(System.getProperty("line.separator").getBytes());
          // Only this branch sends stderr into the output file as well. The whole command is
          // redirected, as a { ... } group, so a list or a pipeline writes all its output there.
          strRealCommand = new StringBuffer().append("{ ").append(strCommand).append("\n} >> ").append(strReturnFileName).append(" 2>&1 ").toString();
          fos.write(strRealCommand.getBytes());
          fos.flush(); } finally {
          try {
            if (fos != null) fos.close();
          }
          catch (IOException ie) {
          }
          fos = null;
        }
        p = Runtime.getRuntime().exec(new StringBuffer().append(shell()).append(" ").append(strShellFileName).toString());
      }
      drain(p.getInputStream());
      drain(p.getErrorStream());

      // With bWait false, the output file is polled while the process may still be running.
      if (bWait)
      {
        try {
          p.waitFor();
        } catch (InterruptedException e1) {
          e1.printStackTrace(); } finally {
          p.destroy();
        }
      }

      // read the output file once its size has stopped changing between polls
      long lastFileSize = 0L;
      // At most 30 polls, 100 ms apart (also while the process has not made the file yet, so
      // the script is not deleted before the shell read it). A read needs two polls in a row that
      // see the same nonzero length, so a command with no output yields "".
      for (int x = 0; x < 30; x++) {
        retFile = new File(strReturnFileName);
        if (!retFile.exists()) {
          try {
            Thread.sleep(100L);
          } catch (InterruptedException e1) {
            e1.printStackTrace();
          }
        } else {
          if ((lastFileSize != 0L) && (lastFileSize == retFile.length())) {
            FileInputStream fis = null;
            try
            {
              fis = new FileInputStream(retFile);
              buffer = new byte[(int)retFile.length()];
              fis.read(buffer); } finally { if (fis != null)
                try {
                  fis.close();
                }
                catch (IOException ie) {
                }
              fis = null;
              if ((retFile != null) && (retFile.exists())) retFile.delete();
            }
            break;
          }
          lastFileSize = retFile.length();
          try
          {
            Thread.sleep(100L);
          } catch (InterruptedException e1) {
            e1.printStackTrace();
          }
        }
      }
    } catch (FileNotFoundException e) {
      throw e;
    } catch (IOException e) {
      throw e;
    } finally {
      if ((file != null) && 
        (file.exists())) file.delete();

      // This runs in finally, but strReturn is only returned when no exception was rethrown.
      if ((buffer != null) && (encoding)) {
        byte[] encoded = Base64.encode(buffer);
        strReturn = new String(encoded);
      } else if (buffer != null) {
        strReturn = new String(buffer);
      }
    }

    return strReturn;
  }

  public static final List shellExecute3(String strCommand, boolean bWait)
    throws FileNotFoundException, IOException
  {
    String strReturn = shellExecute2(strCommand, bWait);
    return separateByLine(strReturn);
  }

  /**
   * Splits on the platform line separator and drops any text after the last separator. With "\n"
   * as separator, "a\nb" gives ["a"], and a string with no separator gives an empty list. The
   * output of shellExecute2 is decoded first while encoding is true.
   */
  private static final List separateByLine(String str)
  {
    ArrayList list = new ArrayList();

    if (str != null) {
      if (encoding) str = new String(Base64.decode(str.getBytes()));
      int pos = 0;
      int prepos = 0;
      while (pos != -1) {
        pos = str.indexOf(System.getProperty("line.separator"), prepos);
        if (pos == -1) return list;
        String strValue = str.substring(prepos, pos);
        list.add(strValue);
        prepos = pos + System.getProperty("line.separator").length();
      }
    }
    return list;
  }

  /**
   * Runs cmdFile through sh, or directly on Windows, and always deletes it afterwards, even on
   * failure. A null file returns null.
   */
  public static final String shellExecute4(File cmdFile, boolean bWait)
    throws FileNotFoundException, IOException
  {
    if (cmdFile == null) return null;
    try
    {
      String strOS = System.getProperty("os.name");

      String strCommand = null;

      if (strOS.startsWith("Window"))
        strCommand = cmdFile.getAbsolutePath();
      else {
        strCommand = new StringBuffer().append("sh ").append(cmdFile.getAbsolutePath()).toString();
      }

      return shellExecute2(strCommand, bWait); } finally {
      if ((cmdFile != null) && 
        (cmdFile.exists())) cmdFile.delete();
    }
  }

  public static final List shellExecute5(File cmdFile, boolean bWait)
    throws FileNotFoundException, IOException
  {
    return separateByLine(shellExecute4(cmdFile, bWait));
  }
}
