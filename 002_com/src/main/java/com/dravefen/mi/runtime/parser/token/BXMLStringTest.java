/*
 * Round-trips strings through BXMLString. Each case builds a string, writes it into an in-memory
 * buffer, reads it back with checkString and compares the raw bytes. setUp gives every test a
 * fresh output buffer, and writeTest empties it before each write. checkStringTest must follow
 * writeTest, because it parses whatever the buffer holds.
 */
package com.dravefen.mi.runtime.parser.token;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import junit.framework.TestCase;

/**
 * BXMLString 클래스에 대한 테스트 클래스
 */
public class BXMLStringTest extends TestCase {

    /** BXMLString 객체 생성용 입력 스트림 */
    private ByteArrayInputStream bis = null;
    /** BXMLString 객체 저장용 출력 스트림 */
    private ByteArrayOutputStream bos = null;
    /** 읽기용 DataInputStream */
    private DataInputStream dis = null;
    /** 쓰기용 DataOutputStream */
    private DataOutputStream dos = null;

    /** 
     * @param name
     */
    public BXMLStringTest(String name) {
        super(name);
    }

    /*
     * Base Test Methods
     */
    /**  
     * @see junit.framework.TestCase#setUp()
     */
    protected void setUp() throws Exception {
        super.setUp();
        bos = new ByteArrayOutputStream();
        dos = new DataOutputStream(bos);
    }

    /**
     * @see junit.framework.TestCase#tearDown()
     */
    protected void tearDown() throws Exception {
        super.tearDown();
        bis = null;
        bos = null;
        dis = null;
        dos = null;
    }

    /**
     * BXMLString 테스트
     *
     */
    public void testBXMLString() {
        // Covers an ASCII string and a Korean string, both short enough for the single-byte length
        // form; any exception fails the test.
        try {
            performTest("for test");
            performTest("한글 테스트");
        } catch (Exception e) {
            fail();
        }
    }

    /**
     * BXMLString 쓰기 테스트
     * @param text
     *            테스트용 BXMLString 객체
     * @throws IOException
     *             IO 예외
     *
     */
    protected void writeTest(BXMLString text) throws IOException {
        // Resetting keeps output from an earlier case out of the bytes the read step parses.
        if (bos.size() > 0) {
            bos.reset();
        }
        text.write(dos);
        // Flushing ensures every written byte is in bos before toByteArray is called.
        dos.flush();
    }

    /**
     * BXMLString 읽기 테스트
     * @param text
     *            테스트 대상인 BXMLString 객체
     * @throws XMLException
     *             파싱 예외
     *
     */
    public void checkStringTest(BXMLString text) throws XMLException {
        BXMLString result = null;
        byte[] temp = null;
        
        temp = bos.toByteArray();
        bis = new ByteArrayInputStream(temp);
        dis = new DataInputStream(bis);
        // A null header matches the write side, which was also built without a header, so both
        // sides handle the same platform-default bytes.
        result = BXMLString.checkString(dis, null);

        // The comparison is on raw bytes, so the check does not depend on how the text would
        // decode.
        assertTrue(Arrays.equals(text.getValue(), result.getValue()));
    }

    /**
     * BXMLString 전체테스트
     * @param text
     *            테스트 대상인 BXMLString 객체
     * @throws Exception
     *             테스트 예외
     *
     */
    protected void performTest(String text) throws Exception {
        BXMLString str = new BXMLString(text);
        writeTest(str);
        checkStringTest(str);
    }

}
//BXMLStringTest
