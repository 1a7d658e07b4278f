/*
 * Wraps the one-byte compression code of a BXML stream. checkCompression reads the byte and
 * accepts only 0 (none) and 1 (GZIP). It throws XMLException code 5 for any other value and code 3
 * if the byte cannot be read. write puts the same byte back, and toString names it.
 */
package com.dravefen.mi.runtime.parser.token;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 이 클래스는 BXML 압축 알고리즘의 종류를 선언한다.
 * 지원하지 않는 압축 알고리즘이면 오류 코드 5의 XMLException을 던진다.
 * 
 * <table summary="Compression 종류">
 * <tr><th bgcolor="#CCCCFF"> Compression </th><th bgcolor="#CCCCFF"> Code </th></tr>
 * <tr><td>None</td><td>0x00</td></tr>
 * <tr><td>GZIP </td><td>0x01</td></tr>
 * </table>
 * 
 *
 */
 class Compression {

    /**
     * 압축 알고리즘에 대한 코드 값
     */
    byte comp;

    /**
     * 압축 알고리즘 미 지정 장장
     */
    static final byte NO_COMPRESSION = 0x0;
    
    /**
     * GZip 알고리즘 지정 장장
     */
    static final byte GZIP_COMPRESSION = 0x1;

    /*
     * 생성자
     */
    public Compression() {
        // The no-argument form defaults to no compression.
        comp = Compression.NO_COMPRESSION;
    }

    /**
     * Compression 객체를 생성한다.
     * @param comp
     *            압축 알고리즘에 대한 코드값
     *
     */
    public Compression(byte comp) {
        // Stores the code unchecked, since only checkCompression validates; toString reports any
        // other value as not supported.
        this.comp = comp;
    }

    /**
     * Compression 알고리즘 정보를 읽기 쉬운 문자형으로 변환한다.
     * @return Compression 알고리즘 문자열 값
     *
     */
    public String toString() {
        switch (comp) {
        case 0x0:
            return "No Compression";
        case 0x1:
            return "GZIP Compression";
        }
        return "not supported compression";
    }

    /**
     * Compression 알고리즘 코드값을 출력스트림에 기록한다.
     * @param dos
     *            Compression 알고리즘 코드값이 기록될 출력스트림
     *
     */
    public void write(DataOutputStream dos) {
        try {
            dos.writeByte(comp);
        } catch (IOException ie) {
            // Write failures are printed to standard error and not thrown.
            System.err.println("Compression::write() - write compression error...");
        }
    }

    /**
     * Compression 값이 유효한지 검사하고 유효하다면 객체를 생성하여 반환. 
     * @param ds
     *            Compression 정보가 들어있는 BXML 입력스트림
     * @return Compression 객체
     * @throws XMLException
     *             Compression code값이 유효하지 않을 경우 예외 처리
     *
     */
    public static Compression checkCompression(DataInputStream ds) throws XMLException {
        byte comp;
        try {
            comp = ds.readByte();
        } catch (IOException ie) {
            throw new XMLException((short) 3, "Compression::checkCompression");
        }

        // Validation happens after the byte is consumed, so on code 5 the stream has already
        // advanced one byte.
        switch (comp) {
        case NO_COMPRESSION:
        case GZIP_COMPRESSION:
            break;
        default:
            throw new XMLException((short) 5, "Compression::checkCompression");
        }
        return new Compression(comp);
    }
}
//Compression
