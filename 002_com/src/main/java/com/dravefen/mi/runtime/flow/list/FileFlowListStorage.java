package com.dravefen.mi.runtime.flow.list;

import com.dravefen.mi.runtime.config.Configurator;
import com.dravefen.mi.util.SAXErrorHandler;
import com.dravefen.util.StringBundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;

/**
 * A <code>FileFlowListStorage</code> manages all processing
 * pairs listed in a specified file(flowlist.xml).<br>
 * This file must be written in XML form and compliant with
 * flowlist.dtd.<br>
 * <b>NOTE</b>:
 * Methods in this class which can update the value of processing pairs,
 * such as <code>addFlow()</code>, do nothing for the underlying file, unless 
 * <code>save()</code> is explicitly called.
 * And calling <code>save()</code> also needs disk I/O and can be costly.
 * So, client should wisely use <code>save()</code> method.
 *
 */
public class FileFlowListStorage implements FlowListStorage{
  
  /**
   * Default file name used by the no-argument constructor, resolved inside the configuration
   * directory.
   */
  public static final String DEFAULT_FLOWLIST_XML = "flowlist.xml";
  private static final String DTD_FILE_NAME = "flowlist.dtd";
  private static final String DEFAULT_ENCODING = "UTF-8";
  
  /**
   * The ".old" and ".new" names are derived from this one, so "flowlist.xml" gives
   * "flowlist.xml.old" and "flowlist.xml.new".
   */
  protected String filename;
  protected String filenameOld;
  protected String filenameNew;
  protected String rootpath;
  /**
   * The set is kept ordered by each entry's compound key, so save() always writes pairs in that
   * sorted order.
   */
  protected Set list = Collections.synchronizedSet(new TreeSet());
  private StringBundle sb = StringBundle.getBundle(FileFlowListStorage.class);
  private SAXBuilder builder;
 
  /**
   * Uses the configuration directory and flowlist.xml.
   */
  public FileFlowListStorage() {
    this(Configurator.getConfDir().getAbsolutePath(), DEFAULT_FLOWLIST_XML);
  }
  
  public FileFlowListStorage(String fileName) {
    this(Configurator.getConfDir().getAbsolutePath(), fileName);
  }
  
  public FileFlowListStorage(String rootPath, String fileName) {
    this.builder = new SAXBuilder();
    this.filename = fileName;
    this.filenameOld = fileName + ".old";
    this.filenameNew = fileName + ".new";
    this.rootpath = rootPath;
    builder.setErrorHandler( new SAXErrorHandler());  
  }
  
  /**
   * writes this list of processing pairs to a file.
   * After successful writing, the previous list is kept
   * as a ".old" backup file.
   */
  public synchronized void save() throws Exception {
    // The list is written to the ".new" file first, so the existing file stays untouched until the
    // whole list has been written.
    File fileNew = new File(rootpath, filenameNew);
    PrintWriter writer = null;

    try {
      FileOutputStream fos = new FileOutputStream(fileNew);
      OutputStreamWriter osw = new OutputStreamWriter(fos, DEFAULT_ENCODING);
      writer = new PrintWriter(osw);
      // The declared encoding must match DEFAULT_ENCODING used by the writer above.
      writer.println("<?xml version='1.0' encoding='UTF-8'?>");
      
      //write header element
      writer.print("<flowlist uid=\"");
      writer.print(Configurator.getUID());
      writer.print("\" name=\"");
      writer.print(Configurator.getName());
      writer.println("\">");
     
      //write each elements
      Iterator iter = list.iterator();
      while(iter.hasNext()){
        FlowListEntity entity = (FlowListEntity)iter.next();
        writer.print("    ");
        writer.print("<flow biz-key=\"");
        writer.print(entity.getBizKey());
        writer.print("\" unit-key=\"");
        writer.print(entity.getUnitKey());
        writer.println("\"/>");      
      }
      
      //write footer element
      writer.println("</flowlist>");
  
      // PrintWriter does not throw on write failures, so the error flag is the only sign that the
      // ".new" file is incomplete.
      if (writer.checkError()) {
        writer.close();
        fileNew.delete();
        throw new IOException
          (sb.getStringFormat("flowlist.writeException", fileNew.getAbsolutePath()));
      }
      writer.close();
    }
    catch (Exception e) {
      // A partly written ".new" file is removed before rethrowing, so it is never renamed over the
      // original.
      if (writer != null) {
        writer.close();
      }
      // remove file
      fileNew.delete();
      throw e;
    }

    ////// rename files..
    File fileOld = new File(rootpath, filenameOld);
    File fileOrig = new File(rootpath, filename);
    //rename original
    if (fileOrig.exists()){
      //delete old file
      fileOld.delete();

      // Any previous backup was deleted just before, so only one backup generation is kept.
      if (!fileOrig.renameTo(fileOld)){
        throw new IOException
          (sb.getStringFormat("flowlist.renameOld", fileOld.getAbsolutePath()));
      }
    }
    //rename new file
    if (!fileNew.renameTo( fileOrig )){ 
      // If the new file cannot take the original's name, the backup is moved back and an
      // IOException is thrown either way.
      if( fileOld.exists() )
        fileOld.renameTo( fileOrig );
        throw new IOException
          (sb.getString("flowlist.renameNew", fileOrig.getAbsolutePath()));
    };

    // copy new DTD
    File dtdFile = new File(rootpath, DTD_FILE_NAME);
    // The DTD is copied only when it is absent, so an existing DTD is never overwritten.
    if (dtdFile.exists()){
      return;
    }

    InputStream in = null;
    FileOutputStream fos = null;
    try {
      in = this.getClass().getResourceAsStream("/com/dravefen/mi/runtime/flow/list/" + DTD_FILE_NAME );
      fos = new FileOutputStream(dtdFile);
      byte[] buf = new byte[1024];
      int i = 0;
      while((i = in.read(buf)) > 0) {
        fos.write(buf, 0, i);
      }
    } catch (Exception e){
      // Failures while copying the DTD are printed, not thrown, so save() still succeeds once the
      // list file is in place.
      e.printStackTrace();
    } finally {
      if (in != null) {
        in.close();
      }
      if (fos != null) {
        fos.close();
      }
    }
  }
  
