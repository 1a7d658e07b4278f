/*
 * Holds one message exchanged between peers and converts it to and from several wire forms. The
 * message carries a routing header, a role, sender, receiver and content identifiers, timestamps,
 * a message code with format arguments, a result flag, an optional JDOM XML body, attached files
 * and named byte blocks. Java serialization goes through writeExternal and readExternal. A
 * fixed-width binary layout is written by send onto a DataOutputStream and by writeToBytes into an
 * array, and it is parsed by the two receive overloads and by readFromBytes. Each binary reader
 * must consume fields in exactly the order the writers emit them: version, header, role,
 * identifiers, timestamp, result, code, arguments, body, files, then byte blocks when the version
 * allows them.
 */
package com.dravefen.mi.net;

import com.dravefen.mi.MIException;
import com.dravefen.util.StringBundle;
import com.dravefen.util.StringUtils;
import com.dravefen.util.UUID;
import com.dravefen.util.io.MIByteArrayInputStream;
import com.dravefen.util.io.MIByteArrayOutputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Externalizable, so deserialization calls the public no-argument constructor and then
 * readExternal, which overwrites the header fields in stream order.
 */
public class MIContent implements Externalizable {
  /**
   * Written to only by toString, when a NullPointerException interrupts building the dump.
   */
  static public Logger m_sLogger = Logger.getLogger("MIContent");
  /**
   * Process-wide role copied into every content built by getBasicContent and changed through
   * setGlbalRole. Constructing an instance directly does not read it; m_nRole starts at its own
   * default.
   */
  static public int m_nGlobalRole = 201;

  /**
   * Chunk size for copying file contents in and out, and the first allocation step in readBlock.
   */
  private static final int BUFFER_SIZE  = 2048;
  
  private int         m_nHeader            = 10000;
  private int         m_nRole              = 1101;

  /**
   * Sender identity defaults to the mi.uid and mi.name system properties at construction, so it is
   * null when a property is unset.
   */
  private String      m_strSenderUUID      = System.getProperty("mi.uid");
  private String      m_strSenderName      = System.getProperty("mi.name");
  private String      m_strReceiverUUID    = "";
                      
  /**
   * Null until set; getBasicContent fills it with UUID.next() when the caller passes null.
   */
  private String      m_strContentUUID     = null;
                      
  /**
   * Stamped with the local clock by every reader; not written by any writer.
   */
  private long        m_lReceivedTime      = 0;
  /**
   * Set by each writer at the moment of writing and parsed back from the stream by readers.
   */
  private long        m_lSentTime          = 0;
                      
  /**
   * toString omits the message lines while the code still holds this default.
   */
  private String      m_strMsgCode         = "UNDEFINED";
  /**
   * Format arguments for the message code. Writers send null as a count of 0, and readers leave
   * the array unchanged when they read a count of 0.
   */
  private String[]    m_strMsgObjects      = null;
  private boolean     m_bResult            = true;

  /**
   * Optional XML body. When absent, it is sent as a false flag in serialization and as a length of
   * 0 in the binary forms.
   */
  private Document    m_body               = null;
  /**
   * Attached files in send order. Every reader appends received files here rather than replacing
   * the list.
   */
  private Vector      m_fileTable          = new Vector();
  
  /**
   * Named byte blocks held as MIContentStorage in insertion order. Duplicate names are allowed,
   * and lookups take the first match.
   */
  private ArrayList   m_slist              = new ArrayList();
  
  private String      m_strPKZName         = null;
  /**
   * Decides whether the byte-block section exists. Serialization requires exactly "V5.1.1", while
   * the binary forms accept any string that compares at or above it.
   */
  private String      m_strContentVersion  = "V5.1.1";
  
  /**
   * Stored only; none of the writers here put it on the wire.
   */
  private int m_nTransType = 101;

  /**
   * When true, toString also prints each byte block's contents as text.
   */
  private boolean dump = false;
  
  public MIContent() {
    m_fileTable = new Vector();
    // Bundle name used by getMessage, read from the bundle.pkz.name property.
    m_strPKZName =  System.getProperty("bundle.pkz.name");
  }

  /**
   * Rejects a null name, a null buffer, or a size outside 1..buf.length, then appends a new entry.
   * An existing entry with the same name stays in place, so getBytesData keeps returning the
   * earlier one.
   */
  @SuppressWarnings("unchecked")
  public void addBytesData(String name, byte[] buf, int size) throws MIException 
  {
    if( name == null ) {
      throw new  MIException("byte name value is null.");
    }
    if( buf == null ) {
      throw new MIException("byte buffer is null.");
    }
    if( size < 1 ) {
      throw new  MIException("buffer size is less than 1.");
    }
    if( buf.length < size ) {
      throw new  MIException("size value is more than buffer's length");
    }
    MIContentStorage storage = new MIContentStorage(name, size, buf);
    m_slist.add(storage);
  }
  
  /**
   * Generates the name with UUID.next() and returns it so the caller can look the block up later.
   */
  public String addBytesData(byte[] buf, int size) throws MIException
  {
      String name = UUID.next();
      addBytesData(name, buf, size);
      return name;
  }

  /**
   * Replaces only the first entry whose name equals the given one, keeping its position. Nothing
   * is added when no entry matches, and the arguments are not checked as they are in addBytesData.
   */
  @SuppressWarnings("unchecked")
  public void updateBytesData(String name, byte[] buf, int size)
  {
      for( int x=0; x < m_slist.size(); x++)
      {
          MIContentStorage temp = (MIContentStorage)m_slist.get(x);
          if( temp.getName().equals(name) )
          {
              MIContentStorage current = new MIContentStorage(name, size, buf);
              m_slist.set(x, current);
              break;
          }
      }
  }
  
  /**
   * Linear search by name; returns the first match, or null when none matches.
   */
  public  MIContentStorage getBytesData(String name)
  {
      MIContentStorage storage = null;
      for( int x=0; x < m_slist.size(); x++)
      {
          MIContentStorage temp = (MIContentStorage)m_slist.get(x);
          if( temp.getName().equals(name) )
          {
              storage = temp;
              break;
          }
      }
      return storage;
  }
  
