/*
 * Converts the settings of one receiver channel between Java fields and a fixed-width byte record,
 * in which every value sits at a set offset and takes a set number of bytes. Numbers and the
 * auto-restart flag are stored as decimal or "true"/"false" text, not as binary. The byte-array
 * constructors walk the record field by field with a running offset, pass each slice through
 * ILinkMessage.truncateCString and parse numeric slices with Integer.parseInt. getByteArray writes
 * the same fields, in the same order, into a zero-filled array. The width constants are shared by
 * both directions and by the two length methods, so changing a width or the field order changes
 * the record everywhere.
 */
package com.dravefen.ILinkAPI.manager;

import com.dravefen.ILinkAPI.jms.ILinkMessage;

/**
 * 
 * ReceiverChannel의 정보를 가지고 있는다.
 */
public class ReceiverChannelProperty
{
    /** Name for the receiver channel. */
    private String mName = "";
    /** Name of the manager sending data to the receiver channel.                                                                          */
  private String  mSendingManagerName = "";
  /** IP address of the sending manager.                                                              */
  private String  mSendingIP = "";
  /** Port number of the sending manager.                                                             */
  private int     mSendingPort = 0;

  /** Identifies the status of the receiver channel.                                                  */
  private int     mStatus = 0;
  /** Identifies the receiver channel type.                                                           */
  private int     mType = 0;

  /** Name of the manager requesting sending messages to the receiver channel.                        */
  private String  mRequestManagerName = "";
  /** IP address of the manager requesting sending messages to the receiver channel.                  */
  private String  mRequestIP = "";
  /** The port number for the requesting IP address.                                                  */
  private int     mRequestPort = 0;
  

  /** Execution mode of the receiver channel.                                                         */
  private String  mExecutionMode = "";
  /** Determines whether the receiver channel is automatically restarted on disconnection.            */
  private boolean mAutoRestart = false;
  /** Last time the receiver channel was restarted.                                                   */
  private int     mLastRestartedTime = 0;
  /** Number of times to retry a connection.                                                          */
  private int     mRetryCount = 0;
  /** Number of immediate retries left.                                                               */
  private int     mRetryCountLeft = 0;
  /** Number of times to retry a connection after having exhausted immediate retries.                 */
  private int     mLongRetryCount = 0;
  /** Number of long retries left.                                                                    */
  private int     mLongRetryCountLeft = 0;

  /** Connection mode of the channel.                                                                 */
  private String  mConnectionMode = "";
  /** Key used for encrypting and decrypting messages.                                                */
  private String  mCryptKey = "";
  /** Signing key.                                                                                    */
  private String  mCryptSignKey = "";
  /** Certificate.                                                                                    */
  private String  mCryptCert = "";
  /** Signing certificate.                                                                            */
  private String  mCryptSignCert = "";

  /** Reserved for future use.                                                                        */
  private String reserved = "";

  /**
   * Widths in bytes of each field, listed in record order; the full record totals 2374 bytes and
   * the short one (name, status, type, connection mode) totals 121 bytes. The reader and the
   * writer both step by these constants, so both ends of an exchange must agree on every value.
   */
  private static final int nameCLength = 100;
  private static final int sendingManagerNameCLength = 100;
  private static final int sendingIPCLength = 100;
  private static final int sendingPortCLength = 6;
  private static final int statusCLength = 5;
  private static final int typeCLength = 6;
  private static final int requestManagerNameCLength = 100;
  private static final int requestIPCLength = 100;
  private static final int requestPortCLength = 6;
  private static final int executionModeCLength = 10;
  private static final int autoRestartCLength = 6;
  private static final int lastRestartedTimeCLength = 15;
  private static final int retryCountCLength = 5;
  private static final int retryCountLeftCLength = 5;
  private static final int longRetryCountCLength = 5;
  private static final int longRetryCountLeftCLength = 5;
  private static final int connectionModeCLength = 10;
  private static final int cryptKeyCLength = 600;
  private static final int cryptSignKeyCLength = 300;
  private static final int cryptCertCLength = 300;
  private static final int cryptSignCertCLength = 300;
  private static final int reservedCLength = 290;
  
