/*
 * Command-line tool that asks a running agent to stop, in normal or HA mode. init reads the agent
 * port from the root "port" attribute of an XML conf file (-f) or from -p, and requires -m. run
 * then sends a single stop request through ShutdownClient and polls until the client's callbacks
 * reach stopMain. stopMain records the exit code and sets the termination flag, which are shared
 * between the client's callback path and run's wait loop. init must return true before start,
 * because run relies on the mode and port it sets.
 */
package com.dravefen.mi.agent.cmd;

import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.util.MIParamParser;
import com.dravefen.util.StringBundle;
import com.dravefen.util.StringUtils;
import com.dravefen.util.UUID;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Locale;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * 	CAShutdownMain
 */
public class CAShutdownMain extends Thread {
	/**
	 * Chosen in init from the default locale and used for every user message, including the
	 * failure text printed by stopMain.
	 */
	public StringBundle m_bundle = null;

	private String    m_strShudownMode = null;

	private String    m_strAddress     = null;
	/**
	 * Stays zero until init succeeds. It comes either from -p or from the conf file, never from
	 * both.
	 */
	private int       m_nPort          = 0;
	/**
	 * Set by stopMain to 0 for a successful reply and to 1 otherwise. It is passed to System.exit
	 * once the wait in run ends.
	 */
	private int       m_nExitCode      = 0;

	/**
	 * Set only by stopMain. run checks it every 500 ms.
	 */
	private boolean   m_bTermination   = false;

	/**
	 * CAShutdownMain
	 * @param args
	 */
	public static void main(String args[]) {
		CAShutdownMain main = new CAShutdownMain();

		// init has already printed the reason, so nothing is sent and the thread never starts.
		if (main.init(args) == false) {
			return;
		}

		main.start();
	}

	public CAShutdownMain() {
		super();
	}

	/**
	 * init
	 */
	public boolean init(String args[]) {
		Locale locale;
		String language;
		String   filepath = null;

		locale = Locale.getDefault();
		// If no bundle exists for the default language, the default locale becomes en_US and the
		// lookup is retried. The loop ends only when a bundle is found.
		do {
			language = "com.dravefen.mi.msg."+ locale.getLanguage();
			m_bundle = StringBundle.getBundle(language);

			if (m_bundle == null) {
				locale = new Locale("en", "US");
				Locale.setDefault(locale);
			} else {
				break;
			}
		} while(true);

		/* -----------------------------------------------------------
		 * BUNDLE PROPERTY
		 * - "bundle.pkz.name"
		 * ----------------------------------------------------------- */
		System.setProperty("bundle.pkz.name", language);


		// 1. parsing
		MIParamParser parser = new MIParamParser();
		parser.parseParam(args, "f:m:p:addr");

		// 2. port from the conf file or from the -p option
		filepath = parser.getValue("-f");
		// -f takes precedence, and -p is read only when -f is missing or empty.
		if ( filepath == null || filepath.length() == 0) {
			String port = parser.getValue("-p");

			if (port == null || port.length() == 0) {

				System.out.println(m_bundle.getString("CMSD00005"));
				usage();
				return false;
			}

			if (StringUtils.isNumeric(port) == false) {
				System.out.println(m_bundle.getString("CMSD00006"));
				usage();
				return false;
			}

			m_nPort = Integer.parseInt(port);

		} else {
			SAXBuilder build = new SAXBuilder();
			Document doc = null;

			try {
				doc = build.build(filepath);
			} catch (JDOMException e1) {
				System.out.println(m_bundle.getStringFormat("CMSD00002", e1.toString()));
				return false;
			}

			try {
				Element agentEl = doc.getRootElement();

				// If the attribute is missing, getValue throws NullPointerException. A non-numeric
				// value throws NumberFormatException. Both are reported as CMSD00002 and make init
				// fail.
				String strPort = agentEl.getAttribute("port").getValue();
				m_nPort = Integer.parseInt(strPort);

			} catch (NullPointerException ne) {
				System.out.println(m_bundle.getStringFormat("CMSD00002", ne.toString()));
				return false;

			} catch (NumberFormatException fe) {
				System.out.println(m_bundle.getStringFormat("CMSD00002", fe.toString()));
				return false;
			}
		}

		m_strShudownMode = parser.getValue("-m");

		if (m_strShudownMode == null || m_strShudownMode.length() == 0) {
			System.out.println(m_bundle.getString("CMSD00003"));
			usage();
			return false;
		}

		// Matching ignores case, so "HA" and "Normal" pass and any other value is rejected.
		if ((m_strShudownMode.toLowerCase().equalsIgnoreCase("ha") == false)
				&& (m_strShudownMode.equalsIgnoreCase("normal") == false) ) {
			System.out.println(m_bundle.getString("CMSD00003"));
			usage();
			return false;
		}

		// Optional. When it is null, run falls back to localhost.
		m_strAddress = parser.getValue("-addr");

		return true;
	}

