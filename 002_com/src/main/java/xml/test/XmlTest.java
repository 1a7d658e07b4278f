/*
 * Tests which single byte values from 0 to 32 the standard DOM parser accepts inside element text.
 * For each byte it builds a small euc-kr document in memory, parses it, and prints the byte's dump
 * followed by SUCCESS or FAILED with the parser's message.
 */
package xml.test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

public class XmlTest {
	
	static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"euc-kr\"?>";
	static final String XML_DATA_START = "<data><record>DATA";
	static final String XML_DATA_END = "</record></data>";
	
	/**
	 * Of the control bytes 0 to 31, XML 1.0 allows only tab (9), line feed (10) and carriage
	 * return (13), and 32 is a space.
	 */
	static final byte[] DATAS = new byte[] { 
		  0,  1,  2,  3,  4,  5,  6,  7,  8,  9, 10, 11, 12, 13, 14, 15,
		 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31,
		 32
	};
	
	public static void main( String[] args ) {
		// Embed each byte value in a record and report whether the parser accepts it
		for( int i = 0; i < DATAS.length; i++ ) {
			String dump = BytesUtil.getDump(new byte[]{DATAS[i]});
			System.out.print(dump+"\t");
			
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				bos.write( XML_HEADER.getBytes() );
				bos.write( XML_DATA_START.getBytes() );
				// write(int) keeps only the low 8 bits, so the raw byte sits right after "DATA".
				bos.write( DATAS[i] );
				bos.write( XML_DATA_END.getBytes() );
			} catch (IOException e) {
				e.printStackTrace();
			}
			bos.toByteArray();
			ByteArrayInputStream bis = new ByteArrayInputStream( bos.toByteArray() );
			
			// XML Parser
			try {
                DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
                DocumentBuilder docBuilder;
				docBuilder = dbfac.newDocumentBuilder();
                // An illegal character makes parse throw, and the catch below reports it as
                // FAILED.
                docBuilder.parse( bis );
                System.out.println("SUCCESS");
			} catch (Exception e) {
				System.out.println("FAILED\t"+e.getMessage());
			} 
			
		}
	}
}
