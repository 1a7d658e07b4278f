/*
 * Parses two small XML strings, deep-copies the first document's root element into the second
 * document and appends it under the second root. It then prints the merged document through
 * DOMWriter.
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
import org.xml.sax.SAXException;

public class XMLImportTest {

	String data1 = "<data><record1><item1></item1></record1></data>";
    String data2 = "<data><record2><item2></item2></record2></data>";

    XMLImportTest() {
    }

    public void testImport() throws ParserConfigurationException,FactoryConfigurationError, SAXException, IOException {
    	DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
    	ByteArrayInputStream bais1 = new ByteArrayInputStream(data1.getBytes());
    	ByteArrayInputStream bais2 = new ByteArrayInputStream(data2.getBytes());

    	Document doc1 = builder.parse(bais1);
    	Element rootEl1 = doc1.getDocumentElement();    	
    	
    	Document doc2 = builder.parse(bais2);
    	// importNode is needed because DOM will not append a node owned by doc1 into doc2. The
    	// deep flag copies all descendants, so the tree becomes data holding record2, then a
    	// nested data holding record1.
    	doc2.getDocumentElement().appendChild(doc2.importNode(rootEl1, true));

    	// 8000 is only the initial capacity; longer output still grows the buffer.
    	StringWriter sw = new StringWriter(8000);
    	DOMWriter writer = new DOMWriter(sw);
    	writer.print(doc2, true);

    	System.out.println(sw.toString());
    }
    
    public static void main(String[] args) throws Exception {
    	XMLImportTest test = new XMLImportTest();
    	test.testImport();
    }
}
