package com.dravefen.stub.miserver.api;

import com.dravefen.mi.net.MIContent;
import com.dravefen.stub.miserver.MIServer;
import com.dravefen.stub.miserver.RequestHandler;
import com.dravefen.stub.miserver.ServerLink;
import com.dravefen.util.FileUtils;
import com.dravefen.util.UUID;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Stands in for the MI server's side that answers the Manager API (012_api): it keeps the objects
 * the API creates (users, groups, hosts, agents, brokers, biz groups, biz flows) in memory, answers
 * the list, info, change, check-out/in and remove requests from them, passes what the Control
 * Agent handles to the connected agent, and hands the ILink requests to LinkRequests. Agents and
 * brokers made here are handed to the stand-in's core (MIServer), so that the agent can log in and
 * is given its brokers.
 *
 * A user to log in with is given by -Dmi.api.user=NAME -Dmi.api.pwd=PWD; -Dmi.api.import=FILE
 * loads biz groups and flows from a file in the export format at start.
 */
public class ManagerRequests implements RequestHandler {

	/** kind name -> (uid -> stored element) */
	private final Map store = new LinkedHashMap();
	/** membership pairs "userUid groupUid" */
	private final List members = new ArrayList();
	private final List modules = new ArrayList();
	/** biz flow uid -> deployed units, each { unit uid, broker uid } */
	private final Map deployed = new LinkedHashMap();
	/** unit uid, and "broker uid unit uid" -> the unit_flow (status, message) its agent last reported */
	private final Map reported = new HashMap();
	/** how long an agent's answer is waited for, ms */
	private static final long WAIT = 60000;
	private final MIServer server;
	private final LinkRequests link = new LinkRequests();

	public ManagerRequests(MIServer server) throws Exception {
		this.server = server;
		String[] kinds = { "user", "group", "host", "agent", "broker", "biz_group", "biz_flow" };
		for (int x = 0; x < kinds.length; x++) store.put(kinds[x], new LinkedHashMap());
		if (System.getProperty("mi.api.user") != null)
			addUser(UUID.next(), System.getProperty("mi.api.user"), System.getProperty("mi.api.pwd", ""));
		if (System.getProperty("mi.api.import") != null)
			importGroups(new SAXBuilder().build(new File(System.getProperty("mi.api.import"))), false, null);
	}

	/** Adds a user so that the first log-in has someone to be (3106 is the API's first call). */
	public synchronized void addUser(String strUUID, String strName, String strPwd) {
		Element userEl = new Element("user").setAttribute("uid", strUUID).setAttribute("name", strName)
				.setAttribute("pwd", strPwd).setAttribute("authority", "A");
		put("user", userEl, strUUID, "");
	}

	/**
	 * Answers one request from the Manager API (a link where no agent is logged in); returns null
	 * for what an agent sends (keeping the unit flow states it reports), and for 11009, which is
	 * answered by no one.
	 */
	public MIContent handle(MIServer server, ServerLink from, MIContent req) {
		int nCode = req.getHeader();
		if (from.getAgentName() != null && (nCode == 6317 || nCode == 6318)) report(req.getBody().getRootElement().getChild("broker"));
		if (from.getAgentName() != null) return null;
		Element body = req.getBody() == null ? new Element("MI") : req.getBody().getRootElement();
		MIContent ret = MIContent.getBasicContent(replyCode(nCode), req.getContentUUID(), req.getSenderUUID(), true);
		Element out = ret.getBody().getRootElement();
		Timer pinger = ping(from);
		try {
			if (nCode >= 20000 && nCode < 20500) return link.handle(req, ret);
			switch (nCode) {
			case 11009: case 5049: case 6301: case 6321: case 8501: case 8511: case 8521:
			case 8771: case 11005: case 13006: case 13016:
				return relay(nCode, req, body, ret, from);
			case 8331: case 8313: case 8307: case 8401: case 8411:
				deploy(nCode, body.getChild("biz_flow"), out);
				return ret;
			}
			synchronized (this) {
				if (!answer(nCode, req, body, out, ret)) throw new Refusal("PTCL00001", String.valueOf(nCode));
			}
		} catch (Refusal r) {
			ret.setResult(false);
			ret.setMsgCode(r.code);
			ret.setMsgObject(r.objs);
		} catch (Exception e) {
			ret.setResult(false);
			ret.setMsgCode("PTCL00002");
			ret.setMsgObject(e.toString());
		} finally {
			pinger.cancel();
		}
		return ret;
	}

	/** Pings the API client every 500 ms while its answer is being made: it waits at most 1 s for a frame. */
	private static Timer ping(final ServerLink link) {
		Timer timer = new Timer(true);
		timer.schedule(new TimerTask() {
			public void run() {
				try {
					link.send(null);
				} catch (IOException e) {
					cancel();
				}
			}
		}, 500, 500);
		return timer;
	}

	private static int replyCode(int nCode) {
		switch (nCode) {
		case 3106: return 3108;
		case 5049: return 5052;
		case 6041: return 6044;
		case 6046: return 6049;
		case 6051: return 6054;
		case 8521: return 8526;
		case 8771: return 8774;
		case 11005: return 11008;
		case 13006: return 13009;
		case 13016: return 13019;
		}
		return nCode >= 20000 ? nCode + 3 : nCode + 1;
	}

	/** A refused request: result false with a message code from com.dravefen.mi.msg. */
	static class Refusal extends Exception {
		final String code;
		final String[] objs;
		Refusal(String code, String obj) {
			this(code, new String[] { obj });
		}
		Refusal(String code, String[] objs) {
			this.code = code;
			this.objs = objs;
		}
	}

