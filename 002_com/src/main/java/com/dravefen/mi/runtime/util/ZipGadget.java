/*
 * Packs a byte array into a single-entry ZIP archive and unpacks ZIP bytes back into one array,
 * entirely in memory through ByteArray streams. compress stores all input as one deflated entry,
 * while decompress joins the contents of every entry it meets, so it also reads archives made
 * elsewhere.
 */
package com.dravefen.mi.runtime.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipGadget {

    private ZipGadget() {
    }
    
    public void compress(InputStream in, OutputStream out) throws IOException {
        throw new UnsupportedOperationException();
    }

    public void decompress(InputStream compressed, OutputStream out) throws IOException {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns a full ZIP archive with entry header and central directory, not raw deflate data.
     */
    public byte[] compress(byte[] compressingData) throws IOException {
        ZipEntry              zipEntry = null;
        ByteArrayOutputStream out      = null;
        ZipOutputStream       zipper   = null;

        try {
            // Create the output streams
            out    = new ByteArrayOutputStream();
            zipper = new ZipOutputStream(out);
            // Compression method
            zipper.setMethod( ZipOutputStream.DEFLATED );
            // Compression level
            zipper.setLevel( Deflater.DEFAULT_COMPRESSION );
            zipEntry = new ZipEntry("data");
            zipper.putNextEntry(zipEntry);

            // write it out to the stream
            zipper.write(compressingData);
            zipper.closeEntry();
            // finish writes the central directory before toByteArray copies the buffer; without it
            // the returned bytes would be a truncated archive.
            zipper.finish();

            return out.toByteArray();
        }
        finally {
            // close the stream resources.
            if (zipper != null)
                zipper.close();
            if (out != null)
                out.close();
        }
    }

    /**
     * Input with no entries yields an empty array, because the entry loop never runs.
     */
    public byte[] decompress(byte[] compressedData) throws IOException {
        byte[]              extraData  = null;
        ByteArrayInputStream in        = null;
        ZipInputStream       zip       = null;
        ByteArrayOutputStream out      = null;

        try {
            // Open the input streams
            in  = new ByteArrayInputStream(compressedData);
            zip = new ZipInputStream(in);
            out = new ByteArrayOutputStream();
            // Each entry is read one byte at a time until read returns -1 at its end; entries of 3
            // and 2 bytes give a 5-byte result.
            for (ZipEntry zipEntry = null; (zipEntry = zip.getNextEntry())!=null;) {
                // read it in from the stream
                while (zip.read(extraData = new byte[1])!=-1)
                    out.write(extraData);
            }
            return out.toByteArray();
        }
        finally {
            // close the stream resources.
            if (in !=null)
                in.close();
            if (zip !=null)
                zip.close();
            if (out!=null)
                out.close();
        }
    }
}
