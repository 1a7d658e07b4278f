/*
 * Checks command-line arguments against a colon-separated list of allowed option names and stores
 * each option with its value for later lookup through getValue. parseParam must run first: it
 * registers the allowed names, walks the arguments in order and returns one of the OPTION_ status
 * codes. Registered names and stored values build up across calls on the same instance.
 */
package com.dravefen.util;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class MIParamParser {

	/**
	 * Status codes returned by parseParam and its steps; no code uses 5.
	 */
	static public short OPTION_OK          = 0;
	static public short OPTION_ERROR       = 1;
	static public short OPTION_UNDEFIEND   = 2;
	static public short OPTION_SYNTAXERROR = 3;
	static public short OPTION_NOT_EXIST   = 4;
	static public short OPTION_SHOWHELP    = 6;


	Vector m_vector;
	Hashtable m_table;
	String[] strOptionLists = null;

	public MIParamParser() {
		m_vector = new Vector();
		m_table = new Hashtable();
	}

	protected void finalize() {

	}

	public short parseParam( java.lang.String[] args, java.lang.String strOptionList ) {
		short sRet = -1;
		// A lone -h returns before the option list is read, so help is reported even when
		// strOptionList is empty.
		if( args.length == 1 && args[0].equals("-h") ) {
			return OPTION_SHOWHELP;
		}
		if( ( sRet = setOptionList( strOptionList ) ) != OPTION_OK ) {
			return sRet;
		}
		if( ( sRet = setValue( args ) ) != OPTION_OK ) {
			return sRet;
		}
		return OPTION_OK;
	}

	private short setOptionList( String strOptionList ) {
		// Each token gets a leading dash: "f:o" registers -f and -o, and StringTokenizer skips the
		// empty token between two adjacent colons.
		StringTokenizer token = new StringTokenizer( strOptionList, ":" );
		while( token.hasMoreTokens() ) {
			m_vector.add( "-" + token.nextToken() );
		}
		if( m_vector.size() == 0 ) {
			return OPTION_NOT_EXIST;
		}
		return OPTION_OK;
	}

	private boolean isExistOption(String strOption) {
		boolean bResult = false;
		for( int x = 0; x < m_vector.size(); x++ ) {
			if( strOption.equals( (String)m_vector.get(x) ) ) {
				bResult = true;
				break;
			}
		}
		return bResult;
	}

	private short setValue( java.lang.String[] args ) {
		int x = 0;
		for( ; x < args.length; x++ ) {
			if( args[x].charAt(0) == '-' ) {
				if( isExistOption( args[x] ) ) {
					// The next argument becomes the value only when it doesn't start with a dash,
					// and ++x skips it: {"-f", "a.txt", "-v"} stores -f as a.txt and -v as "".
					if( x + 1 < args.length && args[x+1].charAt(0) != '-' ) {
						m_table.put( args[x], args[++x] );
					} else {
						m_table.put( args[x], "" );
					}
				} else {
					return OPTION_UNDEFIEND;
				}
			} else {
				System.out.println("Syntax Error at" + args[x]);
				return OPTION_SYNTAXERROR;
			}
		}
		return OPTION_OK;
	}

	/**
	 * Returns null for an option that wasn't given, and "" for one given without a value.
	 */
	public String getValue( String strOption ) {
		return (String)m_table.get( strOption );
	}

}
