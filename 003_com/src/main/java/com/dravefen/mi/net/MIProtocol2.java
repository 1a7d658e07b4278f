package com.dravefen.mi.net;

/**
 * Every field in this interface is implicitly public, static and final, and each is a compile-time
 * constant. Java therefore copies the number into every class that uses it. A changed value only
 * takes effect in classes recompiled against it, and peers built at different times then disagree
 * about what a code means. The compiler does not check that values are unique, so a new code must
 * be compared against the whole interface before it is used. The kinds keep to separate ranges:
 * modes 100 to 102, roles 201 to 215, authority 401 to 404, and message codes from 900 up.
 */
public interface MIProtocol2 {

	/****************************************
	3. 메시지 전송 프로토콜
	 ****************************************/			
	public static final int MODE_NOT_DEFINED 	= 100; //: 판별되지 않음
	/**
	 * Mode codes stay within 100 to 102, clear of the role codes in the 200s, so a mode value
	 * never equals a role value.
	 */
	public static final int MODE_REQ 			= 101; //: 요청
	public static final int MODE_RES 			= 102; //: 응답
	
	/****************************************
	5. 접속제한 값 설정	
	 ****************************************/	
	public static final int	ROLE_NOT_DEFINED	= 201;	//: 판별되지 않음
	/**
	 * Each role code from 202 to 215 names one kind of peer or connection, and 201 marks a peer
	 * whose role has not yet been set.
	 */
	public static final int	ROLE_SERVER	 		= 202;	//: 서버
	public static final int	ROLE_AGENT 			= 203;	//: 에이전트
	public static final int	ROLE_CMD   			= 204;	//: CMD
	public static final int	ROLE_CM	   			= 205;	//: CM
	public static final int	ROLE_BROKER			= 206;	//: 브로커	
	/**
	 * From 207 on, each role names a link between two ends instead of a single peer. The codes 212
	 * to 214 are the link variants of server, agent and CM.
	 */
	public static final int ROLE_SERVER_SC  	= 207;	//: 서버-서버(Server Communication)
	public static final int ROLE_SERVER_CMD  	= 208;	//: 서버-CMD
	public static final int ROLE_AGENT_SC  		= 209;	//: 에이전트-에이전트(Agent Communication)
	public static final int ROLE_AGENT_CMD  	= 210;	//: 에이전트-CMD
	public static final int ROLE_AGENT_FT   	= 211;	//: 에이전트-에이전트(File Transfer)
	public static final int ROLE_SERVER_LINK	= 212;	//: 링크서버
	public static final int ROLE_AGENT_LINK		= 213;	//: 링크에이전트
	public static final int ROLE_CM_LINK		= 214;	//: 링크CM
	public static final int ROLE_CONNECTLESS_USER = 215;//: ConnectLess 사용자
	/**
	 * AUTH_NOT_DEFIEND (401) belongs with the authority levels 402 to 404 below, not with the
	 * roles above. The 300 range is not used in this interface.
	 */
	public static final int AUTH_NOT_DEFIEND	= 401;	//: 판별되지 않음
	
	/**
	 * Nothing in this interface makes a larger authority number mean a higher level. The three
	 * values are only distinct codes that rise from developer to manager.
	 */
	public static final int AUTH_DEVELOPER   	= 402;	//: 개발자 레벨
	public static final int AUTH_OPERATOR		= 403;	//: 운용자 레벨
	public static final int AUTH_MANAGER		= 404;	//: 관리자 레벨
	
	/****************************************
	6.	프로토콜 주석 표기법
	 ****************************************/			
public static final int	
CS_REQ_IM_SHUTDOWN	= 900,	//C. 클라이언트
SC_RES_IM_SHUTDOWN	= 901,	//S. 서버
SC_REQ_IM_SHUTDOWN	= 902,	//S. 서버
SA_REQ_IM_SHUTDOWN	= 903,	//A. 에이전트	
	
//모니터링 정보 요청
TS_REQ_IM_INFO		= 905, 	//T. Transfer (전송 담당자)	
ST_RES_IM_INFO		= 906,	//S. 서버
TA_REQ_CA_INFO		= 907,	//T. Transfer (전송 담당자)
AT_RES_CA_INFO		= 908,	//A. 에이전트
TS_REQ_DB_STATUS	= 909,	//T. Transfer (전송 담당자)
ST_RES_DB_STATUS	= 910,	//S. 서버
TS_REQ_EXECUTE_SHELL	= 911,	//T. Transfer (전송 담당자)
ST_RES_EXECUTE_SHELL	= 912,	//S. 서버
SA_REQ_EXECUTE_SHELL	= 913,	//A. 에이전트
AS_RES_EXECUTE_SHELL	= 914,	//A. 에이전트
TS_REQ_EXECUTE_SHELL_WITH_FILE = 915, //T. Transfer (전송 담당자)
SA_REQ_EXECUTE_SHELL_WITH_FILE = 916, //S. 서버 
	
SA_REQ_AGENT_LOGIN	= 996,	//A. 에이전트	
CS_NOTICE_PEER_VERSION = 997,//C. 클라이언트	
NOTICE_MSG			= 998,  //B. Both
PING_PROTOCOL		= 999,  //B. Both
HEADER_NOT_DEFINED	= 1000;	// 헤더가 정의되지 않음.	
/****************************************
7.	1000번대 Plugin 관련 프로토콜
****************************************/
public static final int CS_REQ_CREATE_PLUGIN 	= 1001;	//C. 클라이언트


/**
 * Plugin operations step by ten: create 1001, delete 1011, list 1021, download 1031, change
 * current 1041, update 1051, redeploy 1061. The version queries follow at 1101 and 1105. Within an
 * operation the numbers follow the hops of one exchange in order. First comes the client's request
 * to the server and the server's reply, then the server's request onward to the agent, and finally
 * the agent's request to the broker.
 */
public static final int SC_RES_CREATE_PLUGIN	= 1002;	//S. 서버


/**
 * Unlike SC_RES_CREATE_PLUGIN just above, this code is marked REQ, so here the server starts a
 * step instead of answering one.
 */
public static final int SC_REQ_DEPLOY_PLUGIN	= 1003;	//S. 서버


public static final int SA_REQ_DEPLOY_PLUGIN	= 1004;	//A. 에이전트


public static final int AB_REQ_DEPLOY_PLUGIN	= 1005;	//A. 에이전트
//B. 브로커


public static final int CS_REQ_DELETE_PLUGIN	= 1011;	//C. 클라이언트


/**
 * Delete lines up with create and deploy ten numbers higher, hop for hop: 1011 to 1015 match 1001
 * to 1005.
 */
public static final int SC_RES_DELETE_PLUGIN	= 1012;	//S. 서버

public static final int SC_REQ_DELETE_PLUGIN	= 1013;	//S. 서버

public static final int SA_REQ_DELETE_PLUGIN	= 1014;	//A. 에이전트

public static final int AB_REQ_DELETE_PLUGIN	= 1015;	//A. 에이전트
//B. 브로커

public static final int CS_REQ_PLUGIN_LIST		= 1021;	//C. 클라이언트

public static final int SC_RES_PLUGIN_LIST		= 1022;	//S. 서버

/**
 * The current-list pair sits inside the list block at 1023/1024, right after the plain list pair.
 */
public static final int CS_REQ_PLUGIN_CURRENT_LIST	= 1023; //C. 클라이언트

public static final int SC_RES_PLUGIN_CURRENT_LIST	= 1024; //S. 서버

/**
 * The agent's own list request, AS_REQ 1025 answered by SA_RES 1026, runs the opposite way to the
 * client pair 1021/1022. It has separate numbers, so a server can tell an agent's list request
 * from a client's.
 */
public static final int AS_REQ_PLUGIN_LIST		= 1025;	//A. 에이전트

public static final int SA_RES_PLUGIN_LIST		= 1026;	//S. 서버


/**
 * Download splits the same way as list: the client pair is 1031/1032 and the agent pair is
 * 1033/1034.
 */
public static final int CS_REQ_DOWNLOAD_PLUGIN	= 1031;	//C. 클라이언트

public static final int SC_RES_DOWNLOAD_PLUGIN	= 1032;	//S. 서버

public static final int AS_REQ_DOWNLOAD_PLUGIN	= 1033;	//A. 에이전트

public static final int SA_RES_DOWNLOAD_PLUGIN	= 1034;	//S. 서버

/**
 * Change current has the same five-step shape as deploy and delete, 1041 to 1045. It ends with the
 * agent's request to the broker, and no response code follows it in this group.
 */
public static final int CS_REQ_CHANGE_CURRENT_PLUGIN	= 1041;	//C. 클라이언트

public static final int SC_RES_CHANGE_CURRENT_PLUGIN	= 1042;	//S. 서버

public static final int SC_REQ_CHANGE_CURRENT_PLUGIN	= 1043;	//S. 서버

public static final int SA_REQ_CHANGE_CURRENT_PLUGIN	= 1044;	//A. 에이전트

public static final int AB_REQ_CHANGE_CURRENT_PLUGIN	= 1045;	//A. 에이전트
//B. 브로커


public static final int CS_REQ_UPDATE_PLUGIN		= 1051;	//C. 클라이언트
/**
 * The update exchange runs from 1051 to 1054 in hop order. The client's request reaches the
 * server, the server asks the agent, the agent answers, and only then does the server reply to the
 * client with 1054. In create and deploy, by contrast, the server's reply to the client is the
 * second number, not the last.
 */
public static final int SA_REQ_UPDATE_PLUGIN		= 1052;	//S. 서버
public static final int AS_RES_UPDATE_PLUGIN		= 1053;	//A. 에이전트
public static final int SC_RES_UPDATE_PLUGIN		= 1054;	//S. 서버
/**
 * These four reuse the values of the four constants just above: CS_REQ_UPDATE_PLUGIN_ALL is 1051
 * like CS_REQ_UPDATE_PLUGIN, and so on through 1054. A message carrying 1051 cannot tell which of
 * the two names was meant. A switch over the code can list only one of each pair, because Java
 * rejects two case labels with the same constant value. Any difference between updating one plugin
 * and updating all of them can only be carried elsewhere in the message.
 */
public static final int CS_REQ_UPDATE_PLUGIN_ALL	= 1051;	//C. 클라이언트
public static final int SA_REQ_UPDATE_PLUGIN_ALL	= 1052;	//S. 서버
public static final int AS_RES_UPDATE_PLUGIN_ALL	= 1053;	//A. 에이전트
public static final int SC_RES_UPDATE_PLUGIN_ALL	= 1054;	//S. 서버

/**
 * Redeploy has a client pair at 1061/1062 and a separate transfer-side chain at 1063 to 1065. In
 * that chain the server sends 1064 to the agents before it answers the transfer side with 1065.
 */
public static final int CS_REQ_REDEPLOY_PLUGIN		= 1061;	//C. 클라이언트

public static final int SC_RES_REDEPLOY_PLUGIN		= 1062;	//S. 서버
//T. Transfer (전송 담당자)
public static final int TS_REQ_REDEPLOY_PLUGINS		= 1063;	//S. 서버

public static final int SA_REQ_REDEPLOY_PLUGINS		= 1064;	//A. 에이전트
/**
 * This answers TS_REQ_REDEPLOY_PLUGINS (1063). No agent response code sits between the request and
 * this reply.
 */
public static final int ST_RES_REDEPLOY_PLUGINS		= 1065;	//S. 서버
//전송을 위한 Deployed Plugin 정보 요청
public static final int TS_REQ_DEPLOYED_PLUGIN_INFO		= 1066;	//S. 서버
//T. Transfer (전송 담당자)

public static final int SA_REQ_DEPLOYED_PLUGIN_INFO		= 1067;	//*** 여러개의 Agent 로부터 요청이 들어 옴.

public static final int AS_RES_DEPLOYED_PLUGIN_INFO		= 1068;	//*** 여러개의 Agent 로부터 응답을 받음.

/**
 * This closes the chain 1066, 1067, 1068, 1069. It is the only chain in this group where the
 * comments expect more than one agent to answer before the server replies once.
 */
public static final int ST_RES_DEPLOYED_PLUGIN_INFO		= 1069;	//S. 서버
//T. Transfer (전송 담당자)

// 플러그인 버전 정보
public static final int CS_REQ_PLUGIN_VERSION_INFO		= 1101; //C. 클라이언트
/**
 * Version info uses the same four-hop order as update: client request 1101, server to agent 1102,
 * agent answer 1103, server reply to the client 1104.
 */
public static final int SA_REQ_PLUGIN_VERSION_INFO		= 1102; //S. 서버
public static final int AS_RES_PLUGIN_VERSION_INFO		= 1103;	//A. 에이전트
public static final int SC_RES_PLUGIN_VERSINO_INFO		= 1104;	//S. 서버

//브로커 플러그인 버전 정보
public static final int CS_REQ_BROKER_PLUGIN_VERSION_INFO		= 1105; //C. 클라이언트
/**
 * The broker version chain repeats that order four numbers higher, so each step is the matching
 * 1101 to 1104 code plus four.
 */
public static final int SA_REQ_BROKER_PLUGIN_VERSION_INFO		= 1106; //S. 서버
public static final int AS_RES_BROKER_PLUGIN_VERSION_INFO		= 1107;	//A. 에이전트
public static final int SC_RES_BROKER_PLUGIN_VERSINO_INFO		= 1108;	//S. 서버



/**
 * This one declaration runs to the closing brace. Every name below is followed by a comma, and
 * only the last, ST_RES_STOP_WEBSERVICE, ends with the semicolon. A code inserted in the middle
 * needs its trailing comma, and one added after the last must take over the semicolon. The 900 to
 * 1000 codes above use the same layout and end at HEADER_NOT_DEFINED. Values are grouped by
 * thousands per subject: 2000 user groups, 3000 users, 4000 hosts, 5000 agents, 6000 brokers, 7000
 * biz groups, 8000 biz flows, and so on up to 30000 for web services. The order is not strictly
 * ascending, though: 11005 follows 11104, 15031 follows 15064, and 17100 comes before 17001. Not
 * every value stays inside its group either, since SA_REQ_UPDATE_AGENT is 50041.
 */
public static final int	// 2001~2024 : CS Group(사용자그룹)
CS_REQ_CREATE_USER_GROUP			= 2001,	//C. 클라이언트
SC_RES_CREATE_USER_GROUP			= 2002,	//S. 서버

CS_REQ_UPDATE_USER_GROUP			= 2003,	//C. 클라이언트
SC_RES_UPDATE_USER_GROUP			= 2004,	//S. 서버

CS_REQ_DELETE_USER_GROUP			= 2005,	//C. 클라이언트
SC_RES_DELETE_USER_GROUP			= 2006,	//S. 서버

CS_REQ_CHECK_OUT_USER_GROUP			= 2011,	//C. 클라이언트
SC_RES_CHECK_OUT_USER_GROUP			= 2012,	//S. 서버

CS_REQ_CHECK_IN_USER_GROUP			= 2013,	//C. 클라이언트
SC_RES_CHECK_IN_USER_GROUP			= 2014,	//S. 서버

CS_REQ_FORCE_CHECK_IN_USER_GROUP	= 2015,	//C. 클라이언트
SC_RES_FORCE_CHECK_IN_USER_GROUP	= 2016,	//S. 서버


CS_REQ_USER_GROUP_LIST				= 2021,	//C. 클라이언트
SC_RES_USER_GROUP_LIST				= 2022,	//S. 서버

CS_REQ_USER_GROUP_INFO				= 2023,	//C. 클라이언트
SC_RES_USER_GROUP_INFO				= 2024,	//S. 서버

