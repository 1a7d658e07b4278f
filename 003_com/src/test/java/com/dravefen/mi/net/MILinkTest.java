/*
 * Checks the MI link end to end over loopback: a Server wraps its accepted connection in a Child,
 * and a Client puts each received content on a named message queue. link() starts both and polls
 * until the version exchange is done and the child is stored, so tests call it before touching
 * server.child or the peer version. The Child echoes each request under header + 1 and the same
 * content UUID, by which MessageGetter picks the reply.
 */
package com.dravefen.mi.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dravefen.util.UUID;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.channels.SocketChannel;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.jdom.Element;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The MI link: a TCPServerSocketBase child and a TCPDataSocket client on 127.0.0.1.
 */
public class MILinkTest {

  /**
   * The attachment is written in the temporary folder; tearDown also deletes a file of this name
   * in the working directory.
   */
  private static final String ATTACHED = "milinktest-attached.txt";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Set only by link(); putWakesTheWaiterOfThatContent leaves both null, which tearDown checks
   * before stopping them.
   */
  private Server server;

  private Client client;

  /** Answers each request with header + 1, the same content UUID and the attached file's text. */
  static class Child extends TCPDataSocket {
    Child(SocketChannel channel) throws IOException {
      super(TCPSocketBase.TCP_SOCKET, channel);
    }

    public void onReceive(MIContent content) {
      try {
        // Reads the whole first attached file into a buffer sized by its length, then deletes it
        // so the received copy does not stay on disk.
        File file = content.getFile(0);
        byte[] buf = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        in.read(buf);
        in.close();
        file.delete();
        // Header + 1 turns a 5043 request into a 5044 reply, and keeping the content UUID is what
        // lets the client's getter match it.
        MIContent reply = MIContent.getBasicContent(content.getHeader() + 1,
            content.getContentUUID(), content.getSenderUUID(), true);
        Element echo = new Element("echo");
        echo.setAttribute("name", content.getBody().getRootElement().getChild("agent")
            .getAttributeValue("name"));
        echo.setText(new String(buf, "UTF-8"));
        reply.getBody().getRootElement().addContent(echo);
        reply.setResult(true);
        send(reply);
      } catch (IOException e) {
        // A failed read or send drops the link, which the client sees as a call to close().
        stopSocket();
      }
    }

    public void close() {
    }
  }

  static class Server extends TCPServerSocketBase {
    /**
     * volatile because acceptChild writes it on the accepting thread while link() polls it on the
     * test thread.
     */
    volatile Child child;

    Server() throws IOException {
      // Port 0 lets the system choose a free port, which getPort reads back from the bound socket.
      super(0, 5, InetAddress.getByName("127.0.0.1"), TCPSocketBase.TCP_SOCKET);
      start();
    }

    public void acceptChild(Socket socket) {
      try {
        child = new Child(socket.getChannel());
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    int getPort() {
      return m_server.getLocalPort();
    }

    void stopListening() throws IOException {
      close();
    }
  }

  /** Puts every content it receives on a queue; counts down when its link has closed. */
  static class Client extends TCPDataSocket {
    final MessageQueue queue;
    /**
     * Counted down once by close(); clientWithoutLoggerClosesWhenPeerStops waits on it.
     */
    final CountDownLatch closed = new CountDownLatch(1);

    Client(MessageQueue queue) {
      super(TCPSocketBase.TCP_SOCKET);
      this.queue = queue;
    }

    public void onReceive(MIContent content) {
      queue.put(content);
    }

    public void close() {
      closed.countDown();
    }
  }

  private void link() throws Exception {
    server = new Server();
    client = new Client(MessageQueueManager.getInstance().getQueue("milinktest"));
    client.connect("127.0.0.1", server.getPort());
    // Polls for at most 5 s and returns without failing on timeout, leaving the tests' own
    // assertions to catch a missing link.
    long end = System.currentTimeMillis() + 5000;
    // the child's thread sends its version before acceptChild has stored it
    while ((client.m_strPeerContentVersoin == null || server.child == null) && System.currentTimeMillis() < end) {
      Thread.sleep(20);
    }
  }

  @After
  public void tearDown() throws Exception {
    if (client != null) client.stopSocket();
    if (server != null && server.child != null) server.child.stopSocket();
    if (server != null) server.stopListening();
    MessageQueueManager.getInstance().removeQueue("milinktest");
    new File(ATTACHED).delete();
  }

  @Test(timeout = 20000)
  public void replyWithBodyAndFileIsMatchedByContentUuid() throws Exception {
    link();
    assertEquals("V5.1.1", client.m_strPeerContentVersoin);

    File file = new File(tmp.getRoot(), ATTACHED);
    FileOutputStream out = new FileOutputStream(file);
    out.write("attached text".getBytes("UTF-8"));
    out.close();
    String uuid = UUID.next();
    MIContent request = MIContent.getBasicContent(5043, uuid, "server", true);
    Element agent = new Element("agent");
    agent.setAttribute("name", "agent1");
    request.getBody().getRootElement().addContent(agent);
    request.addFile(file);
    // A decoy with the same 5044 header but another UUID is queued first, so only a match on the
    // content UUID, not queue order or header, returns the real reply.
    client.queue.put(MIContent.getBasicContent(5044, UUID.next(), "server", true));
    client.send(request);

    MIContent reply = new MessageGetter().get(client.queue, uuid, 10000);
    assertNotNull(reply);
    assertEquals(5044, reply.getHeader());
    assertEquals("V5.1.1", reply.getContentVersion());
    assertTrue(reply.getResult());
    Element echo = reply.getBody().getRootElement().getChild("echo");
    assertEquals("agent1", echo.getAttributeValue("name"));
    assertEquals("attached text", echo.getText());
  }

  @Test(timeout = 20000)
  public void clientWithoutLoggerClosesWhenPeerStops() throws Exception {
    link();
    server.child.stopSocket();
    // Stopping the server side must reach the client's close() within 5 s.
    assertTrue(client.closed.await(5, TimeUnit.SECONDS));
  }

  @Test(timeout = 20000)
  public void putWakesTheWaiterOfThatContent() throws Exception {
    final MessageQueue queue = MessageQueueManager.getInstance().getQueue("milinktest");
    final String first = UUID.next();
    final String second = UUID.next();
    Thread other = new Thread() {
      public void run() {
        new MessageGetter().get(queue, first, 3000);
      }
    };
    other.setDaemon(true);
    other.start();
    // The sleeps make the first getter wait before the second, so the put below must wake the
    // waiter of that UUID while another waiter is also blocked.
    Thread.sleep(200);
    final MIContent[] got = new MIContent[1];
    Thread waiter = new Thread() {
      public void run() {
        got[0] = new MessageGetter().get(queue, second, 10000);
      }
    };
    waiter.setDaemon(true);
    waiter.start();
    Thread.sleep(200);
    queue.put(MIContent.getBasicContent(5044, second, "server"));
    // Joining for 1.5 s, under the first getter's 3 s timeout, shows the second waiter returned
    // while the first was still waiting.
    waiter.join(1500);
    assertNotNull(got[0]);
  }
}