  public void setHeader(int nHeader) {
    m_nHeader = nHeader;
  }
  
  public int getHeader() {
    return m_nHeader;
  }

  public void setContentVersion(String strContentVersion) {
    m_strContentVersion = strContentVersion;
  }

  public String getContentVersion() {
    return m_strContentVersion;
  }

  public void setRole(int nRole) {
    m_nRole = nRole;
  }
  
  public int getRole() {
    return m_nRole;
  }

  public void setSenderUUID(String strSenderUUID) {
    m_strSenderUUID = strSenderUUID;
  }
  
  public String getSenderUUID() {
    return m_strSenderUUID;
  }

  public void setSenderName(String strSenderName) {
    m_strSenderName = strSenderName;
  }
  
  public String getSenderName() {
    return m_strSenderName;
  }

  public void setReceiverUUID(String strReceiverUUID) {
    m_strReceiverUUID = strReceiverUUID;
  }
  
  public String getReceiverUUID() {
    return m_strReceiverUUID;
  }
  
  public void setContentUUID(String strContentUUID) {
    m_strContentUUID = strContentUUID;
  }
  
  public String getContentUUID() {
    return m_strContentUUID;
  }

  public long getReceivedTime() {
    return m_lReceivedTime;
  }
  
  public long getSentTime() {
    return m_lSentTime;
  }

  public void setMsgCode(String strCode) {
    m_strMsgCode = strCode;
  }
  
  public String getMsgCode() {
    return m_strMsgCode;
  }
  
  public void setMsgObject(String[] objects) {
    m_strMsgObjects = objects;
  }
  
  public void setMsgObject(String obj) {
    m_strMsgObjects = new String[1];
    m_strMsgObjects[0] = obj;
  }

  public void setMsgObject(String obj1, String obj2) {
    m_strMsgObjects = new String[2];
    m_strMsgObjects[0] = obj1;
    m_strMsgObjects[1] = obj2;
  }

  public void setMsgObject(String obj1, String obj2, String obj3) {
    m_strMsgObjects = new String[3];
    m_strMsgObjects[0] = obj1;
    m_strMsgObjects[1] = obj2;
    m_strMsgObjects[2] = obj3;
  }
  
  public String[] getMsgObject() {
    return m_strMsgObjects;
  }

  /**
   * Looks up the message code in the bundle named by m_strPKZName, formatting it with the
   * arguments when they are set, and returns null when the code is null.
   */
  public String getMessage() {
    String strMsg = null;
    if (m_strMsgCode != null) {
      StringBundle bundle  = StringBundle.getBundle(m_strPKZName);
      
      if (m_strMsgObjects != null) {
        strMsg = bundle.getStringFormat(getMsgCode(), getMsgObject());
      }
      else {
        strMsg = bundle.getString(getMsgCode());
      }
    }
    
    //70자 넘으면 \n 삽입
    if(strMsg!=null){
        // len counts whole 70-character runs, and a newline goes in at offset 70*x+1 for x from 1
        // to len-1. For example, a 150-character message (len 2) gets one newline at offset 71,
        // and any message under 140 characters gets none.
        int len = strMsg.length()/70;
        StringBuffer buffer = new StringBuffer(strMsg);
        for(int x=1; x<len; x++){
            buffer.insert( (70*x)+1 , '\n');
        }
        return buffer.toString();
    }
    
    return strMsg;
  }

  public void setResult(boolean bResult) {
    m_bResult = bResult;
  }
  
  public boolean getResult() {
    return m_bResult;
  }

  public void setBody(Document body) {
    m_body = body;
  }
  
  public Document getBody() {
    return m_body;
  }
  
  /**
   * Only the File reference is stored; its length and bytes are read when a writer runs, so the
   * file must still exist then.
   */
  public void addFile(File file) {
    m_fileTable.add(file);
  }

  public int getFileCount() {
    return m_fileTable.size();
  }
  
  /**
   * Returns null for an index at or past the end; a negative index reaches Vector.get, which
   * throws.
   */
  public File getFile(int nIndex) {
    if (nIndex >= getFileCount()) {
      return null;
    }

    return (File)m_fileTable.get(nIndex);
  }

  /**
   * Compares only the last path element (File.getName) and returns the first match, or null.
   */
  public File getFile(String strFileName) {
    File file = null;
    for (int x = 0; x < m_fileTable.size(); x++) {
      file = (File)m_fileTable.get(x);

      if (file.getName().equals(strFileName)) {
        return file;
      }
      else {
        file = null;
      }
    }

    return file;
  }

  public String getFileName(int nIndex) {
    File file = getFile(nIndex);

    if (file == null) {
      return null;
    }

    return file.getName();
  }

  public void setPKZName(String strPKZName) {
    m_strPKZName = strPKZName;
  }

  public String getPKZName() {
    return m_strPKZName;
  }
  
  public void setTransType(int nTrasnType){
    m_nTransType = nTrasnType;
  }
  
  public int getTransType(){
    return m_nTransType;
  }
  
