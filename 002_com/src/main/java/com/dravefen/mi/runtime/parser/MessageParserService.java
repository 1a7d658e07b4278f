/*
 * Starts and stops the parser runtime. Start scans the configured parser directory for jar files
 * and finds a parser class name in each. It creates that class through a class loader over the
 * directory and registers the instance with the MessageParserManager singleton. The class name
 * comes from the jar manifest first, then from a classname element in an XML entry. A failing jar
 * is logged and skipped; stop clears the manager's registry.
 */
package com.dravefen.mi.runtime.parser;

import com.dravefen.loader.ClassLoaderFactory;
import com.dravefen.mi.adapter.MessageParser;
import com.dravefen.mi.runtime.config.Configurator;
import com.dravefen.mi.runtime.util.ExtensionFilter;
import com.dravefen.service.BasicService;
import com.dravefen.util.StringBundle;
import com.dravefen.util.StringUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * <code>BasicService</code> implementation that handles runtime
 * life cycle of <code>MessageParser</code>'s
 *
 */
public class MessageParserService extends BasicService{

  protected static final String XML_CLASS_NAME_TAG = "classname"; 
  protected static final String MANIFEST_CLASS_NAME_ATT = "parser-class-name";
  private FilenameFilter JAR_FILE_FILTER = new ExtensionFilter(new String[]{"jar","JAR"});
  private SAXBuilder builder;
  private StringBundle sb = StringBundle.getBundle(MessageParserManager.class);
  
  //
  // methods to implement BasicService methodes.
  //
  
  /**
   * starts loading local MessageParser's from the jar files
   * in the parser directory.
   */
  public void start() throws Exception {
    // Calling start on a running service returns at once, so parsers are not registered twice.
    if(getState().equals("RUNNING")) return;
    setState("STARTING");
    
    // class loader over the parser directory
    File[] unpacked = new File[]{Configurator.getParserDir()};
    // The same directory is passed both as unpacked and packed source, with this service's own
    // class loader as parent.
    File[] packed = new File[]{Configurator.getParserDir()};
    // Create ClassLoader
    ClassLoader cl = ClassLoaderFactory.createClassLoader(unpacked ,packed, getClass().getClassLoader(), true);
    String className = null;
    File[] files = Configurator.getParserDir().listFiles(JAR_FILE_FILTER);
    for(int i=0; i<files.length; i++){
      // find class name from manifest file
      File maybeJarFile = files[i];
      try{
        className = findLoadClassName(files[i]);
        Object obj = loadClass(cl, className);
        // The class needs a no-argument constructor and must implement MessageParser; otherwise
        // creation or the cast throws and the catch below skips the jar.
        MessageParser parser = (MessageParser)obj;
        MessageParserManager.getInstance().registerParser(parser);
      } catch(Exception e){
        // With debug logging on, the warning carries the stack trace; otherwise only the jar name.
        if (logger.isDebugEnabled()){
          logger.warn("MessagePaser class not found. Skip register parser, jar=" + maybeJarFile.getName(), e);
        } else {
          logger.warn("MessagePaser class not found. Skip register parser, jar=" + maybeJarFile.getName() );
        }
        // Continue start other Message Parser
      }
    }
    
    // State becomes RUNNING even if some or all jars failed to load.
    setState("RUNNING");
    
    if(logger.isDebugEnabled()) {
      String[] list = MessageParserManager.getInstance().listParser();
      String listStr = StringUtils.join(list,", ");
      logger.debug(sb.getStringFormat("parserList", listStr));
    }
  }

  // find loading class name
  String findLoadClassName(File file) throws Exception{
    String res = null;
    // The finally block closes the jar however the lookup ends, including when XML parsing throws.
    JarFile jarFile = new JarFile(file);
    try {
    Manifest manifest = jarFile.getManifest();
    if (manifest != null) {
      Attributes attributes = manifest.getMainAttributes();
      // A manifest attribute named parser-class-name wins; XML entries are searched only when it
      // is absent or there is no manifest.
      res = attributes.getValue(MANIFEST_CLASS_NAME_ATT);
    }

    // find XML file and get class name
    if(res==null)
      res = findLoadClassNameFromXml(jarFile);

    return res;
    } finally {
      jarFile.close();
    }
  }

  private String findLoadClassNameFromXml(JarFile jarFile) throws IOException, JDOMException{
    String ret_val = null;
    InputStream zis;
    Enumeration enumeration = jarFile.entries();

    while (enumeration.hasMoreElements()) {
      ZipEntry entry = (ZipEntry) enumeration.nextElement();

      if (entry.isDirectory()){ continue;}

      // Any file entry whose name ends in xml or XML is parsed, wherever it sits in the jar; a
      // malformed one throws and ends the search for this jar.
      if (entry.getName().endsWith("xml") || entry.getName().endsWith("XML")) {
        zis = jarFile.getInputStream(entry);

        // The SAXBuilder is created on first use and reused for later entries and jars.
        if (builder==null)
          builder = new SAXBuilder();

        Document dom;
        try {
          dom = builder.build(zis);
        } finally {
          zis.close();
        }
        Element root = dom.getRootElement();
        // The last XML entry read that has a classname child decides the result.
        String name = root.getChildTextTrim(XML_CLASS_NAME_TAG);
        if (name != null)
          ret_val = name;

      }
    } // end while loop
    return ret_val;
  }

  private Object loadClass(ClassLoader cl, String className) throws Exception{
    Object ret_val = null;
    ret_val = cl.loadClass(className).newInstance();
    return ret_val;
  }

  /**
   * stops this service.
   */
  public void stop() throws Exception {
    // Mirrors start: stopping an already stopped service does nothing.
    if(getState().equals("STOPPED")) return;
    setState("STOPPING");
    
    MessageParserManager.getInstance().shutdown();
    
    setState("STOPPED");
  }
  
  /**
   * returns the name of this service.
   */
  public String getServiceName() {
    return "MessageParserService";
  }
}
