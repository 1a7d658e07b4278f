/*
 * Keeps one process-wide registry that maps each message format name to its parser, wrapping every
 * registered parser in SynchronizedParser so all callers share one lock-guarded instance per
 * format. Every read and write of the map synchronizes on the map itself: registration keeps the
 * first parser for a name, lookup throws for unknown names, and shutdown empties the registry.
 */
package com.dravefen.mi.runtime.parser;

import com.dravefen.logging.Logger;
import com.dravefen.logging.LoggerManager;
import com.dravefen.mi.adapter.MessageParser;
import com.dravefen.mi.adapter.RuntimeInternalException;
import com.dravefen.util.StringBundle;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * A <code>MessageParserManager</code> handles the MessageParser.
 *
 */
public class MessageParserManager{
  
  private static MessageParserManager instance = new MessageParserManager();
  /**
   * A TreeMap keeps format names sorted, so listParser returns them in ascending string order.
   */
  public Map parsers = new TreeMap();
  private Logger logger = LoggerManager.getLogger("MessageParserManager");
  private StringBundle sb = StringBundle.getBundle(MessageParserManager.class);  
  
  private MessageParserManager(){
  }

  public static MessageParserManager getInstance(){
    return instance;
  }
  
  public void shutdown(){
    synchronized(parsers){
      parsers.clear();
    }
  }
  
  public MessageParser getParser(String formatName){
    logger.trace(sb.getStringFormat("requestName", formatName));
    Object obj;
    synchronized(parsers){
      obj = parsers.get(formatName);
    }
    // An unknown format name raises RuntimeInternalException instead of returning null.
    if(obj == null)
      throw new RuntimeInternalException(sb.getStringFormat("cantFoundParser", formatName) );
    return (MessageParser)obj;
  }
  
  public void registerParser(MessageParser parser){
    if(parser == null)
      throw new NullPointerException(sb.getString("parserNull"));
    Object testParser;
    synchronized(parsers){
      testParser = parsers.get(parser.formatName());
      // The check and the put run under one lock, so two threads registering the same name cannot
      // both store a parser; the later one only gets a warning.
      if(testParser==null)
        parsers.put(parser.formatName(), new SynchronizedParser(parser));
      else
        logger.warn(sb.getStringFormat("alreadyRegisterParser", parser.formatName()));
    }
    logger.info(sb.getStringFormat("registeredParser", parser.formatName()));
  }
  
  public String[] listParser(){
    String[] res;
    synchronized(parsers){
      Iterator iter = parsers.keySet().iterator();
      // Size and keys are read under the same lock, so the array length matches the keys iterated.
      int size = parsers.size();
      res = new String[size];
      
      int i=0;
      while(iter.hasNext()){
        res[i] = (String)iter.next();
        i++;
      }
    }
    return res;
  }
}
