/*
 * Defines a shared catalogue of string constants: labels for the system's components, and message
 * codes that other code passes around to name a log or status message. Because the fields sit in
 * an interface, each one is implicitly public, static and final. Each is set from a string
 * literal, so each is a compile-time constant that the Java compiler copies into every class that
 * reads it. As a result, a changed value reaches a caller only after that caller is recompiled.
 * Codes are grouped by a letter prefix for each area followed by a running number, and the type
 * holds no methods or state.
 */
package com.dravefen.mi.msg;

/**
 * Classes can reach these constants by qualified name, or by implementing the interface and naming
 * them unqualified. Since no methods are declared, implementing it adds nothing a class must
 * provide.
 */
public interface MIMessage {
	// Name of components
	public static final String SERVER_NAME					= "MANAGER";
	/**
	 * SERVER_NAME above holds MANAGER, so text built from that field shows MANAGER and not the
	 * field name. The labels from here on are upper-case words that other code can compare or
	 * print.
	 */
	public static final String HOST_NAME 					= "HOST";
	public static final String AGENT_NAME 					= "AGENT";
	/**
	 * BROKER_NAME holds RUNNER, and the broker codes further down use the RUNR prefix, which
	 * matches this value rather than the field name.
	 */
	public static final String BROKER_NAME 					= "RUNNER";
	public static final String USER_NAME					= "USER";
	public static final String USER_GROUP_NAME				= "GROUP";
	/**
	 * BIZ GROUP, BIZ FLOW and BIZ SCHEDULE contain a space. Code that splits input on whitespace
	 * and then matches a token against these labels would never find them, so compare the whole
	 * string.
	 */
	public static final String BIZ_GROUP_NAME				= "BIZ GROUP";
	public static final String BIZ_FLOW_NAME				= "BIZ FLOW";
	/**
	 * UNIT_FLOW uses an underscore where the BIZ labels use a space, so the labels follow no
	 * single separator rule and each must be matched exactly as written.
	 */
	public static final String UNIT_FLOW_NAME				= "UNIT_FLOW";
	public static final String TASK_NAME					= "TASK";
	public static final String PLUGIN_NAME					= "PLUGIN";
	public static final String PROPERTY_NAME				= "PROPERTY";
	public static final String LINK_NAME					= "LINK";
	public static final String BIZ_SCHEDULE_NAME 			= "BIZ SCHEDULE";
	public static final String LOG_NAME						= "LOG";
	public static final String WORKBENCH_NAME				= "WORKBENCH";
	/**
	 * ILINK is a prefix of ILINK2. An equals test tells the two apart, but a startsWith("ILINK")
	 * test would accept both labels.
	 */
	public static final String ILINK_NAME					= "ILINK";
	public static final String ILINK2_NAME					= "ILINK2";
	
	// Message code
	public static final String MSG_CODE_UNDEFINED							= "UNDEFINED";
	
	// Application APPL00000 ~ APPL00019
	public static final String MSG_APP_STARTING								= "APPL00001";
	/**
	 * Application codes are a four-letter prefix plus five digits, nine characters in all,
	 * counting up from APPL00001. No field here holds APPL00006, which lies between the
	 * initialized and shutdown codes.
	 */
	public static final String MSG_APP_STARTED								= "APPL00002";
	public static final String MSG_APP_STOPPING								= "APPL00003";
	public static final String MSG_APP_STOPPED								= "APPL00004";
	public static final String MSG_APP_INITIALIZED							= "APPL00005";
	public static final String MSG_IM_SHUTDOWN								= "APPL00007";
	public static final String MSG_APP_RESTART								= "APPL00008";

	/**
	 * The application error codes continue the same APPL sequence at 00009 instead of starting a
	 * separate range. The code value itself carries no error marker; only the ERR_ or MSG_ field
	 * name shows which kind a caller picked.
	 */
	public static final String ERR_INVALID_INFO								= "APPL00009";
	public static final String ERR_METHOD_NOT_IMPLEMENT						= "APPL00010";	
	public static final String ERR_INIT_LOGGER								= "APPL00011";
	public static final String ERR_UNDEFINED_TYPE							= "APPL00012";	
	public static final String ERR_EXCEED_WATING_TIME						= "APPL00013";	
	public static final String ERR_NO_LOGIN									= "APPL00014";	
	
	// Protocol PTCL00000
	public static final String ERR_UNDEFINED_PROTOCOL						= "PTCL00001";
	/**
	 * Protocol codes run PTCL00001 to PTCL00009 without gaps. MSG_NOTICE at PTCL00005 is a MSG_
	 * field placed among ERR_ fields in the same numbering.
	 */
	public static final String ERR_INVALID_REQUEST							= "PTCL00002";
	public static final String ERR_INVALID_RESPONSE							= "PTCL00003";
	public static final String ERR_NOT_AUTHORIZED							= "PTCL00004";
	public static final String MSG_NOTICE									= "PTCL00005";
	/**
	 * ERR_OBJECT_NAME_ALREADY_EXIST is a general protocol code. It is separate from the per-object
	 * exists codes in the host, agent and adapter groups, which have their own numbers.
	 */
	public static final String ERR_OBJECT_NAME_ALREADY_EXIST				= "PTCL00006";
	public static final String ERR_SENT_CONTENT								= "PTCL00007";		
	public static final String ERR_REQUEST_INVALID							= "PTCL00008";		
	public static final String ERR_RESPONSE_INVALID							= "PTCL00009";		
	
	// Database DBMS00000 ~ DBMS00099	
	public static final String MSG_DB_INIT									= "DBMS00001";
	/**
	 * Database codes share the DBMS prefix, and the heading allows up to DBMS00099. Init and
	 * connection codes fill DBMS00001 to DBMS00010 in order.
	 */
	public static final String ERR_DB_INIT									= "DBMS00002";
	public static final String ERR_INVALID_DB_INFO							= "DBMS00003";
	public static final String ERR_NO_DATA_APPLIED							= "DBMS00004";
	public static final String ERR_NO_DATA_QUERIED							= "DBMS00005";
	public static final String ERR_DB_CONNECTION							= "DBMS00006";
	public static final String ERR_GET_DB_CONNECTION						= "DBMS00007";
	public static final String ERR_SQL_EXCEPTION							= "DBMS00008";
	public static final String ERR_SQL_EXCEPTION_WITH_STATEMENT				= "DBMS00009";
	public static final String ERR_RELEASE_DATABASE							= "DBMS00010";
	
	/**
	 * The pool and driver codes carry on from DBMS00011 to DBMS00025 in one unbroken run, directly
	 * after DBMS00010.
	 */
	public static final String ERR_OBTAIN_DB_POOL_NAME						= "DBMS00011";
	public static final String ERR_OBTAIN_DB_DRIVER							= "DBMS00012";
	public static final String ERR_OBTAIN_DB_URL							= "DBMS00013";
	public static final String ERR_OBTAIN_DB_USER							= "DBMS00014";
	public static final String ERR_OBTAIN_DB_PASSWORD						= "DBMS00015";
	public static final String ERR_REGISTER_JDBC_DRIVER						= "DBMS00016";
	public static final String ERR_RETURNED_DB_CONN_IS_NULL					= "DBMS00017";
	public static final String ERR_OBTAIN_DB_META_INFO						= "DBMS00018";
	public static final String ERR_CHANGE_DB_AUTO_COMMIT_STATUS				= "DBMS00019";
	public static final String ERR_RELEASE_JDBC_DRIVER						= "DBMS00020";
	public static final String ERR_EXCEED_DB_MAX_CONN						= "DBMS00021";
	public static final String ERR_CLOSE_DB_CONN							= "DBMS00022";
	public static final String ERR_GET_DB_NEW_CONNECTION					= "DBMS00023";
	public static final String ERR_RESTART_COS_EXCEED_DB_MAX_CONN			= "DBMS00024";
	public static final String ERR_OBTAIN_DB_CONN							= "DBMS00025";
	
