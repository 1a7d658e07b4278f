/*
 * Holds the in-memory document: a root MIParentElement, a string table of names, and the header
 * and trailer tokens, and serializes it either as text XML or as a token stream. Parsers feed it
 * through setHeader, addStringTable and the document-element child methods, and the factory
 * methods build nodes already tied to this document. write() picks the format from the binary
 * flag. The binary path emits header, declaration, string table, root and trailer in that order,
 * while the text path emits an XML declaration followed by the root. Elements look up their names
 * in the shared string table while writing, so every tag name must be added before a binary write.
 */
package com.dravefen.mi.runtime.parser.dom;

import com.dravefen.mi.runtime.parser.token.BXMLString;
import com.dravefen.mi.runtime.parser.token.Count;
import com.dravefen.mi.runtime.parser.token.Header;
import com.dravefen.mi.runtime.parser.token.StringTableToken;
import com.dravefen.mi.runtime.parser.token.Token;
import com.dravefen.mi.runtime.parser.token.TrailerToken;
import com.dravefen.mi.runtime.parser.token.XMLDeclarationToken;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

public class MIDocument extends MIParentNode implements Document {
	
	/**
	 * Holds the encoding; getEncoding and setEncoding create an empty Header on demand, so this
	 * can become non-null without the document turning binary.
	 */
	Header header = null;
	TrailerToken trailer = null;
	/**
	 * Root that all top-level content goes under; it is created empty in the constructor and
	 * replaced by appendChild when a root-named element is appended.
	 */
	MIParentElement docElement = null;
	
	/**
	 * Names indexed by position; binary element tokens refer to entries by this index, so the
	 * order must stay stable once tokens are written.
	 */
	Vector stringTable = null;
	/**
	 * Chooses the output format in write(); it is set by setHeader or setBinary.
	 */
	boolean binary = false;
	
/** Document */	
	public MIDocument() {
		nodeName = "#document";
		docElement = new MIParentElement();
		// The owner is set right away so the root can reach the string table and the binary flag
		// when written.
		docElement.setOwnerDocument (this);
		stringTable = new Vector();
		setNodeType(DOCUMENT_NODE);
	}
	
	public static MIDocument createDocument() {
		return new MIDocument();
	}
	
	/**
	 * Copies each string from a parsed string-table token into the table, turning the bytes into a
	 * String with the platform default charset.
	 */
	public void addStringTable (StringTableToken token) {
		int count = 0;
		byte [] value = null;
		
		count = (int) token.getCount();
		for (int i=0; i<count; i++) {
			value = token.getString(i);
			if (!stringTable.contains(value))
				stringTable.addElement (new String (value));
		}
	}
	
	/**
	 * Adds a name only if it is not already present, so each such name keeps a single index.
	 */
	public void addStringTable (String token) {
		if (!stringTable.contains(token))
				stringTable.addElement (token);
	}

	public String getStringTableValue (int index) {
		return (String)stringTable.elementAt(index);		
	}
	
	/**
	 * Returns -1 when the value is absent, and the element writers skip an element in that case.
	 */
	public int getStringTableIndex (String value) {
		return stringTable.indexOf (value);		
	}
	
	public Vector getStringTable (){
		return stringTable;		
	}	
	
	public int getStringTableSize (){
		return stringTable.size();		
	}	
	
	/**
	 * A non-null header switches the document to binary output; passing null leaves the flag as it
	 * was.
	 */
	public void setHeader (Header header) {
		if (header != null)
			setBinary (true);
			
		this.header = header;
	}
	
	public Header getHeader () {
		return this.header;
	}	
	
	//trailer.
	public void setTrailer(TrailerToken trailer) {
		this.trailer = trailer;
	}
	
	public TrailerToken getTrailer() {
		return this.trailer;
	}	
		
	public DocumentType getDoctype(){
		return null;
	}	
	
	public DOMImplementation getImplementation(){
		return null;
	}
	