  /**
   * Leaves every field at its declared default: empty strings, zero numbers and auto-restart off.
   * getByteArray can be called on the result directly.
   */
  public ReceiverChannelProperty()
  {
      
  }
  
  /**
   * Decodes a full record starting at index 0 of buf, visiting fields in the same order
   * getByteArray writes them. buf must hold at least getByteArrayLength() bytes, that is 2374, or
   * a String constructor throws IndexOutOfBoundsException; bytes beyond that are ignored. Bytes
   * become characters with the platform default charset, matching the getBytes calls in the
   * writer.
   */
  public ReceiverChannelProperty(byte[] buf)
  {
      // Offset of the next unread field; after each field it grows by that field's width, so the
      // name covers 0-99, the sending manager name 100-199 and the sending IP 200-299.
      int current = 0;
      String tempString = null;
      
      mName = new String(buf, current, nameCLength);
      // Each slice is exactly its field width, so any filler bytes after the value are part of the
      // raw string until it passes through truncateCString.
      mName = ILinkMessage.truncateCString(mName);
      current = current + nameCLength;
      
      mSendingManagerName = new String(buf, current, sendingManagerNameCLength);
      mSendingManagerName = ILinkMessage.truncateCString(mSendingManagerName);
      current = current + sendingManagerNameCLength;
      
      mSendingIP = new String(buf, current, sendingIPCLength);
      mSendingIP = ILinkMessage.truncateCString(mSendingIP);
      current = current + sendingIPCLength;
      
      // Numeric fields are decimal text; for example, a sending port written as "8080" occupies
      // bytes 300-303, with 304-305 left as filler.
      tempString = new String(buf, current, sendingPortCLength);
      tempString = ILinkMessage.truncateCString(tempString);
      // An empty slice leaves the field at its default 0 instead of calling parseInt, which throws
      // NumberFormatException on empty text; non-numeric text still throws.
      if(tempString.length()>0)
          mSendingPort = Integer.parseInt(tempString);
      current = current + sendingPortCLength;
      
      tempString = new String(buf, current, statusCLength);
      tempString = ILinkMessage.truncateCString(tempString);
      if(tempString.length()>0)
          mStatus = Integer.parseInt(tempString);
      current = current + statusCLength;
      
      tempString = new String(buf, current, typeCLength);
      tempString = ILinkMessage.truncateCString(tempString);
      if(tempString.length()>0)
          mType = Integer.parseInt(tempString);
      current = current + typeCLength;
      
      mRequestManagerName = new String(buf, current, requestManagerNameCLength);
      mRequestManagerName = ILinkMessage.truncateCString(mRequestManagerName);
      current = current + requestManagerNameCLength;
      
      mRequestIP = new String(buf, current, requestIPCLength);
      mRequestIP = ILinkMessage.truncateCString(mRequestIP);
      // Moves 100 bytes past the start of the request IP, so the request port is read at offset
      // 517.
      current = current + requestManagerNameCLength;

      tempString = new String(buf, current, requestPortCLength);
      tempString = ILinkMessage.truncateCString(tempString);
      if(tempString.length()>0)
          mRequestPort = Integer.parseInt(tempString);
      current = current + requestPortCLength;
      
      mExecutionMode = new String(buf, current, executionModeCLength);
      mExecutionMode = ILinkMessage.truncateCString(mExecutionMode);
      current = current + executionModeCLength;
      
      // Only the exact text "true" turns auto-restart on; "false", an empty slice or any other
      // text gives false. The field is 6 bytes wide, so "false", the longer of the two written
      // values, fits.
      tempString = new String(buf, current, autoRestartCLength);
      tempString = ILinkMessage.truncateCString(tempString);
      if(tempString.equals("true"))
          mAutoRestart = true;
      else
          mAutoRestart = false;
      current = current + autoRestartCLength;
      
      // This field has no empty check: if the text is empty or not a number, Integer.parseInt
      // throws NumberFormatException and construction fails. getByteArray always writes at least
      // "0" here.
      tempString = new String(buf, current, lastRestartedTimeCLength);
      tempString = ILinkMessage.truncateCString(tempString);
      mLastRestartedTime = Integer.parseInt(tempString);
      current = current + lastRestartedTimeCLength;
      
      tempString = new String(buf, current, retryCountCLength);
      tempString = ILinkMessage.truncateCString(tempString);
      if(tempString.length()>0)
          mRetryCount = Integer.parseInt(tempString);
      current = current + retryCountCLength;
      
      tempString = new String(buf, current, retryCountLeftCLength);
      tempString = ILinkMessage.truncateCString(tempString);
      if(tempString.length()>0)
          mRetryCountLeft = Integer.parseInt(tempString);
      current = current + retryCountLeftCLength;

      tempString = new String(buf, current, longRetryCountCLength);
      tempString = ILinkMessage.truncateCString(tempString);
      if(tempString.length()>0)
          mLongRetryCount = Integer.parseInt(tempString);
      current = current + longRetryCountCLength;
      
      tempString = new String(buf, current, longRetryCountLeftCLength);
      tempString = ILinkMessage.truncateCString(tempString);
      if(tempString.length()>0)
          mLongRetryCountLeft = Integer.parseInt(tempString);
      current = current + longRetryCountLeftCLength;

      // Connection mode starts at offset 574; the four key and certificate fields after it take
      // 600, 300, 300 and 300 bytes.
      tempString = new String(buf, current, connectionModeCLength);
      mConnectionMode = ILinkMessage.truncateCString(tempString);
      current = current + connectionModeCLength;

      mCryptKey = new String(buf, current, cryptKeyCLength);
      mCryptKey = ILinkMessage.truncateCString(mCryptKey);
      current = current + cryptKeyCLength;
      
      mCryptSignKey = new String(buf, current, cryptSignKeyCLength);
      mCryptSignKey = ILinkMessage.truncateCString(mCryptSignKey);
      current = current + cryptSignKeyCLength;
      
      mCryptCert = new String(buf, current, cryptCertCLength);
      mCryptCert = ILinkMessage.truncateCString(mCryptCert);
      current = current + cryptCertCLength;
      
      mCryptSignCert = new String(buf, current,cryptSignCertCLength);
      mCryptSignCert = ILinkMessage.truncateCString(mCryptSignCert);
      current = current + cryptSignCertCLength;
      
      // The 290-byte reserved block at offset 2084 is kept in reserved, which getByteArray writes
      // back at the same place; the class has no getter or setter for it.
      reserved = new String(buf, current, reservedCLength);
      reserved = ILinkMessage.truncateCString(reserved);
      current = current + reservedCLength;
  }
  