	/**
	 * The local repository codes start again at DBMS00031, so DBMS00026 to DBMS00030 are not held
	 * by any field in this interface.
	 */
	public static final String ERR_CREATE_LOCAL_REPOSITORY					= "DBMS00031";
	public static final String ERR_CREATE_LOCAL_REPOSITORY_INSTANCE			= "DBMS00032";
	public static final String MSG_CREATE_TABLES_FOR_LOCAL_REPOSITORY		= "DBMS00033";
	public static final String ERR_CREATE_TABLES_FOR_LOCAL_REPOSITORY		= "DBMS00034";
	public static final String ERR_INITIALIZE_LOCAL_REPOSITORY				= "DBMS00035";
	public static final String ERR_FIND_SCRIPT_FILE_FOR_LOCAL_REPOSITORY	= "DBMS00036";
	
	// Server SRVS00000 ~ SRVS00099	
	public static final String MSG_SERVICE_RUNNING							= "SRVS00001";
	/**
	 * The server service codes use SRVS and run from 00001 to 00006. The heading reserves up to
	 * SRVS00099.
	 */
	public static final String MSG_SERVICE_NOT_RUN							= "SRVS00002";
	public static final String ERR_INIT_SERVICE								= "SRVS00003";
	public static final String ERR_SERVICE_STOPPED							= "SRVS00004";
	public static final String ERR_LOAD_AGENT_BASIC_SERVICE					= "SRVS00005";
	public static final String ERR_CREATE_LOG_QUEUE							= "SRVS00006";

	// Adapter  ADTR00000	
	public static final String MSG_CREATE_ADAPTER							= "ADTR00001";
	/**
	 * Adapter codes ADTR00001 to ADTR00018 are numbered in the order the fields are declared, and
	 * most create and delete steps have a MSG_ and ERR_ pair on consecutive numbers.
	 */
	public static final String ERR_CREATE_ADAPTER							= "ADTR00002";
	public static final String ERR_SAVE_ADAPTER_FILE						= "ADTR00003";
	public static final String ERR_GET_ADAPTER_LIST							= "ADTR00004";
	public static final String ERR_ADAPTER_FILE_NOT_EXIST_IN_CONTENT		= "ADTR00005";
	public static final String MSG_DELETE_ADAPTER							= "ADTR00006";
	public static final String ERR_DELETE_ADAPTER							= "ADTR00007";
	/**
	 * Separate delete-failure codes for designed, deployed and running adapters let a caller
	 * report which state blocked the delete. Each code is a distinct string.
	 */
	public static final String ERR_DELETE_DESIGNED_ADAPTER					= "ADTR00008";
	public static final String ERR_DELETE_DEPLOYED_ADAPTER					= "ADTR00009";	
	public static final String ERR_DELETE_RUNNING_ADAPTER					= "ADTR00010";
	public static final String MSG_ADAPTER_ALREADY_EXIST					= "ADTR00011";
	public static final String MSG_ADAPTER_NOT_EXIST						= "ADTR00012";
	/**
	 * MSG_ADAPTER_ALREADY_EXIST and MSG_ADAPTER_VERSION_ALREADY_EXIST are distinct codes (00011
	 * and 00013), so a name clash and a version clash can be told apart.
	 */
	public static final String MSG_ADAPTER_VERSION_ALREADY_EXIST			= "ADTR00013";
	public static final String ERR_EXTRACT_ADAPTER_ZIP_FILE					= "ADTR00014";
	public static final String ERR_DOWNLOAD_ADPTER_COS_TIME_OVER			= "ADTR00015";
	public static final String ERR_FIND_ADAPTER_FILE						= "ADTR00016";		
	public static final String ERR_ADAPTER_FILE_NOT_EXIST					= "ADTR00017";	
	public static final String MSG_ADAPTER_FILE_SAVED						= "ADTR00018";	
	
	// Host  HOST00000 ~ HOST00999
	public static final String MSG_CREATE_HOST								= "HOST00001";
	/**
	 * Host codes HOST00001 to HOST00011 follow a create, delete, update order, each as a MSG_ then
	 * ERR_ pair, before the specific refusals.
	 */
	public static final String ERR_CREATE_HOST								= "HOST00002";
	public static final String MSG_DELETE_HOST								= "HOST00003";
	public static final String ERR_DELETE_HOST								= "HOST00004";
	/**
	 * Three separate codes cover a host delete refused for different reasons (00005, 00006 and
	 * 00010). A caller that only checks for HOST00004 will not see these.
	 */
	public static final String ERR_DELETE_HOST_COS_ONLINE					= "HOST00005";
	public static final String ERR_DELETE_HOST_COS_CHECK_OUT				= "HOST00006";	
	public static final String MSG_UPDATE_HOST								= "HOST00007";
	public static final String ERR_UPDATE_HOST								= "HOST00008";	
	public static final String ERR_HOST_ADDR_ALREADY_EXIST					= "HOST00009";	
	public static final String ERR_DELETE_HOST_HAVING_AGENTS				= "HOST00010";		
	public static final String ERR_HOST_NOT_EXIST							= "HOST00011";	
	
