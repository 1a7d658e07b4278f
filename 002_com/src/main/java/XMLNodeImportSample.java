/*
 * Parses a source and a target XML string and deep-copies the source's first record element into
 * the target document. It appends that copy after the target's existing record and prints the
 * target through DOMWriter.
 */
import com.dravefen.util.xml.DOMWriter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * DocumentÀÇ RecordElement¸¦ importNodeÇÏ¿© targetDocumentÀÇ RecordElement·Î appendÇÏ´Â¿¹
 */
public class XMLNodeImportSample {

	String srcData = "<data><record1><item1></item1></record1></data>";
    String targetData = "<data><record2><item2></item2></record2></data>";

    XMLNodeImportSample() {
    }

    public void testImport() throws ParserConfigurationException,FactoryConfigurationError, SAXException, IOException {
    	DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
    	ByteArrayInputStream srcStream = new ByteArrayInputStream(srcData.getBytes());
    	ByteArrayInputStream targetStream = new ByteArrayInputStream(targetData.getBytes());

    	Document srcDoc = builder.parse(srcStream);    	
    	Element srcRootEl = srcDoc.getDocumentElement();
    	// getFirstChild returns the first node of any kind. The cast works only because the source
    	// has no whitespace between data and record1; otherwise a Text node comes back and the
    	// cast throws ClassCastException.
    	Element srcRecordEl1 = (Element)srcRootEl.getFirstChild();
    	
    	Document targetDoc = builder.parse(targetStream);
    	// The copy belongs to targetDoc but is not yet in its tree. srcDoc stays unchanged, and
    	// deep=true brings item1 along.
    	Node recordElCopy = targetDoc.importNode(srcRecordEl1, true);
    	

    	Element targetRootEl = targetDoc.getDocumentElement();
    	// Resulting tree: data holding record2 (with item2), followed by record1 (with item1).
    	targetRootEl.appendChild(recordElCopy);

    	// 8000 is only the initial buffer size; longer output still fits.
    	StringWriter sw = new StringWriter(8000);
    	DOMWriter writer = new DOMWriter(sw);
    	writer.print(targetDoc, false);

    	System.out.println(sw.toString());
    }
    
    public static void main(String[] args) throws Exception {
    	XMLNodeImportSample test = new XMLNodeImportSample();
    	test.testImport();
    }
}