	public Element getDocumentElement(){
		return docElement;
	}
	
	/**
	 * Puts the node before the root's current first child so it becomes the first child; when the
	 * root is empty the node is simply appended.
	 */
	public void insertDocumentElementChildNode (MIAbstractNode element){
		MIAbstractNode ref = null;
		ref = (MIAbstractNode) docElement.getFirstChild();
		if (ref != null)
			docElement.insertBefore (element, ref);
		else
			docElement.appendChild (element);			
	}			
	
	public void addDocumentElementChildNode (MIAbstractNode element){
		docElement.appendChild (element);		
	}	
	
	public Element createElement(String tagName) throws DOMException{
		MIParentAttrElement ret_val = new MIParentAttrElement (this, tagName);
		return ret_val;
	}	
	
	public DocumentFragment createDocumentFragment(){
		return null;
	}	
	
	public Text createTextNode(String data){
		MIText ret_val = new MIText (this, data);
		return ret_val;
	}
			
	/**
	 * Typed factories: each overload wraps its value in a matching node owned by this document.
	 */
	public Element createElement(int intValue) throws DOMException{
		MIInteger ret_val = new MIInteger (this, intValue);
		return ret_val;
	}	
	
	public Element createElement(boolean boolValue) throws DOMException{
		MIBoolean ret_val = new MIBoolean (this, boolValue);
		return ret_val;
	}	
	
	public Element createElement(byte [] byteValue) {
		MIBinary ret_val = new MIBinary (this, byteValue);
		return ret_val;
	}	
	
	public Element createElement(java.util.Date dateValue) {
		MIDateTime ret_val = new MIDateTime (this, dateValue);
		return ret_val;
	}
		
	public Comment createComment(String data){
		MIComment ret_val = new MIComment (this, data);
		return ret_val;
	}
	
	public CDATASection createCDATASection(String data) throws DOMException{
		MICDATASection ret_val = null; 
		ret_val = new MICDATASection (this, data);
		return ret_val;
	}	
	
	public ProcessingInstruction createProcessingInstruction(String target,
                                                            	String data)
                                                    throws DOMException{
		return null;
	}	
	
	public Attr createAttribute(String name) throws DOMException{
		MIAttr ret_val = new MIAttr (this, name);
		return ret_val;
	}		
	
	public EntityReference createEntityReference(String name)
                                         throws DOMException{
		return null;
	}	
	
	public NodeList getElementsByTagName(String tagname) {
		return docElement.getElementsByTagName(tagname);
	}	

	/**
	 * Only nodes from this implementation can be imported. The copy comes from cloneNode and is
	 * then reassigned to this document, while the source keeps its own owner.
	 */
	public Node importNode(org.w3c.dom.Node importedNode,
                boolean deep)
                throws DOMException{
		Node ret_val = null;
		MIAbstractNode node = null;
		
		if (importedNode instanceof MIAbstractNode)
			node = (MIAbstractNode) importedNode;
		else
			throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "MIDocument.importNode");

		ret_val = (Node) node.cloneNode (deep);
		((MIAbstractNode) ret_val).setOwnerDocument (this);

