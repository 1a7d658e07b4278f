/*
 * Resolves DTD references during SAX parsing by mapping the ending of the system ID to a DTD
 * bundled on the classpath: brkcfg.dtd maps to the ircfg.dtd resource, and service.dtd,
 * flowlist.dtd and plugin.dtd map to resources of the same name. Every branch loads through this
 * class's own class loader and wraps the stream in an InputSource. A null return, for an unknown
 * name or a missing resource, tells the parser to resolve the entity in its default way. The
 * publicId is never read.
 */
package com.dravefen.mi.util;

import java.io.InputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class MIEntityResolver implements EntityResolver {

    @Override
	public InputSource resolveEntity(String publicId, String systemId) {
        // Matched by suffix alone, so any directory or URL prefix works; systemId must not be
        // null, as endsWith would throw.
        if (systemId.endsWith("brkcfg.dtd")) {
            Class clzz = getClass();
            // The leading slash makes the path absolute from the classpath root instead of
            // relative to this class's package.
            InputStream is = clzz.getResourceAsStream("/com/dravefen/mi/runtime/config/ircfg.dtd");
            if (is == null) {
            	System.out.println(
                        "Could not find [ircfg.dtd]. Used ["
                                + clzz.getClassLoader()
                                + "] class loader in the search.");
                return null;
            } else {
                return new InputSource(is);
            }
        } else if (systemId.endsWith("service.dtd")) {
            Class clzz = getClass();
            InputStream is = clzz.getResourceAsStream("/com/dravefen/mi/runtime/config/service.dtd");
            if (is == null) {
            	System.out.println(
                        "Could not find [service.dtd]. Used ["
                                + clzz.getClassLoader()
                                + "] class loader in the search.");
                return null;
            } else {
                return new InputSource(is);
            }
        } else if (systemId.endsWith("flowlist.dtd")) {
            Class clzz = getClass();
            InputStream is = clzz.getResourceAsStream("/com/dravefen/mi/runtime/flow/list/flowlist.dtd");
            if (is == null) {
            	System.out.println(
                        "Could not find [flowlist.dtd]. Used ["
                                + clzz.getClassLoader()
                                + "] class loader in the search.");
                return null;
            } else {
                return new InputSource(is);
            }
        } else if (systemId.endsWith("plugin.dtd")) {
            Class clzz = getClass();
            InputStream is = clzz.getResourceAsStream("/com/dravefen/mi/util/plugin.dtd");
            if (is == null) {
            	System.out.println(
                        "Could not find [plugin.dtd]. Used ["
                                + clzz.getClassLoader()
                                + "] class loader in the search.");
                return null;
            } else {
                return new InputSource(is);
            }
        }

        // use the default behaviour
        return null;
    }

}
