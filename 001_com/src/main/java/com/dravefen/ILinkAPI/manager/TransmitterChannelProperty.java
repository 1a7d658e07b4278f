/*
 * Holds the settings of one transmitter channel and converts them to and from a fixed-width byte
 * record, where each field sits at a set offset and uses a set width. The buffer constructors read
 * a record field by field with a running offset, and getByteArray writes the same full layout back
 * in the same order. Text fields are passed through ILinkMessage.truncateCString on read, either
 * while parsing or in the getter, and numbers are stored as decimal text. Each destination has a
 * primary value plus three extra slots, and the indexed getters and setters map index 0 to the
 * primary field and indexes 1 to 3 to the slots.
 */
package com.dravefen.ILinkAPI.manager;

import com.dravefen.ILinkAPI.jms.ILinkMessage;

public class TransmitterChannelProperty {
  /**
   * Widths in bytes of each field in the record. The order of fields in the record is set by the
   * parsing constructors and getByteArray, not by the order of these declarations, so moving a
   * field means changing all three in step.
   */
  protected static final int nameCLength = 100;
  protected static final int originChannelTransmissionQueueNameCLength = 70;
  protected static final int destinationManagerNameCLength = 60;
  protected static final int destinationIPCLength = 100;
  protected static final int destinationPortCLength = 6;
  protected static final int batchSizeCLength = 5;
  protected static final int statusCLength = 6;
  protected static final int executionModeCLength = 20;
  protected static final int retryCountCLength = 5;
  protected static final int retryCountLeftCLength = 5;
  protected static final int longRetryCountCLength = 5;
  protected static final int longRetryCountLeftCLength = 5;
  protected static final int connectionModeCLength = 10;
  protected static final int cryptKeyCLength = 600;                //  10 * 60
  /**
   * The constants named with a 2 suffix are totals used only by getByteArrayLength, while reading
   * and writing step through the per-slot Current widths three times. Each total must stay three
   * times its per-slot width (900 = 3 × 300, 60 = 3 × 20, 18 = 3 × 6), or the record length and
   * the offsets walked will disagree.
   */
  protected static final int cryptKey2CLength = 900;                //  3 * (10 * 30)
  protected static final int cryptKey2CurrentCLength = 300;
  protected static final int destinationManagerName2CLength = 60;   // 3 * 20
  protected static final int destinationIP2CLength = 60;            // 3 * 20
  protected static final int destinationPort2CLength = 18;          // 3 * 6
  protected static final int destinationManagerName2CurrentCLength = 20;
  protected static final int destinationIP2CurrentCLength = 20;
  protected static final int destinationPort2CurrentCLength = 6;
  protected static final int destinationCountCLength = 4;
  protected static final int alternativeModeCLength = 4;
  /**
   * Trailing bytes after the alternative-mode field, from offset 2043 to the end of the 2197-byte
   * record.
   */
  protected static final int reservedCLength = 154;               // for expansion
  
  /**
   * When filled by the single-argument buffer constructor this keeps its full padded width, and
   * getName trims it on read.
   */
  private String mName = "";
  private String mOriginChannelTransmissionQueueName = "";
  private String mDestinationManagerName = "";
  private String mDestinationIP = "";
  private int mDestinationPort = 0;
  private int mBatchSize = 0;
  private int mStatus = 0;
  private String mExecutionMode = "";
  private int mRetryCount = 0;
  private int mRetryCountLeft = 0;
  private int mLongRetryCount = 0;
  private int mLongRetryCountLeft = 0;
  private String mConnectionMode = "";
  /**
   * Kept exactly as read from the buffer, padding included, and written back unchanged by
   * getByteArray.
   */
  private String reserved = "";
  private String mCryptKey = "";
  /**
   * These three arrays hold destination slots 1 to 3. Slot 0 lives in the matching scalar field
   * such as mCryptKey or mDestinationIP.
   */
  private String[] mCryptKey2;																  //   3 * 300
  private String[] mDestinationManagerName2;                  //   3 * 20
  private String[] mDestinationIP2;                           //   3 * 20
  private int[] mDestinationPort2;	
  /**
   * Stored and serialized as given. Nothing here checks it against how many slots are actually
   * filled.
   */
  private int mDestinationCount = 0;															  //	 destination count
  /**
   * getAlternativeMode treats only the value 1 as true, so a parsed value such as 2 reads back as
   * false.
   */
  private int mAlternativeMode = 0;														    //	 alternative mode  0 => not alternative mode 1 ==> alternative mode
  
