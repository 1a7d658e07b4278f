package com.dravefen.ILinkAPI.manager;

import com.dravefen.ILinkAPI.jms.ILinkMessage;

import java.io.UnsupportedEncodingException;

/**
 * QProperty is a manager object that is used to encapsulate configuration values
 * for Managed Queues. This is a bean and wraps the accessor methods for building queues.
 * 
 * @see com.dravefen.ILinkAPI.manager.QManager
 */

public class QProperty {
    // managed queue field character lengths
    protected static final int queueNameCLength = 70;
    protected static final int queueTypeCLength = 6;
    protected static final int queueDescriptionCLength = 200;
    protected static final int triggerCLength = 2;
    protected static final int triggerTypeCLength = 2;
    protected static final int executionPathCLength = 500;
    protected static final int userDataCLength = 500;
    protected static final int channelNameCLength = 100;
    protected static final int remoteQueueManagerNameCLength = 100;
    protected static final int remoteQueueNameCLength = 100;
    protected static final int channelTransmissionQueueNameCLength = 100;
    protected static final int queueDataFileSizeCLength = 15;
    protected static final int queueDataFileCountCLength = 15;
    protected static final int queueFileMessageCountCLength = 15;
    protected static final int queueFileCountCLength = 15;
    protected static final int queueDepthCLength = 10;
    protected static final int reservedCLength = 290;

    // managed queue field default values
    private String queueName = "";
    private int queueType = 1000;
    private String queueDescription = "";
    private boolean trigger = false;
    private int triggerType = 1;
    private String executionPath = "";
    private String userData = "";
    private String channelName = "";
    private String remoteQueueManagerName = "";
    private String remoteQueueName = "";
    private String channelTransmissionQueueName = "";
    /**
     * These numeric settings are kept as decimal text and written into their fields as is. The int
     * getters parse the text on every call.
     */
    private String queueDataFileSize = "30000000";
    private String queueDataFileCount = "99";
    private String queueFileMessageCount = "100000";
    private String queueFileCount = "99";
    private int queueDepth = 0;
    private String reserved = "";
    
    private static final String ENCODING = "UTF-8";
    
    /**
     * The name is kept as given, and all other fields keep their defaults.
     */
    public QProperty(String queueName) {
        this.queueName = queueName;
    }
    
    /**
     * Creates a new set of QProperty values with default values.
     */
    public QProperty() {
    }
    