	// Agent  AGNT00000 ~ AGNT00999	
	public static final String MSG_CREATE_AGENT								= "AGNT00001";
	/**
	 * Agent codes form the longest group: AGNT00001 to AGNT00042 in one unbroken sequence in
	 * declaration order. A new agent code would take AGNT00043 to keep that order.
	 */
	public static final String ERR_CREATE_AGENT								= "AGNT00002";
	public static final String MSG_DELETE_AGENT								= "AGNT00003";
	public static final String ERR_DELETE_AGENT								= "AGNT00004";
	public static final String MSG_UPDATE_AGENT								= "AGNT00005";
	public static final String ERR_UPDATE_AGENT								= "AGNT00006";
	/**
	 * The login and logout status codes (00007 and 00008) are separate from the login and logout
	 * event codes (00009 and 00010). Each of the four values is distinct.
	 */
	public static final String MSG_AGENT_LOGIN_STATUS						= "AGNT00007";
	public static final String MSG_AGENT_LOGOUT_STATUS						= "AGNT00008";
	public static final String MSG_AGENT_LOGIN								= "AGNT00009";
	public static final String MSG_AGENT_LOGOUT								= "AGNT00010";
	public static final String MSG_AGENT_STOP_PROCESS						= "AGNT00011";
	public static final String MSG_ONLINE_BROKER_EXIST						= "AGNT00012";
	public static final String MSG_AGENT_RELOGIN							= "AGNT00013";
	public static final String ERR_AGENT_NOT_EXIST							= "AGNT00014";
	public static final String ERR_AGENT_PWD_INCORRECT						= "AGNT00015";
	/**
	 * ERR_AGENT_ALREADY_LOGIN is AGNT00016, while the user counterpart further down is USER00013.
	 * The same condition gets a different code depending on the component.
	 */
	public static final String ERR_AGENT_ALREADY_LOGIN						= "AGNT00016";
	public static final String ERR_OBTAIN_AGENT_INFO						= "AGNT00017";
	public static final String ERR_INVALID_ADDR_CONN						= "AGNT00018";
	public static final String ERR_DELETE_IA_COS_RS_EXIST					= "AGNT00019";
	public static final String ERR_AGENT_ALREADY_EXIST_ON_HOST				= "AGNT00020";
	public static final String ERR_CHANGE_RUNNING_INFO						= "AGNT00021";
	public static final String MSG_RESTART_CA								= "AGNT00022";
	public static final String MSG_AGENT_LOGIN_SUCCESS						= "AGNT00023";
	public static final String ERR_AGENT_STATUS_FILE_NOT_EXIST 				= "AGNT00024";
	public static final String ERR_SAVE_AGENT_STATUS						= "AGNT00025";
	/**
	 * The reconnect codes 00026 to 00028 run in order: trying to reconnect, reconnected, then
	 * disconnected.
	 */
	public static final String MSG_TRY_RECONN_TO_SERVER						= "AGNT00026";
	public static final String MSG_RECONNECT_TO_SERVER						= "AGNT00027";
	public static final String MSG_DISCONNECT_FROM_SERVER					= "AGNT00028";
	public static final String ERR_UPDATE_AGENT_CONF_FILE					= "AGNT00029";
	public static final String ERR_AGENT_USER_PWD_INFO						= "AGNT00030";
	public static final String ERR_INIT_SERVER_CONNECTOR					= "AGNT00031";
	public static final String ERR_DELETE_CHECKED_AGENT						= "AGNT00032";
	public static final String MSG_DELETE_AGENT_RUNNERS						= "AGNT00033";
	public static final String MSG_CONNECT_WITH								= "AGNT00034";
	/**
	 * The link thread codes come in MSG_/ERR_ pairs, started then init failure: 00035/00036 for
	 * the agent thread and 00037/00038 for the user thread.
	 */
	public static final String MSG_LINK_THREAD_FOR_AGENT_STARTED			= "AGNT00035";
	public static final String ERR_LINK_THREAD_FOR_AGENT_INIT				= "AGNT00036";
	public static final String MSG_LINK_THREAD_FOR_USER_STARTED				= "AGNT00037";
	public static final String ERR_LINK_THREAD_FOR_USER_INIT				= "AGNT00038";
	/**
	 * Codes 00039 to 00042 pair a message with an error for registering an agent in the connection
	 * list and for connecting to an agent, in that order.
	 */
	public static final String MSG_REGISTER_AGENT_TO_CONN_LIST				= "AGNT00039";
	public static final String ERR_REGISTER_AGENT_TO_CONN_LIST				= "AGNT00040";
	public static final String MSG_CONNECT_TO_AGENT							= "AGNT00041";
	public static final String ERR_CONNECT_TO_AGENT							= "AGNT00042";
		
	// Broker  RUNR00000 ~ RUNR00099
	public static final String MSG_CREATE_BROKER							= "RUNR00001";
	/**
	 * Broker codes use the RUNR prefix. The first six are create, delete and update pairs, each a
	 * MSG_ then ERR_ on consecutive numbers.
	 */
	public static final String ERR_CREATE_BROKER							= "RUNR00002";
	public static final String MSG_DELETE_BROKER							= "RUNR00003";
	public static final String ERR_DELETE_BROKER							= "RUNR00004";
	public static final String MSG_UPDATE_BROKER							= "RUNR00005";
	public static final String ERR_UPDATE_BROKER							= "RUNR00006";
		
	/**
	 * Four status codes (00007 to 00010) cover start, stop, run and suspend states. They are
	 * followed by the start and stop action codes 00011 and 00012.
	 */
	public static final String MSG_BROKER_START_STATUS						= "RUNR00007";
	public static final String MSG_BROKER_STOP_STATUS						= "RUNR00008";
	public static final String MSG_BROKER_RUN_STATUS						= "RUNR00009";
	public static final String MSG_BROKER_SUSPEND_STATUS					= "RUNR00010";
	public static final String MSG_BROKER_START								= "RUNR00011";
	public static final String MSG_BROKER_STOP								= "RUNR00012";
	public static final String ERR_BROKER_NOT_EXIST							= "RUNR00013";
	/**
	 * ERR_DELETE_BROKER_RUN (00014) is its own code, separate from the general delete failure
	 * ERR_DELETE_BROKER (00004).
	 */
	public static final String ERR_DELETE_BROKER_RUN						= "RUNR00014";
	public static final String ERR_BROKER_START								= "RUNR00015";
	public static final String ERR_BROKER_STOP								= "RUNR00016";
	public static final String ERR_CREATE_BROKER_DIR						= "RUNR00017";
	public static final String ERR_INVALID_BROKER_DIR						= "RUNR00018";
	public static final String ERR_UPDATE_BROKER_INFO_ON_AGENT				= "RUNR00019";
	public static final String ERR_BROKER_RUNTIME_ENVIRONMENT				= "RUNR00020";
	public static final String ERR_CREATE_BRX_DIR							= "RUNR00021";
	public static final String MSG_STARTING_BROKER							= "RUNR00022";
	public static final String MSG_REQ_BROKER_RESTART						= "RUNR00023";
	public static final String ERR_FIND_BROKER_RUN_SCRIPT					= "RUNR00024";
	/**
	 * The extra spaces before the equals sign change nothing; the value is RUNR00025 like its
	 * neighbours' pattern.
	 */
	public static final String ERR_RUNNER_ALREADY_CONNECTED     			= "RUNR00025";
	public static final String ERR_UPDATE_BROKER_NAME_HAS_BRX				= "RUNR00026";
	public static final String ERR_DELETE_BROKER_HAS_BRX					= "RUNR00027";
	public static final String ERR_READ_CONF_FILE_ABOUT_RUNNER				= "RUNR00028";
	public static final String ERR_CONTROL_PORT_INFO						= "RUNR00029";
	public static final String ERR_FIND_RUNNER_CONF_FILE					= "RUNR00030";
	/**
	 * The common property codes 00031 to 00035 mix MSG_ and ERR_ entries in one sequence: invalid,
	 * applied, transfer, transfer failure, stored.
	 */
	public static final String ERR_COMMON_PROP_INVALID						= "RUNR00031";
	public static final String MSG_COMMON_PROP_APPLIED						= "RUNR00032";
	public static final String MSG_COMMON_PROP_TRANSFER						= "RUNR00033";
	public static final String ERR_COMMON_PROP_TRANSFER						= "RUNR00034";
	public static final String MSG_COMMON_PROP_STORED						= "RUNR00035";
	public static final String ERR_RUNNER_CONFIG_INFO						= "RUNR00036";
	public static final String ERR_CREATE_RUNNER_CONFIG_INFO				= "RUNR00037";
	/**
	 * ERR_CREATE_RUNNER_CONFIG_INFO_INVALID_CONF_DIR is RUNR00038, a more specific code than
	 * ERR_CREATE_RUNNER_CONFIG_INFO at RUNR00037.
	 */
	public static final String ERR_CREATE_RUNNER_CONFIG_INFO_INVALID_CONF_DIR	= "RUNR00038";
	public static final String ERR_CREATE_RUNNER_CONFIG_INFO_FAILED_UPDATE_DIR	= "";
	
	
	// UserGroup  URGR00000 ~	URGR00099
	public static final String MSG_CREATE_USER_GROUP						= "URGR00001";
	/**
	 * User group codes use the URGR prefix and count up in declaration order from URGR00001.
	 */
	public static final String MSG_DELETE_USER_GROUP						= "URGR00002";
	public static final String MSG_UPDATE_USER_GROUP						= "URGR00003";
	public static final String ERR_UPDATE_USER_GROUP						= "URGR00004";	
	public static final String ERR_USER_GROUP_NOT_EXIST						= "USER00005";	
	
