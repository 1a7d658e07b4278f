/**
 * Pulls the encoding value out of an XML declaration and falls back to UTF-8 when there is no
 * declaration or no double-quoted encoding.
 */
public class SimpleXMLHeaderParser {

    public static String getEncoding(String xmlData) {
    	String retVal = "UTF-8";
    	int startIdx = xmlData.indexOf("<?");
    	int endIdx = xmlData.indexOf("?>", startIdx);
    	// no XML declaration: keep the default encoding
    	if(startIdx < 0 || endIdx < 0) {
    		return retVal;
    	}
    	String xmlHeader = xmlData.substring(startIdx, endIdx);
    	startIdx = xmlHeader.indexOf("encoding");
    	// Example: for <?xml version="1.0" encoding="ISO-8859-1"?> the text between the next two
    	// double quotes after "encoding" is returned.
    	if(startIdx > 0) {
    		startIdx = xmlHeader.indexOf("\"", startIdx);
    		if(startIdx > 0) {
    			endIdx = xmlHeader.indexOf("\"", startIdx+1);
    			retVal = xmlHeader.substring(startIdx+1, endIdx);
    		}
    	}
    	return retVal;
    }
}
