/*
 * Rethrows recoverable and fatal parse errors so the parse call ends with the SAXParseException,
 * and drops warnings.
 */
package com.dravefen.mi.util;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Error handler for validating parses: a validity error fails the parse like a fatal one;
 * warnings are ignored.
 */
public class SAXErrorHandler implements ErrorHandler {

  public void warning(SAXParseException exception) throws SAXException {
  }

  public void error(SAXParseException exception) throws SAXException {
    // Rethrowing the same exception keeps its line and column for the caller.
    throw exception;
  }

  public void fatalError(SAXParseException exception) throws SAXException {
    throw exception;
  }
}
