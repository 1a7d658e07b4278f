/*
 * Defines the int codes that name a message's send mode, the sender's role, an authorization level
 * and the header type; the class holds only public static final int constants. Each family has its
 * own range, so a value can be classed by size alone: modes 1000–1002, roles 1101–1106,
 * authorization 1201–1204, and header codes of six digits whose second digit is the header group
 * from the section comments (1 basic, 2 view, 3 manager, 4 distribute, 5 control). Inside a group,
 * one subject takes a block of ten, as host views use 120031–120033.
 */
package com.dravefen.mi.net;

/**
 * Protocol Definition Class
 * 
 */

public class MIProtocol {

	/*--------------------------------------------------------------
	 *  Message Send Mode
	 *--------------------------------------------------------------*/
	public static final int MODE_NOT_DEFINED = 1000;
	/**
	 * Request and response follow the undefined mode at 1000, keeping all three send modes inside
	 * 1000–1002.
	 */
	public static final int MODE_REQ = 1001;
	public static final int MODE_RES = 1002;

	/*--------------------------------------------------------------
	 *  MI Role Code
	 *--------------------------------------------------------------*/
	public static final int ROLE_NOT_DEFINED = 1101;
	/**
	 * Role codes run 1101–1106 with the undefined role first at 1101; no role value equals a mode
	 * or an authorization value.
	 */
	public static final int ROLE_SERVER = 1102;
	public static final int ROLE_AGENT = 1103;
	public static final int ROLE_CMD = 1104;
	public static final int ROLE_CM = 1105;
	public static final int ROLE_BROKER = 1106;

	/*--------------------------------------------------------------
	 *  MI Authorization Header
	 *--------------------------------------------------------------*/
	public static final int AUTH_NOT_DEFIEND = 1201;
	/**
	 * The undefined level at 1201 is spelled AUTH_NOT_DEFIEND, and references must use that exact
	 * name; the defined levels follow at 1202–1204.
	 */
	public static final int AUTH_DEVELOPER = 1202;
	public static final int AUTH_OPERATOR = 1203;
	public static final int AUTH_MANAGER = 1204;

	/*--------------------------------------------------------------
	 *  MI Header Code
	 *--------------------------------------------------------------*/
	public static final int HEADER_NOT_DEFINED = 10000;

	/*--------------------------------------------------------------
	 *  MI Header Code - Basic Header : 1
	 *--------------------------------------------------------------*/

	public static final int CS_BASIC_STOP_SERVER = 110001;
    /**
     * Basic codes start with 11; here a CS code and an SN code for the same action sit next to
     * each other, the SN one higher, as 110001 and 110002 for stopping the server.
     */
    public static final int SN_BASIC_STOP_SERVER = 110002;
    
    public static final int CS_BASIC_START_SERVICE = 110021;
    public static final int SN_BASIC_START_SERVICE = 110022;
    
    public static final int CS_BASIC_STOP_SERVICE = 110031;
    public static final int SN_BASIC_STOP_SERVICE = 110032;
	/**
	 * NS_BASIC_REQ_SERVICE_LIST takes 110033, the next value after the stop-service pair, so it
	 * shares the 11003x block.
	 */
	public static final int NS_BASIC_REQ_SERVICE_LIST= 110033;
    
    public static final int CS_BASIC_CM_LOGIN = 110041;
    public static final int CS_BASIC_CM_REG = 110042;
    public static final int CS_BASIC_CM_LOGOUT = 110043;
	/**
	 * Forced logout uses three codes, 110044–110046, that share one action name but differ in
	 * prefix and wording, placed after login, register and logout in the same 11004x block.
	 */
	public static final int CS_BASIC_REQ_CM_LOGOUT_FORCE = 110044;
	public static final int SC_BASIC_REQ_CM_LOGOUT_FORCE = 110045;
	public static final int SC_BASIC_CM_LOGOUT_FORCE = 110046;
    