	// User  USER00000 ~ USER00099
	public static final String MSG_CREATE_USER								= "USER00001";
	/**
	 * User codes start again at USER00001. Create, delete and update each come as a MSG_ and ERR_
	 * pair on consecutive numbers, up to USER00006.
	 */
	public static final String ERR_CREATE_USER								= "USER00002";
	public static final String MSG_DELETE_USER								= "USER00003";
	public static final String ERR_DELETE_USER								= "USER00004";
	public static final String MSG_UPDATE_USER								= "USER00005";
	public static final String ERR_UPDATE_USER								= "USER00006";
	
	/**
	 * Login and logout events (00007 and 00008) and login and logout status codes (00009 and
	 * 00010) are four distinct values. This mirrors the agent group, but with USER numbers.
	 */
	public static final String MSG_USER_LOGIN 								= "USER00007";
	public static final String MSG_USER_LOGOUT								= "USER00008";
	public static final String MSG_USER_LOGIN_STATUS						= "USER00009";
	public static final String MSG_USER_LOGOUT_STATUS						= "USER00010";

	/**
	 * The login refusal codes 00011 to 00016 are each distinct, so a caller can report which check
	 * failed, such as a wrong password (00012) against an expired period (00014).
	 */
	public static final String ERR_USER_NOT_EXIST							= "USER00011";	
	public static final String ERR_USER_PWD_INCORRECT 						= "USER00012";	
	public static final String ERR_USER_ALREADY_LOGIN						= "USER00013";	
	public static final String ERR_USER_PERIOD_EXPIRED						= "USER00014";	
	public static final String ERR_GET_USER_INFO							= "USER00015";	
	public static final String ERR_SELF_LOGOUT								= "USER00016";	
	
	// Business Group BFGR00000 ~ BFGR00099
	public static final String MSG_CREATE_BIZ_GROUP							= "BFGR00001";
	/**
	 * Business group codes use BFGR and run 00001 to 00008 in declaration order.
	 */
	public static final String ERR_CREATE_BIZ_GROUP							= "BFGR00002";
	public static final String MSG_DELETE_BIZ_GROUP							= "BFGR00003";
	public static final String ERR_DELETE_BIZ_GROUP							= "BFGR00004";
	public static final String MSG_UPDATE_BIZ_GROUP							= "BFGR00005";
	public static final String ERr_UPDATE_BIZ_GROUP							= "BFGR00006";
	/**
	 * MSG_CHILD_BIZ_FLOW_EXIST (BFGR00007) is a MSG_ field set between error fields in the same
	 * sequence.
	 */
	public static final String MSG_CHILD_BIZ_FLOW_EXIST						= "BFGR00007";
	public static final String ERR_BIZ_GROUP_NOT_EXIST						= "BFGR00008";
	
	// Business Flow BZFL00000 - BZFL00099
	public static final String MSG_CREATE_BIZ_FLOW							= "BZFL00001";
	/**
	 * Business flow codes BZFL00001 to BZFL00077 form one unbroken run across all the blank-line
	 * groups below. The blank lines only group the fields and leave no numbers out.
	 */
	public static final String ERR_CREATE_BIZ_FLOW							= "BZFL00002";
	public static final String MSG_DELETE_BIZ_FLOW							= "BZFL00003";
	
	public static final String ERR_DELETE_BIZ_FLOW							= "BZFL00004";
	public static final String MSG_UPDATE_BIZ_FLOW							= "BZFL00005";
	public static final String ERR_UPDATE_BIZ_FLOW							= "BZFL00006";
	
	/**
	 * The deploy and undeploy codes pair a MSG_ for success with an ERR_ for failure on
	 * consecutive numbers: deployed 00007 and failed 00008, undeployed 00009 and failed 00010.
	 */
	public static final String MSG_UNIT_FLOW_DEPLOYED_ON_BROKER				= "BZFL00007";
	public static final String ERR_DEPLOY_UNIT_FLOW_ON_BROKER				= "BZFL00008";
	public static final String MSG_UNIT_FLOW_UNDEPLOYED_FROM_BROKER			= "BZFL00009";
	public static final String ERR_UNDEPLOY_UNIT_FLOW_FROM_BROKER			= "BZFL00010";
	public static final String ERR_STOP_UNIT_FLOW_ON_BROKER					= "BZFL00011";
	
	public static final String MSG_BIZ_ON_DEPLOY_STATUS	            		= "BZFL00012";
	public static final String MSG_BIZ_ON_OPERRATED_STATUS    				= "BZFL00013";
	public static final String MSG_OLD_VERSION_BIZ_FLOW	    				= "BZFL00014";
	public static final String MSG_BIZ_FLOW_NOT_DEPLOYED_ON_BROKER			= "BZFL00015";
	
	/**
	 * The BRX file codes 00016 and 00017 separate a parse failure from a missing file, so each can
	 * be reported on its own.
	 */
	public static final String ERR_PARSE_BRX_FILE							= "BZFL00016";
	public static final String ERR_BRX_FILE_NOT_EXIST						= "BZFL00017";
	public static final String ERR_BIZ_FLOW_NOT_EXIST						= "BZFL00018";
	public static final String ERR_UNIT_FLOW_ON_OPERATION					= "BZFL00019";
	
	public static final String MSG_UNIT_FLOW_ON_STATUS						= "BZFL00020";
	public static final String MSG_DUMMY_UNIT_FLOW							= "BZFL00021";
	public static final String ERR_NO_UNIT_FLOW_SENDING						= "BZFL00022";
		
	/**
	 * The script file codes 00023 to 00029 cover creating the temp directory, saving, finding,
	 * temp saving, deleting and an incomplete script, in that order.
	 */
	public static final String ERR_CREATE_TEMP_SCRIPT_DIR					= "BZFL00023";
	public static final String ERR_SAVE_SCRIPT_FILE							= "BZFL00024";
	public static final String ERR_FIND_SCRIPT_FILE							= "BZFL00025";
	public static final String ERR_SAVE_TEMP_SCRIPT_FILE					= "BZFL00026";
	public static final String MSG_DELETE_TEMP_SCRIPT_FILE					= "BZFL00027";
	public static final String ERR_FIND_SCRIPT_FILE_FROM_CONTENT			= "BZFL00028";
	public static final String ERR_SCRIPT_NOT_COMPLETED						= "BZFL00029";
	