    /**
     * Extracts managed Queue properties from a byte array with specific indices for each
     * configuration value.
     * 
     * @param byteArray a byte array of managed queue values 
     * @throws UnsupportedEncodingException
     */
    public QProperty(byte[] byteArray) throws UnsupportedEncodingException {
        int p_curPos = 0;
        
        byte[] p_queueName_b = new byte[queueNameCLength];
        byte[] p_queueType_b = new byte[queueTypeCLength];
        byte[] p_queueDescription_b = new byte[queueDescriptionCLength];
        byte[] p_trigger_b = new byte[triggerCLength];
        byte[] p_triggerType_b = new byte[triggerTypeCLength];
        byte[] p_executionPath_b = new byte[executionPathCLength];
        byte[] p_userData_b = new byte[userDataCLength];
        byte[] p_channelName_b = new byte[channelNameCLength];
        byte[] p_remoteQueueManagerName_b = new byte[remoteQueueManagerNameCLength];
        byte[] p_remoteQueueName_b = new byte[remoteQueueNameCLength];
        byte[] p_channelTransmissionQueueName_b = new byte[channelTransmissionQueueNameCLength];
        byte[] p_queueDataFileSize_b = new byte[queueDataFileSizeCLength];
        byte[] p_queueDataFileCount_b = new byte[queueDataFileCountCLength];
        byte[] p_queueFileMessageCount_b = new byte[queueFileMessageCountCLength];
        byte[] p_queueFileCount_b = new byte[queueFileCountCLength];
        byte[] p_queueDepth_b = new byte[queueDepthCLength];
        byte[] p_reserved_b = new byte[reservedCLength];
        
        // Offsets in the full layout: name 0, type 70, description 76, trigger 276, trigger type
        // 278, execution path 280, user data 780, channel name 1280, remote queue manager name
        // 1380, remote queue name 1480, transmission queue name 1580, data file size 1680, data
        // file count 1695, file message count 1710, file count 1725, depth 1740, reserved 1750.
        // byteArray must hold at least 2040 bytes or arraycopy throws IndexOutOfBoundsException;
        // bytes past 2040 are ignored.
        System.arraycopy(byteArray, 0, p_queueName_b, 0, p_queueName_b.length);
        p_curPos += queueNameCLength;
        
        System.arraycopy(byteArray, p_curPos, p_queueType_b, 0, p_queueType_b.length);
        p_curPos += queueTypeCLength;
        
        System.arraycopy(byteArray, p_curPos, p_queueDescription_b, 0, p_queueDescription_b.length);
        p_curPos += queueDescriptionCLength;
        
        System.arraycopy(byteArray, p_curPos, p_trigger_b, 0, p_trigger_b.length);
        p_curPos += triggerCLength;
        
        System.arraycopy(byteArray, p_curPos, p_triggerType_b, 0, p_triggerType_b.length);
        p_curPos += triggerTypeCLength;
        
        System.arraycopy(byteArray, p_curPos, p_executionPath_b, 0, p_executionPath_b.length);
        p_curPos += executionPathCLength;
        
        System.arraycopy(byteArray, p_curPos, p_userData_b, 0, p_userData_b.length);
        p_curPos += userDataCLength;
        
        System.arraycopy(byteArray, p_curPos, p_channelName_b, 0, p_channelName_b.length);
        p_curPos += channelNameCLength;
        
        System.arraycopy(byteArray, p_curPos, p_remoteQueueManagerName_b, 0, p_remoteQueueManagerName_b.length);
        p_curPos += remoteQueueManagerNameCLength;
        
        System.arraycopy(byteArray, p_curPos, p_remoteQueueName_b, 0, p_remoteQueueName_b.length);
        p_curPos += remoteQueueNameCLength;
        
        System.arraycopy(byteArray, p_curPos, p_channelTransmissionQueueName_b, 0, p_channelTransmissionQueueName_b.length);
        p_curPos += channelTransmissionQueueNameCLength;
        
        System.arraycopy(byteArray, p_curPos, p_queueDataFileSize_b, 0, p_queueDataFileSize_b.length);
        p_curPos += queueDataFileSizeCLength;
        
        System.arraycopy(byteArray, p_curPos, p_queueDataFileCount_b, 0, p_queueDataFileCount_b.length);
        p_curPos += queueDataFileCountCLength;
        
        System.arraycopy(byteArray, p_curPos, p_queueFileMessageCount_b, 0, p_queueFileMessageCount_b.length);
        p_curPos += queueFileMessageCountCLength;
        
        System.arraycopy(byteArray, p_curPos, p_queueFileCount_b, 0, p_queueFileCount_b.length);
        p_curPos += queueFileCountCLength;
        
        System.arraycopy(byteArray, p_curPos, p_queueDepth_b, 0, p_queueDepth_b.length);
        p_curPos += queueDepthCLength;
        
        System.arraycopy(byteArray, p_curPos, p_reserved_b, 0, p_reserved_b.length);
        p_curPos += reservedCLength;
        
        // Decoding without a charset uses the platform default. Only the description is decoded as
        // UTF-8, matching getByteArray, which encodes only the description as UTF-8.
        queueName = ILinkMessage.truncateCString(new String(p_queueName_b));
        // An empty or non-numeric type field makes Integer.parseInt throw NumberFormatException.
        // Only the depth field has an empty-to-zero fallback.
        queueType = Integer.parseInt(ILinkMessage.truncateCString(new String(p_queueType_b)));
        queueDescription = ILinkMessage.truncateCString(new String(p_queueDescription_b,"UTF-8"));
        
        String p_trigger = ILinkMessage.truncateCString(new String(p_trigger_b));
        // Only the exact text "t" gives true; "f", an empty field or anything else gives false.
        if (p_trigger.equals("t")) {
            trigger = true;
        } else {
            trigger = false;
        }
        
        // unknown trigger types fall back to type 1
        String p_triggerType = ILinkMessage.truncateCString(new String(p_triggerType_b));
        if (p_triggerType.equals(new Integer(1).toString())) {
            triggerType = 1;
        } else if (p_triggerType.equals(new Integer(0).toString())) {
            triggerType = 0;
        } else {
            triggerType = 1;
        }
        
        executionPath = ILinkMessage.truncateCString(new String(p_executionPath_b));
        userData = ILinkMessage.truncateCString(new String(p_userData_b));
        channelName = ILinkMessage.truncateCString(new String(p_channelName_b));
        remoteQueueManagerName = ILinkMessage.truncateCString(new String(p_remoteQueueManagerName_b));
        remoteQueueName = ILinkMessage.truncateCString(new String(p_remoteQueueName_b));
        channelTransmissionQueueName = ILinkMessage.truncateCString(new String(p_channelTransmissionQueueName_b));
        // These numeric settings stay as unparsed text here, so a non-numeric value only fails
        // later, when its int getter is called.
        queueDataFileSize = ILinkMessage.truncateCString(new String(p_queueDataFileSize_b));
        queueDataFileCount = ILinkMessage.truncateCString(new String(p_queueDataFileCount_b));
        queueFileMessageCount = ILinkMessage.truncateCString(new String(p_queueFileMessageCount_b));
        queueFileCount = ILinkMessage.truncateCString(new String(p_queueFileCount_b));
        // A blank depth field becomes 0; any other non-numeric text still throws
        // NumberFormatException.
        if(ILinkMessage.truncateCString(new String(p_queueDepth_b)).equals("")) {
        	queueDepth = 0;
        } else {
        	queueDepth = Integer.parseInt(ILinkMessage.truncateCString(new String(p_queueDepth_b)));       	
        }
        reserved = ILinkMessage.truncateCString(new String(p_reserved_b));
    }
    
