package com.dravefen.stub.ilink;

import com.dravefen.ILinkAPI.jms.ILinkRequestMessage;
import com.dravefen.ILinkAPI.manager.ILinkStubRecords;
import com.dravefen.ILinkAPI.manager.QMgrProperty;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Stand-in for the ILink server daemon (the maker's native ILinkServer, which is not in this
 * repo) and the queue managers it runs. Everything listens on 127.0.0.1 and lives in memory.
 *
 * The admin port answers ILSAdminConnection: connect 3003, disconnect 3004, ping 3029, log level
 * 3033, shutdown 3002 (no reply), server property 3050, manager list 3051, create manager (long
 * request "3052"), remove 3053, start 3054 and stop 3055 a manager. A started manager listens on
 * its own port (see QueueManagerStub).
 *
 * Usage: ILinkServerStub [-a adminPort] [-m name:port]... [-q queue]...
 * Each -m manager is created and started with every -q queue. Port 0 picks a free port.
 */
public class ILinkServerStub {
    private final LinkedHashMap managers = new LinkedHashMap();   // name -> QueueManagerStub
    private ServerSocket adminSocket;
    private Thread adminAcceptor;
    private int logLevel = 3;
    private int logFileSize = 1000000;
    private int backups = 5;
    private final Object stopped = new Object();

