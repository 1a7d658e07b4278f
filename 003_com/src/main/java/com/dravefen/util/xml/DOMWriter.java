/*
 * Serializes a DOM tree as text through a PrintWriter by recursive descent on node type. Documents
 * and fragments print their children; elements print their tag, attributes and children. Text and
 * attribute values are escaped. With indent, each element sits on its own line, two spaces per
 * depth level, while text-only content stays inline. The encoding named in the constructor only
 * appears in the XML declaration; the characters themselves are encoded by the supplied Writer.
 */
package com.dravefen.util.xml;

import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.Charset;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Writes any DOM node as XML text. A canonical writer leaves out the XML declaration and the
 * document type.
 */
public class DOMWriter {

  private PrintWriter out;

  private boolean canonical;

  private String encoding;

  public DOMWriter(Writer writer) throws UnsupportedEncodingException {
    this(writer, false);
  }

  public DOMWriter(Writer writer, boolean canonical) throws UnsupportedEncodingException {
    this(writer, canonical, "UTF-8");
  }

  public DOMWriter(Writer writer, boolean canonical, String encoding)
      throws UnsupportedEncodingException {
    try {
      // Charset.isSupported throws IllegalArgumentException for a null or illegal name; both that
      // and an unknown name become UnsupportedEncodingException.
      if (!Charset.isSupported(encoding)) {
        throw new UnsupportedEncodingException(encoding);
      }
    } catch (IllegalArgumentException e) {
      throw new UnsupportedEncodingException(encoding);
    }
    // An existing PrintWriter is used as it is; any other Writer is wrapped.
    this.out = writer instanceof PrintWriter ? (PrintWriter) writer : new PrintWriter(writer);
    this.canonical = canonical;
    this.encoding = encoding;
  }

  /**
   * @param indent true to put each element on its own indented line
   */
  public void print(NodeList nodes, boolean indent) {
    for (int i = 0; i < nodes.getLength(); i++) {
      // Each node starts at depth 0, and the flush happens once, after the whole list.
      print(nodes.item(i), indent, 0);
    }
    out.flush();
  }

  /**
   * @param indent true to put each element on its own indented line
   */
  public void print(Node node, boolean indent) {
    print(node, indent, 0);
    out.flush();
  }

  private void print(Node node, boolean indent, int depth) {
    if (node == null) {
      return;
    }
    switch (node.getNodeType()) {
      case Node.DOCUMENT_NODE:
        if (!canonical) {
          out.print("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>");
          if (indent) {
            out.println();
          }
        }
        printChildren(node, indent, depth);
        break;
      case Node.DOCUMENT_FRAGMENT_NODE:
        printChildren(node, indent, depth);
        break;
      case Node.DOCUMENT_TYPE_NODE:
        // Document type nodes print nothing in either mode.
        break;
      case Node.ELEMENT_NODE:
        if (indent) {
          for (int i = 0; i < depth; i++) {
            out.print("  ");
          }
        }
        out.print('<');
        out.print(node.getNodeName());
        NamedNodeMap attrs = node.getAttributes();
        // getAttributes may give null, as MIEmptyNode does, so the loop checks for it.
        for (int i = 0; attrs != null && i < attrs.getLength(); i++) {
          Attr attr = (Attr) attrs.item(i);
          out.print(' ');
          out.print(attr.getNodeName());
          out.print("=\"");
          out.print(normalize(attr.getNodeValue()));
          out.print('"');
        }
        // Any child, text included, gives a start and an end tag; only a childless element is
        // self-closed, as in <br/>.
        if (!node.hasChildNodes()) {
          out.print("/>");
        } else {
          out.print('>');
          // The closing tag is indented only when a child element forced a line break. With
          // indent, <a><b/></a> prints "<a>", a newline, "  <b/>", a newline, then "</a>" and a
          // newline, while <a>x</a> stays on one line.
          boolean elements = indent && hasElement(node);
          if (elements) {
            out.println();
          }
          printChildren(node, indent, depth + 1);
          if (elements) {
            for (int i = 0; i < depth; i++) {
              out.print("  ");
            }
          }
          out.print("</");
          out.print(node.getNodeName());
          out.print('>');
        }
        if (indent) {
          out.println();
        }
        break;
      case Node.TEXT_NODE:
        out.print(normalize(node.getNodeValue()));
        break;
      case Node.CDATA_SECTION_NODE:
        // CDATA and comment text are written unescaped.
        out.print("<![CDATA[" + node.getNodeValue() + "]]>");
        break;
      case Node.COMMENT_NODE:
        if (!canonical) {
          out.print("<!--" + node.getNodeValue() + "-->");
        }
        break;
      case Node.PROCESSING_INSTRUCTION_NODE:
        out.print("<?" + node.getNodeName());
        String data = node.getNodeValue();
        if (data != null && data.length() > 0) {
          out.print(' ');
          out.print(data);
        }
        out.print("?>");
        break;
      case Node.ENTITY_REFERENCE_NODE:
        // Entity references print by name and are not expanded.
        out.print('&' + node.getNodeName() + ';');
        break;
      default:
        // Attribute, entity and notation nodes print nothing when reached directly.
        break;
    }
  }

  private void printChildren(Node node, boolean indent, int depth) {
    NodeList children = node.getChildNodes();
    for (int i = 0; children != null && i < children.getLength(); i++) {
      print(children.item(i), indent, depth);
    }
  }

  private static boolean hasElement(Node node) {
    NodeList children = node.getChildNodes();
    for (int i = 0; children != null && i < children.getLength(); i++) {
      if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
        return true;
      }
    }
    return false;
  }

  /**
   * Escapes <, >, & and double quotes for both text and attribute values, and null becomes empty;
   * a<b & "c" gives a&lt;b &amp; &quot;c&quot;.
   */
  private static String normalize(String s) {
    if (s == null) {
      return "";
    }
    StringBuffer buf = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char ch = s.charAt(i);
      switch (ch) {
        case '<': buf.append("&lt;"); break;
        case '>': buf.append("&gt;"); break;
        case '&': buf.append("&amp;"); break;
        case '"': buf.append("&quot;"); break;
        default: buf.append(ch);
      }
    }
    return buf.toString();
  }
}