	public static final String ERR_BROKER_NOT_EXIST_ON_AGENT				= "BZFL00030";
	public static final String ERR_BIZ_FLOW_DEPLOY_STATUS					= "BZFL00031";
	public static final String ERR_BIZ_FLOW_OPERATION_STATUS				= "BZFL00032";
	public static final String ERR_NOT_REGISTERED_BIZ_FLOW					= "BZFL00033";
	
	/**
	 * Start and stop codes for a unit flow on a broker run from 00034 to 00036. The following
	 * entries to 00056 cover deploy steps and lookups in declaration order.
	 */
	public static final String MSG_START_UNIT_FLOW_ON_BROKER				= "BZFL00034";
	public static final String MSG_STOP_UNIT_FLOW_ON_BROKER					= "BZFL00035";
	public static final String ERR_START_UNIT_FLOW_ON_BROKER				= "BZFL00036";
	public static final String ERR_DEPLOY_UNIT_FLOW							= "BZFL00037";
	public static final String ERR_START_UNIT_COS_BRX_NOT_EXIST				= "BZFL00038";
	public static final String ERR_UNIT_DEPLOY_INFO_NOT_RECEIVED			= "BZFL00039";
	public static final String ERR_RECEIVE_DEPLOY_RESULT					= "BZFL00040";
	public static final String ERR_DEPLOY_BIZ_FLOW_COS_SENT_TO_AGENT		= "BZFL00041";
	public static final String MSG_DEPLOY_BIZ_FLOW							= "BZFL00042";
	public static final String ERR_REDEPLOY_BIZ_FLOW_COS_UNMATCH			= "BZFL00043";
	public static final String ERR_CREATE_TEMP_DIR							= "BZFL00044";
	public static final String ERR_DEPLOY_UNKNOWN_UNIT_FLOW					= "BZFL00045";
	public static final String ERR_UNIT_FLOW_NOT_EXIST						= "BZFL00046";
	public static final String ERR_DEPLOY_OPERATION_VERSION_UNMATCH			= "BZFL00047";
	public static final String MSG_SAME_VERSION_FLOW_OPERATED				= "BZFL00048";
	/**
	 * ERR_BIZ_FLOW_NOT_EXIST2 is BZFL00049 while ERR_BIZ_FLOW_NOT_EXIST is BZFL00018. The two
	 * fields yield different codes, so picking one by its name alone gives a different message.
	 */
	public static final String ERR_BIZ_FLOW_NOT_EXIST2						= "BZFL00049";
	public static final String ERR_UPDATE_BIZ_FLOW_NAME_COS_DEPLOY			= "BZFL00050";
	public static final String ERR_DEPLOY_COS_ADAPTER_NOT_EXIST				= "BZFL00051";
	public static final String MSG_UNIT_FLOW_ALREADY_DEPLOYED_ON_BROKER 	= "BZFL00052";
	public static final String ERR_FIND_UNIT_DEPLOY_INFO                    = "BZFL00053";
	public static final String ERR_FIND_UNIT_DEPLOY_ON_BROKER               = "BZFL00054";
	public static final String ERR_UNIT_FLOW_DEPLOYED_NOT_EXIST             = "BZFL00055";
	public static final String MSG_RECEIVE_START_UNIT_FLOW                  = "BZFL00056";
	
	/**
	 * The receive codes 00056 to 00061 tell apart a plain start or stop, a start or stop by
	 * invoker, a start by scheduler and a force stop, each as its own string.
	 */
	public static final String MSG_RECEIVE_STOP_UNIT_FLOW                  	= "BZFL00057";
	public static final String MSG_RECEIVE_START_UNIT_FLOW_BY_INVOKER       = "BZFL00058";
	public static final String MSG_RECEIVE_STOP_UNIT_FLOW_BY_INVOKER        = "BZFL00059";
	public static final String MSG_RECEIVE_START_UNIT_FLOW_BY_SCHEDULER     = "BZFL00060";
	public static final String MSG_RECEIVE_FORCE_STOP_UNIT_FLOW             = "BZFL00061";
	
	public static final String ERR_CREATE_TEMP_DIR_DEPLOY_BRX               = "BZFL00062";
	public static final String ERR_CREATE_ZIP_FILE_FOR_DEPLOY_BRX           = "BZFL00063";
	public static final String MSG_NO_BRX_ON_BROKER                         = "BZFL00064";
	public static final String ERR_FIND_BRX_ZIP_FILE                        = "BZFL00065";
	public static final String MSG_REQ_REDEPLOY_UNIT_FLOW         	        = "BZFL00066";
	
	/**
	 * The redeploy and schedule codes 00067 to 00072 come in pairs: canceled and committed, then
	 * deregister and register for redeploy, then for deploy.
	 */
	public static final String MSG_REQ_REDEPLOY_CANCELED         	  	    = "BZFL00067";
	public static final String MSG_REQ_REDEPLOY_COMMITTED        	  	    = "BZFL00068";
	public static final String MSG_DEREGISTER_SCHEDULE_BY_REDEPLOY         	= "BZFL00069";
	public static final String MSG_REGISTER_SCHEDULE_BY_REDEPLOY        	= "BZFL00070";
	public static final String MSG_DEREGISTER_SCHEDULE_BY_DEPLOY         	= "BZFL00071";
	public static final String MSG_REGISTER_SCHEDULE_BY_DEPLOY        	 	= "BZFL00072";
	public static final String ERR_EXECUTE_SCHEDULE_NONE_WAITING        	= "BZFL00073";
	public static final String ERR_DEPLOY_SCHEDULE_FLOW_COS_OPERATION   	= "BZFL00074";
	public static final String ERR_REDEPLOY_SCHEDULE_BIZ_FLOW_COS_OPERATION	= "BZFL00075";
	public static final String ERR_OPERATION_UNIT_FLOW_DEPLOY_ON_DUMMY_BROKER   = "BZFL00076";
	public static final String ERR_CREATE_TEMP_JAVACOMPUTE_DIR   			= "BZFL00077";
	
	public static final String MSG_BIND_REMOTE_OBJECT = "CMRM0004I";
	public static final String ERR_BIND_REMOTE_OBJECT = "CMRM0005E";
	public static final String ERR_UNBIND_REMOTE_OBJECT = "CMRM0007E";
	public static final String MSG_RECONNECT_TO_IM = "CMRM0112I";
	
	// Checked Out 
	public static final String MSG_CHECK_OUT								= "CHCK00001";
	/**
	 * Check-out codes use CHCK with five digits, 00001 to 00007, and all seven are MSG_ fields.
	 */
	public static final String MSG_CHECK_IN									= "CHCK00002";
	public static final String MSG_UNDO_CHECK_OUT							= "CHCK00003";
	public static final String MSG_FORCE_CHECK_IN							= "CHCK00004";
	public static final String MSG_CHECK_IN_STATUS							= "CHCK00005";	
	public static final String MSG_ALREADY_CHECK_OUT						= "CHCK00006";
	public static final String MSG_CHECK_IN_NO_CHANGE_VER					= "CHCK00007";
	