    /**
     * Agent sessions use the 11005x block and broker sessions the 11006x block, each counted up
     * from 1.
     */
    public static final int AS_BASIC_AGENT_LOGIN = 110051;
    public static final int AS_BASIC_AGENT_REG = 110052;
    public static final int AS_BASIC_AGENT_LOGOUT= 110053;
    public static final int AS_BASIC_AGENT_RELOGIN= 110054;
    
    public static final int BS_BASIC_BROKER_LOGIN = 110061;
    public static final int BS_BASIC_BROKER_LOGOUT= 110062;
    
    /*--------------------------------------------------------------
	 *  MI Header Code - View Header : 2
	 *--------------------------------------------------------------*/
    
    /* ----------- Business Flow View ----------- */
    public static final int CS_VIEW_BDX_GROUP_LIST = 120001;
    /**
     * View codes start with 12; business flow groups use 12000x as a list, detail, child triple,
     * while design, deployed and operation views share the 12001x block.
     */
    public static final int CS_VIEW_BDX_GROUP_DETAIL = 120002;
    public static final int CS_VIEW_BDX_GROUP_CHILD = 120003;
    
    public static final int CS_VIEW_BDX_DESIGN_LIST = 120011;
    public static final int CS_VIEW_BDX_DESIGN_DETAIL = 120012;
    public static final int CS_VIEW_BDX_DESIGN_CHILD = 120012;
    
    public static final int CS_VIEW_BDX_DEPLOYED_LIST = 120013;
    public static final int CS_VIEW_BDX_DEPLOYED_DETAIL = 120014;
    public static final int CS_VIEW_BDX_DEPLOYED_CHILD = 120015;
    
    public static final int CS_VIEW_BDX_OPERATION_LIST = 120016;
    public static final int CS_VIEW_BDX_OPERATION_DETAIL = 120017;
    public static final int CS_VIEW_BDX_OPERATION_CHILD = 120018;
    
    public static final int CS_VIEW_DEPLOYED_BROKER_BDX_LIST = 120021;
    public static final int CS_VIEW_BRX = 120022;

    /* ----------- Host View ------------ */
    public static final int CS_VIEW_HOST_LIST = 120031;
	/**
	 * Host, agent, broker, user group and user views follow in 12003x through 12007x, one block
	 * each, with list at offset 1, detail at 2 and child at 3 where present.
	 */
	public static final int CS_VIEW_HOST_DETAIL = 120032;
	public static final int CS_VIEW_HOST_CHILD = 120033;
    
	/* ----------- Business Agent View ----------- */
	public static final int CS_VIEW_AGENT_LIST = 120041;
	public static final int CS_VIEW_AGENT_DETAIL = 120042;
	public static final int CS_VIEW_AGENT_CHILD = 120043;

	/* ----------- JMS Broker View ----------- */
	public static final int CS_VIEW_BROKER_LIST = 120051;
	public static final int CS_VIEW_BROKER_DETAIL = 120052;
	public static final int CS_VIEW_BROKER_CHILD = 120053;


	/* ----------- User Group View ----------- */
	public static final int CS_VIEW_USER_GROUP_LIST = 120061;
	public static final int CS_VIEW_USER_GROUP_DETAIL =120062;
	public static final int CS_VIEW_USER_GROUP_CHILD = 120063;
    
    /* ----------- User View ----------- */
	public static final int CS_VIEW_USER_LIST = 120071;
    /**
     * The user view has only list and detail, so 120073 is unassigned; the plugin view that
     * follows has a single NS code, 120081.
     */
    public static final int CS_VIEW_USER_DETAIL = 120072;

    /* --------- Plugin View ----------- */
    public static final  int NS_VIEW_PLUGIN_LIST = 120081;


    /*--------------------------------------------------------------
	 *  MI Header Code - Manager Header : 3
	 *--------------------------------------------------------------*/
    
	/* ----------- Business Flow Manage ----------- */
	
    public static final int CS_MG_CREATE_BIZ_GROUP   = 130001;
    /**
     * Manager codes start with 13; each managed subject has a block of ten with create, update,
     * delete, check out and check in at offsets 1 to 5, as agents use 130021–130025.
     */
    public static final int CS_MG_UPDATE_BIZ_GROUP   = 130002;
    public static final int CS_MG_DELETE_BIZ_GROUP   = 130003;
    public static final int CS_MG_CHECK_OUT_BIZ_GROUP= 130004;
    public static final int CS_MG_CHECK_IN_BIZ_GROUP = 130005;
    
