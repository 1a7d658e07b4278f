/*
 * Supplies DTDs to a SAX parser from classpath resources rather than from wherever the document's
 * system ID points. resolveEntity checks the suffix of the system ID against four known DTD file
 * names and opens the matching resource as an InputSource. Returning null leaves the parser to
 * resolve the entity itself by its default means.
 */
package com.dravefen.mi.util;

import java.io.InputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/** 
 * <p>DTD를 찾아내기 위한 리졸버<p/>
 * <p>Entity Resolver Interface에 대한 구현부분</p>
 * <p>클래스패스 리소스에서 DTD 를 검색</p>
 */
public class MIEntityResolver implements EntityResolver
{
    /**
     * systemId must be non-null, since endsWith would throw NullPointerException; matching is by
     * suffix only, so "a/mybrkcfg.dtd" also selects brkcfg.dtd.
     */
    public InputSource resolveEntity(String publicId, String systemId)
    {
        if (systemId.endsWith("brkcfg.dtd"))      
        {
            Class clazz = getClass();
            // The leading slash makes the lookup absolute from the classpath root instead of
            // relative to this class's package.
            InputStream in = clazz.getResourceAsStream("/com/dravefen/mi/broker/config/brkcfg.dtd");
    
            if(in == null)
            {
			    // A missing resource is only reported on standard output; the null return lets
			    // parsing go on with default resolution.
			    System.out.println("Could not find [brkcfg.dtd]."
					    + " Used [" + clazz.getClassLoader() + "] class loader in the search.");
                return null;
            }
            else
            {
                return new InputSource(in);
            }
        }
        else if(systemId.endsWith("service.dtd"))      
        {
            Class clazz = getClass();
            InputStream in = clazz.getResourceAsStream("/com/dravefen/mi/broker/config/service.dtd");
    
            if(in == null)
            {
			    System.out.println("Could not find [service.dtd]."
					    + " Used [" + clazz.getClassLoader() + "] class loader in the search.");
                return null;
            }
            else
            {
                return new InputSource(in);
            }
        }
        else if(systemId.endsWith("flowlist.dtd"))      
        {
            Class clazz = getClass();
            // Unlike the other DTDs, flowlist.dtd lives under the broker flow list package.
            InputStream in = clazz.getResourceAsStream("/com/dravefen/mi/broker/flow/list/flowlist.dtd");
    
            if(in == null)
            {
			    System.out.println("Could not find [flowlist.dtd]."
					    + " Used [" + clazz.getClassLoader() + "] class loader in the search.");
                return null;
            }
            else
            {
                return new InputSource(in);
            }
        }
        else if(systemId.endsWith("plugin.dtd"))      
        {
            Class clazz = getClass();
            InputStream in = clazz.getResourceAsStream("/com/dravefen/mi/util/plugin.dtd");
    
            if(in == null)
            {
			    System.out.println("Could not find [plugin.dtd]."
					    + " Used [" + clazz.getClassLoader() + "] class loader in the search.");
                return null;
            }
            else
            {
                return new InputSource(in);
            }
        }
        else
        {
            // Unrecognised system IDs are left to the parser's own resolution.
            return null;
        }
    }
}
