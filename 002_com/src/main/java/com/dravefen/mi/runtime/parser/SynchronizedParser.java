/*
 * Serializes every parse and construct call on one wrapped MessageParser behind a single Sync
 * lock, so at most one thread at a time is inside those methods of the wrapped parser. Each
 * guarded method follows the same steps: acquire, delegate, release in finally. An interrupt while
 * waiting becomes a MessageParserException. formatName, toString and getParserProperty delegate
 * without taking the lock.
 */
package com.dravefen.mi.runtime.parser;

import EDU.oswego.cs.dl.util.concurrent.Sync;

import com.dravefen.mi.adapter.MessageFormat;
import com.dravefen.mi.adapter.MessageParser;
import com.dravefen.mi.adapter.MessageParserException;
import com.dravefen.mi.adapter.MessageParserProperty;
import com.dravefen.mi.runtime.config.Configurator;
import com.dravefen.mi.util.Mutex;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.InputStream;
import java.io.OutputStream;

import org.w3c.dom.Document;

/**
 * Wraps a <code>MessageParser</code> so that only one thread at a time
 * can use it for parsing or constructing messages.
 *
 */
class SynchronizedParser implements MessageParser{
  private MessageParser wrappedParser;
  /**
   * One lock per wrapper, shared by every parse and construct overload, so a parse on one thread
   * also blocks a construct on another thread for the same parser.
   */
  private Sync mutex;
  private static final long LOCK_WAIT_TIMEOUT; // parser lock timeout from the configuration, currently unused
  static {
    // Read once when the class is first loaded, so later changes to the configured value reach no
    // wrapper.
    LOCK_WAIT_TIMEOUT = Configurator.getParserLockTimeOut();
  }

  /**
   * Package-private; MessageParserManager.registerParser creates one for each newly registered
   * format.
   */
  SynchronizedParser(MessageParser parser) {
    mutex = new Mutex();
    wrappedParser = parser;
  }

  public Document	parse(InputStream is, MessageFormat next)
          throws MessageParserException{
    // The flag keeps finally from releasing a lock this thread never got, which is the case when
    // acquire is interrupted.
    boolean acquired = false;
    try {
      // Sync.acquire waits with no time limit and throws InterruptedException if the thread is
      // interrupted while waiting.
      mutex.acquire();
      acquired = true;
      // Exceptions from the wrapped parser pass through unchanged, and finally still releases the
      // lock.
      return wrappedParser.parse(is, next);
    }
    catch (InterruptedException ie){
      // The InterruptedException is kept as the cause; the wrapped parser was never called in this
      // case.
      throw new MessageParserException("Parser Sync error: " + ie.toString(), ie);
    }
    finally{
      if (acquired) mutex.release();
    }
  }
 
  public Document	parse(InputStream is) throws MessageParserException{
    boolean acquired = false;
    try {
      mutex.acquire();
      acquired = true;
      return wrappedParser.parse(is);
    }
    catch (InterruptedException ie){
      throw new MessageParserException("Parser Sync error: " + ie.toString(), ie);
    }
    finally{
      if (acquired) mutex.release();
    }
  }
 
  public Document	parse(DataInput in) throws MessageParserException{
    boolean acquired = false;
    try {
      mutex.acquire();
      acquired = true;
      return wrappedParser.parse(in);
    }
    catch (InterruptedException ie){
      throw new MessageParserException("Parser Sync error: " + ie.toString(), ie);
    }
    finally{
      if (acquired) mutex.release();
    }
  }

  public Document	parse(DataInput in, MessageFormat nextFormat)
          throws MessageParserException{
    boolean acquired = false;
    try {
      mutex.acquire();
      acquired = true;
      return wrappedParser.parse(in, nextFormat);
    }
    catch (InterruptedException ie){
      throw new MessageParserException("Parser Sync error: " + ie.toString(), ie);
    }
    finally{
      if (acquired) mutex.release();
    }
  }

  /**
   * Not guarded, so it can run while another thread holds the lock inside parse or construct.
   */
  public String	formatName(){
    return wrappedParser.formatName();
  }

  public void	construct(OutputStream os, Document msg, String nextFormat)
          throws MessageParserException{
    boolean acquired = false;
    try {
      mutex.acquire();
      acquired = true;
      wrappedParser.construct(os, msg, nextFormat);
    }
    catch (InterruptedException ie){
      throw new MessageParserException("Parser Sync error: " + ie.toString(), ie);
    }
    finally{
      if (acquired) mutex.release();
    }
  }

  public void	construct(DataOutput os, Document msg, String nextFormat)
          throws MessageParserException{
    boolean acquired = false;
    try {
      mutex.acquire();
      acquired = true;
      wrappedParser.construct(os, msg, nextFormat);
    }
    catch (InterruptedException ie){
      throw new MessageParserException("Parser Sync error: " + ie.toString(), ie);
    }
    finally{
      if (acquired) mutex.release();
    }
  }

  public Document parse(Object target, MessageFormat nextFormat)
          throws MessageParserException{
    boolean acquired = false;
    try {
      mutex.acquire();
      acquired = true;
      return wrappedParser.parse(target, nextFormat);
    }
    catch (InterruptedException ie){
      throw new MessageParserException("Parser Sync error: " + ie.toString(), ie);
    }
    finally{
      if (acquired) mutex.release();
    }
  }  
  
  public void construct(Object target, Document msg, String nextFormat)
          throws MessageParserException{
    boolean acquired = false;
    try {
      mutex.acquire();
      acquired = true;
      wrappedParser.construct(target, msg, nextFormat);
    }
    catch (InterruptedException ie){
      throw new MessageParserException("Parser Sync error: " + ie.toString(), ie);
    }
    finally{
      if (acquired) mutex.release();
    }
  }  
  
  /**
   * The wrapper prints as the wrapped parser's format name.
   */
  public String toString(){
    return formatName();
  }

  /**
   * returns <code>MessageParserProperty</code> for adapter's request.
   * @return MessageParserProperty of the wrappedParser
   */
  public MessageParserProperty getParserProperty(){
    // Also read without taking the lock.
    return wrappedParser.getParserProperty();
  }



}
