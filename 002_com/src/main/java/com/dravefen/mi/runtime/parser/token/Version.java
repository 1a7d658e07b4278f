/*
 * Three version bytes, major, minor and point, read and written in that order; a Version created
 * without arguments is 0.0.8.
 */
package com.dravefen.mi.runtime.parser.token;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class Version {
    byte major;
    byte minor;
    byte point;

    public Version() {
        major = 0;
        minor = 0;
        point = 8;
    }

    public Version(byte major, byte minor, byte point) {
        this.major = major;
        this.minor = minor;
        this.point = point;
    }

    /**
     * The bytes are signed, so a component of 0x80 or above prints as a negative number.
     */
    public String toString() {
        String ret_val = "Version : " + Byte.toString(major) + "." +
            Byte.toString(minor) + "." +
            Byte.toString(point);

        return ret_val;
    }

    public void write(DataOutputStream dos) {
        try {
            dos.writeByte(major);
            dos.writeByte(minor);
            dos.writeByte(point);
        } catch (IOException ie) {
            System.err.println("Version::write() - write version error...");
        }
    }

    /**
     * Reads the three bytes without checking their values; a short stream gives a read error.
     */
    public static Version checkVersion(DataInputStream ds)
        throws XMLException {
        byte major = 0;
        byte minor = 0;
        byte point = 0;

        try {
            major = ds.readByte();
            minor = ds.readByte();
            point = ds.readByte();
        } catch (IOException ie) {
            throw new XMLException(XMLException.BXML_FILE_READ_ERROR,
                "Version::checkVersion");
        }

        return new Version(major, minor, point);
    }
}