  /**
   * Field order here must match readExternal exactly. Strings go through writeObject, so null
   * identifiers survive the round trip, unlike in the fixed-width forms.
   */
  public void writeExternal(ObjectOutput out) throws IOException {
    out.writeObject(m_strContentVersion);
    out.writeInt(m_nHeader);
    out.writeInt(m_nRole);

    out.writeObject(m_strSenderUUID);
    out.writeObject(m_strSenderName);
    out.writeObject(m_strReceiverUUID);

    out.writeObject(m_strContentUUID);

    // The sent time is stamped at write time and stored back into this object, so it changes on
    // every write.
    m_lSentTime = System.currentTimeMillis();
    out.writeLong(m_lSentTime);

    out.writeObject(m_strMsgCode);

    int nMsgObjCount = 0;

    if (m_strMsgObjects == null) {
      nMsgObjCount = 0;
    }
    else {
      nMsgObjCount = m_strMsgObjects.length;
    }

    out.writeInt(nMsgObjCount);

    if (nMsgObjCount != 0) {
      for (int i = 0; i < nMsgObjCount; i++) {
        out.writeObject(m_strMsgObjects[i]);
      }
    }

    out.writeBoolean(m_bResult);

    // A boolean flag precedes the body so the reader knows whether a Document object follows.
    if (m_body != null) {
        out.writeBoolean(true);
        out.writeObject(m_body);
    }
    else {
        out.writeBoolean(false);
    }

    // Each file record is its name, its length as an int cast from File.length, then the file's
    // bytes copied in BUFFER_SIZE chunks.
    int nFileCount = m_fileTable.size();
    
    out.writeInt(nFileCount);
    
    for (int x = 0; x < nFileCount; x++) {
       File file = (File)m_fileTable.get(x);
       if( file != null ) {
         //send filename
         String strFileName = file.getName();
         out.writeObject(strFileName);
         //send file
         int nFileSize = (int)file.length();
         out.writeInt(nFileSize);
         
         FileInputStream input = new FileInputStream(file);
         byte[] data = new byte[BUFFER_SIZE];
         int count = 0;
         while( (count = input.read(data, 0, BUFFER_SIZE)) != -1) { 
           out.write(data, 0, count);
         }
         input.close();
       }
    }
    
    // Byte blocks are written only for the exact string "V5.1.1", the same test readExternal uses.
    // Each block is the UTF-8 name length, the name bytes, the size, then the first size bytes of
    // the buffer.
    if( m_strContentVersion.equals("V5.1.1") ) {
        int nStorageCount = m_slist.size();
        out.writeInt(nStorageCount);
        
        for( int x=0; x < nStorageCount; x++) {
            MIContentStorage s = (MIContentStorage)m_slist.get(x);
            String name = s.getName();
            int size = s.getSize();
            byte[] storage_buf = s.getBytes();
            
            byte[] storage_name_buf = name.getBytes("UTF-8");
            out.writeInt(storage_name_buf.length);
            out.write(storage_name_buf);
            
            out.writeInt(size);
            out.write(storage_buf, 0, size);
        }
    }

    out.flush();
  }

  /**
   * Reads fields in writeExternal's order. Scalar fields are overwritten, while files and byte
   * blocks are appended to the current lists.
   */
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    m_strContentVersion = (String)in.readObject();
    m_nHeader = in.readInt();
    m_nRole = in.readInt();
    
    m_strSenderUUID = (String)in.readObject();
    m_strSenderName = (String)in.readObject();
    m_strReceiverUUID = (String)in.readObject();

    m_strContentUUID = (String)in.readObject();

    // Received time is the local clock when reading reaches this point; the sent time comes from
    // the stream.
    m_lReceivedTime = System.currentTimeMillis();
    m_lSentTime = in.readLong();

    m_strMsgCode = (String)in.readObject();

    int nMsgObjCount = in.readInt();

    // A count of 0 leaves any earlier argument array in place.
    if (nMsgObjCount != 0) {
      m_strMsgObjects = new String[nMsgObjCount];

      for (int i = 0; i < nMsgObjCount; i++) {
        m_strMsgObjects[i] = (String)in.readObject();
      }
    }

    m_bResult = in.readBoolean();
   
    // The body is read only when the flag is true; otherwise the current body is kept.
    boolean bExistXML = in.readBoolean();
    
    if (bExistXML==true) {
        m_body = (Document)in.readObject();
    }
    
    int nFileCount = in.readInt();
    byte[] buf = new byte[BUFFER_SIZE];

    for (int x = 0; x < nFileCount; x++) {
        //read filename
        String strFileName = (String)in.readObject();
        
        //read filesize
        int nFileSize = in.readInt();

        //read file
        File file = new File(new File(strFileName).getName());
  
        // The name is reduced to its last path element, so each file is created in the working
        // directory, replacing any file with the same name there.
        FileOutputStream output = new FileOutputStream(file);
        
        int nReadSize = 0;
        
        // Copies exactly the announced size in chunks of at most BUFFER_SIZE. Because read may
        // return fewer bytes than asked, the loop subtracts what arrived and repeats.
        while(nFileSize > 0) {
          
          if(nFileSize < BUFFER_SIZE) {
            nReadSize = in.read(buf, 0, nFileSize);
          }
          else {
            nReadSize = in.read(buf, 0, BUFFER_SIZE);
          }
          
          output.write(buf, 0, nReadSize);
          nFileSize -= nReadSize;
        }
        output.flush();
        
        output.close();
        
        m_fileTable.add(file);
    }
    