  /**
   * Chooses a layout by the given length, not by buf.length: 121 selects the short record and 2374
   * the full one. Any other value matches neither branch, so the object keeps all its defaults and
   * no error is raised.
   */
  public ReceiverChannelProperty(byte[] buf, int length)
  {
      int current = 0;
      String tempString = null;
      
      if(length == getByteArraySmallLength())
      {
          // Short record layout: name at 0, status at 100, type at 105 and connection mode at 111.
          // Fields absent from this layout keep their defaults, for example sending port 0 and
          // auto-restart false.
          mName = new String(buf, current, nameCLength);
          mName = ILinkMessage.truncateCString(mName);
          current = current + nameCLength;
          
          tempString = new String(buf, current, statusCLength);
          tempString = ILinkMessage.truncateCString(tempString);
          if(tempString.length()>0)
              mStatus = Integer.parseInt(tempString);
          current = current + statusCLength;
          
          tempString = new String(buf, current, typeCLength);
          tempString = ILinkMessage.truncateCString(tempString);
          if(tempString.length()>0)
              mType = Integer.parseInt(tempString);
          current = current + typeCLength;
          
          mConnectionMode = new String(buf, current, connectionModeCLength);
          mConnectionMode = ILinkMessage.truncateCString(mConnectionMode);
          current = current + connectionModeCLength;
      }
      else if(length == getByteArrayLength())
      {
          // Full record: same offsets and parse rules as the single-argument constructor,
          // including the empty-slice checks on numeric fields.
          mName = new String(buf, current, nameCLength);
          mName = ILinkMessage.truncateCString(mName);
          current = current + nameCLength;
          
          mSendingManagerName = new String(buf, current, sendingManagerNameCLength);
          mSendingManagerName = ILinkMessage.truncateCString(mSendingManagerName);
          current = current + sendingManagerNameCLength;
          
          mSendingIP = new String(buf, current, sendingIPCLength);
          mSendingIP = ILinkMessage.truncateCString(mSendingIP);
          current = current + sendingIPCLength;
          
          tempString = new String(buf, current, sendingPortCLength);
          tempString = ILinkMessage.truncateCString(tempString);
          if(tempString.length()>0)
              mSendingPort = Integer.parseInt(tempString);
          current = current + sendingPortCLength;
          
          tempString = new String(buf, current, statusCLength);
          tempString = ILinkMessage.truncateCString(tempString);
          if(tempString.length()>0)
              mStatus = Integer.parseInt(tempString);
          current = current + statusCLength;
          
          tempString = new String(buf, current, typeCLength);
          tempString = ILinkMessage.truncateCString(tempString);
          if(tempString.length()>0)
              mType = Integer.parseInt(tempString);
          current = current + typeCLength;
          
          mRequestManagerName = new String(buf, current, requestManagerNameCLength);
          mRequestManagerName = ILinkMessage.truncateCString(mRequestManagerName);
          current = current + requestManagerNameCLength;
          
          mRequestIP = new String(buf, current, requestIPCLength);
          mRequestIP = ILinkMessage.truncateCString(mRequestIP);
          current = current + requestIPCLength;
          
          tempString = new String(buf, current, requestPortCLength);
          tempString = ILinkMessage.truncateCString(tempString);
          if(tempString.length()>0)
              mRequestPort = Integer.parseInt(tempString);
          current = current + requestPortCLength;
          
          mExecutionMode = new String(buf, current, executionModeCLength);
          mExecutionMode = ILinkMessage.truncateCString(mExecutionMode);
          current = current + executionModeCLength;
          
          tempString = new String(buf, current, autoRestartCLength);
          tempString = ILinkMessage.truncateCString(tempString);
          if(tempString.equals("true"))
              mAutoRestart = true;
          else
              mAutoRestart = false;
          current = current + autoRestartCLength;
          
          tempString = new String(buf, current, lastRestartedTimeCLength);
          tempString = ILinkMessage.truncateCString(tempString);
          // Parsed without an empty check, as in the single-argument constructor: empty or
          // non-numeric text throws NumberFormatException.
          mLastRestartedTime = Integer.parseInt(tempString);
          current = current + lastRestartedTimeCLength;
          
          tempString = new String(buf, current, retryCountCLength);
          tempString = ILinkMessage.truncateCString(tempString);
          if(tempString.length()>0)
              mRetryCount = Integer.parseInt(tempString);
          current = current + retryCountCLength;
          
          tempString = new String(buf, current, retryCountLeftCLength);
          tempString = ILinkMessage.truncateCString(tempString);
          if(tempString.length()>0)
              mRetryCountLeft = Integer.parseInt(tempString);
          current = current + retryCountLeftCLength;
          
          tempString = new String(buf, current, longRetryCountCLength);
          tempString = ILinkMessage.truncateCString(tempString);
          if(tempString.length()>0)
              mLongRetryCount = Integer.parseInt(tempString);
          current = current + longRetryCountCLength;
          
          tempString = new String(buf, current, longRetryCountLeftCLength);
          tempString = ILinkMessage.truncateCString(tempString);
          if(tempString.length()>0)
              mLongRetryCountLeft = Integer.parseInt(tempString);
          current = current + longRetryCountLeftCLength;
          
          tempString = new String(buf, current, connectionModeCLength);
          mConnectionMode = ILinkMessage.truncateCString(tempString);
          current = current + connectionModeCLength;
          
          mCryptKey = new String(buf, current, cryptKeyCLength);
          mCryptKey = ILinkMessage.truncateCString(mCryptKey);
          current = current + cryptKeyCLength;
          
          mCryptSignKey = new String(buf, current, cryptSignKeyCLength);
          mCryptSignKey = ILinkMessage.truncateCString(mCryptSignKey);
          current = current + cryptSignKeyCLength;
          
          mCryptCert = new String(buf, current, cryptCertCLength);
          mCryptCert = ILinkMessage.truncateCString(mCryptCert);
          current = current + cryptCertCLength;
          
          mCryptSignCert = new String(buf, current,cryptSignCertCLength);
          mCryptSignCert = ILinkMessage.truncateCString(mCryptSignCert);
          current = current + cryptSignCertCLength;
          
          reserved = new String(buf, current, reservedCLength);
          reserved = ILinkMessage.truncateCString(reserved);
          current = current + reservedCLength;
      }
  }
  /**
   * Always encodes the full 2374-byte layout, never the short one. Each value's bytes are copied
   * to the start of its field, and the rest of the field stays zero because the array is newly
   * allocated. Callers must keep each value's default-charset bytes within its width: longer
   * values run into the next field, or past the array end with IndexOutOfBoundsException. Any
   * string field set to null makes getBytes throw NullPointerException.
   */
  public byte[] getByteArray()
  {
      byte[] buf = new byte[getByteArrayLength()];
      byte[] tempBytes = null;
      
      // current advances by the full field width, not by the number of bytes copied, so every
      // field starts at its fixed offset whatever the length of its content.
      int current = 0;
      
      tempBytes = mName.getBytes();
      System.arraycopy(tempBytes, 0, buf, current, tempBytes.length);
      current = current + nameCLength;
      
      tempBytes = mSendingManagerName.getBytes();
      System.arraycopy(tempBytes, 0, buf, current, tempBytes.length);
      current = current + sendingManagerNameCLength;
      
      tempBytes = mSendingIP.getBytes();
      System.arraycopy(tempBytes, 0, buf, current, tempBytes.length);
      current = current + sendingIPCLength;
      
      // Numbers are written as decimal text, so the text must fit the width: a port in 6
      // characters, a status in 5 (up to 99999, or down to -9999 with the sign), a type in 6.
      tempBytes = (new Integer(mSendingPort)).toString().getBytes();
      System.arraycopy(tempBytes, 0, buf, current, tempBytes.length);
      current = current + sendingPortCLength;
      
      tempBytes = (new Integer(mStatus)).toString().getBytes();
      System.arraycopy(tempBytes, 0, buf, current, tempBytes.length);
      current = current + statusCLength;
      
      tempBytes = (new Integer(mType)).toString().getBytes();
      System.arraycopy(tempBytes, 0, buf, current, tempBytes.length);
      current = current + typeCLength;
      
      tempBytes = mRequestManagerName.getBytes();
      System.arraycopy(tempBytes, 0, buf, current, tempBytes.length);
      current = current + requestManagerNameCLength;
      
      tempBytes = mRequestIP.getBytes();
      System.arraycopy(tempBytes, 0, buf, current, tempBytes.length);
      current = current + requestIPCLength;
      
      tempBytes = (new Integer(mRequestPort)).toString().getBytes();
      System.arraycopy(tempBytes, 0, buf, current, tempBytes.length);
      current = current + requestPortCLength;
      
      tempBytes = mExecutionMode.getBytes();
      System.arraycopy(tempBytes, 0, buf, current, tempBytes.length);
      current = current + executionModeCLength;

      // Writes "true" (4 bytes) or "false" (5 bytes) into the 6-byte field; the reader checks only
      // for "true".
      if(mAutoRestart)
          tempBytes = "true".getBytes();
      else
          tempBytes = "false".getBytes();
      System.arraycopy(tempBytes, 0, buf, current, tempBytes.length);
      current = current + autoRestartCLength;
      
      // The 15-byte field holds the text of any int; the longest is -2147483648, at 11 characters.
      tempBytes = Integer.toString(mLastRestartedTime).getBytes();
      System.arraycopy(tempBytes, 0, buf, current, tempBytes.length);
      current = current + lastRestartedTimeCLength;
      
      // Each of the four retry counters has 5 bytes, so values from -9999 to 99999 fit.
      tempBytes = Integer.toString(mRetryCount).getBytes();
      System.arraycopy(tempBytes, 0, buf, current, tempBytes.length);
      current = current + retryCountCLength;
      
      tempBytes = Integer.toString(mRetryCountLeft).getBytes();
      System.arraycopy(tempBytes, 0, buf, current, tempBytes.length);
      current = current + retryCountLeftCLength;
      
      tempBytes = Integer.toString(mLongRetryCount).getBytes();
      System.arraycopy(tempBytes, 0, buf, current, tempBytes.length);
      current = current + longRetryCountCLength;
      
      tempBytes = Integer.toString(mLongRetryCountLeft).getBytes();
      System.arraycopy(tempBytes, 0, buf, current, tempBytes.length);
      current = current + longRetryCountLeftCLength;
      
      tempBytes = mConnectionMode.getBytes();
      System.arraycopy(tempBytes, 0, buf, current, tempBytes.length);
      current = current + connectionModeCLength;
      
      // Key and certificate strings are copied as their default-charset bytes; a key must fit in
      // 600 bytes and each of the other three in 300.
      tempBytes = mCryptKey.getBytes();
      System.arraycopy(tempBytes, 0, buf, current, tempBytes.length);
      current = current + cryptKeyCLength;
      
      tempBytes = mCryptSignKey.getBytes();
      System.arraycopy(tempBytes, 0, buf, current, tempBytes.length);
      current = current + cryptSignKeyCLength;
      
      tempBytes = mCryptCert.getBytes();
      System.arraycopy(tempBytes, 0, buf, current, tempBytes.length);
      current = current + cryptCertCLength;
      
      tempBytes = mCryptSignCert.getBytes();
      System.arraycopy(tempBytes, 0, buf, current, tempBytes.length);
      current = current + cryptSignCertCLength;
      
      tempBytes = reserved.getBytes();
      System.arraycopy(tempBytes, 0, buf, current, tempBytes.length);
      current = current + reservedCLength;
      
      // At this point current equals the array length, 2374.
      return buf;
  }
  
  
  /**
   * Sum of all 22 field widths, 2374. The writer's array size and the two-argument constructor's
   * full-layout test both use this value, so a new field needs its width added here as well.
   */
  public static int getByteArrayLength()
  {
      int length = 
          nameCLength+
          sendingManagerNameCLength+
          sendingIPCLength+
          sendingPortCLength+
          statusCLength+
          typeCLength+
          requestManagerNameCLength+
          requestIPCLength+
          requestPortCLength+
          executionModeCLength+
          autoRestartCLength+
          lastRestartedTimeCLength+
          retryCountCLength+
          retryCountLeftCLength+
          longRetryCountCLength+
          longRetryCountLeftCLength+
          connectionModeCLength+
          cryptKeyCLength+
          cryptSignKeyCLength+
          cryptCertCLength+
          cryptSignCertCLength+
          reservedCLength;
      return length;
  }
  /**
   * 100 + 5 + 6 + 10 = 121. The two-argument constructor uses it to recognize the short layout,
   * which getByteArray never produces.
   */
  public static int getByteArraySmallLength()
  {
      int length = 
          nameCLength+
          statusCLength+
          typeCLength+
          connectionModeCLength;
      return length;
  }
  
