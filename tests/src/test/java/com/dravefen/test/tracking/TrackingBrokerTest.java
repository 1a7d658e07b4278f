/*
 * Starts an ILink queue manager holding DTT.Q, runs a shell script to lay out a broker home, then
 * launches broker r1 with flow Biz1@Track and waits until its console port accepts connections. It
 * reads DTT.Q over JMS and drops order files into the instance's track-in folder. The first
 * tracking message must carry status 0. After track-out is replaced by a plain file, the second
 * must carry status 99 and the folder error. The three fields below are set in creation order, so
 * tearDown can release whichever ones exist if the test fails partway.
 */
package com.dravefen.test.tracking;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dravefen.ILinkAPI.jms.ILConnectionFactory;
import com.dravefen.stub.ilink.ILinkServerStub;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.Session;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A broker laid out by scripts/tracking-home.sh runs its DTTFlowMonitor with
 * DTTFlowTrackerForILink against the ILink stand-in; the flow Biz1@Track (process_mode SNDR) adds
 * the RFH2 tracking header to each message, and its tracking data must reach the ILink queue:
 * status 0 when the flow succeeds, status 99 with the error when the flow fails.
 */
public class TrackingBrokerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ILinkServerStub ilink;
    private Process broker;
    private Connection connection;

    /**
     * Closes the JMS connection first, then kills the broker and waits up to 10 s for it, and
     * shuts down the ILink server last; each step is skipped while its field is still null.
     */
    @After
    public void tearDown() throws Exception {
        if (connection != null) connection.close();
        if (broker != null) broker.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
        if (ilink != null) ilink.shutdown();
    }

    @Test
    public void eachTrackedMessageArrivesOnTheILinkQueue() throws Exception {
        ilink = new ILinkServerStub();
        // The port returned here, not the 0 passed in, is what the script and the JMS connection
        // use.
        int qmPort = ilink.startManager("QM1", 0, Arrays.asList(new String[] {"DTT.Q"}));
        // The OS gives this socket a free port; closing it leaves that number for the broker's
        // console.
        ServerSocket probe = new ServerSocket(0);
        int consolePort = probe.getLocalPort();
        probe.close();

        StringBuilder jars = new StringBuilder();
        // Only .jar entries reach BROKER_CP, so "a.jar:target/classes:b.jar" becomes
        // "a.jar:b.jar".
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (entry.endsWith(".jar")) jars.append(jars.length() == 0 ? "" : ":").append(entry);
        }
        File caBin = new File(tmp.getRoot(), "bin"), caData = new File(tmp.getRoot(), "data");
        ProcessBuilder layout = new ProcessBuilder("bash", new File("../scripts/tracking-home.sh").getAbsolutePath(),
                caBin.getPath(), caData.getPath(), "r1", String.valueOf(consolePort), String.valueOf(qmPort), "DTT.Q");
        layout.environment().put("BROKER_CP", jars.toString());
        Process p = layout.inheritIO().start();
        // waitFor returns false on timeout, and the && then skips exitValue, which would throw on
        // a process still running.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS) && p.exitValue() == 0);

        ProcessBuilder start = new ProcessBuilder(new File(caBin, "runtime/bin/irstart.sh").getPath(),
                "-name", "r1", "-flow", "Biz1@Track");
        start.environment().put("CA_BIN", caBin.getPath());
        start.environment().put("CA_DATA", caData.getPath());
        broker = start.redirectErrorStream(true).redirectOutput(new File(tmp.getRoot(), "broker.out")).start();
        // Polls every 200 ms for up to 30 s and fails early if the broker process has already
        // exited.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            try {
                new Socket("127.0.0.1", consolePort).close();
                break;
            } catch (Exception e) {
                assertTrue("console port not open", System.currentTimeMillis() < end && broker.isAlive());
                Thread.sleep(200);
            }
        }

        connection = new ILConnectionFactory("127.0.0.1", qmPort).createConnection();
        Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        // Delivery to consumers only begins once the connection is started.
        connection.start();
        MessageConsumer dtt = session.createConsumer(session.createQueue("DTT.Q"));

        File inst = new File(caData, "runtime/instance/r1");
        drop(inst, "o1.xml");
        // receive returns null after 20 s, which body turns into an assertion failure.
        String tracked = body((BytesMessage) dtt.receive(20000));
        assertTrue(tracked, tracked.startsWith("RFH "));
        assertTrue(tracked, tracked.contains("<intf_id>Biz1</intf_id>") && tracked.contains("<process_mode>SNDR</process_mode>")
                && tracked.contains("<status>0</status>"));

        // the output folder cannot be made: the flow fails and fires its tracking data itself
        // (once o1's transaction has put it there: its tracking data goes out before that)
        File out = new File(inst, "track-out");
        // Waits up to 20 s for o1.xml in track-out, the sign that o1's transaction has finished.
        for (long end2 = System.currentTimeMillis() + 20000; !new File(out, "o1.xml").exists() && System.currentTimeMillis() < end2;)
            Thread.sleep(100);
        assertTrue(new File(out, "o1.xml").exists());
        // A plain file now sits where the flow expects its output folder, so the flow cannot
        // create it for o2.
        assertTrue(out.renameTo(new File(inst, "track-out.old")) && out.createNewFile());
        drop(inst, "o2.xml");
        tracked = body((BytesMessage) dtt.receive(20000));
        assertTrue(tracked, tracked.contains("<status>99</status>")
                && tracked.contains("<error_message>IOException :: Cannot make the output folder " + out));
    }

    private void drop(File inst, String name) throws Exception {
        // The file is written under the temporary root first, and only the rename puts it in
        // track-in, so the flow never picks up a half-written file.
        File staged = tmp.newFile(name);
        Files.write(staged.toPath(), "<order id=\"7\"><item>apple</item></order>".getBytes("UTF-8"));
        assertTrue(staged.renameTo(new File(inst, "track-in/" + name)));
    }

    private static String body(BytesMessage msg) throws Exception {
        assertNotNull("no tracked message on DTT.Q", msg);
        // Reads the whole body in one call; the length is cast to int.
        byte[] data = new byte[(int) msg.getBodyLength()];
        msg.readBytes(data);
        return new String(data, "UTF-8");
    }
}
