/*
 * Reads name/value pairs from the nested property elements of a JDOM element, and renders elements
 * or whole documents as indented XML strings. The toString forms without an encoding pass euc-kr
 * to the forms that take one. The log helpers print to standard output with a JDomUtil prefix.
 */
package com.dravefen.util;

import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * Class JDomUtil
 *
 *  This class defines multiple util functions which are work on jdom.
 *
 */
public class JDomUtil {

	/**
	 * Method attribute2Properties.
	 *
	 * @param el
	 *
	 * @return name/value pairs of the nested "property" elements
	 */
	public static Properties attribute2Properties(Element el) {
		Properties res = new Properties();

		List list = null;

		// Only direct children named property are read, and each one's name and value attributes
		// become one pair; an element with no such children gives an empty result.
		list = el.getChildren("property");

		for (int i = 0; i < list.size(); i++) {
			Element nestedEl = (Element) list.get(i);

			res.setProperty(nestedEl.getAttributeValue("name"),
							nestedEl.getAttributeValue("value"));
		}

		return res;
	}

	public static String toString(Element elem, String enc) {

		// Indents with two spaces, turns newlines on and passes enc to the outputter as its
		// encoding.
		XMLOutputter outputter = new XMLOutputter("  ", true, enc);

		return outputter.outputString(elem);
	}

	public static String toString(Element elem) {
		return toString(elem, "euc-kr");
	}

	public static String toString(Document doc, String enc) {
		XMLOutputter outputter = new XMLOutputter("  ", true, enc);

		return outputter.outputString(doc);
	}

	public static String toString(Document doc) {
		return toString(doc, "euc-kr");
	}

	static void log(String message) {
		System.out.println("JDomUtil: " + message);
	}

	static void log(String message, Throwable throwable) {
		System.out.println("JDomUtil: " + message);
		throwable.printStackTrace(System.out);
	}
}
