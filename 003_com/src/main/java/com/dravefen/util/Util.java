/*
 * Serializes a JDOM element to an XML string with default XMLOutputter settings; null gives null.
 */
package com.dravefen.util;

import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class Util {
  private Util() {
  }

  public static String convertEl2String(Element el) {
    if (el == null) {
      return null;
    }
    XMLOutputter out = new XMLOutputter();
    return out.outputString(el);
  }
}