		return ret_val;
	}			
	
	public Element createElementNS(String namespaceURI,
	                                  	String qualifiedName)
	                           		throws DOMException{
		return null;									  	
	}
	
	public Attr createAttributeNS(String namespaceURI,
         String qualifiedName)
         throws DOMException{
		return null;
	}
	
	public NodeList getElementsByTagNameNS(String namespaceURI, String localName){
		return null;									
	}	
	
	public Element getElementById(String elementId){
		return null;									
	}	
	
	public String toString(){
		String ret_val = new String ("<?xml version=\"1.0\" encoding=\"" + getEncoding() + "\"?>\n");

		ret_val += docElement.toString();
		
		return ret_val;
	}
	
	/**
	 * Emits the string-table code, then a count, then each string in table order, so a string's
	 * position in the stream matches its index.
	 */
	protected void writeStringTable (DataOutputStream dos) {
		int length = stringTable.size();
		Count count;
		
		// The count form depends on size: up to 239 names uses the short form, up to 65535 the
		// unsigned-short code, and anything larger the int code. For example, 300 names take the
		// second branch.
		if(length <= 239)
			count = new Count((short) length);
		else if(length <= 65535)
			count = new Count(Count.USHORT_CODE, 
				length);
		else
			count = new Count(Count.INT_CODE, 
				length);				
										
		try {
			// string table code
			dos.writeByte (Token.STRING_TABLE_CODE);	
											
		} catch (IOException ie) {System.err.println("MIDocument::writeStringTable() - write STRING_TABLE_CODE failed...");}
						
		count.write(dos);	
						
		for(int i = 0; i < length; ++i){	
			// Each string is encoded using the header, which write() makes non-null before calling
			// here.
			BXMLString tempStr = new BXMLString((String)stringTable.elementAt(i), header);						
			tempStr.write(dos);	
		}												
	}		
	
	protected void writeDeclaration (DataOutputStream dos) {
		XMLDeclarationToken token;

		try {
			// xml declaration code
			dos.writeByte (Token.XML_DECLARATION_CODE);
			token = new XMLDeclarationToken(false, false);
			token.write(dos);
		} catch (IOException ie) {System.err.println("MIDocument::writeDeclaration() - write xml declaration failed...");}
	}
	
	/**
	 * Write failures are reported on standard error rather than thrown, so a caller cannot tell
	 * from the return whether the stream is complete.
	 */
	public void write(DataOutputStream dos){
		// write header
		// write xml declaration token
		// write string table

		String strValue = null;
		String encoding = null;

		if (binary) {
			// A document made binary by setBinary alone gets a default header here.
			if (header == null)
				header = new Header();
			
			header.write (dos);
			writeDeclaration (dos);
			writeStringTable (dos);
		} else {
			strValue = new String ("<?xml version=\"1.0\"");
			encoding = getEncoding();
		
			// The encoding attribute is written only when it is non-null and non-empty; for
			// example, "UTF-8" gives <?xml version="1.0" encoding="UTF-8"?>.
			if (encoding != null)
				if (!encoding.equals("") )
					strValue = strValue + " encoding=\"" + encoding + "\"";

			strValue = strValue + "?>\n";
		
			try {
				// If the declaration cannot be written, the method returns before writing the
				// root.
				dos.writeBytes (strValue);
			} catch (IOException ie) {System.err.println ("MIDocument::write() - write xml failed...");return;}		
		}		
		// write root...			
		docElement.write(dos);					
		
		if (binary) {
		// write Trailer...
			if (trailer == null)
				trailer = new TrailerToken();							

			trailer.write (dos);
		}	
	}
	
	public void setBinary (boolean binary) {
		this.binary = binary;	
	}
	
	public boolean isBinary(){
		return this.binary;	
	}
	
	public Node cloneNode (boolean deep) {
		Node ret_val = null;
		
		return ret_val;
	}		

	/** Document Modification APIs */
	public Node appendChild (Node node) {
		// A MIParentElement named "root" or with no name replaces the document element and is
		// adopted. Any other node, such as an element named "item", is appended under the current
		// root.
		if (node instanceof MIParentElement && ("root".equals(node.getNodeName()) || node.getNodeName() == null)) {
			docElement = (MIParentElement) node;
			docElement.setOwnerDocument(this);
		} else {
			docElement.appendChild(node);
		}

		return node;
	}
	
	public void setEncoding (String encoding) {
		if (header == null)
			header = new Header();
		
		header.setEncoding (encoding);			
	}

	/**
	 * Calling this on a document without a header creates one, so toString() and the text path of
	 * write() can read an encoding.
	 */
	public String getEncoding () {
		if (header == null)
			header = new Header();
			
		return header.getEncoding();				
	}
}