  /**
   * Builds an empty channel with only the name set. The slot arrays are filled with "" and 0 so
   * that getByteArray can call getBytes on every slot without hitting null.
   */
  public TransmitterChannelProperty(String channelName) {
  	int i;
  	mCryptKey2 = new String[3];
  	mDestinationManagerName2 = new String[3];
  	mDestinationIP2 = new String[3];
  	mDestinationPort2 = new int[3];
    for ( i = 0 ; i < 3 ; i++ ) {
      mCryptKey2[i] = "";
      mDestinationManagerName2[i] = "";
      mDestinationIP2[i] = "";
      mDestinationPort2[i] = 0;
    }
    mName = channelName;
  }

  /**
   * Parses a full record starting at offset 0, using the platform default charset for every field.
   * The buffer must hold at least getByteArrayLength() bytes (2197), or a String constructor
   * throws IndexOutOfBoundsException partway through.
   */
  protected TransmitterChannelProperty(byte[] buffer) {
  	int i;
  	int current = 0;
  	
  	mCryptKey2 = new String[3];
  	mDestinationManagerName2 = new String[3];
  	mDestinationIP2 = new String[3];
  	mDestinationPort2 = new int[3];
    for ( i = 0 ; i < 3 ; i++ ) {
      mCryptKey2[i] = "";
      mDestinationManagerName2[i] = "";
      mDestinationIP2[i] = "";
      mDestinationPort2[i] = 0;
    }
  	// Unlike every other text field, the name is stored untrimmed. getName applies the trim
  	// instead.
  	mName = new String(buffer, current, nameCLength);
  	current += nameCLength;
  	
  	mOriginChannelTransmissionQueueName = ILinkMessage.truncateCString(new String(buffer, current, originChannelTransmissionQueueNameCLength));
  	current += originChannelTransmissionQueueNameCLength;

  	mDestinationManagerName = ILinkMessage.truncateCString(new String(buffer, current, destinationManagerNameCLength));
  	current += destinationManagerNameCLength;

  	mDestinationIP = ILinkMessage.truncateCString(new String(buffer, current, destinationIPCLength));
  	current += destinationIPCLength;

  	// These numeric fields are parsed without a guard, so an empty or non-numeric field throws
  	// NumberFormatException out of the constructor. The port field starts at offset 330 (100 + 70
  	// + 60 + 100).
  	mDestinationPort = Integer.parseInt(ILinkMessage.truncateCString(new String(buffer, current, destinationPortCLength)));
  	current += destinationPortCLength;

  	mBatchSize = Integer.parseInt(ILinkMessage.truncateCString(new String(buffer, current, batchSizeCLength)));
  	current += batchSizeCLength;

  	mStatus = Integer.parseInt(ILinkMessage.truncateCString(new String(buffer, current, statusCLength)));
  	current += statusCLength;

  	mExecutionMode = ILinkMessage.truncateCString(new String(buffer, current, executionModeCLength));
  	current += executionModeCLength;

  	mRetryCount = Integer.parseInt(ILinkMessage.truncateCString(new String(buffer, current, retryCountCLength)));
  	current += retryCountCLength;

  	mRetryCountLeft = Integer.parseInt(ILinkMessage.truncateCString(new String(buffer, current, retryCountLeftCLength)));
  	current += retryCountLeftCLength;

  	mLongRetryCount = Integer.parseInt(ILinkMessage.truncateCString(new String(buffer, current, longRetryCountCLength)));
  	current += longRetryCountCLength;

  	mLongRetryCountLeft = Integer.parseInt(ILinkMessage.truncateCString(new String(buffer, current, longRetryCountLeftCLength)));
  	current += longRetryCountLeftCLength;  
  	
  	mConnectionMode = ILinkMessage.truncateCString(new String(buffer, current, connectionModeCLength));
  	current += connectionModeCLength;
  	
  	mCryptKey = ILinkMessage.truncateCString(new String(buffer, current, cryptKeyCLength));
  	current += cryptKeyCLength;
  	
    // The three extra crypt keys occupy 300 bytes each, starting at offsets 997, 1297 and 1597.
    for ( i = 0; i < 3 ; i++ ) {
      mCryptKey2[i] = ILinkMessage.truncateCString(new String(buffer, current, cryptKey2CurrentCLength));
      current += cryptKey2CurrentCLength;
    }
  	
    // The extra manager names start at offsets 1897, 1917 and 1937, and the extra IPs at 1957,
    // 1977 and 1997.
    mDestinationManagerName2[0] = ILinkMessage.truncateCString(new String(buffer, current, destinationManagerName2CurrentCLength));
    current += destinationManagerName2CurrentCLength;
    mDestinationManagerName2[1] = ILinkMessage.truncateCString(new String(buffer, current, destinationManagerName2CurrentCLength));
    current += destinationManagerName2CurrentCLength;
    mDestinationManagerName2[2] = ILinkMessage.truncateCString(new String(buffer, current, destinationManagerName2CurrentCLength));
    current += destinationManagerName2CurrentCLength;
    
    mDestinationIP2[0] = ILinkMessage.truncateCString(new String(buffer, current, destinationIP2CurrentCLength));
    current += destinationIP2CurrentCLength;
    mDestinationIP2[1] = ILinkMessage.truncateCString(new String(buffer, current, destinationIP2CurrentCLength));
    current += destinationIP2CurrentCLength;
    mDestinationIP2[2] = ILinkMessage.truncateCString(new String(buffer, current, destinationIP2CurrentCLength));
    current += destinationIP2CurrentCLength;

    // From here an empty field becomes 0 instead of failing. If a field holds non-numeric text,
    // the exception is printed and the remaining fields in this block keep their default of 0. The
    // extra ports sit at 2017, 2023 and 2029, the count at 2035 and the mode at 2039.
    try {
      String tempNumber = "";
      for (i = 0; i < 3; i++) {
        tempNumber = ILinkMessage.truncateCString(new String(buffer, current,
            destinationPort2CurrentCLength));
        if (tempNumber.length() == 0) {
          mDestinationPort2[i] = 0;
        }
        else {
          mDestinationPort2[i] = Integer.parseInt(tempNumber);
        }

        current += destinationPort2CurrentCLength;
      }
      tempNumber = ILinkMessage.truncateCString(new String(buffer, current, destinationCountCLength));
      if (tempNumber.length() == 0) {
        mDestinationCount = 0;
      }
      else {
        mDestinationCount = Integer.parseInt(tempNumber);
      }
      current += destinationCountCLength;

      tempNumber = ILinkMessage.truncateCString(new String(buffer, current, alternativeModeCLength));
      if (tempNumber.length() == 0) {
        mAlternativeMode = 0;
      }
      else {
        mAlternativeMode = Integer.parseInt(tempNumber);
      }
      current += alternativeModeCLength;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  	
  	// Reserved bytes are kept raw so getByteArray can write them back unchanged.
  	reserved = new String(buffer, current, reservedCLength);
  	current += reservedCLength;
  }

  /**
   * Chooses the layout from size. 116 bytes selects the short record and 2197 selects the full
   * one. Any other size leaves every field at its default, including an empty name.
   */
  protected TransmitterChannelProperty(byte[] buffer, int size) {
  	int i;
  	int current = 0;
  	
  	mCryptKey2 = new String[3];
  	mDestinationManagerName2 = new String[3];
  	mDestinationIP2 = new String[3];
  	mDestinationPort2 = new int[3];
    for ( i = 0 ; i < 3 ; i++ ) {
      mCryptKey2[i] = "";
      mDestinationManagerName2[i] = "";
      mDestinationIP2[i] = "";
      mDestinationPort2[i] = 0;
    }
    
    // The short record holds only the name at offset 0, the status at 100 and the connection mode
    // at 106. All other fields stay "" or 0.
    if (size == getByteArraySmallLength()) {
      mName = ILinkMessage.truncateCString(new String(buffer, current, nameCLength));
    	current += nameCLength;
  	
    	mStatus = Integer.parseInt(ILinkMessage.truncateCString(new String(buffer, current, statusCLength)));
    	current += statusCLength;

      mConnectionMode = ILinkMessage.truncateCString(new String(buffer, current, connectionModeCLength));
      current += connectionModeCLength;
    }
    else if (size == getByteArrayLength()) {
    	mName = ILinkMessage.truncateCString(new String(buffer, current, nameCLength));
    	current += nameCLength;
    	
    	mOriginChannelTransmissionQueueName = ILinkMessage.truncateCString(new String(buffer, current, originChannelTransmissionQueueNameCLength));
    	current += originChannelTransmissionQueueNameCLength;
    
    	mDestinationManagerName = ILinkMessage.truncateCString(new String(buffer, current, destinationManagerNameCLength));
    	current += destinationManagerNameCLength;
    
    	mDestinationIP = ILinkMessage.truncateCString(new String(buffer, current, destinationIPCLength));
    	current += destinationIPCLength;
    
    	// Unguarded like the other leading numbers, so an empty field here throws
    	// NumberFormatException out of the constructor.
    	mDestinationPort = Integer.parseInt(ILinkMessage.truncateCString(new String(buffer, current, destinationPortCLength)));
    	current += destinationPortCLength;
    
    	mBatchSize = Integer.parseInt(ILinkMessage.truncateCString(new String(buffer, current, batchSizeCLength)));
    	current += batchSizeCLength;
    
    	mStatus = Integer.parseInt(ILinkMessage.truncateCString(new String(buffer, current, statusCLength)));
    	current += statusCLength;
    
    	mExecutionMode = ILinkMessage.truncateCString(new String(buffer, current, executionModeCLength));
    	current += executionModeCLength;
    
    	mRetryCount = Integer.parseInt(ILinkMessage.truncateCString(new String(buffer, current, retryCountCLength)));
    	current += retryCountCLength;
    
    	mRetryCountLeft = Integer.parseInt(ILinkMessage.truncateCString(new String(buffer, current, retryCountLeftCLength)));
    	current += retryCountLeftCLength;
    
    	mLongRetryCount = Integer.parseInt(ILinkMessage.truncateCString(new String(buffer, current, longRetryCountCLength)));
    	current += longRetryCountCLength;
    
    	mLongRetryCountLeft = Integer.parseInt(ILinkMessage.truncateCString(new String(buffer, current, longRetryCountLeftCLength)));
    	current += longRetryCountLeftCLength;  
    	
    	// Unlike the single-argument buffer constructor, connection mode keeps its padding
    	// here. getConnectionMode trims on read, while the crypt keys are trimmed as they are
    	// read, since getCryptKey returns the stored value as is.
    	mConnectionMode = new String(buffer, current, connectionModeCLength);
    	current += connectionModeCLength;
    	
    	mCryptKey = ILinkMessage.truncateCString(new String(buffer, current, cryptKeyCLength));
    	current += cryptKeyCLength;
    	
      for ( i = 0; i < 3 ; i++ ) {
        mCryptKey2[i] = ILinkMessage.truncateCString(new String(buffer, current, cryptKey2CurrentCLength));
        current += cryptKey2CurrentCLength;
      }
    	
      mDestinationManagerName2[0] = ILinkMessage.truncateCString(new String(buffer, current, destinationManagerName2CurrentCLength));
      current += destinationManagerName2CurrentCLength;
      mDestinationManagerName2[1] = ILinkMessage.truncateCString(new String(buffer, current, destinationManagerName2CurrentCLength));
      current += destinationManagerName2CurrentCLength;
      mDestinationManagerName2[2] = ILinkMessage.truncateCString(new String(buffer, current, destinationManagerName2CurrentCLength));
      current += destinationManagerName2CurrentCLength;

      mDestinationIP2[0] = ILinkMessage.truncateCString(new String(buffer, current, destinationIP2CurrentCLength));
      current += destinationIP2CurrentCLength;
      mDestinationIP2[1] = ILinkMessage.truncateCString(new String(buffer, current, destinationIP2CurrentCLength));
      current += destinationIP2CurrentCLength;
      mDestinationIP2[2] = ILinkMessage.truncateCString(new String(buffer, current, destinationIP2CurrentCLength));
      current += destinationIP2CurrentCLength;
      
      // As in the other constructor, an empty field yields 0, and a parse error is printed while
      // the remaining fields of this block stay 0.
      try {
        String tempNumber = "";
        for (i = 0; i < 3; i++) {
          tempNumber = ILinkMessage.truncateCString(new String(buffer, current,
              destinationPort2CurrentCLength));
          if (tempNumber.length() == 0) {
            mDestinationPort2[i] = 0;
          }
          else {
            mDestinationPort2[i] = Integer.parseInt(tempNumber);
          }

          current += destinationPort2CurrentCLength;
        }
        tempNumber = ILinkMessage.truncateCString(new String(buffer, current, destinationCountCLength));
        if (tempNumber.length() == 0) {
          mDestinationCount = 0;
        }
        else {
          mDestinationCount = Integer.parseInt(tempNumber);
        }
        current += destinationCountCLength;

        tempNumber = ILinkMessage.truncateCString(new String(buffer, current, alternativeModeCLength));
        if (tempNumber.length() == 0) {
          mAlternativeMode = 0;
        }
        else {
          mAlternativeMode = Integer.parseInt(tempNumber);
        }
        current += alternativeModeCLength;
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    	
    	// Reserved bytes are kept raw, to be written back unchanged by getByteArray.
    	reserved = new String(buffer, current, reservedCLength);
    	current += reservedCLength;
    }
  }
  
  /**
   * Always produces the full 2197-byte layout. The array starts zero-filled, and after each value
   * the cursor jumps by the field's fixed width no matter how many bytes were copied. For example,
   * port 8080 writes "8080" into bytes 330 to 333, bytes 334 and 335 stay 0, and batch size starts
   * at 336.
   */
  protected byte[] getByteArray() {	
  	byte[] resultArray = new byte[getByteArrayLength()];
  	int current = 0;
  	
  	// Encoded with the platform default charset. The encoded length must not exceed the field
  	// width (100 here), because the copy length comes from the value and not from the field.
  	byte[] tempArray = mName.getBytes();
  	System.arraycopy(tempArray, 0, resultArray, current, tempArray.length);
  	current += nameCLength;
  	
  	tempArray = mOriginChannelTransmissionQueueName.getBytes();
  	System.arraycopy(tempArray, 0, resultArray, current, tempArray.length);
  	current += originChannelTransmissionQueueNameCLength;
  	
   	tempArray = mDestinationManagerName.getBytes();
  	System.arraycopy(tempArray, 0, resultArray, current, tempArray.length);
  	current += destinationManagerNameCLength;
  	
  	tempArray = mDestinationIP.getBytes();
  	System.arraycopy(tempArray, 0, resultArray, current, tempArray.length);
  	current += destinationIPCLength;
  	
  	// Numbers are written as decimal text, so they must fit their width. A port of 6 digits fits
  	// its 6 bytes, but a batch size above 99999 needs more than its 5 bytes.
  	tempArray = Integer.toString(mDestinationPort).getBytes();
  	System.arraycopy(tempArray, 0, resultArray, current, tempArray.length);
  	current += destinationPortCLength;
  	
  	tempArray = Integer.toString(mBatchSize).getBytes();
  	System.arraycopy(tempArray, 0, resultArray, current, tempArray.length);
  	current += batchSizeCLength;
  	
  	tempArray = Integer.toString(mStatus).getBytes();
  	System.arraycopy(tempArray, 0, resultArray, current, tempArray.length);
  	current += statusCLength;
  	
  	
   	tempArray = mExecutionMode.getBytes();
  	System.arraycopy(tempArray, 0, resultArray, current, tempArray.length);
  	current += executionModeCLength;
  	
  	tempArray = Integer.toString(mRetryCount).getBytes();
  	System.arraycopy(tempArray, 0, resultArray, current, tempArray.length);
  	current += retryCountCLength;
  	
  	tempArray = Integer.toString(mRetryCountLeft).getBytes();
  	System.arraycopy(tempArray, 0, resultArray, current, tempArray.length);
  	current += retryCountLeftCLength;
 
    tempArray = Integer.toString(mLongRetryCount).getBytes();
   	System.arraycopy(tempArray, 0, resultArray, current, tempArray.length);
   	current += longRetryCountCLength;
   	
   	tempArray = Integer.toString(mLongRetryCountLeft).getBytes();
  	System.arraycopy(tempArray, 0, resultArray, current, tempArray.length);
  	current += longRetryCountLeftCLength;
  	
  	// If this value still holds the padding it was parsed with, it copies the full 10 bytes,
  	// filling the field exactly.
  	tempArray = mConnectionMode.getBytes();
  	System.arraycopy(tempArray, 0, resultArray, current, tempArray.length);
  	current += connectionModeCLength;
  	
    tempArray = mCryptKey.getBytes();
   	System.arraycopy(tempArray, 0, resultArray, current, tempArray.length);
   	current += cryptKeyCLength;   	
  	
    // Each crypt slot advances 300 bytes, matching the per-slot width used when parsing.
    for ( int i = 0; i < 3 ; i++) {
      tempArray = mCryptKey2[i].getBytes();
   	  System.arraycopy(tempArray, 0, resultArray, current, tempArray.length);
      current += cryptKey2CurrentCLength;
    }
  	
  	tempArray = mDestinationManagerName2[0].getBytes();
  	System.arraycopy(tempArray, 0, resultArray, current, tempArray.length);
  	current += destinationManagerName2CurrentCLength;
    tempArray = mDestinationManagerName2[1].getBytes();
    System.arraycopy(tempArray, 0, resultArray, current, tempArray.length);
    current += destinationManagerName2CurrentCLength;
    tempArray = mDestinationManagerName2[2].getBytes();
    System.arraycopy(tempArray, 0, resultArray, current, tempArray.length);
    current += destinationManagerName2CurrentCLength;
    
    tempArray = mDestinationIP2[0].getBytes();
    System.arraycopy(tempArray, 0, resultArray, current, tempArray.length);
    current += destinationIP2CurrentCLength;
    tempArray = mDestinationIP2[1].getBytes();
    System.arraycopy(tempArray, 0, resultArray, current, tempArray.length);
    current += destinationIP2CurrentCLength;
    tempArray = mDestinationIP2[2].getBytes();
    System.arraycopy(tempArray, 0, resultArray, current, tempArray.length);
    current += destinationIP2CurrentCLength;
    
    // Extra ports are written even when 0, as "0", which parses back to 0.
    tempArray = Integer.toString(mDestinationPort2[0]).getBytes();
    System.arraycopy(tempArray, 0, resultArray, current, tempArray.length);
    current += destinationPort2CurrentCLength;
    tempArray = Integer.toString(mDestinationPort2[1]).getBytes();
    System.arraycopy(tempArray, 0, resultArray, current, tempArray.length);
    current += destinationPort2CurrentCLength;
    tempArray = Integer.toString(mDestinationPort2[2]).getBytes();
    System.arraycopy(tempArray, 0, resultArray, current, tempArray.length);
    current += destinationPort2CurrentCLength;

    tempArray = Integer.toString(mDestinationCount).getBytes();
    System.arraycopy(tempArray, 0, resultArray, current, tempArray.length);
    current += destinationCountCLength;

    tempArray = Integer.toString(mAlternativeMode).getBytes();
    System.arraycopy(tempArray, 0, resultArray, current, tempArray.length);
    current += alternativeModeCLength;
    
    // Holds the raw 154 bytes when the object came from a full buffer, and copies nothing when it
    // is still "".
    tempArray = reserved.getBytes();
  	System.arraycopy(tempArray, 0, resultArray, current, tempArray.length);
  	current += reservedCLength;    
  	return resultArray;
  }
  
  /**
   * Adds up to 2197 bytes. The terms are listed in a different order from the record layout, which
   * does not change the sum.
   */
  public static int getByteArrayLength() {
  	return nameCLength +
  				 originChannelTransmissionQueueNameCLength +
  				 destinationManagerNameCLength +
  				 destinationIPCLength +
  				 batchSizeCLength +
  				 destinationPortCLength +
  				 statusCLength +
  				 executionModeCLength +
  				 retryCountCLength +
  				 retryCountLeftCLength +
  				 longRetryCountCLength +
  				 longRetryCountLeftCLength +
  				 connectionModeCLength +
           cryptKeyCLength +
  				 cryptKey2CLength +
        destinationManagerName2CLength +
        destinationIP2CLength +
        destinationPort2CLength +
        destinationCountCLength +
        alternativeModeCLength +
  				 reservedCLength;
  }
  
  /**
   * 116 bytes: name (100) + status (6) + connection mode (10).
   */
  public static int getByteArraySmallLength() {
    return nameCLength + statusCLength + connectionModeCLength;
  }
  
  /**
   * Trimmed here because the single-argument buffer constructor and setName store the name
   * untrimmed.
   */
  public String getName() {
  	return ILinkMessage.truncateCString(mName);
  }

  public String getOriginChannelTransmissionQueueName() {
  	return ILinkMessage.truncateCString(mOriginChannelTransmissionQueueName);
  }

  public String getDestinationManagerName() {
  	return ILinkMessage.truncateCString(mDestinationManagerName);
  }

  public String getDestinationIP() {
  	return ILinkMessage.truncateCString(mDestinationIP);
  }

  public int getDestinationPort() {
  	return mDestinationPort;
  }

  public int getBatchSize() {
  	return mBatchSize;
  }

  public int getStatus() {
  	return mStatus;
  }

  public String getExecutionMode() {
  	return ILinkMessage.truncateCString(mExecutionMode);
  }

  public int getRetryCount() {
  	return mRetryCount;
  }

  public int getRetryCountLeft() {
  	return mRetryCountLeft;
  }

  public int getLongRetryCount() {
  	return mLongRetryCount;
  }

  public int getLongRetryCountLeft() {
  	return mLongRetryCountLeft;
  }
  
  /**
   * Trimmed here because the size-checked constructor keeps this field padded.
   */
  public String getConnectionMode() {
    return ILinkMessage.truncateCString(mConnectionMode);
  }
  
  /**
   * Setters store values as given, with no trim or length check. getByteArray relies on each value
   * fitting its field width.
   */
  public void setName(String name) {
  	mName = name;
  }
  
  public void setOriginChannelTransmissionQueueName(String name) {
  	mOriginChannelTransmissionQueueName = name;
  }
  
  public void setDestinationManagerName(String name) {
  	mDestinationManagerName = name;
  }
	
  public void setDestinationIP(String ip) {
  	mDestinationIP = ip;
  }
  
  public void setDestinationPort(int port) {
  	mDestinationPort = port;
  }
  
  public void setBatchSize(int size) {
  	mBatchSize = size;
  }
  
  public void setStatus(int status) {
  	mStatus = status;
  }
  
  public void setExecutionMode(String executionMode) {
  	mExecutionMode = executionMode;
  }
  
  public void setRetryCount(int count) {
  	mRetryCount = count;
  }

  public void setRetryCountLeft(int count) {
  	mRetryCountLeft = count;
  }
  
  public void setLongRetryCount(int count) {
  	mLongRetryCount = count;
  }

  public void setLongRetryCountLeft(int count) {
  	mLongRetryCountLeft = count;
  }
  
  public void setConnectionMode(String mode) {
    mConnectionMode = mode;
  }
  
  public void setCryptKey(String key) {
    mCryptKey = key;
  }
  
  /**
   * Returns the stored value without trimming. Both buffer constructors already trim the crypt
   * keys while parsing.
   */
  public String getCryptKey() {
    return mCryptKey;
  }
  
  /**
   * Index 0 sets the primary key and indexes 1 to 3 set slot index − 1. Any other index is
   * silently ignored.
   */
  public void setCryptKey(String key, int index) {
    if (index == 0) {
      mCryptKey = key;
    } else if (index > 0 && index < 4) {
      mCryptKey2[index - 1] = key;
    }
  }

  /**
   * Returns null for an index outside 0 to 3. Unlike the name and IP getters, this one does not
   * trim the stored value.
   */
  public String getCryptKey(int index) {
    if (index == 0) {
      return mCryptKey;
    } else if (index > 0 && index < 4) {
      return mCryptKey2[index - 1];
    } 
    return null;
  }
  
  /**
   * Index 0 reads the primary name and 1 to 3 read the slots, both trimmed. Any other index
   * returns null.
   */
  public String getDestinationManagerName(int index) {
    if (index == 0) {
      return ILinkMessage.truncateCString(mDestinationManagerName);
    } else if (index > 0 && index < 4) {
      return ILinkMessage.truncateCString(mDestinationManagerName2[index - 1]);
    }
    return null;
  }
  
  public void setDestinationManagerName(String name, int index) {
    if (index == 0) {
      mDestinationManagerName = name;
    } else if (index > 0 && index < 4) {
      mDestinationManagerName2[index - 1] = name;
    }
  }
  
  /**
   * Same index mapping as getDestinationManagerName(int): trimmed, and null outside 0 to 3.
   */
  public String getDestinationIP(int index) {
    if (index == 0) {
      return ILinkMessage.truncateCString(mDestinationIP);
    } else if (index > 0 && index < 4) {
      return ILinkMessage.truncateCString(mDestinationIP2[index - 1]);
    }
    return null;
  }
  
  /**
   * Besides storing the value, a slot write prints the slot number and IP to standard output.
   */
  public void setDestinationIP(String ip, int index) {
    if (index == 0) {
      mDestinationIP = ip;
    } else if (index > 0 && index < 4) {
      mDestinationIP2[index - 1] = ip;
      System.out.println("index :"+(index - 1)+" ip : "+mDestinationIP2[index - 1]);
    }
  }
  
  /**
   * An index outside 0 to 3 returns 0, which looks the same as a slot whose port was never set.
   */
  public int getDestinationPort(int index) {
    if (index == 0) {
      return mDestinationPort;
    } else if (index > 0 && index < 4) {
      return mDestinationPort2[index - 1];
    }
    return 0;
  }
  
  /**
   * Index 0 sets the primary port and 1 to 3 set the slots. Other indexes are ignored.
   */
  public void setDestinationPort(int port, int index) {
    if (index == 0) {
      mDestinationPort = port;
    } else if (index > 0 && index < 4) {
      mDestinationPort2[index - 1] = port;
    }
  }
  
  /**
   * Not checked against the slot arrays. The value is only stored and serialized.
   */
  public void setDestinationCount(int count) {
    mDestinationCount = count;
  }
  
  public int getDestinationCount() {
    return mDestinationCount;
  }
  
  /**
   * Stores 1 or 0, the two values getAlternativeMode tells apart.
   */
  public void setAlternativeMode(boolean mode) {
    if (mode) {
      mAlternativeMode = 1;
    } else {
      mAlternativeMode = 0;
    }
  }
  
  /**
   * Only the stored value 1 gives true. 0 and any other parsed number give false.
   */
  public boolean getAlternativeMode() {
    if (mAlternativeMode == 1) {
      return true;
    }
    return false;
  }
}