    /**
     * Extracts managed Queue information from the first segment of a byte array with 
     * indices for each configuration value. The caller provides the length of the
     * encoded values.
     * @param byteArray a byte array of managed queue values
     * @param length the length of the byte array values to decode
     * @throws UnsupportedEncodingException
     */
    
    public QProperty(byte[] byteArray, int length) throws UnsupportedEncodingException {
        int p_curPos = 0;
        
        byte[] p_queueName_b = new byte[queueNameCLength];
        byte[] p_queueType_b = new byte[queueTypeCLength];
        byte[] p_queueDepth_b = new byte[queueDepthCLength];
        
        System.arraycopy(byteArray, 0, p_queueName_b, 0, p_queueName_b.length);
        p_curPos += queueNameCLength;
        
        System.arraycopy(byteArray, p_curPos, p_queueType_b, 0, p_queueType_b.length);
        p_curPos += queueTypeCLength;
        
        // The caller's length picks the layout: 86 is name, type and depth; 2040 is the full
        // record. For any other length only name and type are read from the bytes, the depth
        // buffer is never filled, and every other field keeps its default.
        if (length == getByteArraySmallLength()) {
            // In the short layout depth follows the type directly at offset 76, while in the full
            // layout it sits at offset 1740.
            System.arraycopy(byteArray, p_curPos, p_queueDepth_b, 0, p_queueDepth_b.length);
            p_curPos += queueDepthCLength;
        } else if (length == getByteArrayLength()) {
            byte[] p_queueDescription_b = new byte[queueDescriptionCLength];
            byte[] p_trigger_b = new byte[triggerCLength];
            byte[] p_triggerType_b = new byte[triggerTypeCLength];
            byte[] p_executionPath_b = new byte[executionPathCLength];
            byte[] p_userData_b = new byte[userDataCLength];
            byte[] p_channelName_b = new byte[channelNameCLength];
            byte[] p_remoteQueueManagerName_b = new byte[remoteQueueManagerNameCLength];
            byte[] p_remoteQueueName_b = new byte[remoteQueueNameCLength];
            byte[] p_channelTransmissionQueueName_b = new byte[channelTransmissionQueueNameCLength];
            byte[] p_queueDataFileSize_b = new byte[queueDataFileSizeCLength];
            byte[] p_queueDataFileCount_b = new byte[queueDataFileCountCLength];
            byte[] p_queueFileMessageCount_b = new byte[queueFileMessageCountCLength];
            byte[] p_queueFileCount_b = new byte[queueFileCountCLength];
            byte[] p_reserved_b = new byte[reservedCLength];
            
            System.arraycopy(byteArray, p_curPos, p_queueDescription_b, 0, p_queueDescription_b.length);
            p_curPos += queueDescriptionCLength;
            
            System.arraycopy(byteArray, p_curPos, p_trigger_b, 0, p_trigger_b.length);
            p_curPos += triggerCLength;
            
            System.arraycopy(byteArray, p_curPos, p_triggerType_b, 0, p_triggerType_b.length);
            p_curPos += triggerTypeCLength;
            
            System.arraycopy(byteArray, p_curPos, p_executionPath_b, 0, p_executionPath_b.length);
            p_curPos += executionPathCLength;
            
            System.arraycopy(byteArray, p_curPos, p_userData_b, 0, p_userData_b.length);
            p_curPos += userDataCLength;
            
            System.arraycopy(byteArray, p_curPos, p_channelName_b, 0, p_channelName_b.length);
            p_curPos += channelNameCLength;
            
            System.arraycopy(byteArray, p_curPos, p_remoteQueueManagerName_b, 0, p_remoteQueueManagerName_b.length);
            p_curPos += remoteQueueManagerNameCLength;
            
            System.arraycopy(byteArray, p_curPos, p_remoteQueueName_b, 0, p_remoteQueueName_b.length);
            p_curPos += remoteQueueNameCLength;
            
            System.arraycopy(byteArray, p_curPos, p_channelTransmissionQueueName_b, 0, p_channelTransmissionQueueName_b.length);
            p_curPos += channelTransmissionQueueNameCLength;
            
            System.arraycopy(byteArray, p_curPos, p_queueDataFileSize_b, 0, p_queueDataFileSize_b.length);
            p_curPos += queueDataFileSizeCLength;
            
            System.arraycopy(byteArray, p_curPos, p_queueDataFileCount_b, 0, p_queueDataFileCount_b.length);
            p_curPos += queueDataFileCountCLength;
            
            System.arraycopy(byteArray, p_curPos, p_queueFileMessageCount_b, 0, p_queueFileMessageCount_b.length);
            p_curPos += queueFileMessageCountCLength;
            
            System.arraycopy(byteArray, p_curPos, p_queueFileCount_b, 0, p_queueFileCount_b.length);
            p_curPos += queueFileCountCLength;
            
            System.arraycopy(byteArray, p_curPos, p_queueDepth_b, 0, p_queueDepth_b.length);
            p_curPos += queueDepthCLength;
            
            System.arraycopy(byteArray, p_curPos, p_reserved_b, 0, p_reserved_b.length);
            p_curPos += reservedCLength;
            
            queueDescription = ILinkMessage.truncateCString(new String(p_queueDescription_b,"UTF-8"));
            
            String p_trigger = ILinkMessage.truncateCString(new String(p_trigger_b));
            if (p_trigger.equals("t")) {
                trigger = true;
            } else {
                trigger = false;
            }
            
            // unknown trigger types fall back to type 1
            String p_triggerType = ILinkMessage.truncateCString(new String(p_triggerType_b));
            if (p_triggerType.equals(new Integer(1).toString())) {
                triggerType = 1;
            } else if (p_triggerType.equals(new Integer(0).toString())) {
                triggerType = 0;
            } else {
                triggerType = 1;
            }
            
            executionPath = ILinkMessage.truncateCString(new String(p_executionPath_b));
            userData = ILinkMessage.truncateCString(new String(p_userData_b));
            channelName = ILinkMessage.truncateCString(new String(p_channelName_b));
            remoteQueueManagerName = ILinkMessage.truncateCString(new String(p_remoteQueueManagerName_b));
            remoteQueueName = ILinkMessage.truncateCString(new String(p_remoteQueueName_b));
            channelTransmissionQueueName = ILinkMessage.truncateCString(new String(p_channelTransmissionQueueName_b));
            queueDataFileSize = ILinkMessage.truncateCString(new String(p_queueDataFileSize_b));
            queueDataFileCount = ILinkMessage.truncateCString(new String(p_queueDataFileCount_b));
            queueFileMessageCount = ILinkMessage.truncateCString(new String(p_queueFileMessageCount_b));
            queueFileCount = ILinkMessage.truncateCString(new String(p_queueFileCount_b));
            reserved = ILinkMessage.truncateCString(new String(p_reserved_b));
        }
        
        // Name, type and depth are decoded for both layouts. In the short form everything else
        // keeps its field default, for example data file size "30000000" and trigger type 1.
        queueName = ILinkMessage.truncateCString(new String(p_queueName_b));
        queueType = Integer.parseInt(ILinkMessage.truncateCString(new String(p_queueType_b)));
        if (ILinkMessage.truncateCString(new String(p_queueDepth_b)).equals("")) {
            queueDepth = 0;
        } else {
            queueDepth = Integer.parseInt(ILinkMessage.truncateCString(new String(p_queueDepth_b)));
        }
    }
    
