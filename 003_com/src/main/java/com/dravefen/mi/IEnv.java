package com.dravefen.mi;

/**
 * <pre>
 * This interface defines declaration of keywords and values.
 *
 * </pre>
 */
public interface IEnv {

	/**
	 * Not-defined value for undifined type.
	 */
	public final static int NOT_DEFINED = 100;

	/**
	 * KEY: User model type(m.u)
	 */
	public final static int TYPE_USER = 101;

	/**
	 * KEY: User group model type(m.g)
	 */
	public final static int TYPE_USER_GROUP = 102;

	/**
	 * KEY: Host model type(m.h)
	 */
	public final static int TYPE_HOST = 103;

	/**
	 * KEY: MI-Agent model type(m.a)
	 */
	public final static int TYPE_AGENT = 104;

	/**
	 * KEY: MI-Broker model type(m.b)
	 */
	public final static int TYPE_BROKER = 105;

	/**
	 * KEY: MI-Server model type(m.s)
	 */
	public final static int TYPE_SERVER = 106;

	/**
	 * KEY: I-Link model type(m.i)
	 */
	public final static int TYPE_ILINK = 107;

	/**
	 * KEY: I-Link model type2(m.i2)
	 */
	public final static int TYPE_ILINK2 = 108;

	/**
	 * KEY: Enala model type(m.e)
	 */
	public final static int TYPE_ENALA = 109;

	/**
	 * KEY: Business group model type(m.bg)
	 */
	public final static int TYPE_BIZ_GROUP = 201;

	/**
	 * KEY: Business prototype model type(m.bp)
	 */
	public final static int TYPE_BIZ_PROTO = 202;

	/**
	 * KEY: Business flow model type(m.bf)
	 */
	public final static int TYPE_BIZ_FLOW = 203;

	/**
	 * KEY: Unit flow model type(m.uf)
	 */
	public final static int TYPE_UNIT_FLOW = 204;

	/**
	 * KEY: Task model type(m.t)
	 */
	public final static int TYPE_TASK = 205;

	/**
	 * KEY: Property model type(m.p)
	 */
	public final static int TYPE_PROPERTY = 206;

	/**
	 * KEY: Link model type(m.l)
	 */
	public final static int TYPE_LINK = 207;

	/**
	 * KEY: Business schdule model type(m.fs)
	 */
	public final static int TYPE_BIZ_SCHEDULE = 208;

	/**
	 * KEY: Plugin model type(m.pl)
	 */
	public final static int TYPE_PLUGIN = 209;

	/**
	 * KEY: BDX type
	 */
	public final static int TYPE_BDX = 211;

	/**
	 * KEY: BRX type
	 */
	public final static int TYPE_BRX = 212;

	/**
	 * KEY: Processing type - Design
	 */
	public final static int TYPE_DESIGN = 221;

	/**
	 * KEY: Processing type - Deploy
	 */
	public final static int TYPE_DEPLOY = 222;

	/**
	 * KEY: Processing type - Operation
	 */
	public final static int TYPE_OPERATION = 223;

	/**
	 * KEY: Processing type - Saving log type
	 */
	public final static int TYPE_LOG = 224;

	/**
	 * KEY: Sub business flow model type(m.sf)
	 */
	public final static int TYPE_SUB_FLOW = 225;

	/**
	 * KEY: Operation type - create
	 */
	public final static int OP_CREATE = 301;

	/**
	 * KEY: Operation type - update
	 */
	public final static int OP_UPDATE = 302;

	/**
	 * KEY: Operation type - delete
	 */
	public final static int OP_DELETE = 303;

	/**
	 * KEY: Operation type - start
	 */
	public final static int OP_START = 311;

	/**
	 * KEY: Operation type - stop
	 */
	public final static int OP_STOP = 312;

	/**
	 * KEY: Operation type - restart
	 */
	public final static int OP_RESTART = 313;

	/**
	 * KEY: Operation type - ha stop
	 */
	public final static int OP_HA_STOP = 314;

	/**
	 * KEY: Operation type - force stop
	 */
	public final static int OP_FORCE_STOP = 315;

	/**
	 * KEY: Operation type - check
	 */
	public final static int OP_CHECK = 321;

	/**
	 * KEY: Operation type - check out
	 */
	public final static int OP_CHECK_OUT = 322;

