/*
 * Parses an argument array against allowed option names given as one colon-separated string,
 * keeping each option's value in a table that getValue reads. parseParam has to be called before
 * getValue; it first turns the list into dash-prefixed names, then pairs each option with the
 * argument after it. Each outcome comes back as an OPTION_ short code, and nothing is cleared
 * between calls on one instance.
 */
package com.dravefen.util;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class ParamParser {

    static public short OPTION_OK          = 0;
    static public short OPTION_ERROR       = 1;
    static public short OPTION_UNDEFIEND   = 2;
    static public short OPTION_SYNTAXERROR = 3;
    static public short OPTION_NOT_EXIST   = 4;
    static public short OPTION_SHOWHELP    = 6;


    Vector m_vector;
    Hashtable m_table;
    String[] strOptionLists = null;

    public ParamParser() {
        m_vector = new Vector();
        m_table = new Hashtable();
    }

    protected void finalize() {

    }

    public short parseParam( java.lang.String[] args, java.lang.String strOptionList ) {
        short sRet = -1;
        // Help is checked first, so a single -h argument wins even when no option names are given.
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
        StringTokenizer token = new StringTokenizer( strOptionList, ":" );
        while( token.hasMoreTokens() ) {
            m_vector.add( "-" + token.nextToken() );
        }
        // An option string with no tokens, such as "" or ":", leaves the name list empty and gives
        // OPTION_NOT_EXIST.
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
            // Every argument not taken as a value must start with a dash; an empty argument makes
            // charAt(0) throw.
            if( args[x].charAt(0) == '-' ) {
                // A dashed name missing from the allowed list stops parsing, keeping the values
                // stored before it.
                if( isExistOption( args[x] ) ) {
                    // For {"-o", "-v"}, -o gets "" because the next argument starts with a dash,
                    // so a value can't itself begin with a dash.
                    if( x + 1 < args.length && args[x+1].charAt(0) != '-' ) {
                        m_table.put( args[x], args[++x] );
                    } else {
                        m_table.put( args[x], "" );
                    }
                } else {
                    return OPTION_UNDEFIEND;
                }
            } else {
                // A bare word also stops parsing; values stored before it stay in the table.
                System.out.println("Syntax Error at" + args[x]);
                return OPTION_SYNTAXERROR;
            }
        }
        return OPTION_OK;
    }

    public String getValue( String strOption ) {
        return (String)m_table.get( strOption );
    }

}
