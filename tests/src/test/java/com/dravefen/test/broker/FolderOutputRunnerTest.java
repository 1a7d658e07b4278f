/*
 * Exercises the folder output adapter and message encoding, with XmlMessageParser registered in
 * the MessageParserManager singleton. The first test fills in Runner's three hooks (task, message
 * and check) and calls start(), then reads back the file the task wrote. The second builds a
 * parsed message directly and checks that getBytes uses the charset it is given, both in the XML
 * declaration and in the bytes.
 */
package com.dravefen.test.broker;

import static org.junit.Assert.assertEquals;

import com.dravefen.mi.adapter.Message;
import com.dravefen.mi.adapter.MessageHelper;
import com.dravefen.mi.adapter.Task;
import com.dravefen.mi.adapter.test.Runner;
import com.dravefen.mi.runtime.parser.MessageParserManager;
import com.dravefen.stub.broker.FolderOutputTask;
import com.dravefen.stub.broker.XmlMessageParser;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

/**
 * The adapter test harness used as its comment says: a Runner subclass sets up the task and the
 * message, start() executes and commits the task, and the message lands in the task's folder.
 */
public class FolderOutputRunnerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void runnerDrivesTheOutputAdapter() throws Exception {
        final File out = tmp.newFolder("out");
        // Each test registers the parser itself, since JUnit sets no order between tests.
        MessageParserManager.getInstance().registerParser(new XmlMessageParser());

        new Runner() {
            protected Task setupTask() {
                FolderOutputTask task = new FolderOutputTask();
                // The folder property must be set before init() so that init sees the target
                // folder.
                task.addProperty("folder", out.getPath());
                try {
                    task.init();
                } catch (Exception e) {
                    // setupTask declares no checked exceptions, so an init failure is wrapped.
                    throw new RuntimeException(e);
                }
                return task;
            }

            protected Message setupMessage() {
                Message msg = getBasicMessage();
                // The filename global property names the written file, m1.xml inside out.
                msg.setGlobalProperty("filename", "m1.xml");
                Element order = msg.createElement("order");
                order.setAttribute("id", "9");
                msg.setText(order, "pear");
                msg.appendChild(order);
                return msg;
            }

            protected void assertResult(Message msg) {
                // The filename property is still on the message after the task has run.
                assertEquals("m1.xml", msg.getGlobalProperty("filename"));
            }
        }.start();

        // The written file is the message's XML with a newline after each tag and after the text.
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<order id=\"9\">\npear\n</order>\n",
                new String(Files.readAllBytes(new File(out, "m1.xml").toPath()), "UTF-8"));
    }

    @Test
    public void textIsWrittenInTheCharsetAskedFor() throws Exception {
        MessageParserManager.getInstance().registerParser(new XmlMessageParser());
        Message msg = MessageHelper.createParsedMessage();
        Element item = msg.createElement("item");
        // The escaped character is outside ASCII but encodable in EUC-KR, so it survives only if
        // the bytes really use that charset.
        msg.setText(item, "\ubc30 pear");
        msg.appendChild(item);

        assertEquals("<?xml version=\"1.0\" encoding=\"EUC-KR\"?>\n<item>\n\ubc30 pear\n</item>\n",
                new String(msg.getBytes(false, "EUC-KR"), "EUC-KR"));
    }
}