	/**
	 * Run method
	 */
	public void run() {
		int        nHeader = MIProtocol2.HEADER_NOT_DEFINED;
		MIContent  sndContent = new MIContent();

		// request header depends on the shutdown mode
		if (m_strShudownMode.equalsIgnoreCase("ha") == true) {
			nHeader = MIProtocol2.MA_REQ_AGENT_HA_STOP;
		} else {
			nHeader = MIProtocol2.MA_REQ_AGENT_STOP;
		}

		sndContent.setHeader(nHeader);
		sndContent.setContentUUID(UUID.next());
		sndContent.setSenderUUID("cmd.shutdown");
		sndContent.setReceiverUUID("cmd.shutdown");
		sndContent.setRole(MIProtocol2.ROLE_NOT_DEFINED);
		sndContent.setMsgCode("");

		// The body is an empty MI root element, so the header alone tells the agent what is asked.
		Document doc = new Document();
		Element  rootEl  = new Element("MI");
		doc.setRootElement(rootEl);

		sndContent.setBody(doc);

		// The client keeps this object so its receive and close callbacks can end the wait below.
		ShutdownClient client = new ShutdownClient(this);
		if (m_strAddress == null) {
			m_strAddress = "localhost";
		}

		// On failure the process exits with code 1.
		try {
			client.connect(m_strAddress, m_nPort);
			client.send(sndContent);

		} catch (UnknownHostException e1) {
			e1.printStackTrace();
			System.exit(1);
			return;

		} catch (IOException e1) {
			e1.printStackTrace();
			System.exit(1);
			return;
		}

		// An interrupt is only printed and does not end the wait. Only stopMain does.
		while(m_bTermination == false) {
			try {
				Thread.sleep(500);

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		System.exit(m_nExitCode);
		return;
	}

	/**
	 * stopMain
	 * @param rcvContent
	 */
	public void stopMain(MIContent rcvContent) {
		// the reply decides; the socket's close() that follows it reports again with no content
		if (m_bTermination) return;
		// A null reply comes from the client's close callback and means no reply decided the
		// result, so the exit code is 1.
		if (rcvContent == null) {
			m_nExitCode = 1;
		} else {
			if (rcvContent.getResult() == true) {
				m_nExitCode = 0;
			} else {
				m_nExitCode = 1;
				// The reply's message code is used as the bundle key and formatted with its
				// message object.
				System.out.println(m_bundle.getStringFormat(rcvContent.getMsgCode(), rcvContent.getMsgObject()));
			}
		}

		m_bTermination = true;
	}

	/**
	 * usage
	 */
	public void usage() {
		System.out.println("[usage] agentshutdown -f [conf file path]  -m [normal | ha ]");
		System.out.println("[usage] agentshutdown -p [Agent Port]  -m [normal | ha ]");
	}
}
