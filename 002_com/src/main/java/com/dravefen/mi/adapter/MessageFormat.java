/*
 * Pairs an integer format code with the name string that parser lookups use. setFormat(int) maps
 * each built-in code from 0 to 8 to its fixed name. setFormat(int, String) lets only
 * USERDEFINED_FORMAT carry a caller-chosen name and sends every other code through that fixed
 * mapping. MessageSet reuses one instance across a parse, and each parser writes the next layer's
 * code into it.
 */
package com.dravefen.mi.adapter;

public class MessageFormat
{
	public static final String UNKNOWN_FORMAT_NAME = "";
	public static final String BINARY_FORMAT_NAME = "BINARY";
	public static final String XML_FORMAT_NAME = "XML";
	public static final String BXML_FORMAT_NAME = "BXML";
	public static final String RFH2_FORMAT_NAME = "RFH2";
	public static final String CSV_FORMAT_NAME = "CSV";
	public static final String EDIFACT_FORMAT_NAME = "EDIFACT";
	public static final String MQMD_FORMAT_NAME = "MQMD";
	public static final String JMS_FORMAT_NAME = "JMS";
	
	public static final int UNKNOWN_FORMAT = 0;
	public static final int BINARY_FORMAT = 1;
	public static final int XML_FORMAT = 2;
	public static final int BXML_FORMAT = 3;
	public static final int RFH2_FORMAT = 4;
	public static final int CSV_FORMAT = 5;
	public static final int EDIFACT_FORMAT = 6;
	public static final int MQMD_FORMAT = 7;
	public static final int JMS_FORMAT = 8;
	/**
	 * The only code whose name comes from the caller, through setFormat(int, String).
	 */
	public static final int USERDEFINED_FORMAT = -1;
	
	private String formatName;
	private int format;
	
	/**
	 * Leaves format at 0 and formatName null until setFormat is called.
	 */
	public MessageFormat()
	{
		// Nothing to do;
	}
	
	public MessageFormat(int format)
	{
		setFormat(format);
	}
	
	public void setFormat(int format)
	{
		this.format = format;
		// A code with no case here, USERDEFINED_FORMAT included, is stored but formatName keeps
		// its previous value.
		switch(format)
		{
			case UNKNOWN_FORMAT:
				formatName = UNKNOWN_FORMAT_NAME;
				break;
			case BINARY_FORMAT:
				formatName = BINARY_FORMAT_NAME;
				break;
			case XML_FORMAT:
				formatName = XML_FORMAT_NAME;
				break;
			case BXML_FORMAT:
				formatName = BXML_FORMAT_NAME;
				break;
			case RFH2_FORMAT:
				formatName = RFH2_FORMAT_NAME;
				break;
			case CSV_FORMAT:
				formatName = CSV_FORMAT_NAME;
				break;
			case EDIFACT_FORMAT:
				formatName = EDIFACT_FORMAT_NAME;
				break;
			case MQMD_FORMAT:
				formatName = MQMD_FORMAT_NAME;
				break;
			case JMS_FORMAT:
				formatName = JMS_FORMAT_NAME;
				break;
		}
	}

	public void setFormat(int format, String name)
	{
		// The name argument counts only for -1; setFormat(XML_FORMAT, "X") still yields the name
		// "XML".
		switch(format)
		{
			case USERDEFINED_FORMAT:
				this.format = format;
				formatName = name;
				break;
			default:
				setFormat(format);
				break;	
		}
	}
	
	public int getFormat()
	{
		return format;
	}
	
	public String getFormatName()
	{
		return formatName;
	}
}