	private boolean answer(int nCode, MIContent req, Element body, Element out, MIContent ret) throws Exception {
		String strSender = req.getSenderUUID(), strSenderName = req.getSenderName();
		switch (nCode) {
		case 3106: {
			Element reqEl = body.getChild("user");
			Element userEl = byName("user", reqEl.getAttributeValue("name"));
			if (userEl == null) throw new Refusal("USER00011", reqEl.getAttributeValue("name"));
			if (!userEl.getAttributeValue("pwd").equals(reqEl.getAttributeValue("pwd")))
				throw new Refusal("USER00012", reqEl.getAttributeValue("name"));
			userEl.setAttribute("login_date", now());
			userEl.setAttribute("on_line", "Y");
			out.addContent(new Element("user").setAttribute("uid", userEl.getAttributeValue("uid"))
					.setAttribute("name", userEl.getAttributeValue("name")));
			return true;
		}
		// create
		case 3001: case 2001: case 4001: case 5001: case 6031: case 6041: case 7001:
		// update
		case 3003: case 2003: case 4003: case 5003: case 6033: case 6046: case 7003: {
			String strKind = kindOf(nCode);
			Element reqEl = (Element)body.getChild(strKind).clone();
			String strUUID = reqEl.getAttributeValue("uid");
			boolean bCreate = nCode % 2 == 1 && nCode != 6033;
			Element oldEl = get(strKind, strUUID);
			if (!bCreate && oldEl == null) throw notExist(strKind, reqEl.getAttributeValue("name"));
			if (reqEl.getAttribute("new_name") != null) {
				reqEl.setAttribute("name", reqEl.getAttributeValue("new_name"));
				reqEl.removeAttribute("new_name");
			}
			Element sameEl = byName(strKind, reqEl.getAttributeValue("name"));
			if (sameEl != null && sameEl != oldEl) throw new Refusal("PTCL00006", reqEl.getAttributeValue("name"));
			if (strKind.equals("agent") && get("host", reqEl.getAttributeValue("host_uid")) == null)
				throw new Refusal("HOST00011", reqEl.getAttributeValue("host_name"));
			if (strKind.equals("broker") && get("agent", reqEl.getAttributeValue("agent_uid")) == null)
				throw new Refusal("AGNT00014", reqEl.getAttributeValue("agent_name"));
			if (oldEl != null) {
				Iterator it = oldEl.getAttributes().iterator();
				while (it.hasNext()) {
					Attribute a = (Attribute)it.next();
					if (reqEl.getAttribute(a.getName()) == null) reqEl.setAttribute(a.getName(), a.getValue());
				}
				if (reqEl.getChildren().isEmpty()) reqEl.setChildren(cloneAll(oldEl.getChildren()));
			}
			if (strKind.equals("broker")) {
				Element runModeEl = reqEl.getChild("run_mode");
				if (runModeEl != null) reqEl.setAttribute("run_mode", runModeEl.getAttributeValue("type"));
				String strPort = property(reqEl.getChild("AgentConnector"), "port");
				if (strPort != null) reqEl.setAttribute("agent_port", strPort);
			}
			reqEl.setAttribute("mdf_date", now());
			if (nCode == 6041 || nCode == 6046) syncBroker(nCode, oldEl, reqEl);
			put(strKind, reqEl, strUUID, oldEl == null ? now() : null);
			if (strKind.equals("agent")) syncAgent(oldEl, reqEl);
			if (strKind.equals("user")) setMembers(strUUID, null, reqEl.getChild("group_info"), "group");
			if (strKind.equals("group")) setMembers(null, strUUID, reqEl.getChild("user_info"), "user");
			summary(out, strKind);
			return true;
		}
		// delete
		case 3005: case 2005: case 4005: case 5005: case 6051: case 7005: {
			String strKind = kindOf(nCode);
			Element reqEl = body.getChild(strKind);
			Element el = get(strKind, reqEl.getAttributeValue("uid"));
			if (el == null) throw notExist(strKind, reqEl.getAttributeValue("name"));
			if (strKind.equals("host") && !children("agent", "host_uid", el).isEmpty())
				throw new Refusal("HOST00010", el.getAttributeValue("name"));
			if (strKind.equals("agent") && !children("broker", "agent_uid", el).isEmpty())
				throw new Refusal("AGNT00019", el.getAttributeValue("name"));
			if (strKind.equals("biz_group") && !children("biz_flow", "biz_group_uid", el).isEmpty())
				throw new Refusal("BFGR00007", el.getAttributeValue("name"));
			if (nCode == 6051) syncBroker(nCode, el, null);
			((Map)store.get(strKind)).remove(el.getAttributeValue("uid"));
			if (strKind.equals("agent")) server.removeAgent(el.getAttributeValue("name"));
			if (strKind.equals("user")) setMembers(el.getAttributeValue("uid"), null, null, null);
			if (strKind.equals("group")) setMembers(null, el.getAttributeValue("uid"), null, null);
			if (nCode != 6051) summary(out, strKind);
			return true;
		}
		// check out, check in
		case 3011: case 2011: case 4011: case 5011: case 6101: case 7101:
		case 3013: case 2013: case 4013: case 5013: case 6103: case 7103: {
			String strKind = kindOf(nCode);
			Element reqEl = body.getChild(strKind);
			Element el = get(strKind, reqEl.getAttributeValue("uid"));
			if (el == null) throw notExist(strKind, reqEl.getAttributeValue("name"));
			if ("Y".equals(el.getAttributeValue("check_status")) && !strSender.equals(el.getAttributeValue("checker_uid")))
				throw new Refusal("CHCK00006", el.getAttributeValue("name"));
			boolean bOut = nCode % 10 == 1;
			el.setAttribute("check_status", bOut ? "Y" : "N");
			el.setAttribute("checker_uid", bOut ? strSender : "");
			el.setAttribute("checker_name", bOut ? strSenderName : "");
			return true;
		}
		case 3037: {
			Element el = get("user", body.getChild("user").getAttributeValue("uid"));
			if (el == null) throw notExist("user", body.getChild("user").getAttributeValue("name"));
			el.setAttribute("on_line", "N");
			return true;
		}
		// list
		case 3021: case 2021: case 4021: case 7201:
			summary(out, kindOf(nCode));
			return true;
		case 5021: case 6201: {
			String strKind = kindOf(nCode);
			Element parentEl = body.getChild(nCode == 5021 ? "host" : "agent");
			Element listEl = summary(out, strKind);
			List list = new ArrayList(listEl.getChildren());
			for (int x = 0; x < list.size(); x++) {
				Element el = (Element)list.get(x);
				if (!parentEl.getAttributeValue("uid").equals(el.getAttributeValue(nCode == 5021 ? "host_uid" : "agent_uid")))
					listEl.removeContent(el);
			}
			return true;
		}
		// info
		case 3023: case 2023: case 4023: case 5023: case 6203: case 7203: {
			String strKind = kindOf(nCode);
			Element reqEl = body.getChild(strKind);
			Element el = get(strKind, reqEl.getAttributeValue("uid"));
			if (el == null) throw notExist(strKind, reqEl.getAttributeValue("name"));
			el = (Element)el.clone();
			if (strKind.equals("agent")) el.setAttribute("on_line", isConnected(el.getAttributeValue("uid")) ? "Y" : "N");
			if (strKind.equals("user")) el.removeChild("group_info");
			if (strKind.equals("group")) el.removeChild("user_info");
			if (strKind.equals("user")) el.addContent(memberList("group_info", "group", el.getAttributeValue("uid"), 0));
			if (strKind.equals("group")) el.addContent(memberList("user_info", "user", el.getAttributeValue("uid"), 1));
			out.addContent(el);
			return true;
		}
		case 7301: case 7303: {
			Element exportEl = body.getChild("export");
			String strGroupUUID = exportEl.getAttributeValue("biz_group_uid");
			if (strGroupUUID != null && get("biz_group", strGroupUUID) == null)
				throw notExist("biz_group", exportEl.getAttributeValue("biz_group_name"));
			Element rootEl = new Element("MI");
			Iterator it = ((Map)store.get("biz_group")).values().iterator();
			while (it.hasNext()) {
				Element groupEl = (Element)it.next();
				if (strGroupUUID != null && !strGroupUUID.equals(groupEl.getAttributeValue("uid"))) continue;
				groupEl = (Element)groupEl.clone();
				groupEl.setChildren(cloneAll(children("biz_flow", "biz_group_uid", groupEl)));
				rootEl.addContent(groupEl);
			}
			File file = tempFile(exportEl.getAttributeValue("fname"));
			FileOutputStream fos = new FileOutputStream(file);
			new XMLOutputter("  ", true, "UTF-8").output(new Document(rootEl), fos);
			fos.close();
			ret.addFile(file);
			return true;
		}
		case 7305: {
			Element importEl = body.getChild("import");
			File file = req.getFile(importEl.getAttributeValue("fname"));
			if (file == null) throw new Refusal("IMSC00015", importEl.getAttributeValue("fname"));
			Document doc = new SAXBuilder().build(file);
			file.delete();
			importGroups(doc, "true".equals(importEl.getAttributeValue("change_uid")), importEl.getAttributeValue("biz_group_name"));
			return true;
		}
		case 8001: {
			Element flowEl = (Element)body.getChild("biz_flow").clone();
			Element groupEl = get("biz_group", flowEl.getAttributeValue("biz_group_uid"));
			if (groupEl == null) throw notExist("biz_group", flowEl.getAttributeValue("biz_group_uid"));
			put("biz_flow", flowEl, flowEl.getAttributeValue("uid"), now());
			Element designEl = new Element("design_info");
			out.addContent(designEl);
			designEl.addContent(flowTree(groupEl));
			return true;
		}
		case 8201: {
			Element reqEl = body.getChild("biz_flow");
			Element groupEl = get("biz_group", reqEl.getAttributeValue("biz_group_uid"));
			if (groupEl == null) throw notExist("biz_group", reqEl.getAttributeValue("biz_group_name"));
			Element infoEl = new Element(reqEl.getAttributeValue("type") + "_info");
			out.addContent(infoEl);
			infoEl.addContent(flowTree(groupEl));
			return true;
		}
		case 8203: {
			Element reqEl = body.getChild("biz_flow");
			Element flowEl = get("biz_flow", reqEl.getAttributeValue("uid"));
			if (flowEl == null) throw notExist("biz_flow", reqEl.getAttributeValue("name"));
			Element f = new Element("biz_flow");
			copy(flowEl, f, new String[] { "uid", "name", "biz_group_uid", "version" });
			List units = flowEl.getChildren("unit_flow");
			for (int x = 0; x < units.size(); x++) {
				Element unitEl = (Element)units.get(x);
				Element u = new Element("unit_flow");
				copy(unitEl, u, new String[] { "uid", "name", "run_type", "process_mode" });
				if (reported.containsKey(unitEl.getAttributeValue("uid")))
					copy((Element)reported.get(unitEl.getAttributeValue("uid")), u, new String[] { "status", "message" });
				List list = deployedOn(flowEl.getAttributeValue("uid"), unitEl.getAttributeValue("uid"));
				for (int y = 0; y < list.size(); y++) {
					Element brokerEl = get("broker", (String)list.get(y));
					if (brokerEl != null) u.addContent(new Element("broker").setAttribute("uid", brokerEl.getAttributeValue("uid"))
							.setAttribute("name", brokerEl.getAttributeValue("name")));
				}
				f.addContent(u);
			}
			out.addContent(f);
			return true;
		}
		case 6435: {
			Element brokerEl = get("broker", body.getChild("broker").getAttributeValue("uid"));
			if (brokerEl == null) throw notExist("broker", body.getChild("broker").getAttributeValue("name"));
			Element b = new Element("broker");
			copy(brokerEl, b, new String[] { "uid", "name" });
			Iterator it = deployed.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry)it.next();
				Element flowEl = get("biz_flow", (String)entry.getKey());
				List list = (List)entry.getValue();
				for (int x = 0; flowEl != null && x < list.size(); x++) {
					String[] pair = (String[])list.get(x);
					Element unitEl = unit(flowEl, pair[0]);
					if (!pair[1].equals(brokerEl.getAttributeValue("uid")) || unitEl == null) continue;
					Element f = new Element("biz_flow").setAttribute("biz_uid", flowEl.getAttributeValue("uid"))
							.setAttribute("biz_name", flowEl.getAttributeValue("name")).setAttribute("version", flowEl.getAttributeValue("version"))
							.setAttribute("unit_uid", pair[0]).setAttribute("unit_name", unitEl.getAttributeValue("name"))
							.setAttribute("type", String.valueOf(flowEl.getAttributeValue("type")))
							.setAttribute("process_mode", String.valueOf(unitEl.getAttributeValue("process_mode")))
							.setAttribute("run_type", String.valueOf(unitEl.getAttributeValue("run_type")))
							.setAttribute("broker_uid", brokerEl.getAttributeValue("uid")).setAttribute("broker_name", brokerEl.getAttributeValue("name"));
					if (reported.containsKey(pair[1] + " " + pair[0]))
						copy((Element)reported.get(pair[1] + " " + pair[0]), f, new String[] { "status", "message" });
					b.addContent(f);
				}
			}
			out.addContent(b);
			return true;
		}
		case 12001: {
			Element sysEl = new Element("system_info");
			out.addContent(sysEl);
			Iterator hosts = ((Map)store.get("host")).values().iterator();
			while (hosts.hasNext()) {
				Element hostEl = (Element)hosts.next();
				Element h = new Element("host").setAttribute("uid", hostEl.getAttributeValue("uid")).setAttribute("name", hostEl.getAttributeValue("name"));
				sysEl.addContent(h);
				List agentList = children("agent", "host_uid", hostEl);
				for (int x = 0; x < agentList.size(); x++) {
					Element agentEl = (Element)agentList.get(x);
					String strUUID = agentEl.getAttributeValue("uid");
					Element a = new Element("agent").setAttribute("uid", strUUID).setAttribute("name", agentEl.getAttributeValue("name"))
							.setAttribute("on_line", isConnected(strUUID) ? "Y" : "N");
					h.addContent(a);
					List brokerList = children("broker", "agent_uid", agentEl);
					for (int y = 0; y < brokerList.size(); y++) {
						Element brokerEl = (Element)brokerList.get(y);
						a.addContent(new Element("broker").setAttribute("uid", brokerEl.getAttributeValue("uid"))
								.setAttribute("name", brokerEl.getAttributeValue("name"))
								.setAttribute("on_line", isConnected(strUUID) ? brokerEl.getAttributeValue("on_line") : "N"));
					}
				}
			}
			return true;
		}
		case 11116:
			// updating the MI server itself is not something a stand-in can do
			throw new Refusal("APPL00010", String.valueOf(nCode));
		case 11101: {
			Element infoEl = new Element("update_info");
			out.addContent(infoEl);
			infoEl.setChildren(cloneAll(modules));
			return true;
		}
		case 11103: {
			Element updateEl = (Element)body.getChild("update_info").getChild("update").clone();
			File file = req.getFile(updateEl.getChildText("fname"));
			if (file == null) throw new Refusal("IMSC00015", updateEl.getChildText("fname"));
			file.deleteOnExit();
			updateEl.addContent(new Element("date").addContent(now()));
			modules.add(updateEl);
			// the core gives the agents the last module of each type (login, 11112)
			server.addUpdate((Element)updateEl.clone(), file);
			return true;
		}
		}
		return false;
	}

	/** Keeps the state of each unit flow an agent reports for a broker (6317, 6318). */
	private synchronized void report(Element brokerEl) {
		List flows = brokerEl.getChild("biz_flow_info").getChildren("biz_flow");
		for (int x = 0; x < flows.size(); x++) {
			Element unitEl = ((Element)flows.get(x)).getChild("unit_flow");
			reported.put(unitEl.getAttributeValue("uid"), unitEl.clone());
			reported.put(brokerEl.getAttributeValue("uid") + " " + unitEl.getAttributeValue("uid"), unitEl.clone());
		}
	}

	/** Passes a request that the Control Agent handles to the agent it names, and answers with its reply. */
	private MIContent relay(int nCode, MIContent req, Element body, MIContent ret, ServerLink from) throws Exception {
		String strAgentUUID = null;
		Element brokerEl = null, agentEl;
		int nAgentCode = 0;
		synchronized (this) {
			switch (nCode) {
			case 5049: nAgentCode = 5050; break;
			case 6301: nAgentCode = 6303; break;
			case 6321: nAgentCode = 6323; break;
			case 8501: nAgentCode = 8503; break;
			case 8511: nAgentCode = 8513; break;
			case 8521: nAgentCode = 8522; break;
			case 8771: nAgentCode = 8767; break;
			case 11005: nAgentCode = 11006; break;
			case 11009: nAgentCode = 11011; break;
			case 13006: nAgentCode = 13002; break;
			case 13016: nAgentCode = 13012; break;
			}
			if (nCode == 6301 || nCode == 6321) brokerEl = body.getChild("broker");
			if (nCode >= 8501 && nCode <= 8521) brokerEl = body.getChild("biz_flow").getChild("broker");
			if (nCode == 13016) brokerEl = body.getChild("agent").getChild("broker");
			if (brokerEl != null) {
				Element el = get("broker", brokerEl.getAttributeValue("uid"));
				if (el == null) throw notExist("broker", brokerEl.getAttributeValue("name"));
				strAgentUUID = el.getAttributeValue("agent_uid");
				brokerEl = el;
			} else if (nCode == 11009) {
				strAgentUUID = body.getChild("update_info").getAttributeValue("agent_uid");
			} else {
				strAgentUUID = body.getChild("agent").getAttributeValue("uid");
			}
			agentEl = get("agent", strAgentUUID);
		}
		if (agentEl == null || !isConnected(strAgentUUID)) {
			if (nCode == 11009) return null;
			throw new Refusal("APPL00014", agentEl == null ? strAgentUUID : agentEl.getAttributeValue("name"));
		}
		List files = new ArrayList();
		for (int x = 0; x < req.getFileCount(); x++) files.add(req.getFile(x));
		Element sndEl = body;
		// the modules registered for the types asked for, with their files (as for the agent's own 11112)
		if (nCode == 11009) sndEl = new Element("MI").addContent(server.getUpdateInfo(body.getChild("update_info"), files));
		// the agent reads the broker under the root
		if (nCode == 13016) sndEl = new Element("MI").addContent(new Element("broker").setAttribute("uid", brokerEl.getAttributeValue("uid"))
				.setAttribute("name", brokerEl.getAttributeValue("name")));
		MIContent agentRet = server.request(agentEl.getAttributeValue("name"), nAgentCode,
				new XMLOutputter().outputString(sndEl), (File[])files.toArray(new File[files.size()]), nCode == 11009 ? 0 : WAIT);
		if (nCode == 11009) return null;
		if (agentRet == null) throw new Refusal("APPL00013", agentEl.getAttributeValue("name"));
		if (agentRet.getResult() && brokerEl != null && (nCode == 6301 || nCode == 6321)) {
			synchronized (this) {
				brokerEl.setAttribute("on_line", nCode == 6301 ? "Y" : "N");
			}
		}
		Element logEl = agentRet.getBody() == null ? null : agentRet.getBody().getRootElement().getChild("log");
		if ((nCode == 13006 || nCode == 13016) && logEl != null) {
			// the API takes the log under the file name it asked for
			File file = tempFile(body.getChildText("fname"));
			FileUtils.copyFile(agentRet.getFile(logEl.getAttributeValue("fname")), file.getPath());
			agentRet.getFile(logEl.getAttributeValue("fname")).delete();
			agentRet = copyResult(agentRet, ret);
			agentRet.addFile(file);
			return agentRet;
		}
		return copyResult(agentRet, ret);
	}

	/** The agent's answer to the API: its result, message and body under the API's reply header. */
	private static MIContent copyResult(MIContent agentRet, MIContent ret) {
		ret.setResult(agentRet.getResult());
		ret.setMsgCode(agentRet.getMsgCode());
		ret.setMsgObject(agentRet.getMsgObject());
		if (agentRet.getBody() != null) ret.setBody(agentRet.getBody());
		return ret;
	}

	/**
	 * Hands an agent made or changed through the API to the core, as its ia.xml record, so that it
	 * can log in; a logged-in agent is sent its changed record (50041).
	 */
	private void syncAgent(Element oldEl, Element el) throws Exception {
		if (oldEl != null && !oldEl.getAttributeValue("name").equals(el.getAttributeValue("name")))
			server.removeAgent(oldEl.getAttributeValue("name"));
		Element recordEl = (Element)el.clone();
		Element hostEl = get("host", el.getAttributeValue("host_uid"));
		recordEl.setAttribute("host_address", hostEl.getAttributeValue("addr"));
		server.addAgent(recordEl);
		if (oldEl != null && server.isOnline(el.getAttributeValue("name")))
			server.request(el.getAttributeValue("name"), 50041, new XMLOutputter().outputString(recordEl), null, 0);
	}

	/**
	 * Creates (6041), changes (6046) or removes (6051) a broker's runner on its agent: sent to the
	 * agent when it is logged in, else kept for its next log-in.
	 */
	private void syncBroker(int nCode, Element oldEl, Element el) throws Exception {
		Element agentEl = get("agent", (el == null ? oldEl : el).getAttributeValue("agent_uid"));
		MIServer.Agent agent = server.getAgent(agentEl.getAttributeValue("name"));
		Element runtimeEl = el == null ? null : runtime(el, agentEl);
		if (runtimeEl != null && oldEl != null) runtimeEl.setAttribute("name", oldEl.getAttributeValue("name"));
		if (runtimeEl != null && oldEl != null) runtimeEl.setAttribute("new_name", el.getAttributeValue("name"));
		if (server.isOnline(agent.getName())) {
			String strXml = el == null ? new XMLOutputter().outputString(new Element("broker").setAttribute("uid", oldEl.getAttributeValue("uid"))
					.setAttribute("name", oldEl.getAttributeValue("name"))) : new XMLOutputter().outputString(runtimeEl);
			MIContent agentRet = server.request(agent.getName(), nCode == 6041 ? 6003 : nCode == 6046 ? 6007 : 6011, strXml, null, WAIT);
			if (agentRet == null) throw new Refusal("APPL00013", agent.getName());
			if (!agentRet.getResult()) throw new Refusal(agentRet.getMsgCode(), agentRet.getMsgObject());
			return;
		}
		synchronized (server) {
			for (int x = agent.runtimes.size() - 1; x >= 0; x--)
				if (oldEl != null && ((Element)agent.runtimes.get(x)).getAttributeValue("name").equals(oldEl.getAttributeValue("name")))
					agent.runtimes.remove(x);
			if (runtimeEl != null) {
				runtimeEl.removeAttribute("new_name");
				runtimeEl.setAttribute("name", el.getAttributeValue("name"));
				agent.runtimes.add(runtimeEl);
			}
		}
	}

	/**
	 * The runner definition (irconfig.xml's runtime element) the agent keeps for a broker: the
	 * broker's logging, and its AgentConnector, DataTracker, FlowManager and ConsoleController
	 * settings as the runner's services. The AgentConnector reaches the agent on its own port.
	 */
	private Element runtime(Element brokerEl, Element agentEl) {
		Element runtimeEl = new Element("runtime");
		copy(brokerEl, runtimeEl, new String[] { "uid", "name", "agent_uid", "agent_name", "language", "country", "timezone" });
		if (brokerEl.getChild("logging") != null) runtimeEl.addContent((Element)brokerEl.getChild("logging").clone());
		Element servicesEl = new Element("services");
		runtimeEl.addContent(servicesEl);
		servicesEl.addContent(component("TransactionService", "com.dravefen.mi.runtime.services.TransactionService", null)
				.addContent(new Element("property").setAttribute("name", "implement").setAttribute("value", "com.dravefen.tm.impl.TransactionManagerImpl")));
		servicesEl.addContent(component("MessageParserService", "com.dravefen.mi.runtime.parser.MessageParserService", null));
		Element dttEl = brokerEl.getChild("DataTracker");
		if (dttEl != null && dttEl.getAttributeValue("className") != null)
			servicesEl.addContent(component("DTTFlowMonitor", dttEl.getAttributeValue("className"), dttEl));
		servicesEl.addContent(component("FlowManagerService", "com.dravefen.mi.runtime.flow.FlowManagerService", brokerEl.getChild("FlowManager")));
		Element acEl = component("AgentConnector", "com.dravefen.mi.runtime.connector.AgentConnector", brokerEl.getChild("AgentConnector"));
		acEl.removeChildren("property");
		acEl.addContent(new Element("property").setAttribute("name", "address").setAttribute("value", "127.0.0.1"));
		acEl.addContent(new Element("property").setAttribute("name", "port").setAttribute("value", agentEl.getAttributeValue("port")));
		String[] names = { "turnCount", "shortInterval", "longInterval" };
		for (int x = 0; x < names.length; x++)
			acEl.addContent(new Element("property").setAttribute("name", names[x]).setAttribute("value", String.valueOf(property(brokerEl.getChild("AgentConnector"), names[x]))));
		servicesEl.addContent(acEl);
		servicesEl.addContent(component("ConsoleController", "com.dravefen.mi.runtime.console.ConsoleService", brokerEl.getChild("ConsoleController")));
		return runtimeEl;
	}

	private static Element component(String strName, String strClass, Element fromEl) {
		Element compEl = new Element("component").setAttribute("name", strName).setAttribute("className", strClass);
		if (fromEl != null) compEl.setChildren(cloneAll(fromEl.getChildren("property")));
		return compEl;
	}

	private boolean isConnected(String strAgentUUID) {
		Element agentEl = get("agent", strAgentUUID);
		return agentEl != null && server.isOnline(agentEl.getAttributeValue("name"));
	}

	/** Stores the biz groups and flows of a file in the export format. */
	private synchronized void importGroups(Document doc, boolean bChange, String strName) throws Refusal {
		List groups = doc.getRootElement().getChildren("biz_group");
		for (int x = 0; x < groups.size(); x++) {
			Element groupEl = (Element)((Element)groups.get(x)).clone();
			List flows = cloneAll(groupEl.getChildren("biz_flow"));
			groupEl.removeChildren();
			if (strName != null && strName.length() > 0) groupEl.setAttribute("name", strName);
			if (bChange) groupEl.setAttribute("uid", UUID.next());
			Element sameEl = byName("biz_group", groupEl.getAttributeValue("name"));
			if (sameEl != null && !sameEl.getAttributeValue("uid").equals(groupEl.getAttributeValue("uid")))
				throw new Refusal("PTCL00006", groupEl.getAttributeValue("name"));
			put("biz_group", groupEl, groupEl.getAttributeValue("uid"), now());
			for (int y = 0; y < flows.size(); y++) {
				Element flowEl = (Element)flows.get(y);
				if (bChange) changeUUIDs(flowEl, new HashMap());
				flowEl.setAttribute("biz_group_uid", groupEl.getAttributeValue("uid"));
				put("biz_flow", flowEl, flowEl.getAttributeValue("uid"), now());
			}
		}
	}

	private static File tempFile(String strName) {
		File dir = new File(System.getProperty("java.io.tmpdir"), "mi-server-stub-" + UUID.next());
		dir.mkdirs();
		dir.deleteOnExit();
		File file = new File(dir, new File(strName).getName());
		file.deleteOnExit();
		return file;
	}

	/**
	 * Deploy (8331), redeploy (8313) and undeploy (8307) a biz flow's unit flows on brokers, and
	 * start (8401) or stop (8411) the units it has deployed: each unit on each broker goes to that
	 * broker's agent (8335, 8315 then 8311, 8341, 8503, 8513) as a BRX built from the stored flow.
	 */
	private void deploy(int nCode, Element reqEl, Element out) throws Exception {
		Element flowEl, retFlowEl = null;
		List work = new ArrayList();
		synchronized (this) {
			flowEl = get("biz_flow", reqEl.getAttributeValue("uid"));
			if (flowEl == null) throw notExist("biz_flow", reqEl.getAttributeValue("name"));
			flowEl = (Element)flowEl.clone();
			if (nCode == 8313) flowEl.setAttribute("version", reqEl.getAttributeValue("version"));
			if (nCode == 8331) {
				retFlowEl = (Element)reqEl.clone();
				List units = retFlowEl.getChildren("unit_flow");
				for (int x = 0; x < units.size(); x++) {
					List brokers = ((Element)units.get(x)).getChildren("broker");
					for (int y = 0; y < brokers.size(); y++)
						work.add(new Object[] { ((Element)units.get(x)).getAttributeValue("uid"), brokers.get(y) });
				}
			} else {
				List list = (List)deployed.get(flowEl.getAttributeValue("uid"));
				for (int x = 0; list != null && x < list.size(); x++) {
					String[] pair = (String[])list.get(x);
					boolean bListed = nCode != 8307;
					List units = reqEl.getChildren("unit_flow");
					for (int y = 0; y < units.size(); y++)
						bListed |= pair[0].equals(((Element)units.get(y)).getAttributeValue("uid"));
					if (bListed) work.add(new Object[] { pair[0], new Element("broker").setAttribute("uid", pair[1]) });
				}
			}
		}
		for (int x = 0; x < work.size(); x++) {
			String strUnitUUID = (String)((Object[])work.get(x))[0];
			Element retBrokerEl = (Element)((Object[])work.get(x))[1];
			MIContent agentRet;
			try {
				agentRet = toAgent(nCode, flowEl, strUnitUUID, retBrokerEl.getAttributeValue("uid"));
			} catch (Refusal r) {
				agentRet = MIContent.getBasicContent(0, null, null);
				agentRet.setResult(false);
				agentRet.setMsgCode(r.code);
				agentRet.setMsgObject(r.objs);
			}
			if (nCode != 8331 && !agentRet.getResult()) throw new Refusal(agentRet.getMsgCode(), agentRet.getMsgObject());
			if (nCode == 8331) {
				retBrokerEl.addContent(new Element("result").setText(String.valueOf(agentRet.getResult())));
				if (!agentRet.getResult()) {
					retBrokerEl.addContent(new Element("msg_code").setText(agentRet.getMsgCode()));
					Element objsEl = new Element("msg_objs");
					for (int y = 0; agentRet.getMsgObject() != null && y < agentRet.getMsgObject().length; y++)
						objsEl.addContent(new Element("obj").setText(agentRet.getMsgObject()[y]));
					retBrokerEl.addContent(objsEl);
				}
			}
			synchronized (this) {
				List list = (List)deployed.get(flowEl.getAttributeValue("uid"));
				if (list == null) deployed.put(flowEl.getAttributeValue("uid"), list = new ArrayList());
				for (int y = list.size() - 1; y >= 0; y--)
					if (((String[])list.get(y))[0].equals(strUnitUUID) && ((String[])list.get(y))[1].equals(retBrokerEl.getAttributeValue("uid")))
						list.remove(y);
				if (nCode == 8331 && agentRet.getResult() || nCode != 8331 && nCode != 8307)
					list.add(new String[] { strUnitUUID, retBrokerEl.getAttributeValue("uid") });
			}
		}
		synchronized (this) {
			if (nCode == 8313) get("biz_flow", flowEl.getAttributeValue("uid")).setAttribute("version", flowEl.getAttributeValue("version"));
			if (nCode == 8331) out.addContent(retFlowEl);
			if (nCode == 8313 || nCode == 8307) {
				Element infoEl = new Element("deploy_info");
				out.addContent(infoEl);
				Element groupEl = flowTree(get("biz_group", flowEl.getAttributeValue("biz_group_uid")));
				List flows = groupEl.getChildren("biz_flow");
				for (int x = 0; x < flows.size(); x++) {
					List list = (List)deployed.get(((Element)flows.get(x)).getAttributeValue("uid"));
					((Element)flows.get(x)).setAttribute("deployed", list != null && !list.isEmpty() ? "Y" : "N");
				}
				infoEl.addContent(groupEl);
			}
		}
	}

	/** Sends one unit flow of a biz flow, for one broker, to that broker's agent. */
	private MIContent toAgent(int nCode, Element flowEl, String strUnitUUID, String strBrokerUUID) throws Exception {
		Element bizEl, agentEl;
		synchronized (this) {
			Element brokerEl = get("broker", strBrokerUUID);
			if (brokerEl == null) throw notExist("broker", strBrokerUUID);
			Element unitEl = unit(flowEl, strUnitUUID);
			if (unitEl == null) throw new Refusal("BZFL00046", strUnitUUID);
			agentEl = get("agent", brokerEl.getAttributeValue("agent_uid"));
			if (!isConnected(agentEl.getAttributeValue("uid"))) throw new Refusal("APPL00014", agentEl.getAttributeValue("name"));
			bizEl = (Element)flowEl.clone();
			bizEl.removeChildren("unit_flow");
			Element b = new Element("broker");
			copy(brokerEl, b, new String[] { "uid", "name", "agent_uid", "agent_name" });
			b.addContent(nCode == 8401 || nCode == 8411 ? new Element("unit_flow").setAttribute("uid", strUnitUUID)
					.setAttribute("name", unitEl.getAttributeValue("name")) : (Element)unitEl.clone());
			bizEl.addContent(b);
		}
		int nAgentCode = nCode == 8331 ? 8335 : nCode == 8313 ? 8315 : nCode == 8307 ? 8341 : nCode == 8401 ? 8503 : 8513;
		MIContent agentRet = server.request(agentEl.getAttributeValue("name"), nAgentCode, new XMLOutputter().outputString(bizEl), null, WAIT);
		if (agentRet == null) throw new Refusal("APPL00013", agentEl.getAttributeValue("name"));
		if (nCode == 8313 && agentRet.getResult())
			server.getAgent(agentEl.getAttributeValue("name")).link.send(MIContent.getBasicContent(8311, agentRet.getContentUUID(), null, true));
		return agentRet;
	}

	private static Element unit(Element flowEl, String strUnitUUID) {
		List units = flowEl.getChildren("unit_flow");
		for (int x = 0; x < units.size(); x++)
			if (((Element)units.get(x)).getAttributeValue("uid").equals(strUnitUUID)) return (Element)units.get(x);
		return null;
	}

	/** The brokers a unit flow of a biz flow is deployed on. */
	private List deployedOn(String strFlowUUID, String strUnitUUID) {
		List ret = new ArrayList();
		List list = (List)deployed.get(strFlowUUID);
		for (int x = 0; list != null && x < list.size(); x++)
			if (((String[])list.get(x))[0].equals(strUnitUUID)) ret.add(((String[])list.get(x))[1]);
		return ret;
	}

	private static String kindOf(int nCode) {
		switch (nCode / 1000) {
		case 2: return "group";
		case 3: return "user";
		case 4: return "host";
		case 5: return "agent";
		case 6: return "broker";
		case 7: return "biz_group";
		}
		return null;
	}

	private static Refusal notExist(String strKind, String strName) {
		String strCode = "user".equals(strKind) ? "USER00011" : "group".equals(strKind) ? "USER00005"
				: "host".equals(strKind) ? "HOST00011" : "agent".equals(strKind) ? "AGNT00014"
				: "broker".equals(strKind) ? "RUNR00013" : "biz_group".equals(strKind) ? "BFGR00008" : "BZFL00018";
		return new Refusal(strCode, strName);
	}

	private Element get(String strKind, String strUUID) {
		return strUUID == null ? null : (Element)((Map)store.get(strKind)).get(strUUID);
	}

	private Element byName(String strKind, String strName) {
		Iterator it = ((Map)store.get(strKind)).values().iterator();
		while (it.hasNext()) {
			Element el = (Element)it.next();
			if (el.getAttributeValue("name").equals(strName)) return el;
		}
		return null;
	}

	/** The stored objects of a kind whose attribute strAttr names the parent's uid. */
	private List children(String strKind, String strAttr, Element parentEl) {
		List list = new ArrayList();
		Iterator it = ((Map)store.get(strKind)).values().iterator();
		while (it.hasNext()) {
			Element el = (Element)it.next();
			if (parentEl.getAttributeValue("uid").equals(el.getAttributeValue(strAttr))) list.add(el);
		}
		return list;
	}

	/** Stores the element with the server's own attributes; strCrtDate null keeps them as they were. */
	private void put(String strKind, Element el, String strUUID, String strCrtDate) {
		if (strCrtDate != null) {
			el.setAttribute("crt_date", strCrtDate);
			el.setAttribute("mdf_date", strCrtDate);
			el.setAttribute("check_status", "N");
			el.setAttribute("checker_uid", "");
			el.setAttribute("checker_name", "");
			if (strKind.equals("user") || strKind.equals("agent") || strKind.equals("broker")) {
				el.setAttribute("on_line", "N");
				el.setAttribute("login_date", "");
			}
		}
		((Map)store.get(strKind)).put(strUUID, el);
	}

	/** Adds the &lt;kind&gt;_info list of every stored object of a kind, attributes only, no password. */
	private Element summary(Element out, String strKind) {
		Element listEl = new Element(strKind + "_info");
		out.addContent(listEl);
		Iterator it = ((Map)store.get(strKind)).values().iterator();
		while (it.hasNext()) {
			Element el = (Element)it.next();
			Element sumEl = new Element(strKind);
			Iterator attrs = el.getAttributes().iterator();
			while (attrs.hasNext()) {
				Attribute a = (Attribute)attrs.next();
				if (!a.getName().equals("pwd")) sumEl.setAttribute(a.getName(), a.getValue());
			}
			if (strKind.equals("agent")) sumEl.setAttribute("on_line", isConnected(el.getAttributeValue("uid")) ? "Y" : "N");
			listEl.addContent(sumEl);
		}
		return listEl;
	}

	/** Replaces the membership of one user (or one group) with the uids listed under infoEl. */
	private void setMembers(String strUserUUID, String strGroupUUID, Element infoEl, String strChild) {
		for (int x = members.size() - 1; x >= 0; x--) {
			String[] pair = (String[])members.get(x);
			if ((strUserUUID != null && pair[0].equals(strUserUUID)) || (strGroupUUID != null && pair[1].equals(strGroupUUID)))
				members.remove(x);
		}
		if (infoEl == null) return;
		List list = infoEl.getChildren(strChild);
		for (int x = 0; x < list.size(); x++) {
			String strUUID = ((Element)list.get(x)).getAttributeValue("uid");
			members.add(strUserUUID != null ? new String[] { strUserUUID, strUUID } : new String[] { strUUID, strGroupUUID });
		}
	}

	/** The groups of a user (nSide 0) or the users of a group (nSide 1), as &lt;info&gt;&lt;kind uid name/&gt;*. */
	private Element memberList(String strInfo, String strKind, String strUUID, int nSide) {
		Element infoEl = new Element(strInfo);
		for (int x = 0; x < members.size(); x++) {
			String[] pair = (String[])members.get(x);
			Element el = pair[nSide].equals(strUUID) ? get(strKind, pair[1 - nSide]) : null;
			if (el != null) infoEl.addContent(new Element(strKind).setAttribute("uid", el.getAttributeValue("uid"))
					.setAttribute("name", el.getAttributeValue("name")));
		}
		return infoEl;
	}

	/** &lt;biz_group uid name CK&gt;&lt;biz_flow uid name version type CK/&gt;*. */
	private Element flowTree(Element groupEl) {
		Element g = new Element("biz_group");
		copy(groupEl, g, new String[] { "uid", "name", "check_status", "checker_uid", "checker_name" });
		List flows = children("biz_flow", "biz_group_uid", groupEl);
		for (int x = 0; x < flows.size(); x++) {
			Element f = new Element("biz_flow");
			copy((Element)flows.get(x), f, new String[] { "uid", "name", "version", "type", "check_status", "checker_uid", "checker_name" });
			g.addContent(f);
		}
		return g;
	}

	private static void copy(Element from, Element to, String[] names) {
		for (int x = 0; x < names.length; x++)
			if (from.getAttributeValue(names[x]) != null) to.setAttribute(names[x], from.getAttributeValue(names[x]));
	}

	/** New uids for the element and all below it; a link's task_uid follows the task it points at (old uid -> new in uids). */
	private static void changeUUIDs(Element el, Map uids) {
		String[] names = { "uid", "task_uid" };
		for (int x = 0; x < names.length; x++) {
			String strOld = el.getAttributeValue(names[x]);
			if (strOld == null) continue;
			if (!uids.containsKey(strOld)) uids.put(strOld, UUID.next());
			el.setAttribute(names[x], (String)uids.get(strOld));
		}
		List list = el.getChildren();
		for (int x = 0; x < list.size(); x++) changeUUIDs((Element)list.get(x), uids);
	}

	private static List cloneAll(List list) {
		List ret = new ArrayList();
		for (int x = 0; x < list.size(); x++) ret.add(((Element)list.get(x)).clone());
		return ret;
	}

	private static String property(Element el, String strName) {
		if (el == null) return null;
		List list = el.getChildren("property");
		for (int x = 0; x < list.size(); x++) {
			Element propEl = (Element)list.get(x);
			if (strName.equals(propEl.getAttributeValue("name"))) return propEl.getAttributeValue("value");
		}
		return null;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