	// Connection CONN0000 ~ CONN0099
	public static final String MSG_ACCEPT_CHILD								= "CONN0001";
	/**
	 * Connection codes use four digits after CONN, so they are eight characters long, one shorter
	 * than the five-digit groups. Code that slices codes by fixed position would misread them.
	 */
	public static final String ERR_ACCEPT_CHILD								= "CONN0002";	
	public static final String ERR_SEND_CONTENT								= "CONN0003";
	public static final String MSG_SERVER_STARTED							= "CONN0004";
	public static final String ERR_SERVER_START								= "CONN0005";
	public static final String MSG_PORT_USED								= "CONN0006";
	public static final String ERR_FIND_BIND_ADDRESS						= "CONN0007";
	public static final String MSG_BIND_ADDRESS								= "CONN0008";
	public static final String MSG_SOCKET_CONNECT							= "CONN0009";
	public static final String MSG_SOCKET_CONNECT_BIND_MODE					= "CONN0010";
	
	// Update UPMD0000, CA Module Update	
	public static final String ERR_SAVE_UPDATE_INFO							= "UPMD00001";
	/**
	 * Update codes use UPMD with five digits even though the heading writes UPMD0000. They count
	 * 00001 to 00018 in declaration order.
	 */
	public static final String ERR_LOAD_UPDATE_INFO							= "UPMD00002";
	public static final String ERR_FIND_UPDATE_FILE							= "UPMD00003";
	/**
	 * ERR_RECV_UPDATE_FILE_SIZE_DIFFERENT (00004) and ERR_UPDATE_INFO_MATCH_FILE_SIZE (00012) are
	 * separate size-related codes with distinct values.
	 */
	public static final String ERR_RECV_UPDATE_FILE_SIZE_DIFFERENT			= "UPMD00004";	
	public static final String MSG_REG_UPDATE_INFO							= "UPMD00005";
	public static final String ERR_FIND_UPDATE_FILE_ON_CONTENT				= "UPMD00006";
	public static final String ERR_SAVE_UPDATE_FILE							= "UPMD00007";
	public static final String ERR_CREATE_UPDATE_DIR						= "UPMD00008";	
	public static final String MSG_UPDATE_CA_LIB							= "UPMD00009";	
	public static final String ERR_COPY_UPDATE_FILE							= "UPMD00010";	
	public static final String ERR_UPDATE_CA_COS_MODE						= "UPMD00011";
	public static final String ERR_UPDATE_INFO_MATCH_FILE_SIZE				= "UPMD00012";
	public static final String ERR_EXTRACT_UPDATE_FILE						= "UPMD00013";
	public static final String ERR_CREATE_UPDATE_EXTRACT_DIR				= "UPMD00014";
	public static final String MSG_RESTART_CA_FOR_UPDATE					= "UPMD00015";
	public static final String MSG_ALREADY_UPDATE							= "UPMD00016";	
	public static final String ERR_RCV_VER_INFO_INCORRECT					= "UPMD00017";
	public static final String ERR_NO_UPDATE_INFO_RECEIVED					= "UPMD00018";
	
	// Auto Schedule Broker Start/Stop CASD0000
	public static final String MSG_SCHEDULER_START_BROKER					= "CASD00001";
	/**
	 * Schedule codes use CASD with five digits. Start, register and schedule-work steps each come
	 * as a MSG_ then ERR_ pair.
	 */
	public static final String ERR_SCHEDULER_START_BROKER					= "CASD00002";
	public static final String MSG_REG_SCHEDULE_INFO						= "CASD00003";
	public static final String ERR_REG_SCHEDULE_INFO						= "CASD00004";
	public static final String MSG_INIT_SCHEDULE_INFO_COS_INVALID			= "ASD00005";
	/**
	 * From here the CASD numbers continue 00006 to 00013 in declaration order.
	 */
	public static final String MSG_START_SCHEDULE_WORK						= "CASD00006";
	public static final String ERR_START_SCHEDULE_WORK						= "CASD00007";
	public static final String MSG_START_ITER_SCHEDULE_WORK					= "CASD00008";
	public static final String ERR_START_ITER_SCHEDULE_WORK					= "CASD00009";
	public static final String MSG_DEREG_SCHEDULE_INFO						= "CASD00010";
	public static final String ERR_SCHEDULE_PROP_FILE						= "CASD00011";
	public static final String ERR_SCHEDULE_NOT_EXIST						= "CASD00012";
	public static final String ERR_FIND_ANY_SCHEDULE_INFO					= "CASD00013";
	
	// Backup ~ Restore BAUP00000	
	public static final String ERR_CREATE_TEMP_DIR_FOR_EXPORT				= "BAUP00001";
	/**
	 * Backup and restore codes use BAUP, 00001 to 00009. Export steps come first (00001 to 00004),
	 * then import steps (00005 to 00009).
	 */
	public static final String ERR_CREATE_EXPORT_FILE						= "BAUP00002";
	public static final String ERR_COMPRESS_EXPORT_FILE						= "BAUP00003";
	public static final String MSG_CREATE_EXPORT_FILE						= "BAUP00004";
	public static final String ERR_CREATE_TEMP_DIR_FOR_IMPORT				= "BAUP00005";
	public static final String ERR_DECOMPRESS_IMPORT_FILE					= "BAUP00006";
	public static final String MSG_IMOPRT_BACKUP_FILE						= "BAUP00007";
	public static final String ERR_IMPORT_BACKUP_FILE						= "BAUP00008";
	public static final String ERR_FIND_IMPORT_FILE							= "BAUP00009";
		
	// Auto HA Broker Start HIAB0000
	public static final String ERR_LOAD_BROKER_HA_RUNTIME_FILE				= "HIAB00001";
	/**
	 * HA broker start codes use HIAB, 00001 to 00014 in one run. The first five are errors for
	 * loading and starting.
	 */
	public static final String ERR_HA_START_BROKER_COS_CONF_NOT_FOUND		= "HIAB00002";		
	public static final String ERR_HA_START_BROKER_COS_CONF_NOT_LOADED		= "HIAB00003";
	public static final String ERR_HA_START_BROKER_COS_CTRL_INFO_NOT_FOUND	= "HIAB00004";		
	public static final String ERR_HA_START_BROKER							= "HIAB00005";
	
	/**
	 * The tab between String and the field name in these lines has no effect. The values continue
	 * the HIAB sequence at 00006.
	 */
	public static final String	MSG_HA_REQUEST_BROKER_START					= "HIAB00006";
	public static final String	MSG_BROKER_START_BY_HA						= "HIAB00007";
	public static final String	MSG_CHECK_TIME_HA_BROKER_START_EXCEED		= "HIAB00008";
	public static final String	ERR_HA_START_BROKER_COS_ALREADY_RUNNING		= "HIAB00009";
	/**
	 * The stop and start request codes by HA pair a MSG_ with an ERR_ on consecutive numbers: stop
	 * 00010 and 00011, start 00012 and 00013.
	 */
	public static final String  MSG_REQ_BROKER_STOP_BY_HA					= "HIAB00010";
	public static final String  ERR_REQ_BROKER_STOP_BY_HA					= "HIAB00011";
	public static final String  MSG_REQ_BROKER_START_BY_HA					= "HIAB00012";
	public static final String  ERR_REQ_BROKER_START_BY_HA					= "HIAB00013";
	public static final String  MSG_BROKER_STOP_BY_HA						= "HIAB00014";