  /**
   * Getters return the stored values as decoded or set, with no conversion or truncation.
   */
  public String getName()
  {
      return mName;
  }

  public String getSendingManagerName()
  {
      return mSendingManagerName;
  }

  public String getSendingIP()
  {
      return mSendingIP;
  }

  public int getSendingPort()
  {
      return mSendingPort;
  }


  public int getStatus()
  {
      return mStatus;
  }

  public int getType()
  {
      return mType;
  }


  public String getRequestManagerName()
  {
      return mRequestManagerName;
  }

  public String getRequestIP()
  {
      return mRequestIP;
  }

  public int getRequestPort()
  {
      return mRequestPort;
  }


  public String getExecutionMode()
  {
      return mExecutionMode;
  }

  /**
   * True only if decoded from the exact text "true" or set with setAutoRestart(true).
   */
  public boolean getAutoRestart()
  {
      return mAutoRestart;
  }

  /**
   * Held as an int decoded from decimal text; getByteArray writes it back the same way.
   */
  public int getLastRestartedTime()
  {
      return mLastRestartedTime;
  }

  public int getRetryCount()
  {
      return mRetryCount;
  }

  public int getRetryCountLeft()
  {
      return mRetryCountLeft;
  }

  public int getLongRetryCount()
  {
      return mLongRetryCount;
  }

