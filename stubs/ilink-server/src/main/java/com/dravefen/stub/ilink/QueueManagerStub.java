package com.dravefen.stub.ilink;

import com.dravefen.ILinkAPI.jms.ILinkRequestMessage;
import com.dravefen.ILinkAPI.manager.ILinkStubRecords;
import com.dravefen.ILinkAPI.manager.MISocketConnectionInfo;
import com.dravefen.ILinkAPI.manager.QMgrProperty;
import com.dravefen.ILinkAPI.manager.QProperty;
import com.dravefen.ILinkAPI.manager.ReceiverChannelProperty;
import com.dravefen.ILinkAPI.manager.TransmitterChannelProperty;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for an ILink queue manager (the native ILinkQM process): one port on 127.0.0.1 that
 * serves both the JMS sessions of com.dravefen.ILinkAPI.jms and the manager requests of
 * QMgrConnection. Queues, messages, channels and the request log are held in memory. A JMS
 * session's puts show on commit when it is transacted, its gets stay in flight until commit (or
 * an acknowledge) and come back, marked redelivered, on rollback or disconnect.
 */
class QueueManagerStub {
    // refusal codes sent in argument 1 of report 4001
    static final String NO_QUEUE = "5001";
    static final String EXISTS = "5002";
    static final String NO_CHANNEL = "5003";
    static final String UNKNOWN_REQUEST = "5004";

    final QMgrProperty property;
    private final LinkedHashMap queues = new LinkedHashMap();          // name -> Queue
    private final LinkedHashMap transmitters = new LinkedHashMap();    // name -> TransmitterChannelProperty
    private final LinkedHashMap receivers = new LinkedHashMap();       // name -> ReceiverChannelProperty
    private final List sessions = new ArrayList();
    private final StringBuffer log = new StringBuffer();
    private String pin = "";
    private int sessionCounter = 0;
    private ServerSocket serverSocket;
    private Thread acceptor;

    private static class Queue {
        QProperty property;
        final LinkedList messages = new LinkedList();
        Queue(QProperty property) { this.property = property; }
    }

    QueueManagerStub(QMgrProperty property) {
        this.property = property;
    }

    synchronized void addQueue(String name) {
        if (!queues.containsKey(name)) queues.put(name, new Queue(new QProperty(name)));
    }

    synchronized boolean isRunning() {
        return serverSocket != null;
    }