    /* ----------- Host Manage ----------- */
    
    public static final int CS_MG_CREATE_HOST   		= 130011;
    public static final int CS_MG_UPDATE_HOST   		= 130012;
    public static final int CS_MG_DELETE_HOST   		= 130013;
    public static final int CS_MG_CHECK_OUT_HOST 		= 130014;
    public static final int CS_MG_CHECK_IN_HOST  		= 130015;
    
    /* ----------- Business Agent Manage ----------- */
    
    public static final int CS_MG_CREATE_AGENT  	= 130021;
    public static final int CS_MG_UPDATE_AGENT   	= 130022;
    public static final int CS_MG_DELETE_AGENT   	= 130023;
    public static final int CS_MG_CHECK_OUT_AGENT   = 130024;
    public static final int CS_MG_CHECK_IN_AGENT 	= 130025;
    
    /* ----------- JMS Broker Manage ----------- */
    
    public static final int CS_MG_CREATE_BROKER  	= 130031;
    public static final int CS_MG_UPDATE_BROKER   	= 130032;
    public static final int CS_MG_DELETE_BROKER   	= 130033;
    public static final int CS_MG_CHECK_OUT_BROKER 	= 130034;
    public static final int CS_MG_CHECK_IN_BROKER   = 130035;
    
    /* ----------- User Group Manage ----------- */
    
    public static final int CS_MG_CREATE_USER_GROUP 		= 130041;
    public static final int CS_MG_UPDATE_USER_GROUP   		= 130042;
    public static final int CS_MG_DELETE_USER_GROUP 	    = 130043;
    public static final int CS_MG_CHECK_OUT_USER_GROUP 		= 130044;
    public static final int CS_MG_CHECK_IN_USER_GROUP 		= 130045;
    
    /* ----------- User Manage ----------- */
    
    public static final int CS_MG_CREATE_USER  		= 130051;
    public static final int CS_MG_UPDATE_USER   	= 130052;
    public static final int CS_MG_DELETE_USER   	= 130053;
    public static final int CS_MG_CHECK_OUT_USER  	= 130054;
    public static final int CS_MG_CHECK_IN_USER   	= 130055;
    
    /* ----------- Plugin Manage -------------- */
    
    public static final int CS_MG_CREATE_PLUGIN       = 130061;
    /**
     * Plugins have no update code, so delete, check out and check in move to offsets 2–4 of
     * 13006x; a mapping from offset to action that holds for the other blocks does not hold here.
     */
    public static final int CS_MG_DELETE_PLUGIN   	  = 130062;
    public static final int CS_MG_CHECK_OUT_PLUGIN    = 130063;
    public static final int CS_MG_CHECK_IN_PLUGIN 	  = 130064;
    
    /* ---------- UNLOCK DESIGN LOCK -----------*/
    public static final int CS_MG_UNLOCK_BDX    = 130071;
    
    /*--------------------------------------------------------------
	 *  MI Header Code - Distribute Header : 4
	 *--------------------------------------------------------------*/
   
    /* ----------- Business Flow Deploy ----------- */
    public static final int CS_DIST_CREATE_BDX    		= 140001;
    /**
     * Distribute codes start with 14; the BDX create, update, delete and check codes lie in
     * 140001–140005, and 140003 is not assigned.
     */
    public static final int CS_DIST_UPDATE_BDX    	    = 140002;
    public static final int CS_DIST_DELETE_BDX    		= 140004;
    public static final int CS_DIST_CHECK_OUT_BDX  	    = 140005;
    public static final int CS_DIST_CHECK_IN_BDX 	    = 140005;
    
    /**
     * Deploy and undeploy come in pairs, BDX at 140011–140012 and BRX at 140013–140014, followed
     * by the AS plugin-request codes 140015–140017.
     */
    public static final int CS_DIST_DEPLOY_BDX    	    = 140011;
    public static final int CS_DIST_UNDEPLOY_BDX    	= 140012;
    
