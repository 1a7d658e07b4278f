/*
 * Stand-in for the MI server (not in this repo), which commands the Control Agents. It listens on
 * one port with the project's own MI protocol classes (003_com), logs in the agents it knows
 * (records in the shape of ia.xml), answers what an agent asks by itself from what it holds
 * (runtime info, a runner's definition, deployed BRX, plug-ins, the update modules registered with
 * addUpdate, the ILink upgrade zip given by -ilink), keeps the links alive, and sends any request
 * (code, XML body, attached files) to a connected agent: from a line on its standard input or from
 * request() in Java. Every content an agent sends is shown on standard output. Contents the core
 * does not handle go to the RequestHandler set with setHandler.
 *
 *   java com.dravefen.stub.miserver.MIServer -port <port> [-addr <bind address>] -agent <ia.xml> ...
 *        [-link <ILink queue manager address:port>]   (agents with COMMUN_MODE=LINK, see QueueBridge)
 *        [-ilink <ILink upgrade zip>]                  (sent to an agent that asks for it, 15043)
 *   input line:  <agent name> <code> [@<file> ...] [<xml body>]      e.g.  A1 6303 <broker name="B1"/>
 */
package com.dravefen.stub.miserver;

import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIILinkConnectionFactory;
import com.dravefen.mi.net.TCPServerSocketBase;
import com.dravefen.util.FileUtils;
import com.dravefen.util.UUID;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class MIServer extends TCPServerSocketBase {
	/** What the server holds for one agent. */
	public static class Agent {
		public Element record;
		public ServerLink link;
		public final List runtimes = new ArrayList();
		/** runner name -> biz_flow elements deployed on it */
		public final Map flows = new HashMap();
		/** plug-in name -> plugin element; its file is in the plug-in directory */
		public final Map plugins = new LinkedHashMap();

		public String getName() {
			return record.getAttributeValue("name");
		}
	}

	private final Map m_agents = new LinkedHashMap();
	private final List m_received = new ArrayList();
	private final Map m_pending = new HashMap();
	/** registered update modules, each { update element, its file } */
	private final List m_updates = new ArrayList();
	private volatile File m_iLinkUpgrade;
	private final File m_pluginDir;
	private volatile RequestHandler m_handler;

	public MIServer(InetAddress address, int nPort) throws IOException {
		super(nPort, 5, address, 101);
		// the texts of the message codes in what is shown
		if (System.getProperty("bundle.pkz.name") == null)
			System.setProperty("bundle.pkz.name", "com.dravefen.mi.msg.en");
		m_pluginDir = new File(System.getProperty("java.io.tmpdir"), "mi-server-plugins-" + getPort());
		start();
	}

	public int getPort() {
		return m_server.getLocalPort();
	}

	/** Stops listening and drops the plug-in files it kept. */
	public void close() {
		super.close();
		FileUtils.deleteAll(m_pluginDir);
	}

	/** The one place where contents the core does not handle are handed on. */
	public void setHandler(RequestHandler handler) {
		m_handler = handler;
	}

	/** Adds (or replaces) an agent record: an ia.xml root element. A record without uid (the installer writes uid="") gets one. */
	public synchronized Agent addAgent(Element agentEl) {
		Agent agent = (Agent)m_agents.get(agentEl.getAttributeValue("name"));
		if (agent == null) {
			agent = new Agent();
			m_agents.put(agentEl.getAttributeValue("name"), agent);
		}
		if (agentEl.getAttributeValue("uid") == null || agentEl.getAttributeValue("uid").length() == 0)
			agentEl.setAttribute("uid", UUID.next());
		agent.record = agentEl;
		return agent;
	}

	public synchronized void removeAgent(String strName) {
		m_agents.remove(strName);
	}

	public synchronized Agent getAgent(String strName) {
		return (Agent)m_agents.get(strName);
	}

	public synchronized List getAgents() {
		return new ArrayList(m_agents.values());
	}

	/** Registers an update module (an update element: type, fname, size, version, ...) and its file. */
	public synchronized void addUpdate(Element updateEl, File file) {
		m_updates.add(new Object[] { updateEl, file });
	}

	/**
	 * The last module registered of each type (of the types rcvUpdateInfoEl lists; null: all), as an
	 * update_info element; files (when not null) gets their files.
	 */
	public synchronized Element getUpdateInfo(Element rcvUpdateInfoEl, List files) {
		Map last = new LinkedHashMap();
		for (int x = 0; x < m_updates.size(); x++)
			last.put(((Element)((Object[])m_updates.get(x))[0]).getAttributeValue("type"), m_updates.get(x));
		Element updateInfoEl = new Element("update_info");
		for (Iterator it = last.values().iterator(); it.hasNext();) {
			Object[] update = (Object[])it.next();
			boolean bAsked = rcvUpdateInfoEl == null;
			for (int x = 0; !bAsked && x < rcvUpdateInfoEl.getChildren("update").size(); x++)
				bAsked = ((Element)update[0]).getAttributeValue("type")
						.equals(((Element)rcvUpdateInfoEl.getChildren("update").get(x)).getAttributeValue("type"));
			if (bAsked) {
				updateInfoEl.addContent((Element)((Element)update[0]).clone());
				if (files != null)
					files.add(update[1]);
			}
		}
		return updateInfoEl;
	}

	/** The ILink upgrade zip an agent is sent when it asks for one (15043). */
	public void setILinkUpgrade(File zip) {
		m_iLinkUpgrade = zip;
	}

	public boolean isOnline(String strName) {
		Agent agent = getAgent(strName);
		return agent != null && agent.link != null && agent.link.isConnected();
	}

	public void acceptChild(Socket s) {
		try {
			new ServerLink(this, s.getChannel());
		} catch (IOException e) {
			System.out.println("cannot accept: " + e);
		}
	}

	/**
	 * Sends a request to a logged-in agent and waits for the content that answers it (same content
	 * UUID). Returns null when nothing answers within lTimeout ms (some requests get no answer); a
	 * later answer still updates the records.
	 */
	public MIContent request(String strAgent, int nHeader, String strXml, File[] files, long lTimeout)
			throws IOException, JDOMException {
		Agent agent = getAgent(strAgent);
		if (agent == null || agent.link == null)
			throw new IOException("agent not logged in: " + strAgent);

		MIContent content = MIContent.getBasicContent(nHeader, UUID.next(), agent.link.getPeerUUID(), true);
		if (strXml != null && strXml.trim().length() > 0) {
			String strBody = strXml.trim().startsWith("<MI") ? strXml : "<MI>" + strXml + "</MI>";
			content.setBody(new SAXBuilder().build(new StringReader(strBody)));
		}
		for (int x = 0; files != null && x < files.length; x++)
			content.addFile(files[x]);
		return request(strAgent, content, lTimeout);
	}

	/** Sends a content the caller built (e.g. one that reuses an earlier content UUID) and waits as above. */
	public MIContent request(String strAgent, MIContent content, long lTimeout) throws IOException {
		Agent agent = getAgent(strAgent);
		if (agent == null || agent.link == null)
			throw new IOException("agent not logged in: " + strAgent);
		prepare(agent, content);

		MIContent[] slot = new MIContent[1];
		synchronized (m_pending) {
			m_pending.put(content.getContentUUID(), new Object[] { content, slot });
		}
		try {
			agent.link.send(content);
			synchronized (slot) {
				long lEnd = System.currentTimeMillis() + lTimeout;
				while (slot[0] == null && System.currentTimeMillis() < lEnd)
					slot.wait(Math.max(1, lEnd - System.currentTimeMillis()));
			}
		} catch (InterruptedException e) {
		}
		return slot[0];
	}

	/**
	 * Waits for (and takes) the next content with this header that the agent sent (strAgent null:
	 * sent on a link where no agent is logged in, e.g. a refused login).
	 */
	public MIContent waitFor(String strAgent, int nHeader, long lTimeout) throws InterruptedException {
		long lEnd = System.currentTimeMillis() + lTimeout;
		synchronized (m_received) {
			while (true) {
				for (Iterator it = m_received.iterator(); it.hasNext();) {
					Object[] item = (Object[])it.next();
					MIContent content = (MIContent)item[1];
					if ((strAgent == null ? item[0] == null : strAgent.equals(item[0])) && content.getHeader() == nHeader) {
						it.remove();
						return content;
					}
				}
				long lLeft = lEnd - System.currentTimeMillis();
				if (lLeft <= 0)
					return null;
				m_received.wait(lLeft);
			}
		}
	}

	/** What the server does to its records when it sends a request. */
	private synchronized void prepare(Agent agent, MIContent content) throws IOException {
		Element rootEl = content.getBody() == null ? null : content.getBody().getRootElement();
		switch (content.getHeader()) {
		case 6003:
			// the server gives each new runner its uid
			Element runtimeEl = rootEl.getChild("runtime");
			if (runtimeEl != null && runtimeEl.getAttributeValue("uid") == null)
				runtimeEl.setAttribute("uid", UUID.next());
			break;
		case 1004:
			Element pluginEl = rootEl.getChild("plugin");
			File file = content.getFile(pluginEl.getAttributeValue("fname"));
			m_pluginDir.mkdirs();
			FileUtils.copyFile(file, new File(m_pluginDir, file.getName()).getPath());
			agent.plugins.put(pluginEl.getAttributeValue("name"), pluginEl.clone());
			break;
		case 1014:
			agent.plugins.remove(rootEl.getChild("plugin").getAttributeValue("name"));
			break;
		case 50041:
			addAgent((Element)rootEl.getChild("agent").clone());
			break;
		}
	}

	/** What the server does to its records when an agent's answer says a request succeeded. */
	private synchronized void apply(Agent agent, MIContent request) {
		Element rootEl = request.getBody().getRootElement();
		switch (request.getHeader()) {
		case 6003:
			agent.runtimes.add(rootEl.getChild("runtime").clone());
			break;
		case 6007:
			Element newEl = (Element)rootEl.getChild("runtime").clone();
			Element oldEl = findRuntime(agent, newEl.getAttributeValue("name"));
			if (oldEl != null) {
				agent.runtimes.set(agent.runtimes.indexOf(oldEl), newEl);
				if (newEl.getAttributeValue("new_name") != null)
					newEl.setAttribute("name", newEl.getAttributeValue("new_name"));
			}
			break;
		case 6011:
			agent.runtimes.remove(findRuntime(agent, rootEl.getChild("broker").getAttributeValue("name")));
			break;
		case 8335:
		case 8341:
			Element bizEl = rootEl.getChild("biz_flow");
			String strBroker = bizEl.getChild("broker").getAttributeValue("name");
			List list = (List)agent.flows.get(strBroker);
			if (list == null)
				agent.flows.put(strBroker, list = new ArrayList());
			// one record per deployed BRX: a business flow and its unit flow
			for (Iterator it = list.iterator(); it.hasNext();) {
				Element el = (Element)it.next();
				if (el.getAttributeValue("uid").equals(bizEl.getAttributeValue("uid")) && unitName(el).equals(unitName(bizEl)))
					it.remove();
			}
			if (request.getHeader() == 8335)
				list.add(bizEl.clone());
			break;
		}
	}

	/** The name of the unit flow of a BRX's biz_flow element. */
	private static String unitName(Element bizEl) {
		return bizEl.getChild("broker").getChild("unit_flow").getAttributeValue("name");
	}

	private Element findRuntime(Agent agent, String strName) {
		for (int x = 0; x < agent.runtimes.size(); x++) {
			Element el = (Element)agent.runtimes.get(x);
			if (el.getAttributeValue("name").equals(strName))
				return el;
		}
		return null;
	}

	/** Called by a link for each content it receives. */
	void received(ServerLink link, MIContent content) {
		String strAgent = link.getAgentName();
		System.out.println("[" + (strAgent == null ? "-" : strAgent) + "] received:\n" + content);

		Object[] pending;
		synchronized (m_pending) {
			pending = (Object[])m_pending.remove(content.getContentUUID());
		}
		MIContent reply = null;
		try {
			if (pending != null) {
				if (content.getResult())
					apply(getAgent(strAgent), (MIContent)pending[0]);
				MIContent[] slot = (MIContent[])pending[1];
				synchronized (slot) {
					slot[0] = content;
					slot.notifyAll();
				}
			} else if (content.getHeader() == 5043 || content.getHeader() == 5047) {
				reply = login(link, content);
			} else if (strAgent != null) {
				reply = answer(getAgent(strAgent), content);
			}
			// the agent asks for the ILink upgrade zip under the content UUID of the server's 15035
			if (pending != null && content.getHeader() == 15043)
				reply = answer(getAgent(strAgent), content);
			if (reply == null && pending == null && m_handler != null)
				reply = m_handler.handle(this, link, content);
			if (reply != null)
				link.send(reply);
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}

		synchronized (m_received) {
			// a login is kept under the name it logged in with
			m_received.add(new Object[] { link.getAgentName(), content });
			m_received.notifyAll();
		}
	}

	void closed(ServerLink link) {
		synchronized (this) {
			for (Iterator it = m_agents.values().iterator(); it.hasNext();) {
				Agent agent = (Agent)it.next();
				if (agent.link == link)
					agent.link = null;
			}
		}
		if (link.getAgentName() != null)
			System.out.println("[" + link.getAgentName() + "] disconnected");
	}

	/** 5043 login / 5047 relogin: 5044 / 5048. */
	private synchronized MIContent login(ServerLink link, MIContent content) {
		MIContent reply = MIContent.getBasicContent(content.getHeader() + 1, content.getContentUUID(), content.getSenderUUID(), true);
		Element rootEl = reply.getBody().getRootElement();
		Element rcvAgentEl = content.getBody().getRootElement().getChild("agent");
		Agent agent = getAgent(rcvAgentEl.getAttributeValue("name"));

		String strCode = null;
		if (agent == null)
			strCode = "AGNT00014";
		else if (!agent.record.getAttributeValue("pwd").equals(rcvAgentEl.getAttributeValue("pwd")))
			strCode = "AGNT00015";
		else if (agent.link != null && agent.link != link && agent.link.isConnected())
			strCode = "AGNT00016";
		if (strCode != null) {
			reply.setResult(false);
			reply.setMsgCode(strCode);
			reply.setMsgObject(rcvAgentEl.getAttributeValue("name"));
			return reply;
		}

		agent.link = link;
		link.setAgent(agent.record.getAttributeValue("uid"), agent.getName());
		if (content.getHeader() == 5043) {
			rootEl.addContent((Element)agent.record.clone());
			Element brokerInfoEl = new Element("broker_info");
			for (int x = 0; x < agent.runtimes.size(); x++)
				brokerInfoEl.addContent((Element)((Element)agent.runtimes.get(x)).clone());
			rootEl.addContent(brokerInfoEl);
			rootEl.addContent(getUpdateInfo(null, null));
		}
		rootEl.addContent(getPluginInfo(agent));
		System.out.println("[" + agent.getName() + "] logged in");
		return reply;
	}

	private Element getPluginInfo(Agent agent) {
		Element pluginInfoEl = new Element("plugin_info");
		for (Iterator it = agent.plugins.values().iterator(); it.hasNext();)
			pluginInfoEl.addContent((Element)((Element)it.next()).clone());
		return pluginInfoEl;
	}

	/** What an agent asks by itself. */
	private synchronized MIContent answer(Agent agent, MIContent content) {
		Element rcvRootEl = content.getBody() == null ? null : content.getBody().getRootElement();
		MIContent reply = null;
		switch (content.getHeader()) {
		case 5045:
			agent.link = null;
			System.out.println("[" + agent.getName() + "] logged out");
			break;
		case 5061:
			reply = MIContent.getBasicContent(5062, content.getContentUUID(), content.getSenderUUID(), true);
			Element runtimeInfoEl = new Element("runtime_info");
			for (int x = 0; x < agent.runtimes.size(); x++) {
				Element runtimeEl = (Element)agent.runtimes.get(x);
				Element brokerEl = new Element("broker");
				brokerEl.setAttribute("uid", runtimeEl.getAttributeValue("uid"));
				brokerEl.setAttribute("name", runtimeEl.getAttributeValue("name"));
				List list = (List)agent.flows.get(runtimeEl.getAttributeValue("name"));
				for (int y = 0; list != null && y < list.size(); y++) {
					Element bizEl = (Element)list.get(y);
					Element el = new Element("biz_flow");
					el.setAttribute("uid", bizEl.getAttributeValue("uid"));
					el.setAttribute("name", bizEl.getAttributeValue("name"));
					el.setAttribute("version", bizEl.getAttributeValue("version"));
					brokerEl.addContent(el);
				}
				runtimeInfoEl.addContent(brokerEl);
			}
			reply.getBody().getRootElement().addContent(runtimeInfoEl);
			break;
		case 6021:
			Element runtimeEl = findRuntime(agent, rcvRootEl.getChild("broker").getAttributeValue("name"));
			if (runtimeEl != null) {
				reply = MIContent.getBasicContent(6022, content.getContentUUID(), content.getSenderUUID(), true);
				reply.getBody().getRootElement().addContent((Element)runtimeEl.clone());
			}
			break;
		case 8211:
		case 8213:
			// the BRX of the flows deployed on a runner: all of them (8211) or those named (8213)
			Element rcvBrokerEl = rcvRootEl.getChild("broker");
			List flows = (List)agent.flows.get(rcvBrokerEl.getAttributeValue("name"));
			reply = MIContent.getBasicContent(8210, content.getContentUUID(), content.getSenderUUID(), true);
			Element brokerEl = new Element("broker");
			brokerEl.setAttribute("uid", rcvBrokerEl.getAttributeValue("uid"));
			brokerEl.setAttribute("name", rcvBrokerEl.getAttributeValue("name"));
			Element brxInfoEl = new Element("brx_info");
			for (int x = 0; flows != null && x < flows.size(); x++) {
				Element bizEl = (Element)flows.get(x);
				List named = rcvBrokerEl.getChildren("biz_flow");
				boolean bAdd = content.getHeader() == 8211;
				for (int y = 0; y < named.size(); y++)
					bAdd |= bizEl.getAttributeValue("uid").equals(((Element)named.get(y)).getAttributeValue("uid"));
				if (bAdd)
					brxInfoEl.addContent((Element)bizEl.clone());
			}
			brokerEl.addContent(brxInfoEl);
			reply.getBody().getRootElement().addContent(brokerEl);
			break;
		case 8305:
			// the BRX of one flow's unit flow, for a unit flow the runner is to start
			Element reqBizEl = rcvRootEl.getChild("biz_flow");
			List deployed = (List)agent.flows.get(reqBizEl.getChild("broker").getAttributeValue("name"));
			reply = MIContent.getBasicContent(8306, content.getContentUUID(), content.getSenderUUID(), true);
			for (int x = 0; deployed != null && x < deployed.size(); x++)
				if (((Element)deployed.get(x)).getAttributeValue("name").equals(reqBizEl.getAttributeValue("name"))
						&& unitName((Element)deployed.get(x)).equals(unitName(reqBizEl)))
					reply.getBody().getRootElement().addContent((Element)((Element)deployed.get(x)).clone());
			if (reply.getBody().getRootElement().getChild("biz_flow") == null) {
				reply.setResult(false);
				reply.setMsgCode("BZFL00017");
				reply.setMsgObject(reqBizEl.getAttributeValue("name"));
			}
			break;
		case 11112:
			// the modules of the types the agent asks for, with their files
			reply = MIContent.getBasicContent(11113, content.getContentUUID(), content.getSenderUUID(), true);
			List updateFiles = new ArrayList();
			reply.getBody().getRootElement().addContent(getUpdateInfo(rcvRootEl.getChild("update_info"), updateFiles));
			for (int x = 0; x < updateFiles.size(); x++)
				reply.addFile((File)updateFiles.get(x));
			break;
		case 15043:
			if (m_iLinkUpgrade != null) {
				reply = MIContent.getBasicContent(15044, content.getContentUUID(), content.getSenderUUID(), true);
				reply.addFile(m_iLinkUpgrade);
			}
			break;
		case 1033:
			reply = MIContent.getBasicContent(1034, content.getContentUUID(), content.getSenderUUID(), true);
			Element pluginInfoEl = new Element("plugin_info");
			List list = rcvRootEl.getChild("plugin_info").getChildren("plugin");
			for (int x = 0; x < list.size(); x++) {
				Element pluginEl = (Element)agent.plugins.get(((Element)list.get(x)).getAttributeValue("name"));
				if (pluginEl != null) {
					pluginInfoEl.addContent((Element)pluginEl.clone());
					reply.addFile(new File(m_pluginDir, pluginEl.getAttributeValue("fname")));
				}
			}
			reply.getBody().getRootElement().addContent(pluginInfoEl);
			break;
		}
		return reply;
	}

	public static void main(String[] args) throws Exception {
		int nPort = 0;
		String strAddr = "127.0.0.1";
		String strLink = null;
		File iLinkUpgrade = null;
		List records = new ArrayList();
		for (int x = 0; x + 1 < args.length; x += 2) {
			if (args[x].equals("-port"))
				nPort = Integer.parseInt(args[x + 1]);
			else if (args[x].equals("-addr"))
				strAddr = args[x + 1];
			else if (args[x].equals("-agent"))
				records.add(new SAXBuilder().build(new File(args[x + 1])).getRootElement().clone());
			else if (args[x].equals("-link"))
				strLink = args[x + 1];
			else if (args[x].equals("-ilink"))
				iLinkUpgrade = new File(args[x + 1]);
		}
		MIServer server = new MIServer(InetAddress.getByName(strAddr), nPort);
		if (strLink != null) {
			// agents with COMMUN_MODE=LINK reach the server through the queues of this queue manager
			MIILinkConnectionFactory.getInstance().init(strLink.substring(0, strLink.lastIndexOf(':')),
					Integer.parseInt(strLink.substring(strLink.lastIndexOf(':') + 1)));
			new QueueBridge(server.getPort()).init();
		}
		for (int x = 0; x < records.size(); x++)
			server.addAgent((Element)records.get(x));
		server.setILinkUpgrade(iLinkUpgrade);
		server.setHandler(new com.dravefen.stub.miserver.api.ManagerRequests(server));
		System.out.println("MI server stand-in listening on " + strAddr + ":" + server.getPort());

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String strLine;
		while ((strLine = in.readLine()) != null) {
			strLine = strLine.trim();
			if (strLine.length() == 0)
				continue;
			if (strLine.equals("quit"))
				break;
			int nXml = strLine.indexOf('<');
			String[] tokens = (nXml < 0 ? strLine : strLine.substring(0, nXml)).trim().split("\\s+");
			if (tokens.length < 2) {
				System.out.println("usage: <agent name> <code> [@<file> ...] [<xml body>]");
				continue;
			}
			List files = new ArrayList();
			for (int x = 2; x < tokens.length; x++)
				files.add(new File(tokens[x].substring(1)));
			try {
				// the answer is shown when it comes in
				server.request(tokens[0], Integer.parseInt(tokens[1]), nXml < 0 ? null : strLine.substring(nXml),
						(File[])files.toArray(new File[files.size()]), 0);
			} catch (Exception e) {
				System.out.println(e);
			}
		}
		System.exit(0);
	}
}