    /**
     * Converts all queue values to a byte array.
     */
    protected byte[] getByteArray() throws UnsupportedEncodingException {
        // A new Java array is zero-filled, so every value shorter than its width is followed by
        // zero bytes up to the next field. The result is always 2040 bytes (the full layout),
        // never the 86-byte short form.
        byte[] returnByteArray = new byte[getByteArrayLength()];
        byte[] tempByteArray = null;
        int curPos = 0;
        
        tempByteArray = queueName.getBytes();
        // Fields are written back to back at fixed widths, and curPos advances by the field width,
        // not by the bytes copied. Each value must therefore encode to no more bytes than its
        // width. A longer value spills into the next field, and the copy for the final reserved
        // field throws IndexOutOfBoundsException once it passes byte 2040.
        System.arraycopy(tempByteArray, 0, returnByteArray, curPos, tempByteArray.length);
        curPos += queueNameCLength;
      
        // The type field is 6 bytes, so values from -99999 to 999999 fit. The default 1000 takes 4
        // bytes.
        tempByteArray = new Integer(queueType).toString().getBytes();
        System.arraycopy(tempByteArray, 0, returnByteArray, curPos, tempByteArray.length);
        curPos += queueTypeCLength;
        
        // The description width counts UTF-8 bytes, not characters. For example, 100 characters
        // that each take two bytes already fill all 200 bytes.
        tempByteArray = queueDescription.getBytes("UTF-8");
        System.arraycopy(tempByteArray, 0, returnByteArray, curPos, tempByteArray.length);
        curPos += queueDescriptionCLength;
        
        // Writes one byte into the 2-byte field; the decoders treat only "t" as true.
        if (trigger == true) {
            tempByteArray = "t".getBytes();
        } else {
            tempByteArray = "f".getBytes();
        }
        System.arraycopy(tempByteArray, 0, returnByteArray, curPos, tempByteArray.length);
        curPos += triggerCLength;

        // The trigger type field is 2 bytes, so values from -9 to 99 fit. The decoders map
        // anything but "0" or "1" back to 1.
        tempByteArray = new Integer(triggerType).toString().getBytes();
        System.arraycopy(tempByteArray, 0, returnByteArray, curPos, tempByteArray.length);
        curPos += triggerTypeCLength;
        
        tempByteArray = executionPath.getBytes();
        System.arraycopy(tempByteArray, 0, returnByteArray, curPos, tempByteArray.length);
        curPos += executionPathCLength;
        
        tempByteArray = userData.getBytes();
        System.arraycopy(tempByteArray, 0, returnByteArray, curPos, tempByteArray.length);
        curPos += userDataCLength;
        
        tempByteArray = channelName.getBytes();
        System.arraycopy(tempByteArray, 0, returnByteArray, curPos, tempByteArray.length);
        curPos += channelNameCLength;
        
        tempByteArray = remoteQueueManagerName.getBytes();
        System.arraycopy(tempByteArray, 0, returnByteArray, curPos, tempByteArray.length);
        curPos += remoteQueueManagerNameCLength;
        
        tempByteArray = remoteQueueName.getBytes();
        System.arraycopy(tempByteArray, 0, returnByteArray, curPos, tempByteArray.length);
        curPos += remoteQueueNameCLength;
        
        tempByteArray = channelTransmissionQueueName.getBytes();
        System.arraycopy(tempByteArray, 0, returnByteArray, curPos, tempByteArray.length);
        curPos += channelTransmissionQueueNameCLength;
        
        tempByteArray = queueDataFileSize.getBytes();
        System.arraycopy(tempByteArray, 0, returnByteArray, curPos, tempByteArray.length);
        curPos += queueDataFileSizeCLength;
        
        tempByteArray = queueDataFileCount.getBytes();
        System.arraycopy(tempByteArray, 0, returnByteArray, curPos, tempByteArray.length);
        curPos += queueDataFileCountCLength;
        
        tempByteArray = queueFileMessageCount.getBytes();
        System.arraycopy(tempByteArray, 0, returnByteArray, curPos, tempByteArray.length);
        curPos += queueFileMessageCountCLength;
        
        tempByteArray = queueFileCount.getBytes();
        System.arraycopy(tempByteArray, 0, returnByteArray, curPos, tempByteArray.length);
        curPos += queueFileCountCLength;
        
        // The depth field is 10 bytes. Every non-negative int fits, since 2147483647 has 10
        // digits. A value below -999999999 needs 11 bytes and overruns the field.
        tempByteArray = new Integer(queueDepth).toString().getBytes();
        System.arraycopy(tempByteArray, 0, returnByteArray, curPos, tempByteArray.length);
        curPos += queueDepthCLength;
        
        tempByteArray = reserved.getBytes();
        System.arraycopy(tempByteArray, 0, returnByteArray, curPos, tempByteArray.length);
        curPos += reservedCLength;
        
        return returnByteArray;
    }
    
