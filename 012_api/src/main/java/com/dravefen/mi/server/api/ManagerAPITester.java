/*
 * Runs a manual check against a server. It points the shared ConnectionManager at a host and port,
 * logs in, lists the bizflows of one bizgroup through DesignHandler, and prints each bizflow's
 * UUID. The steps must run in this order, because the UUID returned by login is what the agent and
 * design handlers are built with.
 */
package com.dravefen.mi.server.api;

import com.dravefen.mi.server.api.data.BizFlowObject;
import com.dravefen.mi.server.api.data.UserObject;
import com.dravefen.mi.server.api.handler.AgentHandler;
import com.dravefen.mi.server.api.handler.DesignHandler;
import com.dravefen.mi.server.api.handler.LoginHandler;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.List;

public class ManagerAPITester
{
	public static void main(String[] args){
		ManagerAPITester api = new ManagerAPITester();
		api.test();
	}
	
	public void test()
	{
		ConnectionManager conn_mgr = ConnectionManager.getInstance();
		// The mi.server.host and mi.server.port system properties override the fallback values.
		// For example, -Dmi.server.port=9000 makes Integer.getInteger return 9000 instead of 8991.
		conn_mgr.setConnectionInfo(System.getProperty("mi.server.host", "203.0.113.64"), Integer.getInteger("mi.server.port", 8991).intValue());
		
		LoginHandler login_handler = new LoginHandler(null, null);
		
		String strUserUUID = null;
		String strUserName = "USER002";
		try {
			// The same string is passed as both arguments of checkUser.
			UserObject user_obj = login_handler.checkUser(strUserName, strUserName);
			strUserUUID = user_obj.getUuid();
			
			AgentHandler agent_handler = new AgentHandler(strUserUUID, strUserName);
			
			String agentuuid = "1e1b9158-0af4-4f82-a066-6b4820a22d41";
			String agentname = "	";
			
			String brokeruuid = "bb9a54ad-54b5-4357-b889-5f9d018b3684";
			String brokername = "R_NARZZISS_01";
			
			String bizgroupuuid = "b1fef83a-52b7-4669-9e6f-e3085eec0330";
			String bizgroupname = "FILE.TEST";
			
			String dpbizuuid = "37ccf653-d82a-4db3-abe7-ecd77b1ac2a0";
			String dpbizname = "FILE.TO.LINK";
			String dpbizversion = "27";
			
			DesignHandler design_handler = new DesignHandler(strUserUUID, strUserName);
			List list = design_handler.getBizFlowList(bizgroupuuid, bizgroupname);
			
			for(int x=0; x<list.size(); x++)
			{
				// The list is raw, so each element is cast to BizFlowObject. An element of another
				// type would throw ClassCastException here.
				BizFlowObject obj = (BizFlowObject) list.get(x);
				System.out.println(obj.getUuid());
			}
			
		} catch (UnknownHostException e) {
			// UnknownHostException subclasses IOException, so its catch must come before the
			// IOException catch, or the code would not compile.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (MIManagerAPIException e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
		}
	}
}
