/*
 * The constructor keeps the broker uid and passes true as the HA flag to BrokerStartWorker. run
 * reads runtime.xml.ha from agent.conf.path and calls the parent's run only if some <runner>
 * element carries that uid; otherwise the worker ends without starting anything.
 */
package com.dravefen.mi.agent.worker;

import com.dravefen.mi.agent.service.BrokerStartWorker;

import java.io.File;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * HA start of one broker instance: the broker is started in HA mode only when it was running
 * before, i.e. when its uid is listed in the runtime.xml.ha copy that init() made of runtime.xml.
 */
public class HABrokerStartWorker extends BrokerStartWorker
{
	private String m_strBrokerUUID = null;
	
	public HABrokerStartWorker(String strBrokerUUID, String strBrokerName)
	{
		super(strBrokerName, true);
		m_strBrokerUUID = strBrokerUUID;
	}
	
	public void run()
	{
		File haFile = new File(new StringBuffer().append(System.getProperty("agent.conf.path")).append(File.separator)
				.append("runtime.xml.ha").toString());
		try
		{
			Document doc = new SAXBuilder().build(haFile);
			List list = doc.getRootElement().getChildren("runner");
			for (int x = 0; x < list.size(); x++)
			{
				// A runner without a uid attribute yields null and never matches.
				if (m_strBrokerUUID.equals(((Element)list.get(x)).getAttributeValue("uid")))
				{
					super.run();
					return;
				}
			}
		}
		catch (JDOMException e)
		{
			// no runtime.xml.ha, so no broker was running before
		}
	}
}