	//2101~2114 : TS Group(사용자그룹)
TS_REQ_CREATE_USER_GROUP			= 2101,	//T. Transfer (전송 담당자)
ST_RES_CREATE_USER_GROUP			= 2102,	//S. 서버

TS_REQ_UPDATE_USER_GROUP			= 2103,	//T. Transfer (전송 담당자)
ST_RES_UPDATE_USER_GROUP			= 2104,	//S. 서버

TS_REQ_DELETE_USER_GROUP			= 2105,	//T. Transfer (전송 담당자)
ST_RES_DELETE_USER_GROUP			= 2106,	//S. 서버

TS_REQ_USER_GROUP_LIST				= 2111,	//T. Transfer (전송 담당자)
ST_RES_USER_GROUP_LIST				= 2112,	//S. 서버

TS_REQ_USER_GROUP_INFO				= 2113,	//T. Transfer (전송 담당자)
ST_RES_USER_GROUP_INFO				= 2114,	//S. 서버


CS_REQ_CREATE_USER					= 3001,	//C. 클라이언트
SC_RES_CREATE_USER					= 3002,	//S. 서버

CS_REQ_UPDATE_USER					= 3003,	//C. 클라이언트
SC_RES_UPDATE_USER					= 3004,	//S. 서버

CS_REQ_DELETE_USER					= 3005,	//C. 클라이언트
SC_RES_DELETE_USER					= 3006,	//S. 서버

CS_REQ_CHECK_OUT_USER				= 3011,	//C. 클라이언트
SC_RES_CHECK_OUT_USER				= 3012,	//S. 서버

CS_REQ_CHECK_IN_USER				= 3013,	//C. 클라이언트
SC_RES_CHECK_IN_USER				= 3014,	//S. 서버

CS_REQ_FORCE_CHECK_IN_USER			= 3015,	//C. 클라이언트
SC_RES_FORCE_CHECK_IN_USER			= 3016,	//S. 서버

CS_REQ_USER_LIST					= 3021,	//C. 클라이언트
SC_RES_USER_LIST					= 3022,	//S. 서버

CS_REQ_USER_INFO					= 3023,	//C. 클라이언트
SC_RES_USER_INFO					= 3024,	//S. 서버

CS_REQ_CM_LOGIN						= 3033,	//C. 클라이언트
SC_RES_CM_LOGIN						= 3034,	//S. 서버

CS_REQ_CM_LOGOUT					= 3035,	//C. 클라이언트
CS_REQ_FORCE_CM_LOGOUT				= 3037,	//C. 클라이언트
SC_RES_FORCE_CM_LOGOUT				= 3038,	//S. 서버
SC_REQ_FORCE_CM_LOGOUT				= 3039,	//S. 서버