    /** Binds the manager's listening port on 127.0.0.1 and serves it on daemon threads. */
    synchronized void start() throws IOException {
        if (serverSocket != null) return;
        serverSocket = new ServerSocket(property.getPort(), 50, InetAddress.getByName("127.0.0.1"));
        property.setListeningPort(serverSocket.getLocalPort());
        property.setState(1);
        final ServerSocket listening = serverSocket;
        acceptor = new Thread("ILinkQM " + property.getQueueManagerName()) {
            public void run() {
                try {
                    while (true) {
                        Socket socket = listening.accept();
                        Session session = new Session(socket);
                        synchronized (QueueManagerStub.this) { sessions.add(session); }
                        Thread worker = new Thread(session, "ILinkQM session " + socket.getPort());
                        worker.setDaemon(true);
                        worker.start();
                    }
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Closes the listener and every session; their uncommitted work is rolled back. */
    void stop() {
        List open;
        Thread listening;
        synchronized (this) {
            if (serverSocket == null) return;
            try { serverSocket.close(); } catch (IOException e) { }
            serverSocket = null;
            property.setState(0);
            listening = acceptor;
        }
        // the port takes connections until the thread blocked in accept() has left it
        try { listening.join(5000); } catch (InterruptedException e) { }
        synchronized (this) {
            open = new ArrayList(sessions);
        }
        for (Iterator i = open.iterator(); i.hasNext();) ((Session)i.next()).close();
    }

    private synchronized void log(String line) {
        log.append(new Date()).append(' ').append(line).append('\n');
    }

    private Queue queue(String name) {
        return (Queue)queues.get(name);
    }

    /** Drops expired messages, then counts the rest. */
    private int depth(Queue queue) {
        long now = System.currentTimeMillis();
        for (Iterator i = queue.messages.iterator(); i.hasNext();) {
            if (((StoredMessage)i.next()).isExpired(now)) i.remove();
        }
        return queue.messages.size();
    }

    private void enqueue(StoredMessage message) {
        Queue queue = queue(message.destination());
        if (queue != null) {
            queue.messages.addLast(message);
            notifyAll();
        }
    }

    private static byte[] list(List records) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] count = new byte[5];
        byte[] digits = Integer.toString(records.size()).getBytes();
        System.arraycopy(digits, 0, count, 0, digits.length);
        out.write(count, 0, count.length);
        for (Iterator i = records.iterator(); i.hasNext();) {
            byte[] record = (byte[])i.next();
            out.write(record, 0, record.length);
        }
        return out.toByteArray();
    }

    private byte[] queueRecord(Queue queue) throws Exception {
        queue.property.setQueueDepth(depth(queue));
        return ILinkStubRecords.toBytes(queue.property);
    }

    /** One client socket: a JMS session or a manager connection. */
    private class Session implements Runnable {
        private final Socket socket;
        private OutputStream out;
        private int id;
        private boolean manager = true;
        private boolean transacted = false;
        private String clientID = "";
        private final List pendingPuts = new ArrayList();
        private final List inFlight = new ArrayList();          // StoredMessage, with their queue names
        private final Map browsers = new HashMap();              // id -> int[] {position}
        private final Map browserSnapshots = new HashMap();      // id -> List of StoredMessage
        private int browserCounter = 0;

        Session(Socket socket) {
            this.socket = socket;
        }

        public void run() {
            try {
                socket.setTcpNoDelay(true);
                InputStream in = socket.getInputStream();
                out = socket.getOutputStream();
                Frame frame;
                while ((frame = Frame.read(in)) != null) {
                    if (!handle(frame)) break;
                }
            } catch (Exception e) {
                // the client went away
            } finally {
                close();
            }
        }

        void close() {
            synchronized (QueueManagerStub.this) {
                rollback();
                sessions.remove(this);
            }
            try { socket.close(); } catch (IOException e) { }
        }

        private void rollback() {
            pendingPuts.clear();
            for (int i = inFlight.size() - 1; i >= 0; i--) {
                StoredMessage message = (StoredMessage)inFlight.get(i);
                Queue queue = queue(message.destination());
                if (queue != null) {
                    message.setRedelivered();
                    queue.messages.addFirst(message);
                }
            }
            inFlight.clear();
            QueueManagerStub.this.notifyAll();
        }

        private void ok(int code) throws IOException {
            Frame.report(out, code, "", "");
        }

        private void refuse(String errorCode, String text) throws IOException {
            Frame.report(out, 4001, errorCode, text);
        }

        /** Returns false when the session ends. */
        private boolean handle(Frame frame) throws Exception {
            if (frame.type == 2000) {
                StoredMessage message = new StoredMessage(frame.body);
                synchronized (QueueManagerStub.this) {
                    if (transacted) pendingPuts.add(message);
                    else enqueue(message);
                }
                return true;
            }
            if (frame.type == 2004) {
                longRequest(Frame.bytesMessageData(frame.body));
                return true;
            }
            ILinkRequestMessage request = new ILinkRequestMessage(frame.body);
            int code = request.getRequestCode();
            String argument1 = request.getArgument1();
            log("session " + id + " request " + code + " " + argument1);
            switch (code) {
            case 3003:
                synchronized (QueueManagerStub.this) { id = ++sessionCounter; }
                manager = argument1.length() == 0;
                transacted = argument1.equals("0");
                clientID = request.getArgument2();
                Frame.report(out, 4000, Integer.toString(id), "");
                return true;
            case 3004:
                if (manager) ok(4004);
                return false;
            case 3002:
                // stop the manager; no reply
                new Thread() { public void run() { stop(); } }.start();
                return false;
            case 3029: ok(4036); return true;
            case 3008:
                synchronized (QueueManagerStub.this) {
                    for (Iterator i = pendingPuts.iterator(); i.hasNext();) enqueue((StoredMessage)i.next());
                    pendingPuts.clear();
                    inFlight.clear();
                }
                ok(4005);
                return true;
            case 3009:
                synchronized (QueueManagerStub.this) { rollback(); }
                ok(4006);
                return true;
            case 3000:
                receive(request.getArgument2(), Long.parseLong(request.getArgument3()), new String(request.getExtension()));
                return true;
            case 3010: case 3011: case 3012: case 3013:
                browse(code, argument1, request.getArgument2(), new String(request.getExtension()));
                return true;
            }
            managerRequest(code, request);
            return true;
        }

        private void receive(String queueName, long timeout, String selector) throws Exception {
            selector = com.dravefen.ILinkAPI.jms.ILinkMessage.truncateCString(selector);
            StoredMessage found = null;
            synchronized (QueueManagerStub.this) {
                Queue queue = queue(queueName);
                if (queue == null) {
                    refuse(NO_QUEUE, "The queue does not exist : " + queueName);
                    return;
                }
                long deadline = System.currentTimeMillis() + timeout;
                while (true) {
                    depth(queue);
                    for (Iterator i = queue.messages.iterator(); i.hasNext();) {
                        StoredMessage message = (StoredMessage)i.next();
                        if (message.matches(selector)) {
                            i.remove();
                            found = message;
                            break;
                        }
                    }
                    long left = deadline - System.currentTimeMillis();
                    if (found != null || timeout == 0 || (timeout > 0 && left <= 0) || serverSocket == null) break;
                    QueueManagerStub.this.wait(timeout < 0 ? 1000 : left);
                }
                if (found != null) inFlight.add(found);
            }
            if (found == null) Frame.report(out, 13, "", "No message");
            else Frame.write(out, 2000, found.body);
        }

        private void browse(int code, String queueName, String browserID, String selector) throws Exception {
            StoredMessage next = null;
            synchronized (QueueManagerStub.this) {
                Queue queue = queue(queueName);
                if (code == 3010) {
                    if (queue == null) {
                        refuse(NO_QUEUE, "The queue does not exist : " + queueName);
                        return;
                    }
                    depth(queue);
                    String browser = Integer.toString(++browserCounter);
                    browsers.put(browser, new int[] {0});
                    browserSnapshots.put(browser, new ArrayList(queue.messages));
                    Frame.report(out, 4007, browser, "");
                    return;
                }
                int[] position = (int[])browsers.get(browserID);
                if (position == null) {
                    refuse("5005", "No such browser : " + browserID);
                    return;
                }
                if (code == 3013) {
                    browsers.remove(browserID);
                    browserSnapshots.remove(browserID);
                    ok(4045);
                    return;
                }
                List snapshot = (List)browserSnapshots.get(browserID);
                long now = System.currentTimeMillis();
                int i = position[0];
                for (; i < snapshot.size(); i++) {
                    StoredMessage message = (StoredMessage)snapshot.get(i);
                    if (!message.isExpired(now) && message.matches(selector)) {
                        next = message;
                        break;
                    }
                }
                if (code == 3012) position[0] = i + 1;
            }
            if (code == 3011) ok(next != null ? 3011 : 4010);
            else if (next == null) ok(4010);
            else Frame.write(out, 2000, next.body);
        }

        private void longRequest(byte[] data) throws Exception {
            int command = Frame.number(data, 0, 6);
            byte[] record = Arrays.copyOfRange(data, 6, data.length);
            log("session " + id + " request " + command);
            synchronized (QueueManagerStub.this) {
                if (command == 3001) {
                    QProperty property = new QProperty(record);
                    if (queues.containsKey(property.getQueueName())) {
                        refuse(EXISTS, "The queue already exists : " + property.getQueueName());
                    } else {
                        queues.put(property.getQueueName(), new Queue(property));
                        ok(4014);
                    }
                } else if (command == 3019) {
                    String name = Frame.text(record, 0, 70);
                    Queue queue = queue(name);
                    if (queue == null) {
                        refuse(NO_QUEUE, "The queue does not exist : " + name);
                    } else {
                        queue.property = new QProperty(Arrays.copyOfRange(record, 70, record.length));
                        ok(4020);
                    }
                } else if (command == 3021) {
                    TransmitterChannelProperty property = ILinkStubRecords.transmitterProperty(record);
                    if (transmitters.containsKey(property.getName())) {
                        refuse(EXISTS, "The channel already exists : " + property.getName());
                    } else {
                        transmitters.put(property.getName(), property);
                        ok(4024);
                    }
                } else if (command == 3072) {
                    pin = Frame.text(record, 0, record.length);
                    ok(4084);
                } else {
                    refuse(UNKNOWN_REQUEST, "Unknown request : " + command);
                }
            }
        }

        private void managerRequest(int code, ILinkRequestMessage request) throws Exception {
            String name = request.getArgument1();
            synchronized (QueueManagerStub.this) {
                Queue queue = queue(name);
                TransmitterChannelProperty transmitter = (TransmitterChannelProperty)transmitters.get(name);
                ReceiverChannelProperty receiver = (ReceiverChannelProperty)receivers.get(name);
                switch (code) {
                case 3033:
                    property.setLogLevel(Integer.parseInt(name));
                    ok(4041);
                    return;
                case 3046:
                    Frame.report(out, 4049, "1", "");
                    return;
                case 3048:
                    Frame.report(out, 4053, Integer.toString(log.toString().getBytes().length), "");
                    return;
                case 3047: {
                    byte[] bytes = name.equals("0") ? log.toString().getBytes() : new byte[0];
                    Frame.data(out, bytes);
                    return;
                }
                case 3049: {
                    byte[] bytes = log.toString().getBytes();
                    int start = Math.min(Integer.parseInt(name), bytes.length);
                    int end = Math.min(bytes.length, start + Integer.parseInt(request.getArgument2()));
                    Frame.data(out, Arrays.copyOfRange(bytes, start, end));
                    return;
                }
                case 3026:
                    Frame.data(out, ILinkStubRecords.toBytes(property));
                    return;
                case 3017: case 3069: {
                    List records = new ArrayList();
                    for (Iterator i = queues.values().iterator(); i.hasNext();) records.add(queueRecord((Queue)i.next()));
                    Frame.data(out, list(records));
                    return;
                }
                case 3020: case 3070: {
                    List records = new ArrayList();
                    for (Iterator i = transmitters.values().iterator(); i.hasNext();)
                        records.add(ILinkStubRecords.toBytes((TransmitterChannelProperty)i.next()));
                    Frame.data(out, list(records));
                    return;
                }
                case 3040: case 3071: {
                    List records = new ArrayList();
                    for (Iterator i = receivers.values().iterator(); i.hasNext();)
                        records.add(((ReceiverChannelProperty)i.next()).getByteArray());
                    Frame.data(out, list(records));
                    return;
                }
                case 3037: {
                    List records = new ArrayList();
                    for (Iterator i = sessions.iterator(); i.hasNext();) {
                        Session session = (Session)i.next();
                        MISocketConnectionInfo info = new MISocketConnectionInfo();
                        info.setAgentID(Integer.toString(session.id));
                        info.setClientName(session.clientID);
                        info.setRemoteIP(session.socket.getInetAddress().getHostAddress());
                        info.setRemotePort(session.socket.getPort());
                        records.add(info.getByteArray());
                    }
                    Frame.data(out, list(records));
                    return;
                }
                case 3038: {
                    ReceiverChannelProperty property = new ReceiverChannelProperty(request.getExtension());
                    if (receivers.containsKey(property.getName())) {
                        refuse(EXISTS, "The channel already exists : " + property.getName());
                    } else {
                        receivers.put(property.getName(), property);
                        ok(4024);
                    }
                    return;
                }
                case 3016: case 3014: case 3015: case 3018:
                    if (queue == null) {
                        refuse(NO_QUEUE, "The queue does not exist : " + name);
                    } else if (code == 3016) {
                        Frame.report(out, 4018, Integer.toString(depth(queue)), "");
                    } else if (code == 3014) {
                        queue.messages.clear();
                        ok(4012);
                    } else if (code == 3015) {
                        queues.remove(name);
                        ok(4016);
                    } else {
                        Frame.data(out, queueRecord(queue));
                    }
                    return;
                case 3022: case 3023: case 3024: case 3025: case 3035: case 3043:
                    if (transmitter == null) {
                        refuse(NO_CHANNEL, "The channel does not exist : " + name);
                    } else if (code == 3022) {
                        Frame.data(out, ILinkStubRecords.toBytes(transmitter));
                    } else if (code == 3023) {
                        transmitter.setStatus(1);
                        ok(4028);
                    } else if (code == 3024) {
                        transmitter.setStatus(0);
                        ok(4030);
                    } else if (code == 3025) {
                        transmitters.remove(name);
                        ok(4026);
                    } else if (code == 3035) {
                        transmitter.setExecutionMode(request.getArgument2());
                        ok(4043);
                    } else {
                        transmitter.setDestinationIP(request.getArgument2());
                        transmitter.setDestinationPort(Integer.parseInt(request.getArgument3()));
                        ok(4047);
                    }
                    return;
                case 3039: case 3041: case 3042: case 3044:
                    if (receiver == null) {
                        refuse(NO_CHANNEL, "The channel does not exist : " + name);
                    } else if (code == 3041) {
                        Frame.data(out, receiver.getByteArray());
                    } else if (code == 3039) {
                        receivers.remove(name);
                        ok(4026);
                    } else if (code == 3042) {
                        receiver.setExecutionMode(request.getArgument2());
                        ok(4043);
                    } else {
                        receiver.setStatus(1);
                        ok(4028);
                    }
                    return;
                }
            }
            refuse(UNKNOWN_REQUEST, "Unknown request : " + code);
        }
    }
}