    public static void main(String[] args) throws Exception {
        ILinkServerStub server = new ILinkServerStub();
        List queues = new ArrayList();
        List names = new ArrayList();
        int adminPort = -1;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("-a")) adminPort = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("-m")) names.add(args[i + 1]);
            else if (args[i].equals("-q")) queues.add(args[i + 1]);
            else throw new IllegalArgumentException("Usage: ILinkServerStub [-a adminPort] [-m name:port]... [-q queue]...");
        }
        for (Iterator i = names.iterator(); i.hasNext();) {
            String[] nameAndPort = ((String)i.next()).split(":");
            int port = server.startManager(nameAndPort[0], Integer.parseInt(nameAndPort[1]), queues);
            System.out.println("queue manager " + nameAndPort[0] + " on 127.0.0.1:" + port + " queues " + queues);
        }
        if (adminPort >= 0) {
            System.out.println("link server admin on 127.0.0.1:" + server.startAdmin(adminPort));
        }
        server.waitForShutdown();
    }

    /** Creates and starts a queue manager holding the given queues; returns its port. */
    public synchronized int startManager(String name, int port, List queueNames) throws IOException {
        QMgrProperty property = new QMgrProperty();
        property.setQueueManagerName(name);
        property.setListeingIP("127.0.0.1");
        property.setListeningPort(port);
        QueueManagerStub manager = new QueueManagerStub(property);
        for (Iterator i = queueNames.iterator(); i.hasNext();) manager.addQueue((String)i.next());
        managers.put(name, manager);
        manager.start();
        return property.getPort();
    }

    /** Opens the daemon's admin port; returns it. */
    public synchronized int startAdmin(int port) throws IOException {
        adminSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        final ServerSocket listening = adminSocket;
        Thread acceptor = new Thread("ILinkServer admin") {
            public void run() {
                try {
                    while (true) {
                        final Socket socket = listening.accept();
                        Thread worker = new Thread("ILinkServer admin " + socket.getPort()) {
                            public void run() { serveAdmin(socket); }
                        };
                        worker.setDaemon(true);
                        worker.start();
                    }
                } catch (IOException e) {
                    // closed by shutdown()
                }
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();
        adminAcceptor = acceptor;
        return adminSocket.getLocalPort();
    }

    /** Stops the admin port and every queue manager. */
    public void shutdown() {
        List all;
        Thread listening;
        synchronized (this) {
            if (adminSocket != null) {
                try { adminSocket.close(); } catch (IOException e) { }
            }
            all = new ArrayList(managers.values());
            listening = adminAcceptor;
        }
        // the port takes connections until the thread blocked in accept() has left it
        if (listening != null && listening != Thread.currentThread()) {
            try { listening.join(5000); } catch (InterruptedException e) { }
        }
        for (Iterator i = all.iterator(); i.hasNext();) ((QueueManagerStub)i.next()).stop();
        synchronized (stopped) {
            stopped.notifyAll();
        }
    }

    public void waitForShutdown() throws InterruptedException {
        synchronized (stopped) {
            stopped.wait();
        }
    }

    private void serveAdmin(Socket socket) {
        try {
            socket.setTcpNoDelay(true);
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            Frame frame;
            while ((frame = Frame.read(in)) != null) {
                if (frame.type == 2004) {
                    byte[] data = Frame.bytesMessageData(frame.body);
                    if (Frame.number(data, 0, 6) != 3052) {
                        Frame.report(out, 4001, QueueManagerStub.UNKNOWN_REQUEST, "Unknown request");
                        continue;
                    }
                    QMgrProperty property = ILinkStubRecords.managerProperty(Arrays.copyOfRange(data, 6, data.length));
                    synchronized (this) {
                        if (managers.containsKey(property.getQueueManagerName())) {
                            Frame.report(out, 4001, QueueManagerStub.EXISTS, "The manager already exists : " + property.getQueueManagerName());
                            continue;
                        }
                        property.setState(0);
                        managers.put(property.getQueueManagerName(), new QueueManagerStub(property));
                    }
                    Frame.report(out, 4052, "", "");
                    continue;
                }
                ILinkRequestMessage request = new ILinkRequestMessage(frame.body);
                int code = request.getRequestCode();
                String name = request.getArgument1();
                if (code == 3003) Frame.report(out, 4000, "0", "");
                else if (code == 3004) { Frame.report(out, 4004, "", ""); break; }
                else if (code == 3029) Frame.report(out, 4036, "", "");
                else if (code == 3002) { shutdown(); break; }
                else if (code == 3033) {
                    synchronized (this) { logLevel = Integer.parseInt(name); }
                    Frame.report(out, 4041, "", "");
                }
                else if (code == 3050) {
                    synchronized (this) {
                        Frame.data(out, ILinkStubRecords.serverProperty("127.0.0.1", adminSocket.getLocalPort(), logLevel, logFileSize, backups));
                    }
                }
                else if (code == 3051) {
                    byte[] count = new byte[5];
                    java.io.ByteArrayOutputStream records = new java.io.ByteArrayOutputStream();
                    synchronized (this) {
                        byte[] digits = Integer.toString(managers.size()).getBytes();
                        System.arraycopy(digits, 0, count, 0, digits.length);
                        records.write(count);
                        for (Iterator i = managers.values().iterator(); i.hasNext();)
                            records.write(ILinkStubRecords.toBytes(((QueueManagerStub)i.next()).property));
                    }
                    Frame.data(out, records.toByteArray());
                }
                else if (code == 3053 || code == 3054 || code == 3055) {
                    QueueManagerStub manager;
                    synchronized (this) { manager = (QueueManagerStub)managers.get(name); }
                    if (manager == null) {
                        Frame.report(out, 4001, "5006", "The manager does not exist : " + name);
                    } else if (code == 3054) {
                        try {
                            manager.start();
                            Frame.report(out, 4054, "", "");
                        } catch (IOException e) {
                            Frame.report(out, 4001, "5007", "Cannot listen: " + e.getMessage());
                        }
                    } else {
                        manager.stop();
                        if (code == 3053) {
                            synchronized (this) { managers.remove(name); }
                        }
                        Frame.report(out, code == 3053 ? 4053 : 4055, "", "");
                    }
                }
                else Frame.report(out, 4001, QueueManagerStub.UNKNOWN_REQUEST, "Unknown request : " + code);
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            try { socket.close(); } catch (IOException e) { }
        }
    }
}