	//3101~3214 : TS Group(사용자)
TS_REQ_SC_LOGIN						= 3101,	//T. Transfer (전송 담당자)
ST_RES_SC_LOGIN						= 3102,	//S. 서버

TS_REQ_SC_LOGOUT					= 3103,	//T. Transfer (전송 담당자)

TS_REQ_FORCE_CM_LOGOUT				= 3104,	//T. Transfer (전송 담당자)
ST_RES_FORCE_CM_LOGOUT				= 3105,	//S. 서버

CS_REQ_CONNECTLESS_USER_CHECK		= 3106,	//C. 클라이언트
SC_RES_CONNECTLESS_USER_CHECK		= 3108,	//S. 서버
CS_REQ_CONNECTLESS_USER_LOGOUT		= 3109,	//C. 클라이언트

TS_REQ_CREATE_USER					= 3201,	//T. Transfer (전송 담당자)
ST_RES_CREATE_USER					= 3202,	//S. 서버

TS_REQ_UPDATE_USER					= 3203,	//T. Transfer (전송 담당자)
ST_RES_UPDATE_USER					= 3204,	//S. 서버

TS_REQ_DELETE_USER					= 3205,	//T. Transfer (전송 담당자)
ST_RES_DELETE_USER					= 3206,	//S. 서버

TS_REQ_USER_LIST					= 3211,	//T. Transfer (전송 담당자)
ST_RES_USER_LIST					= 3212,	//S. 서버

TS_REQ_USER_INFO					= 3213,	//T. Transfer (전송 담당자)
ST_RES_USER_INFO					= 3214,	//S. 서버


CS_REQ_CREATE_HOST					= 4001,	//C. 클라이언트
SC_RES_CREATE_HOST					= 4002,	//S. 서버

CS_REQ_UPDATE_HOST					= 4003,	//C. 클라이언트
SC_RES_UPDATE_HOST					= 4004,	//S. 서버

CS_REQ_DELETE_HOST					= 4005,	//C. 클라이언트
SC_RES_DELETE_HOST					= 4006,	//S. 서버

CS_REQ_CHECK_OUT_HOST				= 4011,	//C. 클라이언트
SC_RES_CHECK_OUT_HOST				= 4012,	//S. 서버

CS_REQ_CHECK_IN_HOST				= 4013,	//C. 클라이언트
SC_RES_CHECK_IN_HOST				= 4014,	//S. 서버

CS_REQ_FORCE_CHECK_IN_HOST			= 4015,	//C. 클라이언트
SC_RES_FORCE_CHECK_IN_HOST			= 4016,	//S. 서버

CS_REQ_HOST_LIST					= 4021,	//C. 클라이언트
SC_RES_HOST_LIST					= 4022,	//S. 서버

CS_REQ_HOST_INFO					= 4023,	//C. 클라이언트
SC_RES_HOST_INFO					= 4024,	//S. 서버

TS_REQ_CREATE_HOST					= 4101,	//T. Transfer (전송 담당자)
ST_RES_CREATE_HOST					= 4102,	//S. 서버

TS_REQ_UPDATE_HOST					= 4103,	//T. Transfer (전송 담당자)
ST_RES_UPDATE_HOST					= 4104,	//S. 서버

TS_REQ_DELETE_HOST					= 4105,	//T. Transfer (전송 담당자)
ST_RES_DELETE_HOST					= 4106,	//S. 서버

TS_REQ_HOST_INFO					= 4107,	//T. Transfer (전송 담당자)
ST_RES_HOST_INFO					= 4108,	//S. 서버

TS_REQ_HOST_LIST					= 4109,	//T. Transfer (전송 담당자)
ST_RES_HOST_LIST					= 4110,	//S. 서버


CS_REQ_CREATE_AGENT					= 5001,	//C. 클라이언트
SC_RES_CREATE_AGENT					= 5002,	//S. 서버

CS_REQ_UPDATE_AGENT					= 5003,	//C. 클라이언트
SC_RES_UPDATE_AGENT					= 5004,	//S. 서버
SA_REQ_UPDATE_AGENT					= 50041,	//S. 서버


CS_REQ_DELETE_AGENT					= 5005,	//C. 클라이언트
SC_RES_DELETE_AGENT					= 5006,	//S. 서버

CS_REQ_FORCE_DELETE_AGENT				= 5007,	//C. 클라이언트
SC_RES_FORCE_DELETE_AGENT				= 5008,	//S. 서버

CS_REQ_CHECK_OUT_AGENT				= 5011,	//C. 클라이언트
SC_RES_CHECK_OUT_AGENT				= 5012,	//S. 서버

CS_REQ_CHECK_IN_AGENT				= 5013,	//C. 클라이언트
SC_RES_CHECK_IN_AGENT				= 5014,	//S. 서버

CS_REQ_FORCE_CHECK_IN_AGENT			= 5015,	//C. 클라이언트
SC_RES_FORCE_CHECK_IN_AGENT			= 5016,	//S. 서버

CS_REQ_AGENT_LIST					= 5021,	//C. 클라이언트
SC_RES_AGENT_LIST					= 5022,	//S. 서버

CS_REQ_AGENT_INFO					= 5023,	//C. 클라이언트
SC_RES_AGENT_INFO					= 5024,	//S. 서버

CS_REQ_AGENT_STOP					= 5031,	//C. 클라이언트
SC_RES_AGENT_STOP					= 5032,	//S.서버

SA_REQ_AGENT_STOP					= 5033,	//S.서버
AS_RES_AGENT_STOP					= 5034,	//A. 에이전트
AB_REQ_AGENT_STOP					= 5035,	//A. 에이전트
//B. 브로커

MA_REQ_AGENT_HA_STOP					= 5036,	//S.서버
AM_RES_AGENT_HA_STOP					= 5037,	//A.에이전트

MA_REQ_AGENT_STOP					= 5038,	//S.서버
AM_RES_AGENT_STOP					= 5039,	//A.에이전트

AS_REQ_AGENT_LOGIN					= 5043,	//A. 에이전트
SA_RES_AGENT_LOGIN					= 5044,	//S.서버

AS_REQ_AGENT_LOGOUT					= 5045,	//A. 에이전트


AS_REQ_AGENT_RELOGIN					= 5047,	//A. 에이전트
SA_RES_AGENT_RELOGIN					= 5048,	//S.서버

CS_REQ_AGENT_RESTART					= 5049,	//C. 클라이언트
SA_REQ_AGENT_RESTART					= 5050,	//S.서버
AS_RES_AGENT_RESTART					= 5051,	//A. 에이전트
SC_RES_AGENT_RESTART					= 5052,	//S. 서버


AS_REQ_AGENT_RUNTIME_INFO			= 5061,	//A. 에이전트
SA_RES_AGENT_RUNTIME_INFO			= 5062,	//S.서버



TS_REQ_CREATE_AGENT						= 5201,	//T. Transfer (전송 담당자)
ST_RES_CREATE_AGENT						= 5202,	//S. 서버

TS_REQ_UPDATE_AGENT						= 5203,	//T. Transfer (전송 담당자)
ST_RES_UPDATE_AGENT						= 5204,	//S. 서버

TS_REQ_DELETE_AGENT						= 5205,	//T. Transfer (전송 담당자)
ST_RES_DELETE_AGENT						= 5206,	//S. 서버

TS_REQ_AGENT_INFO						= 5207,	//T. Transfer (전송 담당자)
ST_RES_AGENT_INFO						= 5208,	//S. 서버

TS_REQ_AGENT_LIST						= 5209,	//T. Transfer (전송 담당자)
ST_RES_AGENT_LIST						= 5210,	//S. 서버

TS_REQ_AGENT_STOP						= 5211,	//T. Transfer (전송 담당자)
ST_RES_AGENT_STOP						= 5212,	//S. 서버

TS_REQ_AGENT_RESTART					= 5213,	//T. Transfer (전송 담당자)
ST_RES_AGENT_RESTART				= 5214,	//S. 서버

TS_REQ_FORCE_DELETE_AGENT				= 5215,	//T. Transfer (전송 담당자)
ST_RES_FORCE_DELETE_AGENT				= 5216,	//S. 서버


TA_REQ_SC_LOGIN							= 5301,	//T. Transfer (전송 담당자)
AT_RES_SC_LOGIN							= 5302,	//A. 에이전트

TA_REQ_SC_LOGOUT						= 5303,	//T. Transfer (전송 담당자)



TA_REQ_CONN_LIST						= 5311,	//T. Transfer (전송 담당자)
AT_RES_CONN_LIST						= 5312,	//A. 에이전트


CS_REQ_CREATE_BROKER					= 6001,	//C. 클라이언트
SC_RES_CREATE_BROKER					= 6002,	//S. 서버

SA_REQ_CREATE_BROKER					= 6003,	//S. 서버
AS_RES_CREATE_BROKER					= 6004,	//A. 에이전트

CS_REQ_UPDATE_BROKER					= 6005,	//C. 클라이언트
SC_RES_UPDATE_BROKER					= 6006,	//S. 서버

SA_REQ_UPDATE_BROKER					= 6007,	//S. 서버
AS_RES_UPDATE_BROKER					= 6008,	//A. 에이전트

CS_REQ_DELETE_BROKER					= 6009,	//C. 클라이언트
SC_RES_DELETE_BROKER					= 6010,	//S. 서버

SA_REQ_DELETE_BROKER					= 6011,	//S. 서버
AS_RES_DELETE_BROKER					= 6012,	//A. 에이전트

AS_REQ_CREATE_BROKER					= 6021,	//A. 에이전트
SA_RES_CREATE_BROKER					= 6022,	//S.서버


CS_REQ_CREATE_DUMMY_BROKER			= 6031,	//C. 클라이언트
SC_RES_CREATE_DUMMY_BROKER			= 6032,	//S. 서버
CS_REQ_UPDATE_DUMMY_BROKER			= 6033,	//C. 클라이언트
SC_RES_UPDATE_DUMMY_BROKER			= 6034,	//S. 서버
CS_REQ_DELETE_DUMMY_BROKER			= 6035,	//C. 클라이언트
SC_RES_DELETE_DUMMY_BROKER			= 6036,	//S. 서버

CS_REQ_CREATE_BROKER_SYNC			= 6041,	//C. 클라이언트
SA_REQ_CREATE_BROKER_SYNC			= 6042,	//S. 서버
AS_RES_CREATE_BROKER_SYNC			= 6043,	//A. 에이전트
SC_RES_CREATE_BROKER_SYNC			= 6044,	//S. 서버

CS_REQ_UPDATE_BROKER_SYNC			= 6046,	//C. 클라이언트
SA_REQ_UPDATE_BROKER_SYNC			= 6047,	//S. 서버
AS_RES_UPDATE_BROKER_SYNC			= 6048,	//A. 에이전트
SC_RES_UPDATE_BROKER_SYNC			= 6049,	//S. 서버

CS_REQ_DELETE_BROKER_SYNC			= 6051,	//C. 클라이언트
SA_REQ_DELETE_BROKER_SYNC			= 6052,	//S. 서버
AS_RES_DELETE_BROKER_SYNC			= 6053,	//A. 에이전트
SC_RES_DELETE_BROKER_SYNC			= 6054,	//S. 서버

CS_REQ_CHECK_OUT_BROKER				= 6101,	//C. 클라이언트
SC_RES_CHECK_OUT_BROKER				= 6102,	//S. 서버

CS_REQ_CHECK_IN_BROKER				= 6103,	//C. 클라이언트
SC_RES_CHECK_IN_BROKER				= 6104,	//S. 서버

CS_REQ_FORCE_CHECK_IN_BROKER		= 6105,	//C. 클라이언트
SC_RES_FORCE_CHECK_IN_BROKER		= 6106,	//S. 서버

CS_REQ_BROKER_LIST					= 6201,	//C. 클라이언트
SC_RES_BROKER_LIST					= 6202,	//S. 서버

CS_REQ_BROKER_INFO					= 6203,	//C. 클라이언트
SC_RES_BROKER_INFO					= 6204,	//S. 서버

CS_REQ_BROKER_ALL_LIST					= 6205,	//C. 클라이언트
SC_RES_BROKER_ALL_LIST					= 6206,	//S. 서버

CS_REQ_BROKER_START					= 6301,	//C. 클라이언트
SC_RES_BROKER_START					= 6302,	//S. 서버

SA_REQ_BROKER_START					= 6303,	//S. 서버
AS_RES_BROKER_START					= 6304,	//A. 에이전트

BA_RES_BROKER_START					= 6306,	//B.브로커
//B.브로커
BA_REQ_BROKER_START					= 6311,	//B.브로커

AS_REQ_BROKER_START					= 6313,	//A. 에이전트

AB_REQ_BROKER_RUN_INFO				= 6315,	//B.브로커

BA_RES_BROKER_RUN_INFO				= 6316,	//B. 브로커
AS_RES_BROKER_RUN_INFO				= 6317,	//A.에이전트

AS_RES_BROKER_RUN_INFO_COMPARE		= 6318,	//A.에이전트

CS_REQ_BROKER_STOP					= 6321,	//C. 클라이언트
SC_RES_BROKER_STOP					= 6322,	//S. 서버

SA_REQ_BROKER_STOP					= 6323,	//S.서버
AS_RES_BROKER_STOP					= 6324,	//A. 에이전트

AB_REQ_BROKER_STOP					= 6325,	//A. 에이전트
//B.브로커

BA_RES_BROKER_STOP					= 6326,	//B.브로커
AB_REQ_BROKER_HA_STOP					= 6327,	//B.브로커
AB_REQ_BROKER_HA_START					= 6328,	//B.브로커
AB_REQ_BROKER_TAKE_OVER					= 6329,	//B.브로커
//B.브로커
BA_REQ_BROKER_STOP					= 6331,	//B.브로커

AS_REQ_BROKER_STOP					= 6333,	//A. 에이전트


CS_REQ_BROKER_RESTART					= 6341,	//C. 클라이언트
TS_REQ_BROKER_RESTART					= 6342,	//T. Transfer (전송 담당자)
SA_REQ_BROKER_RESTART					= 6343,	//S. 서버
SC_RES_BROKER_RESTART					= 6344,	//S. 서버
ST_RES_BROKER_RESTART					= 6345,	//S. 서버

CS_REQ_BROKER_RESTART_SYNC			= 6346,	//C. 클라이언트
TS_REQ_BROKER_RESTART_SYNC			= 6347,	//T. Transfer (전송 담당자)
SA_REQ_BROKER_RESTART_SYNC			= 6348,	//S. 서버
AS_RES_BROKER_RESTART_SYNC			= 6349,	//A. 에이전트
SC_RES_BROKER_RESTART_SYNC			= 6350,	//S. 서버

TS_REQ_CREATE_BROKER					= 6401,	//T. Transfer (전송 담당자)
ST_RES_CREATE_BROKER					= 6402,	//S. 서버

TS_REQ_UPDATE_BROKER					= 6403,	//T. Transfer (전송 담당자)
ST_RES_UPDATE_BROKER					= 6404,	//S. 서버

TS_REQ_DELETE_BROKER					= 6405,	//T. Transfer (전송 담당자)
ST_RES_DELETE_BROKER					= 6406,	//S. 서버

TS_REQ_BROKER_LIST					= 6407,	//T. Transfer (전송 담당자)
ST_RES_BROKER_LIST					= 6408,	//S. 서버

TS_REQ_BROKER_LIST_ON_AGENT			= 6409,	//T. Transfer (전송 담당자)
ST_RES_BROKER_LIST_ON_AGENT			= 6410,	//S. 서버

TS_REQ_BROKER_INFO					= 6411,	//T. Transfer (전송 담당자)
ST_RES_BROKER_INFO					= 6412,	//S. 서버

TS_REQ_BROKER_START					= 6421,	//T. Transfer (전송 담당자)
ST_RES_BROKER_START					= 6422,	//S. 서버

TS_REQ_BROKER_STOP					= 6423,	//T. Transfer (전송 담당자)
ST_RES_BROKER_STOP					= 6424,	//S. 서버

TS_REQ_DEPLOY_LIST_ON_BROKER		= 6431,	//T. Transfer (전송 담당자)
ST_RES_DEPLOY_LIST_ON_BROKER		= 6432,	//S. 서버

TS_REQ_OPERATION_LIST_ON_BROKER		= 6433, //T. Transfer (전송 담당자)
ST_RES_OPERATION_LIST_ON_BROKER		= 6434,	//S. 서버

CS_REQ_OPERATION_LIST_ON_BROKER		= 6435, //C. 클라이언트
SC_RES_OPERATION_LIST_ON_BROKER		= 6436, //S. 서버

TA_REQ_BROKER_START					= 6441,	//T. Transfer (전송 담당자)
AT_RES_BROKER_START					= 6442,	//A. 에이전트

TA_REQ_BROKER_STOP					= 6443,	//T. Transfer (전송 담당자)
AT_RES_BROKER_STOP					= 6444,	//A. 에이전트

CS_REQ_APPLY_COMMON_PROP			= 6501,	//C. 클라이언트
SC_RES_APPLY_COMMON_PROP			= 6502,	//S. 서버

SA_REQ_UPDATE_RUNNER_CONFIG			= 6503,	//S. 서버

CS_REQ_COMMON_PROP_LIST				= 6504,	//C. 클라이언트
SC_RES_COMMON_PROP_LIST				= 6505,	//S. 서버

CS_REQ_CREATE_BIZ_GROUP					= 7001,	//C. 클라이언트
SC_RES_CREATE_BIZ_GROUP					= 7002,	//S. 서버

CS_REQ_UPDATE_BIZ_GROUP					= 7003,	//C. 클라이언트
SC_RES_UPDATE_BIZ_GROUP					= 7004,	//S. 서버

CS_REQ_DELETE_BIZ_GROUP					= 7005,	//C. 클라이언트
SC_RES_DELETE_BIZ_GROUP					= 7006,	//S. 서버

CS_REQ_CHECK_OUT_BIZ_GROUP				= 7101,	//C. 클라이언트
SC_RES_CHECK_OUT_BIZ_GROUP				= 7102,	//S. 서버

CS_REQ_CHECK_IN_BIZ_GROUP				= 7103,	//C. 클라이언트
SC_RES_CHECK_IN_BIZ_GROUP				= 7104,	//S. 서버

CS_REQ_FORCE_CHECK_IN_BIZ_GROUP		= 7105,	//C. 클라이언트
SC_RES_FORCE_CHECK_IN_BIZ_GROUP		= 7106,	//S. 서버

CS_REQ_BIZ_GROUP_LIST					= 7201,	//C. 클라이언트
SC_RES_BIZ_GROUP_LIST					= 7202,	//S. 서버

CS_REQ_BIZ_GROUP_INFO					= 7203,	//C. 클라이언트
SC_RES_BIZ_GROUP_INFO					= 7204,	//S. 서버

CS_REQ_EXPORT_GROUP_INFO					= 7301,	//C. 클라이언트
SC_RES_EXPORT_GROUP_INFO					= 7302,	//S. 서버

CS_REQ_EXPORT_ALL_GROUP_INFO					= 7303,	//C. 클라이언트
SC_RES_EXPORT_ALL_GROUP_INFO					= 7304,	//S. 서버

CS_REQ_IMPORT_GROUP_INFO					= 7305,	//C. 클라이언트
SC_RES_IMPORT_GROUP_INFO					= 7306,	//S. 서버


TS_REQ_CREATE_BIZ_GROUP					= 7401,	//T. Transfer (전송 담당자)
ST_RES_CREATE_BIZ_GROUP					= 7402,	//S. 서버

TS_REQ_UPDATE_BIZ_GROUP					= 7403,	//T. Transfer (전송 담당자)
ST_RES_UPDATE_BIZ_GROUP					= 7404,	//S. 서버

TS_REQ_DELETE_BIZ_GROUP					= 7405,	//T. Transfer (전송 담당자)
ST_RES_DELETE_BIZ_GROUP					= 7406,	//S. 서버

TS_REQ_BIZ_GROUP_LIST					= 7407,	//T. Transfer (전송 담당자)
ST_RES_BIZ_GROUP_LIST					= 7408,	//S. 서버

TS_REQ_BIZ_GROUP_INFO					= 7409,	//T. Transfer (전송 담당자)
ST_RES_BIZ_GROUP_INFO					= 7410,	//S. 서버

TS_REQ_EXPORT_BIZ_GROUP_INFO			= 7411,	//T. Transfer (전송 담당자)
ST_RES_EXPORT_BIZ_GROUP_INFO			= 7412,	//S. 서버

TS_REQ_EXPORT_ALL_BIZ_GROUP_INFO		= 7413,	//T. Transfer (전송 담당자)
ST_RES_EXPORT_ALL_BIZ_GROUP_INFO		= 7414,	//S. 서버

TS_REQ_IMPORT_BIZ_GROUP_INFO			= 7415,	//T. Transfer (전송 담당자)
ST_RES_IMPORT_BIZ_GROUP_INFO			= 7416,	//S. 서버

CS_REQ_CREATE_BIZ_FLOW				= 8001,	//C. 클라이언트
SC_RES_CREATE_BIZ_FLOW				= 8002,	//S. 서버

CS_REQ_UPDATE_BIZ_FLOW				= 8003,	//C. 클라이언트
SC_RES_UPDATE_BIZ_FLOW				= 8004,	//S. 서버

CS_REQ_DELETE_BIZ_FLOW				= 8005,	//C. 클라이언트
SC_RES_DELETE_BIZ_FLOW				= 8006,	//S. 서버

CS_REQ_DELETE_BIZ_FLOW_VERSION			= 8007,	//C. 클라이언트
SC_RES_DELETE_BIZ_FLOW_VERSION			= 8008,	//S. 서버

CS_REQ_CHANGE_CURRENT_VERSION		= 8011,	//C. 클라이언트
SC_RES_CHANGE_CURRENT_VERSION			= 8012,	//S. 서버

CS_REQ_CHECK_OUT_BIZ_FLOW			= 8101,	//C. 클라이언트
SC_RES_CHECK_OUT_BIZ_FLOW			= 8102,	//S. 서버

CS_REQ_CHECK_IN_BIZ_FLOW			= 8103,	//C. 클라이언트
SC_RES_CHECK_IN_BIZ_FLOW			= 8104,	//S. 서버

CS_REQ_UNDO_CHECK_OUT_BIZ_FLOW		= 8105,	//C. 클라이언트
SC_RES_UNDO_CHECK_OUT_BIZ_FLOW		= 8106,	//S. 서버

CS_REQ_FORCE_CHECK_IN_BIZ_FLOW		= 8107,	//C. 클라이언트
SC_RES_FORCE_CHECK_IN_BIZ_FLOW		= 8108,	//S. 서버

CS_REQ_CHECK_IN_BIZ_FLOW_NO_CHANGE_VERSION	= 8109,	//C. 클라이언트
SC_RES_CHECK_IN_BIZ_FLOW_NO_CHANGE_VERSION	= 8110,	//S. 서버

CS_REQ_BIZ_FLOW_LIST				= 8201,	//C. 클라이언트
SC_RES_BIZ_FLOW_LIST				= 8202,	//S. 서버

CS_REQ_BIZ_FLOW_INFO				= 8203,	//C. 클라이언트
SC_RES_BIZ_FLOW_INFO				= 8204,	//S. 서버

CS_REQ_BIZ_FLOW_INFO_ON_BROKER			= 8205,	//C. 클라이언트
SC_RES_BIZ_FLOW_INFO_ON_BROKER			= 8206,	//S. 서버


AS_REQ_ALL_BRX_ON_BROKER			= 8207,	//A.에이전트
SA_RES_ALL_BRX_ON_BROKER			= 8208,	//S. 서버

AS_REQ_BRX_ON_BROKER			= 8209,	//A.에이전트
SA_RES_BRX_ON_BROKER			= 8210,	//S. 서버

AS_REQ_ALL_BRX_ON_BROKER2			= 8211,	//A.에이전트
SA_RES_ALL_BRX_ON_BROKER2			= 8212,	//S. 서버

AS_REQ_BRX_ON_BROKER2			= 8213,	//A.에이전트
SA_RES_BRX_ON_BROKER2			= 8214,	//S. 서버


AS_REQ_DEPLOY_BIZ_FLOW				= 8305,	//A. 에이전트
SA_RES_DEPLOY_BIZ_FLOW				= 8306,	//S.서버

CS_REQ_UNDEPLOY_BIZ_FLOW			= 8307,	//C. 클라이언트
SC_RES_UNDEPLOY_BIZ_FLOW			= 8308,	//S. 서버

SA_REQ_COMMIT_DEPLOY_UNIT_FLOW		= 8311,	//S.서버
SA_REQ_ROLLBACK_DEPLOY_UNIT_FLOW	= 8312,	//S.서버

CS_REQ_REDEPLOY_BIZ_FLOW			= 8313,	//C. 클라이언트
SC_RES_REDEPLOY_BIZ_FLOW			= 8314,	//S. 서버

SA_REQ_REDEPLOY_UNIT_FLOW			= 8315,	//S.서버
AS_RES_REDEPLOY_UNIT_FLOW			= 8316,	//A. 에이전트

CS_REQ_DEPLOY_UNIT_FLOW				= 8331,	//C. 클라이언트
SC_RES_DEPLOY_UNIT_FLOW				= 8332,	//S. 서버

SA_REQ_DEPLOY_UNIT_FLOW				= 8335,	//S.서버
AS_RES_DEPLOY_UNIT_FLOW				= 8336,	//A. 에이전트

CS_REQ_UNDEPLOY_UNIT_FLOW			= 8337,	//C. 클라이언트
//S. 서버
CS_REQ_UNDEPLOY_UNIT_FLOW_ON_BROKER	= 8338, //C. 클라이언트
SC_RES_UNDEPLOY_UNIT_FLOW			= 8339,	//S. 서버
//C. 클라이언트
SC_RES_UNDEPLOY_UNIT_FLOW_RESULT	= 8340, //S. 서버
SA_REQ_UNDEPLOY_UNIT_FLOW			= 8341,	//S.서버
AS_RES_UNDEPLOY_UNIT_FLOW			= 8342,	//A. 에이전트

CS_REQ_START_BIZ_FLOW				= 8401,	//C. 클라이언트
SC_RES_START_BIZ_FLOW				= 8402,	//S. 서버

SA_REQ_START_BIZ_FLOW				= 8403,	//S.서버
AS_RES_START_BIZ_FLOW				= 8404,	//A. 에이전트

AB_REQ_START_BIZ_FLOW				= 8405,	//A. 에이전트
//B.브로커

BA_RES_START_BIZ_FLOW				= 8406,	//B.브로커

CS_REQ_STOP_BIZ_FLOW				= 8411,	//C. 클라이언트
SC_RES_STOP_BIZ_FLOW				= 8412,	//S. 서버

SA_REQ_STOP_BIZ_FLOW				= 8413,	//S.서버
AS_RES_STOP_BIZ_FLOW				= 8414,	//A. 에이전트

AB_REQ_STOP_BIZ_FLOW				= 8415,	//A. 에이전트
//B.브로커

BA_RES_STOP_BIZ_FLOW				= 8416,	//B.브로커

CS_REQ_SUSPEND_BIZ_FLOW				= 8421,	//C. 클라이언트
SC_RES_SUSPEND_BIZ_FLOW				= 8422,	//S. 서버

SA_REQ_SUSPEND_BIZ_FLOW				= 8423,	//S.서버
AS_RES_SUSPEND_BIZ_FLOW				= 8424,	//A. 에이전트

AB_REQ_SUSPEND_BIZ_FLOW				= 8425,	//A. 에이전트
//B.브로커

BA_RES_SUSPEND_BIZ_FLOW				= 8426,	//B.브로커

CS_REQ_RESUME_BIZ_FLOW				= 8431,	//C. 클라이언트
SC_RES_RESUME_BIZ_FLOW				= 8432,	//S. 서버

SA_REQ_RESUME_BIZ_FLOW				= 8433,	//S.서버
AS_RES_RESUME_BIZ_FLOW				= 8434,	//A. 에이전트

AB_REQ_RESUME_BIZ_FLOW				= 8435,	//A. 에이전트
//B.브로커

BA_RES_RESUME_BIZ_FLOW				= 8436,	//B.브로커

CS_REQ_START_UNIT_FLOW				= 8501,	//C. 클라이언트
SC_RES_START_UNIT_FLOW				= 8502,	//S. 서버

SA_REQ_START_UNIT_FLOW				= 8503,	//S.서버
AS_RES_START_UNIT_FLOW				= 8504,	//A. 에이전트

AB_REQ_START_UNIT_FLOW				= 8505,	//A. 에이전트
//B.브로커

BA_RES_START_UNIT_FLOW				= 8506,	//B.브로커
AB_REQ_START_SCHEDULE_UNIT_FLOW		= 8507, //A. 에이전트
IA_REQ_INVOKE_UNIT_FLOW				= 8508,	//A. 에이전트
AI_RES_INVOKE_UNIT_FLOW				= 8509,	//I. Invoker

CS_REQ_STOP_UNIT_FLOW				= 8511,	//C. 클라이언트
SC_RES_STOP_UNIT_FLOW				= 8512,	//S. 서버

SA_REQ_STOP_UNIT_FLOW				= 8513,	//S.서버
AS_RES_STOP_UNIT_FLOW				= 8514,	//A. 에이전트

AB_REQ_STOP_UNIT_FLOW				= 8515,	//A. 에이전트
//B.브로커

BA_RES_STOP_UNIT_FLOW				= 8516,	//B.브로커

CS_REQ_FORCE_STOP_UNIT_FLOW				= 8521,	//C. 클라이언트

SA_REQ_FORCE_STOP_UNIT_FLOW				= 8522,	//S.서버

AB_REQ_FORCE_STOP_UNIT_FLOW				= 8523,	//A. 에이전트
//B.브로커

BA_RES_FORCE_STOP_UNIT_FLOW				= 8524,	//B.브로커

AS_RES_FORCE_STOP_UNIT_FLOW				= 8525,	//A. 에이전트

SC_RES_FORCE_STOP_UNIT_FLOW				= 8526,	//S. 서버

IA_REQ_STOP_INVOKE_UNIT_FLOW		= 8551,	//A. 에이전트
AI_RES_STOP_INVOKE_UNIT_FLOW		= 8552,	//I. Invoker

IA_REQ_EXIT_PROCESS					= 8553,	//A. 에이전트

AS_REQ_BIZ_SCHEDULE_INFO			= 8561,	//A. 에이전트
SA_RES_BIZ_SCHEDULE_INFO		= 8562,	//S. 서버

TS_REQ_DELETE_BIZ_FLOW				= 8701,	//T. Transfer (전송 담당자)
ST_RES_DELETE_BIZ_FLOW				= 8702,	//S. 서버

TS_REQ_BIZ_FLOW_LIST				= 8703,	//T. Transfer (전송 담당자)
ST_RES_BIZ_FLOW_LIST				= 8704,	//S. 서버

TS_REQ_BIZ_FLOW_INFO				= 8705,	//T. Transfer (전송 담당자)
ST_RES_BIZ_FLOW_INFO				= 8706,	//S. 서버

TS_REQ_BIZ_FLOW_DEPLOY_INFO			= 8707,	//T. Transfer (전송 담당자)
ST_RES_BIZ_FLOW_DEPLOY_INFO			= 8708,	//S. 서버

TS_REQ_BIZ_FLOW_OPERATION_INFO		= 8709,	//T. Transfer (전송 담당자)
ST_RES_BIZ_FLOW_OPERATION_INFO		= 8710,	//S. 서버

TS_REQ_COPY_BIZ_FLOW				= 8711,	//T. Transfer (전송 담당자)
ST_RES_COPY_BIZ_FLOW				= 8712,	//S. 서버

TS_REQ_UNDEPLOY_BIZ_FLOW			= 8723,	//T. Transfer (전송 담당자)
ST_RES_UNDEPLOY_BIZ_FLOW			= 8724,	//S. 서버

TS_REQ_REDEPLOY_BIZ_FLOW				= 8725,	//T. Transfer (전송 담당자)
ST_RES_REDEPLOY_BIZ_FLOW				= 8726,	//S. 서버

TS_REQ_DEPLOY_UNIT_FLOW			= 8727,	//T. Transfer (전송 담당자)
ST_RES_DEPLOY_UNIT_FLOW			= 8728,	//S. 서버

TS_REQ_UNDEPLOY_UNIT_FLOW			= 8729,	//T. Transfer (전송 담당자)
ST_RES_UNDEPLOY_UNIT_FLOW			= 8730,	//S. 서버

TS_REQ_UNDEPLOY_UNIT_FLOW_ON_BROKER = 8731, //T. Transfer (전송 담당자)

TS_REQ_START_BIZ_FLOW				= 8741,	//T. Transfer (전송 담당자)
ST_RES_START_BIZ_FLOW				= 8742,	//S. 서버

TS_REQ_START_UNIT_FLOW				= 8743,	//T. Transfer (전송 담당자)
ST_RES_START_UNIT_FLOW				= 8744,	//S. 서버

TS_REQ_STOP_BIZ_FLOW				= 8745,	//T. Transfer (전송 담당자)
ST_RES_STOP_BIZ_FLOW				= 8746,	//S. 서버

TS_REQ_STOP_UNIT_FLOW				= 8747,	//T. Transfer (전송 담당자)
ST_RES_STOP_UNIT_FLOW				= 8748,	//S. 서버

TS_REQ_FORCE_STOP_UNIT_FLOW				= 8749,	//T. Transfer (전송 담당자)
ST_RES_FORCE_STOP_UNIT_FLOW				= 8750,	//S. 서버

TS_REQ_START_UNIT_FLOW_ON_BROKER	= 8751,	//T. Transfer (전송 담당자)
ST_RES_START_UNIT_FLOW_ON_BROKER	= 8752,	//S. 서버

TS_REQ_STOP_UNIT_FLOW_ON_BROKER	= 8753,	//T. Transfer (전송 담당자)
ST_RES_STOP_UNIT_FLOW_ON_BROKER	= 8754,	//S. 서버

TS_REQ_FORCE_STOP_UNIT_FLOW_ON_BROKER	= 8755,	//T. Transfer (전송 담당자)
ST_RES_FORCE_STOP_UNIT_FLOW_ON_BROKER	= 8756,	//S. 서버

// 스케쥴
TA_REQ_SCHEDULE_LIST				= 8761,	//T. Transfer (전송 담당자)
AT_RES_SCHEDULE_LIST				= 8762,	// 에이전트

TA_REQ_SCHEDULE_INFO				= 8763,	//T. Transfer (전송 담당자)
AT_RES_SCHEDULE_INFO				= 8764,	// 에이전트

CS_REQ_SCHEDULE_LIST				= 8765,	//C. 클라이언트
SC_RES_SCHEDULE_LIST				= 8766,	//S. 서버
SA_REQ_SCHEDULE_LIST				= 8767,	//S.서버
AS_RES_SCHEDULE_LIST				= 8768,	//A. 에이전트

CS_REQ_SCHEDULE_LIST_SYNC			= 8771,	//C. 클라이언트
SA_REQ_SCHEDULE_LIST_SYNC			= 8772,	//S.서버
AS_RES_SCHEDULE_LIST_SYNC			= 8773,	//A. 에이전트
SC_RES_SCHEDULE_LIST_SYNC			= 8774,	//S. 서버

CS_REQ_START_FLOW_ON_RUNNER			= 8801,	//C. 클라이언트
SC_RES_START_FLOW_ON_RUNNER			= 8802,	//S. 서버
SA_REQ_START_FLOW_ON_RUNNER			= 8803,	//S.서버
TS_REQ_START_FLOW_ON_RUNNER			= 8804,	//T. Transfer (전송 담당자)
ST_RES_START_FLOW_ON_RUNNER			= 8805,	//S. 서버

CS_REQ_STOP_FLOW_ON_RUNNER			= 8811,	//C. 클라이언트
SC_RES_STOP_FLOW_ON_RUNNER			= 8812,	//S. 서버
SA_REQ_STOP_FLOW_ON_RUNNER			= 8813,	//S.서버
TS_REQ_STOP_FLOW_ON_RUNNER			= 8814,	//T. Transfer (전송 담당자)
ST_RES_STOP_FLOW_ON_RUNNER			= 8815,	//S. 서버

CS_REQ_START_FLOW_ON_AGENT			= 8821,	//C. 클라이언트
SC_RES_START_FLOW_ON_AGENT			= 8822,	//S. 서버
SA_REQ_START_FLOW_ON_AGENT			= 8823,	//S.서버
TS_REQ_START_FLOW_ON_AGENT			= 8824,	//T. Transfer (전송 담당자)
ST_RES_START_FLOW_ON_AGENT			= 8825,	//S. 서버

CS_REQ_STOP_FLOW_ON_AGENT			= 8831,	//C. 클라이언트
SC_RES_STOP_FLOW_ON_AGENT			= 8832,	//S. 서버
SA_REQ_STOP_FLOW_ON_AGENT			= 8833,	//S.서버
TS_REQ_STOP_FLOW_ON_AGENT			= 8834,	//T. Transfer (전송 담당자)
ST_RES_STOP_FLOW_ON_AGENT			= 8835,	//S. 서버

AB_REQ_BROKER_RUNTIME_INFO			=9001, //A. 에이전트
//B.브로커
BA_RES_BROKER_RUNTIME_INFO			=9002, //B.브로커
AS_RES_BROKER_RUNTIME_INFO			=9003, //A. 에이전트

SEND_LOG_MESSAGE							= 10001,
CS_REQ_LOG_MESSAGE					=10002,

CS_REQ_REG_UPDATE_LIST		=11101,	//C. 클라이언트
SC_RES_REG_UPDATE_LIST		=11102,	//S. 서버

CS_REQ_REG_UPDATE_LIB		=11103,	//C. 클라이언트
SC_RES_REG_UPDATE_LIB		=11104,	//S. 서버

CS_REQ_CA_LIB_LIST			=11005,	//C. 클라이언트
SA_REQ_CA_LIB_LIST			=11006,	//S. 서버
AS_RES_CA_LIB_LIST			=11007,	//A. 에이전트
SC_RES_CA_LIB_LIST			=11008,	//S. 서버

CS_REQ_UPDATE_CA_LIB			=11009,	//C. 클라이언트
SC_RES_UPDATE_CA_LIB			=11010,	//S. 서버
SA_REQ_UPDATE_CA_LIB			=11011,	//S.서버

CS_REQ_BROKER_LIB_INFO			=11021,	//C. 클라이언트
SA_REQ_BROKER_LIB_INFO			=11022,	//S.서버
AB_REQ_BROKER_LIB_INFO			=11023,	//A. 에이전트
//B.브로커
BA_RES_BROKER_LIB_INFO			=11024,	//B.브로커
AS_RES_BROKER_LIB_INFO			=11025,	//A. 에이전트
SC_RES_BROKER_LIB_INFO			=11026,	//S. 서버


AS_REQ_UPDATE_CA_LIB			=11112,	//A. 에이전트
SA_RES_UPDATE_CA_LIB			=11113,	//S.서버

CS_REQ_UPDATE_IW_LIB			=11114,	//C. 클라이언트
SC_RES_UPDATE_IW_LIB			=11115,	//S. 서버

CS_REQ_UPDATE_IM_LIB			=11116,	//C. 클라이언트
SC_RES_UPDATE_IM_LIB			=11117,	//S. 서버

CS_REQ_SYSTEM_OBJECT_STATUS		=12001,	//C. 클라이언트
SC_RES_SYSTEM_OBJECT_STATUS		=12002,	//S. 서버

CS_REQ_SAVE_MONITOR_FLOW		=12003,	//C. 클라이언트
SC_RES_SAVE_MONITOR_FLOW		=12004,	//S. 서버

CS_REQ_MONITOR_FLOW_LIST		=12005,	//C. 클라이언트
SC_RES_MONITOR_FLOW_LIST		=12006,	//S. 서버

CS_REQ_MONITOR_FLOW_STATUS_LIST		=12007,	//C. 클라이언트
SC_RES_MONITOR_FLOW_STATUS_LIST		=12008,	//S. 서버

CS_REQ_MONITOR_FLOW_SAVED_LIST	=12009,	//C. 클라이언트
SC_RES_MONITOR_FLOW_SAVED_LIST	=12010,	//S. 서버

CS_REQ_DELETE_MONITOR_FLOW		=12011,	//C. 클라이언트
SC_RES_DELETE_MONITOR_FLOW		=12012,	//S. 서버

TS_REQ_ALL_MONITOR_INFO		=12013,	//T. Transfer (전송 담당자)
ST_RES_ALL_MONITOR_INFO		=12014,	//S. 서버

CS_REQ_AGENT_LOG_FILE		=13001,	//C. 클라이언트
SA_REQ_AGENT_LOG_FILE		=13002,	//S.서버
AS_RES_AGENT_LOG_FILE		=13003,	//A. 에이전트
SC_RES_AGENT_LOG_FILE		=13004,	//S. 서버
SC_RES_AGENT_LOG_COMPRESS_FILE		=13005,	//S. 서버

CS_REQ_SYNC_AGENT_LOG_FILE		=13006,	//C. 클라이언트
SA_REQ_SYNC_AGENT_LOG_FILE		=13007,	//S.서버
AS_RES_SYNC_AGENT_LOG_FILE		=13008,	//A. 에이전트
SC_RES_SYNC_AGENT_LOG_FILE		=13009,	//S. 서버


CS_REQ_BROKER_LOG_FILE		=13011,	//C. 클라이언트
SA_REQ_BROKER_LOG_FILE		=13012,	//S.서버
AS_RES_BROKER_LOG_FILE		=13013,	//A. 에이전트
SC_RES_BROKER_LOG_FILE		=13014,	//S. 서버
SC_RES_BROKER_COMPRESS_LOG_FILE		=13015,	//S. 서버


CS_REQ_SYNC_BROKER_LOG_FILE		=13016,	//C. 클라이언트
SA_REQ_SYNC_BROKER_LOG_FILE		=13017,	//S.서버
AS_RES_SYNC_BROKER_LOG_FILE		=13018,	//A. 에이전트
SC_RES_SYNC_BROKER_LOG_FILE		=13019,	//S. 서버


FS_REQ_AGENT_RUNTIME_INFO		=14001,	//S.서버
SF_RES_AGENT_RUNTIME_INFO		=14002,	//A. 에이전트

AF_REQ_ADD_NEW_BROKER		=14003,	//A. 에이전트
AF_REQ_DEL_BROKER		=14004,	//A. 에이전트
AF_REQ_UPDATE_BROKER_STATUS		=14005,	//A. 에이전트

FS_REQ_RUNNING_BRX_INFO			= 14006,	// BrxMonitor

SF_RES_RUNNING_BRX_INFO			= 14007,	// BrxMonitor

TS_REQ_START_ILINK_SERVER			= 15001,	//T. Transfer (전송 담당자)
ST_RES_START_ILINK_SERVER			= 15002,	//S. 서버

SA_REQ_START_ILINK_SERVER			= 15003,	//S.서버

TS_REQ_STOP_ILINK_SERVER			= 15004,	//T. Transfer (전송 담당자)
ST_RES_STOP_ILINK_SERVER			= 15005,	//S. 서버

SA_REQ_STOP_ILINK_SERVER			= 15006,	//S.서버

TS_REQ_UPGRADE_ILINK_WITH_FILE			= 15021,	//T. Transfer (전송 담당자)
ST_RES_UPGRADE_ILINK_WITH_FILE			= 15022,	//S. 서버

SA_REQ_UPGRADE_ILINK_WITH_FILE			= 15023,	//S.서버

AS_REQ_ILINK_VERSION_INFO			= 15041,	//A. 에이전트
SA_RES_ILINK_VERSION_INFO			= 15042,	//S.서버

AS_REQ_ILINK_UPGRADE			= 15043,	//A. 에이전트
SA_RES_ILINK_UPGRADE			= 15044,	//S.서버

CS_REQ_ILINK_VERSION			= 15051,	//C. 클라이언트
SA_REQ_ILINK_VERSION			= 15052,	//S.서버
AS_RES_ILINK_VERSION			= 15053,	//A. 에이전트
SC_RES_ILINK_VERSION			= 15054,	//S. 서버

CS_REQ_CREATE_ILINK_UPDATE_FILE			= 15061,	//C. 클라이언트
SC_RES_CREATE_ILINK_UPDATE_FILE			= 15062,	//S. 서버

CS_REQ_DELETE_ILINK_UPDATE_FILE			= 15063,	//C. 클라이언트
SC_RES_DELETE_ILINK_UPDATE_FILE			= 15064,	//S. 서버

CS_REQ_UPGRADE_ILINK_ALL					= 15031,	//C. 클라이언트
SC_RES_UPGRADE_ILINK_ALL					= 15032,	//S. 서버

CS_REQ_UPGRADE_ILINK					= 15033,	//C. 클라이언트
SC_RES_UPGRADE_ILINK				= 15034,	//S. 서버

SA_REQ_UPGRADE_ILINK					= 15035,	//S.서버

AS_REQ_UPDATE_LINK_STATUS			= 15036,	//A. 에이전트

TS_REQ_SEND_FILE				= 16001,	//T. Transfer (전송 담당자)
ST_RES_SEND_FILE				= 16002,	//S. 서버

SA_REQ_SEND_FILE				= 16003,	//S.서버
TA_REQ_SEND_FILE				= 16004,	//T. Transfer (전송 담당자)
AT_RES_SEND_FILE				= 16005,	//A. 에이전트
AS_REQ_SEND_FILE				= 16006,	//S.서버

AS_REQ_UPDATE_FLOW_EXECUTED_STATUS				=17100,	//S.서버

CS_REQ_ALL_FLOW_EXECUTED_STATUS			= 17001,	//S.서버
SC_RES_ALL_FLOW_EXECUTED_STATUS				= 17002,	//S.서버

CS_REQ_GROUP_FLOW_EXECUTED_STATUS			= 17011,	//S.서버
SC_RES_GROUP_FLOW_EXECUTED_STATUS				= 17012,	//S.서버

CS_REQ_BIZ_FLOW_EXECUTED_STATUS			= 17021,	//S.서버
SC_RES_BIZ_FLOW_EXECUTED_STATUS				= 17022,	//S.서버

CS_REQ_ALL_FLOW_EXECUTED_STATUS_OP			= 17031,	//S.서버
SC_RES_ALL_FLOW_EXECUTED_STATUS_OP				= 17032,	//S.서버

CS_REQ_GROUP_FLOW_EXECUTED_STATUS_OP			= 17041,	//S.서버
SC_RES_GROUP_FLOW_EXECUTED_STATUS_OP				= 17042,	//S.서버

CS_REQ_BIZ_FLOW_EXECUTED_STATUS_OP			= 17051,	//S.서버
SC_RES_BIZ_FLOW_EXECUTED_STATUS_OP				= 17052,	//S.서버


CS_REQ_LW_CONNECT		=20001,	//C. 클라이언트
SA_REQ_LW_CONNECT		=20002,	//S.서버
AS_RES_LW_CONNECT		=20003,	//A. 에이전트
SC_RES_LW_CONNECT		=20004,	//S. 서버

CS_REQ_LW_DISCONNECT		=20011,	//C. 클라이언트
SA_REQ_LW_DISCONNECT		=20012,	//S.서버
AS_RES_LW_DISCONNECT		=20013,	//A. 에이전트
SC_RES_LW_DISCONNECT		=20014,	//S. 서버

CS_REQ_LW_STOP_SERVER		=20021,	//C. 클라이언트
SA_REQ_LW_STOP_SERVER		=20022,	//S.서버
AS_RES_LW_STOP_SERVER		=20023,	//A. 에이전트
SC_RES_LW_STOP_SERVER		=20024,	//S. 서버

CS_REQ_LW_STOP_QMGR		=20031,	//C. 클라이언트
SA_REQ_LW_STOP_QMGR		=20032,	//S.서버
AS_RES_LW_STOP_QMGR		=20033,	//A. 에이전트
SC_RES_LW_STOP_QMGR		=20034,	//S. 서버

CS_REQ_LW_START_QMGR		=20041,	//C. 클라이언트
SA_REQ_LW_START_QMGR		=20042,	//S.서버
AS_RES_LW_START_QMGR		=20043,	//A. 에이전트
SC_RES_LW_START_QMGR		=20044,	//S. 서버

CS_REQ_LW_LIST_QMGR		=20051,	//C. 클라이언트
SA_REQ_LW_LIST_QMGR		=20052,	//S.서버
AS_RES_LW_LIST_QMGR		=20053,	//A. 에이전트
SC_RES_LW_LIST_QMGR		=20054,	//S. 서버

CS_REQ_LW_CREATE_QMGR		=20061,	//C. 클라이언트
SA_REQ_LW_CREATE_QMGR		=20062,	//S.서버
AS_RES_LW_CREATE_QMGR		=20063,	//A. 에이전트
SC_RES_LW_CREATE_QMGR		=20064,	//S. 서버

CS_REQ_LW_DELETE_QMGR		=20071,	//C. 클라이언트
SA_REQ_LW_DELETE_QMGR		=20072,	//S.서버
AS_RES_LW_DELETE_QMGR		=20073,	//A. 에이전트
SC_RES_LW_DELETE_QMGR		=20074,	//S. 서버

CS_REQ_LW_PING_SERVER		=20081,	//C. 클라이언트
SA_REQ_LW_PING_SERVER		=20082,	//S.서버
AS_RES_LW_PING_SERVER		=20083,	//A. 에이전트
SC_RES_LW_PING_SERVER		=20084,	//S. 서버

CS_REQ_LW_CHANGE_SERVER_LOG_LEVEL		=20091,	//C. 클라이언트
SA_REQ_LW_CHANGE_SERVER_LOG_LEVEL		=20092,	//S.서버
AS_RES_LW_CHANGE_SERVER_LOG_LEVEL		=20093,	//A. 에이전트
SC_RES_LW_CHANGE_SERVER_LOG_LEVEL		=20094,	//S. 서버

CS_REQ_LW_GET_SERVER_LOG_LEVEL		=20101,	//C. 클라이언트
SA_REQ_LW_GET_SERVER_LOG_LEVEL		=20102,	//S.서버
AS_RES_LW_GET_SERVER_LOG_LEVEL		=20103,	//A. 에이전트
SC_RES_LW_GET_SERVER_LOG_LEVEL		=20104,	//S. 서버

CS_REQ_LW_CONNECT_QMGR		=20111,	//C. 클라이언트
SA_REQ_LW_CONNECT_QMGR		=20112,	//S.서버
AS_RES_LW_CONNECT_QMGR		=20113,	//A. 에이전트
SC_RES_LW_CONNECT_QMGR		=20114,	//S. 서버

CS_REQ_LW_DISCONNECT_QMGR		=20121,	//C. 클라이언트
SA_REQ_LW_DISCONNECT_QMGR		=20122,	//S.서버
AS_RES_LW_DISCONNECT_QMGR		=20123,	//A. 에이전트
SC_RES_LW_DISCONNECT_QMGR		=20124,	//S. 서버

CS_REQ_LW_QPROPERTY		=20131,	//C. 클라이언트
SA_REQ_LW_QPROPERTY		=20132,	//S.서버
AS_RES_LW_QPROPERTY		=20133,	//A. 에이전트
SC_RES_LW_QPROPERTY		=20134,	//S. 서버

CS_REQ_LW_QDEPTH		=20141,	//C. 클라이언트
SA_REQ_LW_QDEPTH		=20142,	//S.서버
AS_RES_LW_QDEPTH		=20143,	//A. 에이전트
SC_RES_LW_QDEPTH		=20144,	//S. 서버

CS_REQ_LW_CHANGE_QPROPERTY		=20151,	//C. 클라이언트
SA_REQ_LW_CHANGE_QPROPERTY		=20152,	//S.서버
AS_RES_LW_CHANGE_QPROPERTY		=20153,	//A. 에이전트
SC_RES_LW_CHANGE_QPROPERTY		=20154,	//S. 서버

CS_REQ_LW_CREATE_QPROPERTY		=20161,	//C. 클라이언트
SA_REQ_LW_CREATE_QPROPERTY		=20162,	//S.서버
AS_RES_LW_CREATE_QPROPERTY		=20163,	//A. 에이전트
SC_RES_LW_CREATE_QPROPERTY		=20164,	//S. 서버

CS_REQ_LW_DELETE_QPROPERTY		=20171,	//C. 클라이언트
SA_REQ_LW_DELETE_QPROPERTY		=20172,	//S.서버
AS_RES_LW_DELETE_QPROPERTY		=20173,	//A. 에이전트
SC_RES_LW_DELETE_QPROPERTY		=20174,	//S. 서버

CS_REQ_LW_CREATE_TRANMITTER_CHANNEL		=20181,	//C. 클라이언트
SA_REQ_LW_CREATE_TRANMITTER_CHANNEL		=20182,	//S.서버
AS_RES_LW_CREATE_TRANMITTER_CHANNEL		=20183,	//A. 에이전트
SC_RES_LW_CREATE_TRANMITTER_CHANNEL		=20184,	//S. 서버

CS_REQ_LW_DELETE_TRANMITTER_CHANNEL		=20191,	//C. 클라이언트
SA_REQ_LW_DELETE_TRANMITTER_CHANNEL		=20192,	//S.서버
AS_RES_LW_DELETE_TRANMITTER_CHANNEL		=20193,	//A. 에이전트
SC_RES_LW_DELETE_TRANMITTER_CHANNEL		=20194,	//S. 서버

CS_REQ_LW_TRANMITTER_CHANNEL		=20201,	//C. 클라이언트
SA_REQ_LW_TRANMITTER_CHANNEL		=20202,	//S.서버
AS_RES_LW_TRANMITTER_CHANNEL		=20203,	//A. 에이전트
SC_RES_LW_TRANMITTER_CHANNEL		=20204,	//S. 서버


CS_REQ_LW_CHANGE_TRANMITTER_CHANNEL		=20211,	//C. 클라이언트
SA_REQ_LW_CHANGE_TRANMITTER_CHANNEL		=20212,	//S.서버
AS_RES_LW_CHANGE_TRANMITTER_CHANNEL		=20213,	//A. 에이전트
SC_RES_LW_CHANGE_TRANMITTER_CHANNEL		=20214,	//S. 서버

CS_REQ_LW_CHANGE_RECEIVER_CHANNEL		=20221,	//C. 클라이언트
SA_REQ_LW_CHANGE_RECEIVER_CHANNEL		=20222,	//S.서버
AS_RES_LW_CHANGE_RECEIVER_CHANNEL		=20223,	//A. 에이전트
SC_RES_LW_CHANGE_RECEIVER_CHANNEL		=20224,	//S. 서버

CS_REQ_LW_START_RECEIVER_CHANNEL		=20231,	//C. 클라이언트
SA_REQ_LW_START_RECEIVER_CHANNEL		=20232,	//S.서버
AS_RES_LW_START_RECEIVER_CHANNEL		=20233,	//A. 에이전트
SC_RES_LW_START_RECEIVER_CHANNEL		=20234,	//S. 서버

CS_REQ_LW_START_TRANSMITTER_CHANNEL		=20241,	//C. 클라이언트
SA_REQ_LW_START_TRANSMITTER_CHANNEL		=20242,	//S.서버
AS_RES_LW_START_TRANSMITTER_CHANNEL		=20243,	//A. 에이전트
SC_RES_LW_START_TRANSMITTER_CHANNEL		=20244,	//S. 서버

CS_REQ_LW_STOP_TRANSMITTER_CHANNEL		=20251,	//C. 클라이언트
SA_REQ_LW_STOP_TRANSMITTER_CHANNEL		=20252,	//S.서버
AS_RES_LW_STOP_TRANSMITTER_CHANNEL		=20253,	//A. 에이전트
SC_RES_LW_STOP_TRANSMITTER_CHANNEL		=20254,	//S. 서버

CS_REQ_LW_LIST_TRANSMITTER_CHANNEL		=20261,	//C. 클라이언트
SA_REQ_LW_LIST_TRANSMITTER_CHANNEL		=20262,	//S.서버
AS_RES_LW_LIST_TRANSMITTER_CHANNEL		=20263,	//A. 에이전트
SC_RES_LW_LIST_TRANSMITTER_CHANNEL		=20264,	//S. 서버

CS_REQ_LW_LIST_QPROPERTY		=20271,	//C. 클라이언트
SA_REQ_LW_LIST_QPROPERTY		=20272,	//S.서버
AS_RES_LW_LIST_QPROPERTY		=20273,	//A. 에이전트
SC_RES_LW_LIST_QPROPERTY		=20274,	//S. 서버

CS_REQ_LW_FLUSH_QPROPERTY		=20281,	//C. 클라이언트
SA_REQ_LW_FLUSH_QPROPERTY		=20282,	//S.서버
AS_RES_LW_FLUSH_QPROPERTY		=20283,	//A. 에이전트
SC_RES_LW_FLUSH_QPROPERTY		=20284,	//S. 서버

CS_REQ_LW_CREATE_RECEIVER_CHANNEL		=20291,	//C. 클라이언트
SA_REQ_LW_CREATE_RECEIVER_CHANNEL		=20292,	//S.서버
AS_RES_LW_CREATE_RECEIVER_CHANNEL		=20293,	//A. 에이전트
SC_RES_LW_CREATE_RECEIVER_CHANNEL		=20294,	//S. 서버


CS_REQ_LW_RECEIVER_CHANNEL		=20301,	//C. 클라이언트
SA_REQ_LW_RECEIVER_CHANNEL		=20302,	//S.서버
AS_RES_LW_RECEIVER_CHANNEL		=20303,	//A. 에이전트
SC_RES_LW_RECEIVER_CHANNEL		=20304,	//S. 서버


CS_REQ_LW_LIST_RECEIVER_CHANNEL		=20311,	//C. 클라이언트
SA_REQ_LW_LIST_RECEIVER_CHANNEL		=20312,	//S.서버
AS_RES_LW_LIST_RECEIVER_CHANNEL		=20313,	//A. 에이전트
SC_RES_LW_LIST_RECEIVER_CHANNEL		=20314,	//S. 서버


CS_REQ_LW_DELETE_RECEIVER_CHANNEL		=20321,	//C. 클라이언트
SA_REQ_LW_DELETE_RECEIVER_CHANNEL		=20322,	//S.서버
AS_RES_LW_DELETE_RECEIVER_CHANNEL		=20323,	//A. 에이전트
SC_RES_LW_DELETE_RECEIVER_CHANNEL		=20324,	//S. 서버

CS_REQ_LW_CHANGE_QMGR_LOG_LEVEL		=20331,	//C. 클라이언트
SA_REQ_LW_CHANGE_QMGR_LOG_LEVEL		=20332,	//S.서버
AS_RES_LW_CHANGE_QMGR_LOG_LEVEL		=20333,	//A. 에이전트
SC_RES_LW_CHANGE_QMGR_LOG_LEVEL		=20334,	//S. 서버

CS_REQ_LW_GET_QMGR_NUM_OF_LOGS		=20341,	//C. 클라이언트
SA_REQ_LW_GET_QMGR_NUM_OF_LOGS		=20342,	//S.서버
AS_RES_LW_GET_QMGR_NUM_OF_LOGS		=20343,	//A. 에이전트
SC_RES_LW_GET_QMGR_NUM_OF_LOGS		=20344,	//S. 서버


CS_REQ_LW_GET_QMGR_LOG		=20351,	//C. 클라이언트
SA_REQ_LW_GET_QMGR_LOG		=20352,	//S.서버
AS_RES_LW_GET_QMGR_LOG		=20353,	//A. 에이전트
SC_RES_LW_GET_QMGR_LOG		=20354,	//S. 서버


CS_REQ_LW_GET_QMGR_LOG_FILE_SIZE		=20361,	//C. 클라이언트
SA_REQ_LW_GET_QMGR_LOG_FILE_SIZE		=20362,	//S.서버
AS_RES_LW_GET_QMGR_LOG_FILE_SIZE		=20363,	//A. 에이전트
SC_RES_LW_GET_QMGR_LOG_FILE_SIZE		=20364,	//S. 서버


CS_REQ_LW_PING_QMGR		=20371,	//C. 클라이언트
SA_REQ_LW_PING_QMGR		=20372,	//S.서버
AS_RES_LW_PING_QMGR		=20373,	//A. 에이전트
SC_RES_LW_PING_QMGR		=20374,	//S. 서버

CS_REQ_LW_PUT_MESSAGES		=20381,	//C. 클라이언트
SA_REQ_LW_PUT_MESSAGES		=20382,	//S.서버
AS_RES_LW_PUT_MESSAGES		=20383,	//A. 에이전트
SC_RES_LW_PUT_MESSAGES		=20384,	//S. 서버

CS_REQ_LW_PASTE_MESSAGE		=20385,	//C. 클라이언트
SA_REQ_LW_PASTE_MESSAGE		=20386,	//S.서버
AS_RES_LW_PASTE_MESSAGE		=20387,	//A. 에이전트
SC_RES_LW_PASTE_MESSAGE		=20388,	//S. 서버


CS_REQ_LW_LIST_MESSAGES		=20391,	//C. 클라이언트
SA_REQ_LW_LIST_MESSAGES		=20392,	//S.서버
AS_RES_LW_LIST_MESSAGES		=20393,	//A. 에이전트
SC_RES_LW_LIST_MESSAGES		=20394,	//S. 서버

CS_REQ_LW_DELETE_MESSAGES		=20401,	//C. 클라이언트
SA_REQ_LW_DELETE_MESSAGES		=20402,	//S.서버
AS_RES_LW_DELETE_MESSAGES		=20403,	//A. 에이전트
SC_RES_LW_DELETE_MESSAGES		=20404,	//S. 서버

CS_REQ_LW_MESSAGE		=20411,	//C. 클라이언트
SA_REQ_LW_MESSAGE		=20412,	//S.서버
AS_RES_LW_MESSAGE		=20413,	//A. 에이전트
SC_RES_LW_MESSAGE		=20414,	//S. 서버

CS_REQ_LW_CUT_PASTE_MESSAGES		=20421,	//C. 클라이언트
SA_REQ_LW_CUT_PASTE_MESSAGES		=20422,	//S.서버
AS_RES_LW_CUT_PASTE_MESSAGES		=20423,	//A. 에이전트
SC_RES_LW_CUT_PASTE_MESSAGES		=20424,	//S. 서버

CS_REQ_LW_CHANGE_QMGR_PROPERTY		=20431,	//C. 클라이언트
SA_REQ_LW_CHANGE_QMGR_PROPERTY		=20432,	//S.서버
AS_RES_LW_CHANGE_QMGR_PROPERTY		=20433,	//A. 에이전트
SC_RES_LW_CHANGE_QMGR_PROPERTY		=20434,	//S. 서버

CS_REQ_LW_CHANGE_SVR_QMGR_EXECUTION_MODE		=20441,	//C. 클라이언트
SA_REQ_LW_CHANGE_SVR_QMGR_EXECUTION_MODE		=20442,	//S.서버
AS_RES_LW_CHANGE_SVR_QMGR_EXECUTION_MODE		=20443,	//A. 에이전트
SC_RES_LW_CHANGE_SVR_QMGR_EXECUTION_MODE		=20444,	//S. 서버

CS_REQ_WEBSERVICE_LIST		=30001,	//C. 클라이언트
SA_REQ_WEBSERVICE_LIST		=30002,	//S.서버
AS_RES_WEBSERVICE_LIST		=30003,	//A. 에이전트
SC_RES_WEBSERVICE_LIST		=30004,	//S. 서버
TS_REQ_WEBSERVICE_LIST		=30005,	//T. Transfer (전송 담당자)
ST_RES_WEBSERVICE_LIST		=30006,	//S. 서버

CS_REQ_DEPLOY_WEBSERVICE		=30011,	//C. 클라이언트
SA_REQ_DEPLOY_WEBSERVICE		=30012,	//S.서버
AS_RES_DEPLOY_WEBSERVICE		=30013,	//A. 에이전트
SC_RES_DEPLOY_WEBSERVICE		=30014,	//S. 서버
TS_REQ_DEPLOY_WEBSERVICE		=30015,	//T. Transfer (전송 담당자)
ST_RES_DEPLOY_WEBSERVICE		=30016,	//S. 서버

CS_REQ_UNDEPLOY_WEBSERVICE		=30021,	//C. 클라이언트
SA_REQ_UNDEPLOY_WEBSERVICE		=30022,	//S.서버
AS_RES_UNDEPLOY_WEBSERVICE		=30023,	//A. 에이전트
SC_RES_UNDEPLOY_WEBSERVICE		=30024,	//S. 서버
TS_REQ_UNDEPLOY_WEBSERVICE		=30025,	//T. Transfer (전송 담당자)
ST_RES_UNDEPLOY_WEBSERVICE		=30026,	//S. 서버

CS_REQ_START_WEBSERVICE		=30031,	//C. 클라이언트
SA_REQ_START_WEBSERVICE		=30032,	//S.서버
AS_RES_START_WEBSERVICE		=30033,	//A. 에이전트
SC_RES_START_WEBSERVICE		=30034,	//S. 서버
TS_REQ_START_WEBSERVICE		=30035,	//T. Transfer (전송 담당자)
ST_RES_START_WEBSERVICE		=30036,	//S. 서버

CS_REQ_STOP_WEBSERVICE		=30041,	//C. 클라이언트
SA_REQ_STOP_WEBSERVICE		=30042,	//S.서버
AS_RES_STOP_WEBSERVICE		=30043,	//A. 에이전트
SC_RES_STOP_WEBSERVICE		=30044,	//S. 서버
TS_REQ_STOP_WEBSERVICE		=30045,	//T. Transfer (전송 담당자)
ST_RES_STOP_WEBSERVICE		=30046;	//S. 서버
}
