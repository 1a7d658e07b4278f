/*
 * JUnit 3 fixture for Count: setUp gives each test a fresh byte-array output stream wrapped in a
 * DataOutputStream, and tearDown closes and clears whichever of the four stream fields are set.
 */
package com.dravefen.mi.runtime.parser.token;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import junit.framework.TestCase;

public class CountTest extends TestCase 
{
    /**
     * The input-side fields are never assigned in this class, so tearDown must tolerate them being
     * null.
     */
    ByteArrayInputStream    bis;
    ByteArrayOutputStream   bos;
    DataInputStream         dis;
    DataOutputStream        dos;

    public CountTest(String arg0) 
    {
        super(arg0);
    }
    
    protected void setUp() throws Exception 
    {
        super.setUp();
        
        bos         = new ByteArrayOutputStream();
        dos         = new DataOutputStream(bos);
    }

    protected void tearDown() throws Exception 
    {
        super.tearDown();
        
        // Each field is closed only when set, then nulled so the next test starts without leftover
        // streams.
        if (bis != null)
        {
            bis.close();
        }
        bis     = null;
        if (bos != null)
        {
            bos.close();
        }
        bos     = null;
        if (dis != null)
        {
            dis.close();
        }
        dis     = null;
        if (dos != null)
        {
            dos.close();
        }
        dos     = null;
    }
  
    protected void performTest(long value)
    {
        Count   src     = null;
        
    }
    
    public void testCount()
    {
    }

}