  /**
   * loads list of processing pairs from the underlying file.
   */
  public void load() throws Exception{
    // The list is cleared first, so a missing file leaves the store empty rather than keeping
    // earlier entries.
    list.clear();
    
    //if the file does not exist, stop here.
    File file = new File(rootpath, filename);
    if(!file.exists()){
      return;
    }
    
    try {
      //parse the file using SAX
      InputSource src = new InputSource(new FileInputStream(file));
      Document doc = builder.build(src);
      //get root element
      Element rootElem = doc.getRootElement();
      List childList = rootElem.getChildren();
      Iterator iter = childList.iterator();
      while(iter.hasNext()){
        Element elem = (Element)iter.next();
        String bizUid = elem.getAttributeValue("biz-key");
        String unitUid = elem.getAttributeValue("unit-key");
        // Entries go through addFlow, so a pair listed twice in the file is stored only once.
        addFlow(bizUid, unitUid);
      }
    } catch (Exception e) {
      // Any parse or read failure is reported as an IOException that carries the file path and the
      // original exception text.
      throw new IOException(sb.getStringFormat("flowlist.loadException", file.getAbsolutePath()) + ":" + e.toString());
    }
  }
  
  /**
   * returns true if this flow list has the specified pair.
   */
  public boolean hasFlow(String bizKey, String unitKey){
    // Lookup depends only on compareTo of FlowListEntity, which compares compound keys.
    return list.contains(new FlowListEntity(bizKey, unitKey));
  }
  
  /**
   * adds the pair to the list.
   *  
   * @return true if this list did not already contain the specified element
   */
  public boolean addFlow(String bizKey, String unitKey) {
    return list.add(new FlowListEntity(bizKey, unitKey));
  }
  
  /**
   * removes the pair from the list.
   * 
   * @return true if this list contained the specified element
   */
  public boolean removeFlow(String bizKey, String unitKey) {
    return list.remove(new FlowListEntity(bizKey, unitKey));
  }
  
  /**
   * removes all of the elements from this FlowListStore and try saves to file.
   */
  public void clear(){
    list.clear();
    //flush for file.
    try{
      // Save failures are ignored, so the in-memory list is empty even if the file still holds the
      // old pairs.
      save();
    } catch(Exception e){}
  }
  
  /**
   * returns an iterator over the store.
   */
  public Iterator list(){
    return list.iterator();
  }
  
  /**
   * returns a number of pairs in this list.
   */
  public int size(){
    return list.size();
  }
  
  /**
   * delete the list file from its directory.
   * @return true if it does not exist or was deleted
   */
  public boolean deleteFile() {
    // Only the main file is deleted; the ".old" and ".new" files are left in place.
    File file = new File(rootpath, filename);
    if(file.exists()){
      return file.delete();
    } else {
      return true;
    }
  }
  
  /**
   * Affects only later load() and save() calls; entries already in memory are kept.
   */
  void setRootpath(String rootpath) {
    this.rootpath = rootpath;
  }

  /**
   * returns string form of this object.
   */
  public String toString(){
    StringWriter sw = new StringWriter();
    PrintWriter writer = new PrintWriter(sw);
    writer.print("{FileFlowListStorage:");
    Iterator iter = list();
    while (iter.hasNext()) {
      writer.print(iter.next());
      // A separator follows every entry, so pairs ("a","b") and ("c","d") print as
      // "{FileFlowListStorage:a@b, c@d, }".
      writer.print(", ");
    }
    writer.print('}');
    writer.flush();
    return sw.getBuffer().toString();
  }
}