  public int getLongRetryCountLeft()
  {
      return mLongRetryCountLeft;
  }


  public String getConnectionMode()
  {
      return mConnectionMode;
  }

  public String getCryptKey()
  {
      return mCryptKey;
  }

  public String getCryptSignKey()
  {
      return mCryptSignKey;
  }

  public String getCryptCert()
  {
      return mCryptCert;
  }

  public String  getCryptSignCert()
  {
      return mCryptSignCert;
  }

  /**
   * Setters store values unchecked; widths only matter when getByteArray encodes, where an
   * oversized value does not fit its field and a null string makes getBytes throw
   * NullPointerException.
   */
  public void setName(String name)
  {
      mName = name;
  }

  public void setSendingManagerName(String name)
  {
      mSendingManagerName = name;
  }

  public void setSendingIP(String addr)
  {
      mSendingIP = addr;
  }

  public void setSendingPort(int port)
  {
      mSendingPort = port;
  }

  public void setStatus(int status)
  {
      mStatus = status;
  }

  public void setType(int type)
  {
      mType = type;
  }


  public void setRequestManagerName(String name)
  {
      mRequestManagerName = name;
  }

  public void setRequestIP(String ip)
  {
      mRequestIP = ip;
  }

  public void setRequestPort(int port)
  {
      mRequestPort = port;
  }

  public void setExecutionMode(String mode)
  {
      mExecutionMode = mode;
  }

  public void setAutoRestart(boolean restart)
  {
      mAutoRestart = restart;
  }

  public void setLastRestartedTime(int time)
  {
      mLastRestartedTime = time;
  }

  public void setRetryCount(int count)
  {
      mRetryCount = count;
  }

  public void setRetryCountLeft(int count)
  {
      mRetryCountLeft = count;
  }

  public void setLongRetryCount(int count)
  {
      mLongRetryCount = count;
  }

  public void setLongRetryCountLeft(int count)
  {
      mLongRetryCountLeft = count;
  }


  public void setConnectionMode(String mode)
  {
      mConnectionMode = mode;
  }

  public void setCryptKey(String key)
  {
      mCryptKey = key;
  }

  public void setCryptSignKey(String key)
  {
      mCryptSignKey = key;
  }

  public void setCryptCert(String cert)
  {
      mCryptCert = cert;
  }

  public void setCryptSignCert(String cert)
  {
      mCryptSignCert = cert;
  }
}
