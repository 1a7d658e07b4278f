/*
 * Checks BXML at the level of single tokens. Documents built with MIDocument are written to a byte
 * array and read back with Header.checkHeader and then Token.checkToken until a TrailerToken
 * arrives. The first test turns each token into a short string, resolving string references
 * through the string tables seen earlier, and compares the whole sequence. The second cuts the
 * input stream in the middle of a blob. The third reads a raw array through BXMLArray with Swapper
 * set to little-endian and writes it back.
 */
package com.dravefen.test.broker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dravefen.mi.runtime.parser.dom.MIDocument;
import com.dravefen.mi.runtime.parser.token.BXMLArray;
import com.dravefen.mi.runtime.parser.token.BlobSectionToken;
import com.dravefen.mi.runtime.parser.token.CharContentToken;
import com.dravefen.mi.runtime.parser.token.Header;
import com.dravefen.mi.runtime.parser.token.StringRefToken;
import com.dravefen.mi.runtime.parser.token.StringTableToken;
import com.dravefen.mi.runtime.parser.token.Swapper;
import com.dravefen.mi.runtime.parser.token.Token;
import com.dravefen.mi.runtime.parser.token.TrailerToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.SequenceInputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.w3c.dom.Element;

/**
 * An MIDocument written as BXML and read back token by token keeps its elements, attributes,
 * text and its binary, boolean, integer and date-time nodes, also when the bytes arrive in parts;
 * a short array read and written back keeps its bytes.
 */
public class BxmlRoundTripTest {

    @Test
    public void writeThenReadKeepsEveryNodeKind() throws Exception {
        MIDocument doc = MIDocument.createDocument();
        // Marked binary so that write below produces the token stream read back here.
        doc.setBinary(true);
        Element order = doc.createElement("order");
        order.setAttribute("id", "7");
        doc.appendChild(order);
        Element item = doc.createElement("item");
        order.appendChild(item);
        item.appendChild(doc.createTextNode("apple"));
        // createElement with a byte array, a boolean, an int or a Date makes a typed node instead
        // of a named element.
        order.appendChild(doc.createElement(new byte[] {1, 2, 3}));
        order.appendChild(doc.createElement(true));
        order.appendChild(doc.createElement(42));
        // Date(0) is a fixed instant; the expected text uses the default DateFormat, so it matches
        // in any locale and time zone.
        Date when = new Date(0);
        order.appendChild(doc.createElement(when));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        doc.write(new DataOutputStream(bytes));

        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        // The header must be read first, because every checkToken call needs it.
        Header header = Header.checkHeader(in);
        List table = new ArrayList();
        List read = new ArrayList();
        Token token;
        do {
            token = Token.checkToken(in, header);
            if (token instanceof StringTableToken) {
                StringTableToken st = (StringTableToken) token;
                // Table entries are appended in order, so a reference's index points into this
                // list; a reference that arrives before its table fails the lookup.
                for (int i = 0; i < st.getCount(); i++) table.add(new String(st.getString(i)));
            } else if (token instanceof StringRefToken) {
                // Names are recorded with their token type, giving 3:order and 5:id here.
                read.add(token.getTokenType() + ":" + table.get((int) ((StringRefToken) token).getStringRefIndex()));
            } else if (token instanceof CharContentToken) {
                read.add("text:" + ((CharContentToken) token).getStringValue());
            } else if (token instanceof BlobSectionToken) {
                assertArrayEquals(new byte[] {1, 2, 3}, ((BlobSectionToken) token).getContent());
                read.add("blob");
            } else {
                // All other tokens are recorded by type number only.
                read.add(String.valueOf(token.getTokenType()));
            }
        } while (!(token instanceof TrailerToken));

        // The boolean, int and Date nodes come back as text tokens, such as true and 42, while the
        // blob keeps its bytes.
        assertEquals("[32, 3:order, 5:id, text:7, 6, 2:item, text:apple, 4, blob, text:true, text:42, text:"
                + DateFormat.getInstance().format(when) + ", 4, 50]", read.toString());
    }

    @Test
    public void blobArrivingInTwoPartsIsReadWhole() throws Exception {
        MIDocument doc = MIDocument.createDocument();
        doc.setBinary(true);
        Element order = doc.createElement("order");
        doc.appendChild(order);
        byte[] blob = {1, 2, 3, 4, 5, 6, 7, 8};
        order.appendChild(doc.createElement(blob));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        doc.write(new DataOutputStream(bytes));
        byte[] all = bytes.toByteArray();

        // the stream delivers the bytes up to the middle of the blob first, then the rest
        int split = 0;
        while (!Arrays.equals(blob, Arrays.copyOfRange(all, split, split + blob.length))) split++;
        // The loop above finds where the eight blob bytes start; adding half their length moves
        // the cut four bytes further, so the first part ends inside the blob.
        split += blob.length / 2;
        // SequenceInputStream serves one part at a time, so the blob token has to keep reading
        // across the cut to get all eight bytes.
        DataInputStream in = new DataInputStream(new SequenceInputStream(
                new ByteArrayInputStream(all, 0, split), new ByteArrayInputStream(all, split, all.length - split)));
        Header header = Header.checkHeader(in);
        Token token;
        do {
            token = Token.checkToken(in, header);
        } while (!(token instanceof BlobSectionToken));
        // After the blob, reading on to the trailer shows that the rest of the stream still lines
        // up.
        assertArrayEquals(blob, ((BlobSectionToken) token).getContent());
        while (!(token instanceof TrailerToken)) token = Token.checkToken(in, header);
    }

    @Test
    public void shortArrayReadAndWrittenBackKeepsItsBytes() throws Exception {
        // a little-endian short array (type 0xF2) of two values, 0x1234 and 0x5678
        byte[] array = {(byte) 0xF2, 2, 0x34, 0x12, 0x78, 0x56};
        // Set before reading, so the two values are taken as little-endian to match the bytes.
        Swapper.setEndianess(Swapper.LITTLE_ENDIAN);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Reads the array and writes it straight back; byte equality means nothing was swapped or
        // resized.
        BXMLArray.checkArray(new DataInputStream(new ByteArrayInputStream(array))).write(new DataOutputStream(bytes));
        assertArrayEquals(array, bytes.toByteArray());
    }
}
