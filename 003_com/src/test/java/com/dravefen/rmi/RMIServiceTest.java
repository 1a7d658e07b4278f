/*
 * Starts an RMI registry on a free loopback port and registers an echo service with ServiceManager
 * from a service element marked rmi. It then looks up the service's remote object through
 * RMIManager. A worker sends a request to server/echo through that remote, and the test also calls
 * the remote's synchronous request directly. tearDown stops the service and force-unexports the
 * registry, freeing the port.
 */
package com.dravefen.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dravefen.mi.IContainer;
import com.dravefen.mi.MIException;
import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.service.ServiceImpl;
import com.dravefen.mi.service.ServiceManager;
import com.dravefen.mi.service.WorkerImpl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;
import java.rmi.server.UnicastRemoteObject;

import org.jdom.Element;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A service bound through RMIManager is reached by a worker in another "host" through its remote.
 */
public class RMIServiceTest {

  /** Keeps the registry and the exported objects on 127.0.0.1. */
  @BeforeClass
  public static void loopbackOnly() throws IOException {
    System.setProperty("java.rmi.server.hostname", "127.0.0.1");
    RMISocketFactory.setSocketFactory(new RMISocketFactory() {
      public Socket createSocket(String host, int port) throws IOException {
        return new Socket(host, port);
      }

      public ServerSocket createServerSocket(int port) throws IOException {
        return new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
      }
    });
  }

  static class EchoService extends ServiceImpl {
    volatile MIContent received;

    public void init(IContainer container, Element confEl) throws MIException {
      initBasic(container, confEl);
    }

    public boolean heartbeatRequest() {
      return true;
    }

    /**
     * Answers with the request's header plus one, its content UUID and sender, and an echo element
     * carrying the sender UUID, so 8306 gives 8307 below.
     */
    public MIContent getContentSyncRequest(MIContent in) {
      MIContent reply = getBasicMIContent(in.getHeader() + 1, in.getContentUUID(), in.getSenderUUID());
      reply.getBody().getRootElement().addContent(new Element("echo").setText(in.getSenderUUID()));
      return reply;
    }

    /**
     * Both one-way entry points record the content, so delivery can be checked whichever one the
     * worker's send uses.
     */
    public void getVoidRequest(MIContent in) {
      received = in;
    }

    public boolean getBooleanRequest(MIContent in) {
      received = in;
      return true;
    }
  }

  static class SendWorker extends WorkerImpl {
    boolean send() {
      return returnContentImpl(m_rcvContent, "server", "echo", "");
    }
  }

  private EchoService service;

  @After
  public void tearDown() throws Exception {
    if (service != null) {
      service.stopService();
    }
    UnicastRemoteObject.unexportObject(RMIManager.m_registry, true);
  }

  @Test(timeout = 20000)
  public void workerReachesBoundServiceThroughItsRemote() throws Exception {
    System.setProperty("bundle.pkz.name", "com.dravefen.mi.msg.en");
    // Binding port 0 and closing the socket finds a port that was free a moment ago, which the
    // registry then takes.
    ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    int port = probe.getLocalPort();
    probe.close();
    RMIManager rmi = RMIManager.getInstance();
    rmi.startRMIRegistry(port);

    // The name attribute echo is the name under which getService later finds the service.
    Element conf = new Element("service").setAttribute("name", "echo").setAttribute("rmi", "true");
    conf.addContent(new Element("class").setText(EchoService.class.getName()));
    conf.addContent(new Element("desc").setText("echo"));
    service = new EchoService();
    service.init(null, conf);
    ServiceManager.getInstance().setService(service);
    assertSame(service, ServiceManager.getInstance().getService("echo"));

    MIRemote remote = rmi.lookupRemoteObject("127.0.0.1", String.valueOf(port), "echo");
    // The remote is stored under server and echo, the same target names SendWorker passes, so the
    // worker's send finds it.
    rmi.saveRemoteObject("server", "echo", remote);
    assertNotNull(rmi.isOnline("server", "echo"));

    MIContent request = MIContent.getBasicContent(8306, null, "agent-1", "echo", true);
    request.setSenderUUID("agent-1");
    SendWorker worker = new SendWorker();
    worker.init(service, request);
    assertTrue(worker.send());
    assertEquals(request.getContentUUID(), service.received.getContentUUID());

    MIContent reply = remote.contentSyncRequest(request);
    assertEquals(8307, reply.getHeader());
    assertEquals("agent-1", reply.getBody().getRootElement().getChildText("echo"));
  }
}