    /**
     * Returns the length of the entire set of managable queue properties.
     * 
     * @return the total character length of all managed queue values
     */
    public static int getByteArrayLength() {
        // Worked total: 70+6+200+2+2+500+500+100+100+100+100+15+15+15+15+10+290 = 2040. Changing
        // any width shifts every later offset in both decoding constructors and in getByteArray.
        return queueNameCLength + queueTypeCLength + queueDescriptionCLength +
        triggerCLength + triggerTypeCLength + executionPathCLength +
        userDataCLength + channelNameCLength + remoteQueueManagerNameCLength +
        remoteQueueNameCLength + channelTransmissionQueueNameCLength +
        queueDataFileSizeCLength + queueDataFileCountCLength + queueFileMessageCountCLength +
        queueFileCountCLength + queueDepthCLength + reservedCLength;
    }
    
    /**
     * Returns the character length of the few key queue properties
     * 
     * @return the total character length of queue name, queue type 
     * and queue depth
     */
    public static int getByteArraySmallLength() {
        // 70 + 6 + 10 = 86 bytes.
        return queueNameCLength + queueTypeCLength + queueDepthCLength;
    }

    
    /**
     * Returns the integer value associated with the type of
     * queue that it represents
     * 
     * @return the integer value of the queue type
     */
    public int getQueueType() {
        return queueType;
    }
    
    
    /**
     * Returns the name of the queue.
     * 
     * @return Returns the name of the queue.
     * 
     */
    public String getQueueName() {
        return queueName;
    }
    