    // Byte-block names are decoded as UTF-8 by readString, which stops at the first zero byte.
    if( m_strContentVersion.equals("V5.1.1") ) {
        int nStorageCount = in.readInt();
        
        for( int x=0; x < nStorageCount; x++) {
            //read storage name length
            int nStorageNameLen = in.readInt();
            String strStorageName = readString(in, nStorageNameLen, true);
            
            //read storage size
            int nStorageSize = in.readInt();
            
            //read storage
            byte[] storage_buf = readBlock(in, nStorageSize);
            
            MIContentStorage s = new MIContentStorage(strStorageName, nStorageSize, storage_buf);
            m_slist.add(s);
        }
    }
  }
  
  /**
   * Writes the fixed-width layout that receive parses. String fields are cut or zero-padded to a
   * set byte count: version 12, the identifiers 36 each, sender name 48, timestamp 20, result 8,
   * code 10. Every other field is a 32-bit value, or a 32-bit length followed by that many bytes.
   */
  @SuppressWarnings("deprecation")
  public void send(DataOutputStream out) throws IOException {
    writeString(out, m_strContentVersion, 12, false);
    out.writeInt(m_nHeader);
    out.writeInt(m_nRole);

    writeString(out, m_strSenderUUID, 36, false);
    // Only the sender name is encoded as UTF-8 among the fixed fields; a longer name is cut at
    // byte 48.
    writeString(out, m_strSenderName, 48, true);
    
    writeString(out, m_strReceiverUUID, 36, false);

    writeString(out, m_strContentUUID, 36, false);

    m_lSentTime = System.currentTimeMillis();
    // The timestamp travels as decimal text padded with zero bytes to 20; receivers parse it back
    // only when it is numeric.
    writeString(out, String.valueOf(m_lSentTime), 20, false);
    
    // Written as the text true or false.
    writeString(out, new Boolean(m_bResult).toString(), 8, false);
    writeString(out, m_strMsgCode, 10, false);

    int nMsgObjCount = 0;

    if (m_strMsgObjects == null) {
      nMsgObjCount = 0;
    }
    else {
      nMsgObjCount = m_strMsgObjects.length;
    }

    out.writeInt(nMsgObjCount);
    
    if (nMsgObjCount != 0) {
      for (int i = 0; i < nMsgObjCount; i++) {
         byte[] objBuf = m_strMsgObjects[i].getBytes("UTF-8");
         out.writeInt(objBuf.length);
         out.write(objBuf);
       }
    }
    
    // The body is rendered as indented XML, then sent as its UTF-8 byte length followed by the
    // bytes in 1024-byte pieces. For example, 2500 bytes go out as 1024, 1024 and 452, and a
    // missing body is a length of 0.
    if( m_body != null ) {
      XMLOutputter xmlout = new XMLOutputter(" ", true);
      byte[] xmlBuf = xmlout.outputString(m_body).getBytes("UTF-8");
      int xmlsize = xmlBuf.length;
      out.writeInt(xmlBuf.length);
      int sent = 0;
      while( sent < xmlsize ) {
        if( (xmlsize - sent) < 1024 ) {
          out.write(xmlBuf, sent, (xmlsize-sent) );
          break;
        }
        out.write(xmlBuf, sent, 1024);
        sent += 1024;
      }
    }
    else {
      out.writeInt(0);
    }

    // Each file record is a UTF-8 name length, the name, an int size, then the contents.
    int nFileCount = m_fileTable.size();
    out.writeInt(nFileCount);
    byte[] data = new byte[BUFFER_SIZE];
    for (int x = 0; x < nFileCount; x++) {
      File file = (File)m_fileTable.get(x);
      FileInputStream input = null;
      try {
        if (file == null) {
          continue;
        }
    
        byte[] fileNameBuf = file.getName().getBytes("UTF-8");
        out.writeInt(fileNameBuf.length);
        out.write(fileNameBuf);
        
        int nFileSize = (int)file.length();
        out.writeInt(nFileSize);
        
        input = new FileInputStream(file);
        int count = 0;
        while( (count = input.read(data, 0, BUFFER_SIZE)) != -1) { 
          out.write(data, 0, count);
        }
      } catch(Exception e) {
        // Any failure, including a missing file, is rethrown as an IOException carrying the
        // original text; the finally block closes the input either way.
        throw new IOException(e.toString());
      } finally {
        if( input != null ) {
          try { input.close(); } catch(IOException e) {}
        }
      }
    }
    
    // BYTES DATA 추가
    if( m_strContentVersion.compareTo("V5.1.1") >= 0 ) {
        // Byte blocks follow when the version compares at or above "V5.1.1" as a string. For
        // example, "V5.2" qualifies and "V5.1" does not, since it is a shorter prefix.
        int nStorageCount = m_slist.size();
        out.writeInt(nStorageCount);
        
        for( int x=0; x < nStorageCount; x++) {
            MIContentStorage s = (MIContentStorage)m_slist.get(x);
            String name = s.getName();
            int size = s.getSize();
            byte[] storage_buf = s.getBytes();
            
            byte[] storage_name_buf = name.getBytes("UTF-8");
            out.writeInt(storage_name_buf.length);
            out.write(storage_name_buf);
            
            out.writeInt(size);
            out.write(storage_buf, 0, size);
        }
    }
    
    // Flushes so buffered bytes reach the underlying stream before the caller continues.
    out.flush();
  }
  
  /**
   * Builds in memory the same field sequence as send, using getFixedString for the fixed-width
   * fields.
   */
  @SuppressWarnings("deprecation")
  public byte[] writeToBytes() throws IOException 
  {
    MIByteArrayOutputStream bos = new MIByteArrayOutputStream();
    bos.write(getFixedString(m_strContentVersion, 12, false));
    bos.writeInt(m_nHeader);
    bos.writeInt(m_nRole);

    bos.write(getFixedString(m_strSenderUUID, 36, false));
    bos.write(getFixedString(m_strSenderName, 48, false));
    
    bos.write(getFixedString(m_strReceiverUUID, 36, false));

    bos.write(getFixedString(m_strContentUUID, 36, false));

    // As in send, the sent time is restamped and kept in this object.
    m_lSentTime = System.currentTimeMillis();
    bos.write(getFixedString(String.valueOf(m_lSentTime), 20, false));
    
    bos.write(getFixedString(new Boolean(m_bResult).toString(), 8, false));
    bos.write(getFixedString(m_strMsgCode, 10, false));
    
    int nMsgObjCount = 0;

    if (m_strMsgObjects == null) {
      nMsgObjCount = 0;
    }
    else {
      nMsgObjCount = m_strMsgObjects.length;
    }

    bos.writeInt(nMsgObjCount);
    if (nMsgObjCount != 0) {
      for (int i = 0; i < nMsgObjCount; i++) {
         byte[] objBuf = m_strMsgObjects[i].getBytes("UTF-8");
         bos.writeInt(objBuf.length);
         bos.write(objBuf);
       }
    }
    if( m_body != null ) {
      XMLOutputter xmlout = new XMLOutputter(" ", true);
      byte[] xmlBuf = xmlout.outputString(m_body).getBytes("UTF-8");
      int xmlsize = xmlBuf.length;
      bos.writeInt(xmlBuf.length);
      int sent = 0;
      while( sent < xmlsize ) {
        if( (xmlsize - sent) < 1024 ) {
          bos.write(xmlBuf, sent, (xmlsize-sent) );
          break;
        }
        bos.write(xmlBuf, sent, 1024);
        sent += 1024;
      }
    }
    else {
      bos.writeInt(0);
    }

    int nFileCount = m_fileTable.size();
    bos.writeInt(nFileCount);
    byte[] data = new byte[BUFFER_SIZE];
    for (int x = 0; x < nFileCount; x++) {
      File file = (File)m_fileTable.get(x);
      // Name and size precede the contents so a reader knows how many bytes belong to this file.
      if( file != null ) {
        //send filename
        byte[] fileNameBuf = file.getName().getBytes("UTF-8");
        bos.writeInt(fileNameBuf.length);
        bos.write(fileNameBuf);
        //send filesize
        int nFileSize = (int)file.length();
        bos.writeInt(nFileSize);
         
        //send file
        FileInputStream input = new FileInputStream(file);
        int count = 0;
        while( (count = input.read(data, 0, BUFFER_SIZE)) != -1) { 
          bos.write(data, 0, count);
        }
        input.close();
      }
    }
    
    // BYTES DATA 추가
    if( m_strContentVersion.compareTo("V5.1.1") >= 0) {
        int nStorageCount = m_slist.size();
        bos.writeInt(nStorageCount);
        
        for( int x=0; x < nStorageCount; x++) {
            MIContentStorage s = (MIContentStorage)m_slist.get(x);
            String name = s.getName();
            int size = s.getSize();
            byte[] storage_buf = s.getBytes();
            
            byte[] storage_name_buf = name.getBytes("UTF-8");
            bos.writeInt(storage_name_buf.length);
            bos.write(storage_name_buf);
            
            bos.writeInt(size);
            bos.write(storage_buf, 0, size);
        }
    }
    
    return bos.getBuffer();
  }

  /**
   * Parses the layout written by send, in the same order. Fixed-width strings stop at the first
   * zero byte, so padding is dropped.
   */
  public void receive(DataInputStream in) throws IOException {
    m_strContentVersion = readString(in, 12, false);
    m_nHeader = in.readInt();
    m_nRole = in.readInt();
    
    m_strSenderUUID = readString(in, 36, false);
    m_strSenderName = readString(in, 48, true);
    m_strReceiverUUID = readString(in, 36, false);
    
    m_strContentUUID = readString(in, 36, false);

    String strTimestamp = readString(in, 20, false);

    // A non-numeric timestamp leaves the sent time at its previous value.
    if (StringUtils.isNumeric(strTimestamp)) {
      m_lSentTime = Long.parseLong(strTimestamp);
    }
    
    // Received time is the local clock after the header fields arrive. The result field that
    // follows is true only when its text equals true ignoring case; any other text reads as false.
    m_lReceivedTime = System.currentTimeMillis();
    
    /* get the message result */
    m_bResult = Boolean.valueOf(readString(in, 8, false)).booleanValue();
    m_strMsgCode = readString(in, 10, false);
    
    int nMsgObjectCount = in.readInt();
    
    // A count of 0 keeps the earlier array; each argument is a length followed by that many UTF-8
    // bytes.
    if (nMsgObjectCount != 0) {
      m_strMsgObjects = new String[nMsgObjectCount];
      for (int i = 0; i < nMsgObjectCount; i++) {
        int len = in.readInt();
        m_strMsgObjects[i] = readString(in, len, true);
      }
    }
    
    int doclen = in.readInt();
    
    // A length of 0 means no body. Otherwise the whole XML block is read and parsed with external
    // general and parameter entities turned off, so entity content outside the document is not
    // loaded.
    if( doclen > 0 ) {
      byte[] byteDoc = readBlock(in, doclen);
      SAXBuilder builder = new SAXBuilder();
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      try {
        m_body = builder.build(new ByteArrayInputStream(byteDoc));
      }
      catch (JDOMException e) {
        e.printStackTrace();
        throw new IOException(e.toString());
      }
    }

    int nFileCount = in.readInt();
    byte[] buf = new byte[BUFFER_SIZE];
    for (int x = 0; x < nFileCount; x++) {
      int nNameLength = in.readInt();
      //read filename
      String strFileName = readString(in, nNameLength, true);
      //read filesize
      int nFileSize = in.readInt();
      //read file
      File file = new File(new File(strFileName).getName());
      // The file goes into the working directory under its bare name and replaces any existing
      // file of that name.
      FileOutputStream output = new FileOutputStream(file);
      int nReadSize = 0;
      // Loops until the announced size is consumed, asking for at most BUFFER_SIZE bytes at a
      // time.
      while(nFileSize > 0) {
        if(nFileSize < BUFFER_SIZE) {
          nReadSize = in.read(buf, 0, nFileSize);
        }
        else {
          nReadSize = in.read(buf, 0, BUFFER_SIZE);
        }
        output.write(buf, 0, nReadSize);
        nFileSize -= nReadSize;
      }
      output.flush();
      output.close();
     
      m_fileTable.add(file);
    }
    
    // BYTES DATA 추가
    if( m_strContentVersion.compareTo("V5.1.1") >= 0) {
        // Same byte-block section as send writes, read only for versions at or above "V5.1.1".
        int nStorageCount = in.readInt();
        for( int x=0; x < nStorageCount; x++) {
            //read storage name length
            int nStorageNameLen = in.readInt();
            String strStorageName = readString(in, nStorageNameLen, true);
            
            //read storage size
            int nStorageSize = in.readInt();
            
            //read storage
            byte[] storage_buf = readBlock(in, nStorageSize);
            
            MIContentStorage s = new MIContentStorage(strStorageName, nStorageSize, storage_buf);
            m_slist.add(s);
        }
    }
  }
  
  /**
   * Same field order as the DataInputStream overload, but integers come through readInt and raw
   * bytes through TCPSocketBase.readBytes, each call passed the value 60000L.
   */
  public void receive(TCPSocketBase in) throws IOException {
    m_strContentVersion = readString(in, 12, false);
    
    m_nHeader = readInt(in);
    m_nRole = readInt(in);
    
    m_strSenderUUID = readString(in, 36, false);
    m_strSenderName = readString(in, 48, true);
    m_strReceiverUUID = readString(in, 36, false);
    
    m_strContentUUID = readString(in, 36, false);

    String strTimestamp = readString(in, 20, false);

    if (StringUtils.isNumeric(strTimestamp)) {
      m_lSentTime = Long.parseLong(strTimestamp);
    }
    
    m_lReceivedTime = System.currentTimeMillis();
    
    /* get the message result */
    m_bResult = Boolean.valueOf(readString(in, 8, false)).booleanValue();
    
    m_strMsgCode = readString(in, 10, false);
    
    int nMsgObjectCount = readInt(in);
    
    if (nMsgObjectCount != 0) {
      m_strMsgObjects = new String[nMsgObjectCount];
      for (int i = 0; i < nMsgObjectCount; i++) {
        int len = readInt(in);
        m_strMsgObjects[i] = readString(in, len, true);
      }
    }
    
    int doclen = readInt(in);
    
    if( doclen > 0 ) {
      byte[] byteDoc = readBlock(in, doclen);
      SAXBuilder builder = new SAXBuilder();
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      try {
         m_body = builder.build( new ByteArrayInputStream(byteDoc) );
      } catch (JDOMException e) {
        e.printStackTrace();
        throw new IOException(e.toString());
      }
    }

    int nFileCount = readInt(in);
    byte[] buf = new byte[BUFFER_SIZE];
    for (int x = 0; x < nFileCount; x++) {
      //read filename length
      int nNameLength = readInt(in);
      //read filename
       String strFileName = readString(in, nNameLength, true);
      //read filesize
      int nFileSize = readInt(in);
      //read file
      File file = new File(new File(strFileName).getName());
      FileOutputStream output = new FileOutputStream(file);
      int nReadSize = 0;
      while(nFileSize > 0) {
        if(nFileSize < BUFFER_SIZE) {
          // The value readBytes returns is taken as the count read and subtracted from the
          // remaining size.
          nReadSize = in.readBytes(buf, nFileSize, 60000L);
        }
        else {
          nReadSize = in.readBytes(buf, BUFFER_SIZE, 60000L);
        }
        output.write(buf, 0, nReadSize);
        nFileSize -= nReadSize;
      }
      output.flush();
      output.close();
     
      m_fileTable.add(file);
    }
    
    // BYTES DATA 추가
    if( m_strContentVersion.compareTo("V5.1.1") >= 0) {
        //read storage count
        int nStorageCount = readInt(in);
        
        for( int x=0; x < nStorageCount; x++) {
            //read storage name length
            int nStorageNameLen = readInt(in);
            String strStorageName = readString(in, nStorageNameLen, true);
            
            //read storage size
            int nStorageSize = readInt(in);
            
            //read storage
            byte[] storage_buf = readBlock(in, nStorageSize);
            
            MIContentStorage s = new MIContentStorage(strStorageName, nStorageSize, storage_buf);
            m_slist.add(s);
        }
    }
  }
  
  /**
   * Parses the binary layout from an in-memory array through MIByteArrayInputStream.
   */
  public void readFromBytes(byte[] q_data) throws IOException 
  {
    MIByteArrayInputStream bis = new MIByteArrayInputStream(q_data);

    m_strContentVersion = bis.readString(12);
    
    // Header and body fields are read only for "V5.1" in any case or for versions at or above
    // "V5.1.1". For example, "V5.0" fails both tests, so only the version is updated.
    if (m_strContentVersion.equalsIgnoreCase("V5.1") == true || m_strContentVersion.compareTo("V5.1.1") >= 0) {
      m_nHeader = bis.readInt();
      m_nRole = bis.readInt();
      
      m_strSenderUUID = bis.readString(36);
      m_strSenderName = bis.readString(48);
      m_strReceiverUUID = bis.readString(36);
      
      m_strContentUUID = bis.readString(36);

      String strTimestamp = bis.readString(20);

      if (StringUtils.isNumeric(strTimestamp)) {
        m_lSentTime = Long.parseLong(strTimestamp);
      }
      
      m_lReceivedTime = System.currentTimeMillis();
      
      /* get the message result */
      m_bResult = Boolean.valueOf(bis.readString(8)).booleanValue();
      m_strMsgCode = bis.readString(10);
      
      int nMsgObjectCount = bis.readInt();
      
      if (nMsgObjectCount != 0) {
        m_strMsgObjects = new String[nMsgObjectCount];
        
        for (int i = 0; i < nMsgObjectCount; i++) {
          int len = bis.readInt();
          m_strMsgObjects[i] = bis.readString(len);
        }
      }
      
      int doclen = bis.readInt();

      if( doclen > 0 ) {
        byte[] byteDoc = bis.readBytes(doclen);
        
        SAXBuilder builder = new SAXBuilder();
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        try {
          m_body = builder.build( new ByteArrayInputStream(byteDoc) );
        } catch (JDOMException e) {
          e.printStackTrace();
          throw new IOException(e.toString());
        }
      }

      int nFileCount = bis.readInt();
      byte[] buf = new byte[BUFFER_SIZE];
      
      for (int x = 0; x < nFileCount; x++) {
        //read filename length
        int nNameLength = bis.readInt();
        //read filename
        String strFileName = bis.readString(nNameLength);
        //read filesize
        int nFileSize = bis.readInt();
        //read file
        File file = new File(new File(strFileName).getName());
        FileOutputStream output = new FileOutputStream(file);
        
        int nReadSize = 0;
        
        while(nFileSize > 0) {
          if(nFileSize < BUFFER_SIZE) {
            nReadSize = bis.read(buf, 0, nFileSize);
          }
          else {
            nReadSize = bis.read(buf, 0, BUFFER_SIZE);
          }
          
          output.write(buf, 0, nReadSize);
          nFileSize -= nReadSize;
        }
        
        output.flush();
        output.close();
       
        m_fileTable.add(file);
      }
    }
    
     // BYTES DATA 추가
    if( m_strContentVersion.compareTo("V5.1.1") >= 0) {
        //read storage count
        int nStorageCount = bis.readInt();
        
        // Each block is a name length, the name, a size, then that many bytes, mirroring the
        // writers.
        for( int x=0; x < nStorageCount; x++) {
            //read storage name length
            int nStorageNameLen = bis.readInt();
            String strStorageName = bis.readString(nStorageNameLen);
            
            //read storage size
            int nStorageSize = bis.readInt();
            
            //read storage
            byte[] storage_buf = bis.readBytes(nStorageSize);
            
            MIContentStorage s = new MIContentStorage(strStorageName, nStorageSize, storage_buf);
            m_slist.add(s);
        }
    }
  }
  
  /**
   * Reads exactly len bytes and decodes them up to the first zero byte. The bytes after that zero
   * are consumed anyway, which keeps the stream aligned on the next field; for example, a 12-byte
   * field holding V5.1.1 and six zeros decodes to V5.1.1.
   */
  private String readString(DataInputStream in, int len, boolean bUTF8) throws IOException {
    byte[] buf = readBlock(in, len);
    
    int x = 0;
    for (x = 0; x < buf.length; x++) {
      if (buf[x] == '\0') {
        break;
      }
    }
    
    String s = null;

    if (bUTF8) {
      s = new String(buf, 0, x, "UTF-8");
    }
    else {
      // Without the UTF-8 flag, the platform default charset decodes the bytes.
      s = new String(buf, 0, x);
    }
    return s;
  }

  /**
   * Same decoding as the DataInputStream overload, with the bytes taken from the socket.
   */
  private String readString(TCPSocketBase in, int len, boolean bUTF8) throws IOException {
    byte[] buf = readBlock(in, len);
    
    int x = 0;
    for (x = 0; x < buf.length; x++) {
      if (buf[x] == '\0') {
        break;
      }
    }
    
    String s = null;

    if (bUTF8) {
      s = new String(buf, 0, x, "UTF-8");
    }
    else {
      s = new String(buf, 0, x);
    }
    return s;
  }
  
  /**
   * Reads a block whose length came off the stream. The buffer grows with the bytes that arrive,
   * so a wrong length fails at the end of the data instead of allocating it all first.
   */
  private static byte[] readBlock(DataInput in, int len) throws IOException {
    if (len < 0) throw new IOException("Negative length in content: " + len);
    byte[] buf = new byte[Math.min(len, BUFFER_SIZE)];
    in.readFully(buf);
    // For example, when len is 5000, 2048 bytes are read first, then the array grows to 4096 and
    // 2048 more are read, then it grows to 5000 and the last 952 are read.
    while (buf.length < len) {
      int n = buf.length;
      buf = Arrays.copyOf(buf, (int)Math.min(len, 2L * n));
      in.readFully(buf, n, buf.length - n);
    }
    return buf;
  }

  private static byte[] readBlock(TCPSocketBase in, int len) throws IOException {
    // Grows like the DataInput version, but reads each step into a separate part array and appends
    // it. For example, len 5000 reads 2048, then 2048, then 904; a len of 0 returns an empty
    // array.
    if (len < 0) throw new IOException("Negative length in content: " + len);
    byte[] buf = new byte[Math.min(len, BUFFER_SIZE)];
    in.readBytes(buf, buf.length, 60000L);
    while (buf.length < len) {
      int n = buf.length;
      byte[] part = new byte[Math.min(len - n, n)];
      in.readBytes(part, part.length, 60000L);
      buf = Arrays.copyOf(buf, n + part.length);
      System.arraycopy(part, 0, buf, n, part.length);
    }
    return buf;
  }

  /**
   * Reads four bytes and converts them with the socket's byte2int, so the byte order is whatever
   * that method uses.
   */
  private int readInt(TCPSocketBase in) throws IOException {
      int ret_val = 0;
      byte[] buf = new byte[4];
      in.readBytes(buf, buf.length, 60000L);
      ret_val = in.byte2int(buf);
      return ret_val;
  }
  
  /**
   * Used by readExternal for byte-block names; it decodes up to the first zero byte, like the
   * other overloads.
   */
  private String readString(ObjectInput in, int len, boolean bUTF8) throws IOException {
    byte[] buf = readBlock(in, len);
    
    int x = 0;
    for (x = 0; x < buf.length; x++) {
      if (buf[x] == '\0') {
        break;
      }
    }
    
    String s = null;

    if (bUTF8) {
      s = new String(buf, 0, x, "UTF-8");
    }
    else {
      s = new String(buf, 0, x);
    }
    return s;
  }

  /**
   * Encodes s, treating null as no characters, and writes exactly len bytes, cut if longer and
   * zero-padded if shorter. For example, "true" in an 8-byte field is t, r, u, e and four zero
   * bytes.
   */
  private void writeString(DataOutputStream out, String s, int len, boolean bUTF8) throws IOException {
    if (s == null) {
      s = "";
    }

    byte[] src = null;

    if (bUTF8) {
      src = s.getBytes("UTF-8");
    }
    else {
      src = s.getBytes();
    }
    
    byte[] dst = new byte[len];
    
    for (int x = 0; x < len ; x++ ) {
      if (x < src.length) {
        dst[x] = src[x];
      }
      else {
        dst[x] = '\0';
      }
    }
    out.write(dst);
  }
  
  /**
   * Same cutting and padding as writeString, but returns the array for writeToBytes to append.
   */
  private byte[] getFixedString(String s, int len, boolean bUTF8) throws IOException {
    if (s == null) {
      s = "";
    }

    byte[] src = null;

    if (bUTF8) {
      src = s.getBytes("UTF-8");
    }
    else {
      src = s.getBytes();
    }
    
    byte[] dst = new byte[len];
    
    for (int x = 0; x < len ; x++ ) {
      if (x < src.length) {
        dst[x] = src[x];
      }
      else {
        dst[x] = '\0';
      }
    }
    return dst;
  }
  
  /**
   * Builds a multi-line dump for logging, showing header and role both as ProtocolMap names and as
   * numbers.
   */
  public String toString() {
    StringBuffer strResult = new StringBuffer();
    
    String lineSep = System.getProperty("line.separator");
    try {
      ProtocolMap map = ProtocolMap.getInstance();
      
      strResult.append("=====================================================" + lineSep);
      strResult.append("[ContentVer]    : " + m_strContentVersion + lineSep);
      strResult.append("[ContentUUID]   : " + getContentUUID() + lineSep);
      strResult.append("[SenderUUID]    : " + getSenderUUID() + lineSep);
      strResult.append("[SenderName]    : " + getSenderName() + lineSep);
      strResult.append("[ReceiverUUID]  : " + getReceiverUUID() + lineSep);
      strResult.append("[Header]        : " + map.get(getHeader()) + "(" + getHeader() + ")" + lineSep);
      strResult.append("[Role]          : " + map.get(getRole()) + "(" + getRole() + ")" + lineSep);
      strResult.append("[Result]        : " + getResult() + lineSep);

      // Message lines appear only when a code other than the default is set; getMessage then loads
      // the bundle.
      if (m_strMsgCode != null && !m_strMsgCode.equals("UNDEFINED")) {
        strResult.append("[MSGCODE] " + getMsgCode() + lineSep);
        strResult.append("[Message] " + getMessage() + lineSep);
      }
      
      if (m_body != null) {
        strResult.append("[Doc]" + lineSep);
        XMLOutputter out = new XMLOutputter(" ", true);
        Document doc = getBody();
        strResult.append(out.outputString(doc));
      }
      
      if (getFileCount() > 0) {
        strResult.append("[File]" + lineSep);
        
        for (int x = 0; x < getFileCount(); x++) {
          strResult.append("\t\t" + (x + 1) + ". " + getFileName(x) + lineSep);
        }
      }
      
      // Each block shows its name, its recorded size and the length of its byte array.
      if( m_slist.size() > 0 ) {
          strResult.append("[BYTES DATA]" + lineSep);
          for( int x=0; x < m_slist.size(); x++)
          {
              MIContentStorage storage = (MIContentStorage)m_slist.get(x);
              strResult.append("\t\t" + (x + 1) + ". " + storage.getName() + "(" + storage.getSize() + ":" + storage.getBytes().length + ")" + lineSep);
              if( this.dump ) {
                strResult.append("[START:FULL DATA DUMP]" + lineSep);
                // The dump decodes the block with the platform default charset.
                strResult.append(new String(storage.getBytes()) + lineSep);
                strResult.append("[END:FULL DATA DUMP]" + lineSep);
              }
          }
      }
      
      strResult.append("=====================================================" + lineSep);
    }
    catch (NullPointerException ex) {
      m_sLogger.error(ex);
      m_sLogger.error(strResult);
    }
    return strResult.toString();
  }
  
  /**
   * Takes sender identity from mi.uid and mi.name, passed through StringUtils.defaultString with
   * "null" as the fallback. A null content UUID is replaced by UUID.next(), a null receiver falls
   * back to the same mi.uid value, and the role comes from m_nGlobalRole.
   */
  public static MIContent getBasicContent(int nHeader, String strContentUUID, String strReceiverUUID) {
    MIContent content = new MIContent();
    
    if (strContentUUID == null) {
      strContentUUID = UUID.next();
    }

    content.setHeader(nHeader);
    content.setContentUUID(strContentUUID);
    content.setSenderUUID(StringUtils.defaultString(System.getProperty("mi.uid"), "null"));
    content.setSenderName(StringUtils.defaultString(System.getProperty("mi.name"), "null"));
    
    if (strReceiverUUID == null) {
      strReceiverUUID = StringUtils.defaultString(System.getProperty("mi.uid"), "null");
    }
    
    content.setReceiverUUID(strReceiverUUID);
    content.setRole(m_nGlobalRole);

    return content;
  }
  
  /**
   * strSenderUUID goes in as the three-argument overload's receiver. The receiver is then set to
   * strReceiverUUID, or to strSenderUUID when that is null; the sender fields still come from
   * system properties.
   */
  public static MIContent getBasicContent(int nHeader, String strContentUUID, String strSenderUUID, String strReceiverUUID) {
    MIContent content = getBasicContent(nHeader, strContentUUID, strSenderUUID);
    
    if (strReceiverUUID == null) {
      strReceiverUUID = strSenderUUID;
    }
    
    content.setReceiverUUID(strReceiverUUID);
    
    return content;
  }

  /**
   * When bXML is true, the body becomes a new Document with an empty root element named MI.
   */
  public static MIContent getBasicContent(int nHeader, String strContentUUID, String strReceiverUUID, boolean bXML) {
    MIContent content = getBasicContent(nHeader, strContentUUID, strReceiverUUID);
    
    if (bXML == true) {
      Document doc = new Document();
      doc.setRootElement(new Element("MI"));
      content.setBody(doc);
    }
    
    return content;
  }
  
  public static MIContent getBasicContent(int nHeader, String strContentUUID, String strSenderUUID, String strReceiverUUID, boolean bXML) {
    MIContent content = getBasicContent(nHeader, strContentUUID, strReceiverUUID, bXML);
    // After the XML overload runs, the receiver field is set from strSenderUUID.
    content.setReceiverUUID(strSenderUUID);
    return content;
  }

  /**
   * Affects only contents built by later getBasicContent calls, not existing instances.
   */
  public static void setGlbalRole(int nRole) {
    m_nGlobalRole = nRole;
  }
}