    public static final int CS_DIST_DEPLOY_BRX			= 140013;
	public static final int CS_DIST_UNDEPLOY_BRX		= 140014;
	
	//Agent Plugin Deploy from CMD
	public static final int AS_DIST_REQ_DEPLOY_BRX			= 140015;
    public static final int AS_DIST_REQ_DEPLOY_BRX_AGENT_ALL = 140016;
    public static final int AS_DIST_REQ_DEPLOY_BRX_BROKER_ALL = 140017;
	
	//Broker Plugin Deploy from CMD
	public static final int SN_DIST_DEPLOY_PLUGIN			=140021;
	public static final int SN_DIST_UNDEPLOY_PLUGIN			=140022;
	public static final int NS_DIST_REQ_DEPLOY_PLUGIN		=140023;
	public static final int NS_DIST_REQ_DEPLOY_PLUGIN_ALL	=140024;

	/*--------------------------------------------------------------
			*  MI Header Code - CONTROL Header : 5
			*--------------------------------------------------------------*/
	public static final int CS_CTRL_STOP_AGENT =150001;

	/**
	 * Control codes start with 15; starting and stopping a broker share 15001x, start at
	 * 150011–150014 and stop at 150015–150018, both in CS, SC, SA, AS order.
	 */
	public static final int CS_CTRL_START_BROKER =150011;
	public static final int SC_CTRL_START_BROKER =150012;
	public static final int SA_CTRL_START_BROKER =150013;
	public static final int AS_CTRL_START_BROKER =150014;
	public static final int CS_CTRL_STOP_BROKER =150015;
	public static final int SC_CTRL_STOP_BROKER =150016;
	public static final int SA_CTRL_STOP_BROKER =150017;
	public static final int AS_CTRL_STOP_BROKER =150018;

	/**
	 * Business flow start and stop add AB and BA codes, six each, in 15002x and 15003x; a prefix
	 * keeps its last digit across the pair, as AS start 150024 and AS stop 150034.
	 */
	public static final int CS_CTRL_START_BIZ_FLOW =150021;
	public static final int SC_CTRL_START_BIZ_FLOW =150022;
	public static final int SA_CTRL_START_BIZ_FLOW =150023;
	public static final int AS_CTRL_START_BIZ_FLOW =150024;
	public static final int AB_CTRL_START_BIZ_FLOW =150025;
	public static final int BA_CTRL_START_BIZ_FLOW =150026;
	public static final int CS_CTRL_STOP_BIZ_FLOW =150031;
	public static final int SC_CTRL_STOP_BIZ_FLOW =150032;
	public static final int SA_CTRL_STOP_BIZ_FLOW =150033;
	public static final int AS_CTRL_STOP_BIZ_FLOW =150034;
	public static final int AB_CTRL_STOP_BIZ_FLOW =150035;
	public static final int BA_CTRL_STOP_BIZ_FLOW =150036;

	/**
	 * Unit flow codes repeat the business flow layout exactly 20 higher, start 150041–150046 and
	 * stop 150051–150056, so BA start 150026 corresponds to 150046.
	 */
	public static final int CS_CTRL_START_UNIT_FLOW =150041;
	public static final int SC_CTRL_START_UNIT_FLOW =150042;
	public static final int SA_CTRL_START_UNIT_FLOW =150043;
	public static final int AS_CTRL_START_UNIT_FLOW =150044;
	public static final int AB_CTRL_START_UNIT_FLOW =150045;
	public static final int BA_CTRL_START_UNIT_FLOW =150046;
	public static final int CS_CTRL_STOP_UNIT_FLOW =150051;
	public static final int SC_CTRL_STOP_UNIT_FLOW =150052;
	public static final int SA_CTRL_STOP_UNIT_FLOW =150053;
	public static final int AS_CTRL_STOP_UNIT_FLOW =150054;
	public static final int AB_CTRL_STOP_UNIT_FLOW =150055;
	public static final int BA_CTRL_STOP_UNIT_FLOW =150056;
}