    /**
     * Returns the queue's description
     * 
     * @return the description of the queue
     */
    public String getQueueDescription() {
        return queueDescription;
    }
    
    
    /**
     * Returns the trigger for the queue.
     * 
     * @return true or false
     */
    public boolean getTrigger() {
        return trigger;
    }
    
    /** 
     * Returns the triggerType for the queue.
     * 
     * @return Returns the triggertype for the queue.
     */
    public int getTriggerType() {
        return triggerType;
    }
    
    /**
     * Returns the executionPath for the script.
     * 
     * @return Returns the executionPath for the script.
     */
    public String getExecutionPath() {
        return executionPath;
    }
    
    /**
     * Returns the userData for the queue.
     * 
     * @return Returns the userData for the queue.
     */
    public String getUserData() {
        return userData;
    }
    
    /**
     * Returns the channel name for the queue.
     * 
     * @return Returns the channel name for the queue.
     */
    public String getChannelName() {
        return channelName;
    }
    
    /**
     * Returns the remote queue manager name for the queue.
     * 
     * @return Returns the remote queue manager name for the queue.
     */
    public String getRemoteQueueManagerName() {
        return remoteQueueManagerName;
    }
    
    
    /**
     * Returns the remote queue name for the queue.
     * 
     * @return Returns the remote queue name for the queue.
     */
    public String getRemoteQueueName() {
        return remoteQueueName;
    }
    
    /**
     * Returns the channel transmission queue name for the queue.
     * 
     * @return Returns the channel transmission queue name for the queue.
     */
    public String getChannelTransmissionQueueName() {
        return channelTransmissionQueueName;
    }
    
    /**
     * Returns the queue data file size for the queue.
     * 
     * @return Returns the queue data file size for the queue.
     */
    public int getQueueDataFileSize() {
        // Parses on every call. After decoding from bytes the text may be empty or non-numeric,
        // and this then throws NumberFormatException.
        return Integer.parseInt(queueDataFileSize);
    }
    
    
    /**
     * Returns the queue data file count for the queue.
     * 
     * @return Returns the queue data file count for the queue.
     */
    public int getQueueDataFileCount() {
        return Integer.parseInt(queueDataFileCount);
    }
    