	// Command Shutdown CMSD0000
	public static final String ERR_CMD_SHUTDOWN_CONF_PATH_INVALID			= "CMSD00001";
	/**
	 * Command shutdown codes use CMSD, 00001 to 00006, and all six are ERR_ fields.
	 */
	public static final String ERR_CMD_SHUTDOWN_CONF_FILE_LOAD				= "CMSD00002";
	public static final String ERR_CMD_SHUTDOWN_MODE_INVALID				= "CMSD00003";
	public static final String ERR_CMD_SHUTDOWN_RET_VALUE					= "CMSD00004";
	public static final String ERR_CMD_CONF_PORT_NOT_DEFINED				= "CMSD00005";
	public static final String ERR_AGENT_PORT_VALUE_NOT_NUMERIC				= "CMSD00006";	
	
	// IM Shell IMSC00	
	public static final String MSG_CHECK_FILED								= "IMSC00001";	
	/**
	 * Shell codes use IMSC, 00001 to 00017. Input check messages come first (00001 to 00005), then
	 * command, connection and file results.
	 */
	public static final String MSG_MUST_BE_NUMERIC_VALUE					= "IMSC00002";
	public static final String MSG_CHECK_PORT_VALUE							= "IMSC00003";	
	public static final String MSG_CHECK_USER_NAME							= "IMSC00004";
	public static final String MSG_CHECK_USER_PASSWORD						= "IMSC00005";
	public static final String ERR_RECEIVE_LOGIN_REQ						= "IMSC00006";	
	public static final String ERR_INVALID_SENTENCE							= "IMSC00007";	
	public static final String MSG_EXCEED_WAITING_TIME						= "IMSC00008";	
	public static final String MSG_INPUT_COMMAND							= "IMSC00009";	
	public static final String MSG_COMMAND_EXECUTED							= "IMSC00010";	
	public static final String MSG_COMMAND_SENT								= "IMSC00011";	
	public static final String MSG_BIZ_GROUP_EXPORTED						= "IMSC00012";	
	/**
	 * ERR_SC_CONNECT_TO_MANAGER and ERR_SC_CONNECT_TO_AGENT (00013 and 00014) are distinct from
	 * the agent group's ERR_CONNECT_TO_AGENT (AGNT00042).
	 */
	public static final String ERR_SC_CONNECT_TO_MANAGER					= "IMSC00013";	
	public static final String ERR_SC_CONNECT_TO_AGENT						= "IMSC00014";	
	public static final String ERR_FILE_NOT_EXIST							= "IMSC00015";
	public static final String ERR_FILE_NOT_ADDED_TO_CONTENT				= "IMSC00016";
	public static final String ERR_SAVE_FILE								= "IMSC00017";
	
	// Log LGBU0000	
	public static final String ERR_SEND_LOG_FILE							= "LGBU00001";
	/**
	 * Log codes use LGBU. ERR_SEND_LOG_FILE2 is a separate code (00002) from ERR_SEND_LOG_FILE
	 * (00001).
	 */
	public static final String ERR_SEND_LOG_FILE2							= "LGBU00002";
	public static final String ERR_LOG_FILE_NOT_EXIST						= "LGBU00003";
	
	// File Transfer Retry FATL0000
	public static final String MSG_EXIST_FT_CONNECTION						= "FATL00001";		
	
	// ILINK LINK0000
	public static final String ERR_LOAD_ILINK_SERVER_INFO					= "LINK00001";
	/**
	 * ILINK codes LINK00001 to LINK00038 form one sequence in declaration order. Process, start
	 * and stop codes come first, then update, recover, and the queue manager codes.
	 */
	public static final String ERR_KILL_ILINK_PROCESSES						= "LINK00002";
	public static final String ERR_START_ILINK_SERVER						= "LINK00003";
	public static final String MSG_STARTING_ILINK_SERVER					= "LINK00004";
	public static final String MSG_EXECUTE_SHELL							= "LINK00005";
	public static final String MSG_STOPPING_ILINK_SERVER					= "LINK00006";
	public static final String ERR_CREATE_ILINK_UPDATE_DIR					= "LINK00007";
	public static final String ERR_CREATE_ILINK_UPDATE_BACKUP_DIR			= "LINK00008";
	/**
	 * The update codes 00007 to 00017 run through directory creation, decoding, finding, update
	 * and recover messages, and their failures.
	 */
	public static final String ERR_DECODE_ILINK_UPDATE_FILE					= "LINK00009";
	public static final String ERR_FIND_ILINK_UPDATE_DIR					= "LINK00010";
	public static final String MSG_UPDATE_ILINK_FILE						= "LINK00011";	
	public static final String MSG_RECOVER_ILINK_FILE						= "LINK00012";		
	public static final String ERR_UPDATE_ILINK								= "LINK00013";
	public static final String ERR_RECOVER_ILINK							= "LINK00014";
	public static final String MSG_UPDATING_ILINK_SERVER					= "LINK00015";
	public static final String MSG_UPDATE_ILINK_SUCCESS						= "LINK00016";
	public static final String ERR_FIND_ILINK_UPDATE_ZIP_FILE				= "LINK00017";
	public static final String MSG_REQ_ILINK_SERVER_SHUTDOWN				= "LINK00018";
	public static final String MSG_REQ_KILL_PROCESS							= "LINK00019";
	public static final String MSG_DETECT_PROCESS							= "LINK00020";
	public static final String ERR_DETECT_PROCESS							= "LINK00021";
	public static final String ERR_FIND_ILINK_HOME							= "LINK00022";
	public static final String ERR_ILINK_UPDATE_INFO_EXIST					= "LINK00023";
	public static final String ERR_FIND_ILINK_UPDATE_INFO					= "LINK00024";
	public static final String ERR_PARSE_ILINK_UPDATE_INFO					= "LINK00025";	
	public static final String MSG_CREATE_ILINK_UPDATE_FILE					= "LINK00026";
	public static final String MSG_DELETE_ILINK_UPDATE_FILE					= "LINK00027";
	public static final String ERR_PARSE_ILINK_UPDATE_INFO2					= "LINK00028";
	public static final String ERR_FIND_REG_ILINK_UPDATE_FILE				= "LINK00029";
	public static final String ERR_REG_ILINK_UPDATE_FILE_SIZE_DIFF			= "LINK00030";
	public static final String ERR_SAVE_ILINK_VER_INFO_FILE					= "LINK00031";
    /**
     * These lines are indented with spaces instead of tabs. This has no effect on the values,
     * which continue the LINK sequence at 00032.
     */
    public static final String ERR_ILINK_UPDATE_FILE_EXIST					= "LINK00032";
    public static final String ERR_OBTAIN_ILINK_QUEUE_INFO					= "LINK00033";
    public static final String ERR_OBTAIN_ILINK_CHANNEL_INFO 				= "LINK00034";
    public static final String MSG_CONNECT_CONTROL_QMGR 					= "LINK00035";
    public static final String ERR_CONNECT_CONTROL_QMGR 					= "LINK00036";
    public static final String ERR_CONNECT_QMGR 							= "LINK00037";
    public static final String ERR_OBTAIN_INFO_FROM_QMGR 					= "LINK00038";    
    