	/**
	 * KEY: Operation type - check in
	 */
	public final static int OP_CHECK_IN = 323;

	/**
	 * KEY: Operation type - undo check out
	 */
	public final static int OP_UNDO_CHECK_OUT = 324;

	/**
	 * KEY: Operation type - forced check in
	 */
	public final static int OP_FORCE_CHECK_IN = 325;

	/**
	 * KEY: Operation type - check in current version
	 */
	public final static int OP_CHECK_IN_CVER = 326;

	/**
	 * KEY: Operation type - deploy
	 */
	public final static int OP_DEPLOY = 331;
	
	/**
	 * KEY: Authorized type - not defined
	 */
	public final static int AUTH_NOT_DEFIEND = 400;

	/**
	 * KEY: Authorized type - developer
	 */
	public final static int AUTH_DEVELOPER = 401;

	/**
	 * KEY: Authorized type - operator
	 */
	public final static int AUTH_OPERATOR = 402;

	/**
	 * KEY: Authorized type - manager
	 */
	public final static int AUTH_MANAGER = 403;

	/**
	 * KEY: Authorized type - MQ developer
	 */
	public final static int AUTH_MQ_DEVELOPER = 411;

	/**
	 * KEY: Authorized type - MQ operator
	 */
	public final static int AUTH_MQ_OPERATOR = 412;

	/**
	 * KEY: Authorized type - MQ manager
	 */
	public final static int AUTH_MQ_MANAGER = 413;
    
    /**
     * KEY: Authorized type - DB developer
     */
    public final static int AUTH_DB_DEVELOPER = 421;
    
    /**
     * KEY: Authorized type - DB operator
     */
    public final static int AUTH_DB_OPERATOR = 422;
    
    /**
     * KEY: Authorized type - DB manager
     */
    public final static int AUTH_DB_MANAGER = 423;
	/**
	 * KEY: Information type - detail
	 */
	public final static int DETAIL_INFO = 501;

	/**
	 * KEY: Information type - brief
	 */
	public final static int BRIEF_INFO = 502;

	/**
	 * KEY: Server configuration
	 */
	public final static int CONF_INFO = 503;

	/**
	 * KEY: Navigation node type - root
	 */
	public final static int NODE_ROOT = 600;

	/**
	 * KEY: Navigation node type - business management
	 */
	public final static int NODE_BIZ_INFO = 601;

	/**
	 * KEY: Navigation node type - business group
	 */
	public final static int NODE_BIZ_GROUP = 602;

	/**
	 * KEY: Navigation node type - business flow
	 */
	public final static int NODE_BIZ_FLOW = 603;

	/**
	 * KEY: Navigation node type - system management
	 */
	public final static int NODE_SYSTEM_INFO = 611;

	/**
	 * KEY: Navigation node type - host
	 */
	public final static int NODE_HOST = 612;

	/**
	 * KEY: Navigation node type - agent(server)
	 */
	public final static int NODE_AGENT = 613;

	/**
	 * KEY: Navigation node type - broker(guarder)
	 */
	public final static int NODE_BROKER = 614;

	/**
	 * KEY: Navigation node type - user group management
	 */
	public final static int NODE_USER_GROUP_INFO = 621;

	/**
	 * KEY: Navigation node type - group info
	 */
	public final static int NODE_GROUP_INFO = 622;

	/**
	 * KEY: Navigation node type - group
	 */
	public final static int NODE_GROUP = 623;

	/**
	 * KEY: Navigation node type - user info
	 */
	public final static int NODE_USER_INFO = 624;

	/**
	 * KEY: Navigation node type - user
	 */
	public final static int NODE_USER = 625;

	/**
	 * KEY: Result code - not defined
	 */
	public final static int RET_NOT_DEFINED = 1001;

	/**
	 * KEY: Result code - OK
	 */
	public final static int RET_OK = 1002;

	/**
	 * KEY: Result code - Cancel
	 */
	public final static int RET_CANCEL = 1003;

	/**
	 * KEY: Result code - Yes
	 */
	public final static int RET_YES = 1004;

	/**
	 * KEY: Result code - No
	 */
	public final static int RET_NO = 1005;

	/**
	 * KEY: Result code - No value
	 */
	public final static int RET_NO_VALUE = 1006;
}