    /**
     * Returns the queue file message count for the queue.
     * 
     * @return Returns the queue file message count for the queue.
     */
    public int getQueueFileMessageCount() {
        return Integer.parseInt(queueFileMessageCount);
    }
    
    /**
     * Returns the queue file count for the queue.
     * 
     * @return Returns the queue file count for the queue.
     */
    public int getQueueFileCount() {
        return Integer.parseInt(queueFileCount);
    }
    
    
    /**
     * Returns the number of messages currently in a queue
     * 
     * @return the number of messages currently in a queue
     */
    public int getQueueDepth() {
        return queueDepth;
    }
    
    /**
     * Sets the type of queue that this property object represents
     * 
     * @param queueType a valid queue type
     */
    public void setQueueType(int queueType) {
        this.queueType = queueType;
    }
    
    
    /**
     * Sets the name for the managable queue
     * 
     * @param name a queue name
     */
    public void setQueueName(String name) {
        // Stored as given. A null name is accepted here but makes getByteArray throw
        // NullPointerException, and the name must encode to at most 70 bytes. The same holds for
        // the other string setters at their own widths.
        queueName = name;
    }
    
    
    /**
     * Description of the queue.
     * @param queueDescrip description for the queue.
     */
    public void setQueueDescription(String queueDescrip) {
        queueDescription = queueDescrip;
    }
    
    /**
     * Sets the boolean value indicating whether the queue is triggered
     * 
     * @param trigger define if trigger should be set
     */
    public void setTrigger(boolean trigger) {
        this.trigger = trigger;
    }
    
    /**
     * Trigger type for the queue.
     * @param triggerType trigger type for the queue.
     */
    public void setTriggerType(int triggerType) {
        this.triggerType = triggerType;
    }
    
    
    /**
     * Script execution path for the queue.
     * @param executionPath script execution path for the queue.
     */
    public void setExecutionPath(String executionPath) {
        this.executionPath = executionPath;
    }
    
    
    /**
     * User data for the queue.
     * @param userData user data for the queue.
     */
    public void setUserData(String userData) {
        this.userData = userData;
    }
    
    /**
     * Channel name for the queue.
     * @param channelName channel name for the queue.
     */
    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
    
    /**
     * Remote queue manager name for the queue.
     * @param remoteQueueManagerName remote queue manager name for the queue.
     */
    public void setRemoteQueueManagerName(String remoteQueueManagerName) {
        this.remoteQueueManagerName = remoteQueueManagerName;
    }
    
    /**
     * Remote queue name for the queue.
     * @param remoteQueueName remote queue name for the queue.
     */
    public void setRemoteQueueName(String remoteQueueName) {
        this.remoteQueueName = remoteQueueName;
    }
    
    /**
     * Channel transmission queue name for the queue.
     * @param channelTransmissionQueueName channel transmission queue name for the queue.
     */
    public void setChannelTransmissionQueueName(String channelTransmissionQueueName) {
        this.channelTransmissionQueueName = channelTransmissionQueueName;
    }
    
    /**
     * queue data file size for the queue.
     * @param queueDataFileSize queue data file size for the queue.
     */
    public void setQueueDataFileSize(int queueDataFileSize) {
        // Stored as decimal text. The 15-byte field fits any int, since the longest text,
        // -2147483648, is 11 bytes.
        this.queueDataFileSize = String.valueOf(queueDataFileSize);
    }
    
    /**
     * queue data file count for the queue.
     * @param queueDataFileCount queue data file count for the queue.
     */
    public void setQueueDataFileCount(int queueDataFileCount) {
        this.queueDataFileCount = String.valueOf(queueDataFileCount);
    }
    
        /**
     * queue file message count for the queue.
     * @param queueFileMessageCount queue file message count for the queue.
     */
    public void setQueueFileMessageCount(int queueFileMessageCount) {
        this.queueFileMessageCount = String.valueOf(queueFileMessageCount);
    }
    
    /**
     * queue file count for the queue.
     * @param queueFileCount queue file count for the queue.
     */
    public void setQueueFileCount(int queueFileCount) {
        this.queueFileCount = String.valueOf(queueFileCount);
    }
    
    /**
     * Sets the number of messages currently in the queue.
     * 
     * @param queueDepth current queue depth
     */
    public void setQueueDepth(int queueDepth) {
        this.queueDepth = queueDepth;
    }
    
}