    // ILink Server Connection Pool LINK0001
    public static final String ERR_CONNECT_LINK_SERVER						= "LINK00101";
    /**
     * The link server pool codes sit in the LINK001xx block, so they cannot collide with the
     * LINK000xx codes above.
     */
    public static final String MSG_CREATE_LINK_SERVER_POOL					= "LINK00102";
    public static final String MSG_EXCEED_LINK_SERVER_MAX_CONN				= "LINK00103";
    public static final String ERR_OBTAIN_LINK_SERVER_CONN					= "LINK00103";
    public static final String ERR_OBTAIN_LINK_SERVER_CONN_TIMEOUT			= "LINK00105";
    
    // Message Queue Manager Connection Pool LINK0002
    public static final String ERR_CONNECT_QMGR_CONN						= "LINK00201";
    /**
     * The queue manager pool codes LINK00201 to LINK00205 follow the same order of meanings as the
     * link server pool block: connect, create pool, exceed max, obtain, obtain timeout.
     */
    public static final String MSG_CREATE_QMGR_POOL							= "LINK00202";
    public static final String MSG_EXCEED_QMGR_MAX_CONN						= "LINK00203";
    public static final String ERR_OBTAIN_QMGR_CONN							= "LINK00204";
    public static final String ERR_OBTAIN_QMGR_CONN_TIMEOUT					= "LINK00205";
    
    // ILINK LINK0002
    public static final String ERR_LINK_SERVER_ERROR						= "LINK00211";
    /**
     * LINK00211 and LINK00212 share the LINK002xx block with the queue manager pool codes, but use
     * numbers above 00205 so the two sets stay apart.
     */
    public static final String ERR_LINK_QMGR_ERROR				 			= "LINK00212";
    
    // ILINK LINK0003
    public static final String ERR_OBTAIN_JMS_CONNECTION					= "LINK00301";
    /**
     * The LINK003xx codes run 00301 to 00305 in declaration order and are all ERR_ fields.
     */
    public static final String ERR_OBTAIN_BYTES_DATA 						= "LINK00302";
    public static final String ERR_CREATE_ILINK_MESSAGE 					= "LINK00303";
    public static final String ERR_LINK_MESSAGE_NOT_FOUND 					= "LINK00304";
    public static final String ERR_LINK_PASTE_MESSAGE 						= "LINK00305";
		
    // Execute Shell EXSH0000
    public static final String ERR_FIND_FILE								= "EXSH00001";
    /**
     * Execute shell codes use EXSH with five digits, 00001 to 00003.
     */
    public static final String ERR_EXECUTE_COMMAND							= "EXSH00002";
    public static final String MSG_SEND_FILE								= "EXSH00003";
    
    /**
     * These codes use the LELG prefix without a heading comment and run 00001 to 00004.
     */
    public static final String MSG_LAST_EXE_MONITOR_STARTED					= "LELG00001";
    public static final String ERR_LAST_EXE_OPEN							= "LELG00002";
    public static final String ERR_LAST_EXE_OMIT_INFO						= "LELG00003";
    public static final String ERR_LAST_EXE_SEND							= "LELG00004";
    
    /**
     * The ping codes continue the LELG numbering at 00005 and 00006 rather than using a LINK code,
     * though they name link server and queue manager checks.
     */
    public static final String ERR_PING_LINK_SERVER							= "LELG00005";
    public static final String ERR_PING_LINK_QMGR							= "LELG00006";
    
    // Enala ENALA000
    public static final String ERR_SHELL_PATH_FOR_ENALA_INVALID				= "ENALA0001";
    
    // Plugin PLUGIN000
    public static final String ERR_OBTAIN_PLUGIN_INFO_FOR_UPDATE			= "PLUGIN0001";
    /**
     * Plugin codes are six letters plus four digits, ten characters in all, so their length
     * differs from the nine-character groups such as APPL00001.
     */
    public static final String ERR_OBTAIN_PLUGIN_LIST_FOR_UPDATE			= "PLUGIN0002";
    
    /**
     * The redeploy codes 0003 to 0006 include two failure codes, for an offline agent (0003) and a
     * failure on the agent (0004), apart from the general failure ERR_REQ_REDEPLOY_PLUGIN (0006).
     */
    public static final String ERR_REQ_REDEPLOY_PLUGIN_COS_AGENT_OFFLINE	= "PLUGIN0003";
    public static final String ERR_REQ_REDEPLOY_PLUGIN_ON_AGENT				= "PLUGIN0004";
    public static final String MSG_REQ_REDEPLOY_PLUGIN						= "PLUGIN0005";
	
    public static final String ERR_REQ_REDEPLOY_PLUGIN						= "PLUGIN0006";

    public static final String ERR_FIND_PLUGIN_FILE							= "PLUGIN0007";
	/**
	 * The plugin file codes 0007 to 0010 cover finding files, creating the directory, and saving
	 * on the agent as a MSG_ and ERR_ pair.
	 */
	public static final String ERR_CREATE_PLUGIN_DIR						= "PLUGIN0008";
	public static final String MSG_PLUGIN_FILES_SAVED_ON_AGENT				= "PLUGIN0009";
	public static final String ERR_PLUGIN_FILES_SAVED_ON_AGENT				= "PLUGIN0010";
	
	// Web Service Control WSCTRL0000
	public static final String MSG_WEBSERVICE_CTRL_INIT						= "WSCTRL0001";	
	/**
	 * Web service control codes use WSCTRL plus four digits, also ten characters long.
	 * Initialization comes first as a MSG_ and ERR_ pair.
	 */
	public static final String ERR_WEBSERVICE_CTRL_INIT						= "WSCTRL0002";
	public static final String ERR_FIND_WEBSERVICE							= "WSCTRL0003";
	public static final String ERR_OBTAIN_WEBSERVICE_LIST_INFO				= "WSCTRL0004";
	/**
	 * Deploy and undeploy each pair a MSG_ with an ERR_ on consecutive numbers: deployed 0005 and
	 * 0006, undeployed 0007 and 0008.
	 */
	public static final String MSG_WEBSERVICE_DEPLOYED						= "WSCTRL0005";
	public static final String ERR_WEBSERVICE_DEPLOYED						= "WSCTRL0006";
	public static final String MSG_WEBSERVICE_UNDEPLOYED					= "WSCTRL0007";
	public static final String ERR_WEBSERVICE_UNDEPLOYED					= "WSCTRL0008";
	public static final String MSG_REQ_WEBSERVICE_START						= "WSCTRL0009";	
	/**
	 * The start codes run request (0009), started (0010), then request failure (0011). The stop
	 * entries that follow use the same order of request, done, then failure.
	 */
	public static final String MSG_WEBSERVICE_STARTED						= "WSCTRL0010";
	public static final String ERR_REQ_WEBSERVICE_START						= "WSCTRL0011";
	public static final String MSG_REQ_WEBSERVICE_STOP						= "WSCTRL0012";
	public static final String MSG_WEBSERVICE_STOPPED						= "WSCTRL0012";
	public static final String ERR_REQ_WEBSERVICE_STOP						= "WSCTRL0013";
}
