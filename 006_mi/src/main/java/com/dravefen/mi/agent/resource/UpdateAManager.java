/*
 * Stages and reports updates for two targets, the agent (type 104) and the runner (type 105),
 * keeping one XML info file per target under the update home directory. changeUpdateInfo takes an
 * incoming update element and its attached file, checks the declared size, clears the old staging,
 * extracts the archive into the target's update path and writes the element as the new info file.
 * getUpdateInfo reads both info files back and, when no version is staged, falls back to the
 * version recorded in the installed jar. copyUpdateFile later mirrors an extracted tree under a
 * destination prefix, and a single shared instance holds a status flag that callers set.
 */
package com.dravefen.mi.agent.resource;

import com.dravefen.mi.MIException;
import com.dravefen.mi.net.MIContent;
import com.dravefen.util.CompressHelper;
import com.dravefen.util.FileUtils;
import com.dravefen.util.StringBundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class UpdateAManager {
  /**
   * The class only stores these two values through setStatus and getStatus; nothing here branches
   * on them.
   */
  public final static int UPDATE_STATUS = 101;
  public final static int WAIT_STATUS = 102;
  private final static String AGENT_FILE = "AGENT.xml";
  private final static String BROKER_FILE = "RUNNER.xml";

  protected volatile StringBundle m_bundle = StringBundle.getBundle(
      System.getProperty("bundle.pkz.name"));

  private Logger m_logger = null;

  /**
   * Starts in WAIT_STATUS until a caller changes it.
   */
  private int m_nStatus = WAIT_STATUS;

  private static volatile UpdateAManager m_instance = null;

  /**
   * Read once, when the single instance is built; every info file path in this class is built from
   * it.
   */
  private String m_strUpdateHome = System.getProperty("agent.update.home");

  private UpdateAManager() {
    m_logger = Logger.getLogger("UpdateManager");
  }

  /**
   * Creates the instance on the first call and returns that same object afterwards.
   */
  public final static UpdateAManager getInstance() {
    if (m_instance == null) {
      m_instance = new UpdateAManager();
    }
    return m_instance;
  }

  // nType: 104 = agent, 105 = runner
  private Document getDocument(int nType) throws MIException {
    // Loads the target's info file. If the file is missing or cannot be parsed, builds and saves a
    // default skeleton, MI > update type="agent" or "runner", so the caller always gets a document
    // with an update element.
    Document doc = null;
    String strObjectFile = null;
    String strObjectName = null;
    switch (nType) {
      case 104:
        strObjectFile = m_strUpdateHome + File.separator + AGENT_FILE;
        strObjectName = "AGENT";
        break;
      case 105:
        strObjectFile = m_strUpdateHome + File.separator + BROKER_FILE;
        strObjectName = "RUNNER";
        break;
    }

    File file = new File(strObjectFile);

    if (file.exists()) {
      SAXBuilder builder = new SAXBuilder();
      // Turns off external general and parameter entities, so parsing the file does not pull in
      // outside content.
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

      try {
        doc = builder.build(file);
      } catch (JDOMException e) {
        // A parse failure is only logged; doc stays null, so the default below is built and
        // written over the unreadable file.
        m_logger.debug(
            m_bundle.getStringFormat("UPMD00002", strObjectName, e.toString()));
      }
    }

    if (doc == null) {
      doc = new Document();

      Element rootEl = new Element("MI");
      doc.setRootElement(rootEl);
      Element updateEl = new Element("update");
      rootEl.addContent(updateEl);

      switch (nType) {
        case 104:
          updateEl.setAttribute("type", "agent");
          break;
        case 105:
          updateEl.setAttribute("type", "runner");
          break;

      }

      // The saved default has no version child, so getUpdateInfo treats it as having no staged
      // update.
      saveDocument(nType, doc);
    }

    return doc;
  }

  /**
   * Overwrites the target's info file with the whole document; a failure to open or write it
   * becomes an MIException with code UPMD00001.
   */
  private void saveDocument(int nType, Document doc) throws MIException {
    String strObjectFile = null;
    String strObjectName = null;
    switch (nType) {
      case 104:
        strObjectFile = m_strUpdateHome + File.separator + AGENT_FILE;
        strObjectName = "AGENT";
        break;
      case 105:
        strObjectFile = m_strUpdateHome + File.separator + BROKER_FILE;
        strObjectName = "RUNNER";
        break;
    }

    File file = new File(strObjectFile);
    // Writes with a one-space indent and line breaks.
    XMLOutputter outter = new XMLOutputter(" ", true);

    try {
      FileOutputStream fos = new FileOutputStream(file);
      outter.output(doc, fos);
      fos.flush();
      fos.close();
    } catch (FileNotFoundException e) {
      m_logger.debug(e);
      throw new MIException("UPMD00001", strObjectName, e.toString());
    } catch (IOException e) {
      m_logger.debug(e);
      throw new MIException("UPMD00001", strObjectName, e.toString());
    }
  }

  public Element getUpdateInfo() {
    Element el;
    // The result is update_info with the agent uid and name attributes, holding up to two update
    // children: agent first, then runner.
    Element update_info_el = new Element("update_info");

    update_info_el.setAttribute("agent_uid", System.getProperty("mi.uid"));
    update_info_el.setAttribute("agent_name", System.getProperty("mi.name"));

    try {
      Document doc = getDocument(104);
      el = doc.getRootElement().getChild("update");

      // True for the default skeleton from getDocument. In that case the staged entry is replaced
      // by an update with desc NONE and the Version attribute read from the installed starter jar.
      if (el == null || el.getChild("version") == null) {
        el = new Element("update");
        el.setAttribute("type", "agent");

        String strStarterJarPath = System.getProperty("agent.lib.path")
            + File.separator + "start" + File.separator + "iastarter.jar";
        String strVersion = null;

        try {
          strVersion = FileUtils.getJarAttrValue(new File(strStarterJarPath), "Version");
        } catch (FileNotFoundException e1) {
          // A missing or unreadable jar gives the version "N/A" instead of an error.
          strVersion = "N/A";
        } catch (IOException e1) {
          strVersion = "N/A";
        }

        Element descEl = new Element("desc");
        descEl.setText("NONE");
        el.addContent(descEl);

        Element versionEl = new Element("version");
        versionEl.setText(strVersion);
        el.addContent(versionEl);
      }

      // Cloned because the element still belongs to the loaded document, and a JDOM element cannot
      // be added to a second parent.
      update_info_el.addContent((Element) el.clone());
    } catch (MIException e) {
      // A failure here is only logged; the runner section still runs, and the result then has no
      // agent child.
      m_logger.error(e.getMessage());
    }

    try {
      Document doc = getDocument(105);
      el = doc.getRootElement().getChild("update");

      if (el == null || el.getChild("version") == null) {
        el = new Element("update");
        el.setAttribute("type", "runner");

        String strStarterJarPath = System.getProperty("broker.bin.path")
            + File.separator + "boot.jar";
        String strVersion = null;

        try {
          strVersion = FileUtils.getJarAttrValue(new File(strStarterJarPath), "Version");
        } catch (FileNotFoundException e1) {
          strVersion = "N/A";
        } catch (IOException e1) {
          strVersion = "N/A";
        }

        Element descEl = new Element("desc");
        descEl.setText("NONE");
        el.addContent(descEl);

        Element versionEl = new Element("version");
        versionEl.setText(strVersion);
        el.addContent(versionEl);
      }

      update_info_el.addContent((Element) el.clone());
    } catch (MIException e) {
      m_logger.error(e.getMessage());
    }

    return update_info_el;
  }

  /**
   * Makes sure the target's update directory exists, then extracts the uploaded archive into it.
   */
  private void saveUpdateFile(int nType, File file) throws MIException {
    CompressHelper cp = new CompressHelper();
    String strUpdatePath = null;
    String strObjectName = null;

    switch (nType) {
      case 104:
        strUpdatePath = System.getProperty("agent.update.path");
        strObjectName = "AGENT";
        break;
      case 105:
        strUpdatePath = System.getProperty("broker.update.path");
        strObjectName = "RUNNER";
        break;
    }

    File dir = new File(strUpdatePath);

    if (!dir.exists() || !dir.isDirectory()) {
      if (!dir.mkdirs()) {
        throw new MIException("UPMD00014", strObjectName);
      }
    }

    try {
      cp.zipDecode(file, strUpdatePath);
    } catch (Exception e) {
      // On any extraction failure, the whole update directory is removed so no partly extracted
      // tree is left, and the error becomes UPMD00013.
      FileUtils.deleteAll(dir);
      m_logger.debug(e);
      throw new MIException("UPMD00013", strObjectName, file.getName(), e.toString());
    }
  }

  /**
   * Expects el to carry a type attribute of agent or runner and fname and size children. Example:
   * size "2048" with an attached file of 2048 bytes passes; a file of 2047 bytes throws UPMD00004
   * before anything on disk is touched.
   */
  public void changeUpdateInfo(MIContent content, Element el) throws MIException {
    int nType = 0;
    String strUpdateType = null;
    String strFileName = null;
    String strSize = null;
    File updateFile = null;
    String strObjectName = null;

    try {
      // A missing type attribute throws NullPointerException here, which is caught below.
      strUpdateType = el.getAttribute("type").getValue();
      strFileName = el.getChildText("fname");
      strSize = el.getChildText("size");

      if (strUpdateType.equals("agent")) {
        nType = 104;
      } else if (strUpdateType.equals("runner")) {
        nType = 105;
      }

      updateFile = content.getFile(strFileName);

      if (updateFile == null) {
        throw new MIException("UPMD00006", strFileName);
      }

      // A missing or non-numeric size throws NumberFormatException, which is caught below.
      long lFileSize = Long.parseLong(strSize);
      if (lFileSize != updateFile.length()) {
        throw new MIException("UPMD00004", strFileName, String.valueOf(lFileSize)
            , String.valueOf(updateFile.length()));
      }

      switch (nType) {
        case 104:
          strObjectName = "AGENT";
          break;
        case 105:
          strObjectName = "RUNNER";
          break;
      }

      // Removes the previous extraction and info file first, so files from an earlier update never
      // mix with the new one.
      deleteExistInfo(nType);

      saveUpdateFile(nType, updateFile);

      Document doc = new Document();
      Element rootEl = new Element("MI");
      doc.setRootElement(rootEl);
      // Cloned so the caller's tree is left unchanged; the saved file then holds exactly the
      // received update element under MI.
      rootEl.addContent((Element) el.clone());

      saveDocument(nType, doc);

      m_logger.info(m_bundle.getStringFormat("UPMD00005", strObjectName));
    } catch (NumberFormatException ex) {
      deleteExistInfo(nType);
      m_logger.debug(ex);
      throw new MIException("UPMD00001", strObjectName, ex.toString());
    } catch (NullPointerException ex) {
      deleteExistInfo(nType);
      m_logger.debug(ex);
      throw new MIException("UPMD00001", strObjectName, ex.toString());
    }
  }

  /**
   * Once both paths are deleted, the next getDocument call for this type rebuilds and saves the
   * default skeleton.
   */
  private void deleteExistInfo(int nType) {
    String strUpdatePath = null;
    String strUpdateInfoPath = null;

    switch (nType) {
      case 104:
        strUpdatePath = System.getProperty("agent.update.path");
        strUpdateInfoPath = m_strUpdateHome + File.separator + AGENT_FILE;
        break;
      case 105:
        strUpdatePath = System.getProperty("broker.update.path");
        strUpdateInfoPath = m_strUpdateHome + File.separator + BROKER_FILE;
        break;
    }

    // delete previously extracted update files
    FileUtils.deleteAll(strUpdatePath);
    // delete existing update_info file
    FileUtils.deleteAll(strUpdateInfoPath);
  }

  /**
   * Copies a file, or a whole directory tree, to the path from getNewFilePath. Returns true only
   * when every file was copied and every directory was created; a null or missing source returns
   * false.
   */
  public boolean copyUpdateFile(int nType, String strPrefixPath, File srcFile) {
    File dstFile = null;
    String strObjectName = null;

    switch (nType) {
      case 104:
        strObjectName = "AGENT";
        break;
      case 105:
        strObjectName = "RUNNER";
        break;
    }

    if (srcFile == null || !srcFile.exists()) {
      m_logger.debug(
          m_bundle.getStringFormat("UPMD00003", strObjectName,
              srcFile == null ? null : srcFile.getAbsolutePath()));
      return false;
    }

    if (srcFile.isFile()) {
      String strNewPath = getNewFilePath(nType, strPrefixPath, srcFile.getAbsolutePath());
      dstFile = new File(strNewPath);

      try {
        FileInputStream fis = new FileInputStream(srcFile);
        FileOutputStream fos = new FileOutputStream(dstFile);
        byte[] buf = null;
        long lFileSize = srcFile.length();
        int nReadSize = 0;

        // Copies in 1024-byte chunks until the length read before copying has been used up.
        while (lFileSize > 0) {
          buf = new byte[1024];
          nReadSize = fis.read(buf);
          fos.write(buf, 0, nReadSize);
          lFileSize -= nReadSize;
        }

        fos.flush();
        fos.close();
        fis.close();
        fos = null;
        fis = null;
        m_logger.debug("[" + strObjectName + " UPDATE] " + dstFile.getAbsolutePath());
      } catch (FileNotFoundException e) {
        m_logger.debug(m_bundle.getStringFormat("UPMD00010", strObjectName
            , srcFile.getAbsolutePath(), e.toString()));
        return false;
      } catch (IOException e) {
        m_logger.debug(m_bundle.getStringFormat("UPMD00010", strObjectName
            , srcFile.getAbsolutePath(), e.toString()));
        return false;
      }
    } else {
      String strNewPath = getNewFilePath(nType, strPrefixPath, srcFile.getAbsolutePath());
      File dir = new File(strNewPath);

      // The target directory is created first, so the children copied below have somewhere to go.
      if (!dir.exists() || !dir.isDirectory()) {
        if (!dir.mkdirs()) {
          m_logger.debug(
              m_bundle.getStringFormat("UPMD00010", strObjectName, srcFile.getAbsolutePath()
                  , "Cannot make directory"));
          return false;
        }
      }

      // Each child is copied by recursion. Because of &=, later children are still tried after a
      // failure, but the overall result stays false.
      File[] child = srcFile.listFiles();
      int length = child.length;
      boolean result = true;

      for (int i = 0; i < length; i++) {
        File childFile = child[i];
        result &= copyUpdateFile(nType, strPrefixPath, childFile);
      }

      return result;
    }

    return true;
  }

  // strips the bin home and the update/<type> prefix from the source path
  private String getNewFilePath(int nType, String strPrefixPath, String strSrcPath) {
    // Example: bin home "/opt/mi" and source "/opt/mi/update/agent/lib/a.jar" give
    // "/update/agent/lib/a.jar". For the agent, len is the length of "/update/agent", which is 13,
    // leaving "/lib/a.jar". With the prefix "/opt/mi" the result is "/opt/mi/lib/a.jar". This
    // needs the source to sit under the bin home's update/type directory.
    String strTempPath = strSrcPath.substring(System.getProperty("agent.bin.home.path").length());
    int len = 0;

    switch (nType) {
      case 104:
        len = (File.separator + "update" + File.separator + "agent").length();
        break;
      case 105:
        len = (File.separator + "update" + File.separator + "runner").length();
        break;
    }
    return strPrefixPath + strTempPath.substring(len);
  }

  /**
   * Stores any value as given; it is not checked against UPDATE_STATUS or WAIT_STATUS.
   */
  public void setStatus(int nStatus) {
    m_nStatus = nStatus;
  }

  public int getStatus() {
    return m_nStatus;
  }
}
