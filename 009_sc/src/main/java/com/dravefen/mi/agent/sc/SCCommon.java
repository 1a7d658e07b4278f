package com.dravefen.mi.agent.sc;

/**
 * Script Command 구현 객체에서 사용될 가능성이 높은 상수값 정의 Interface입니다.
 * 
 *
 */
public interface SCCommon {

	// basic action type
	public static final int OP_CREATE = 1001;
	public static final int OP_UPDATE = 1002;
	public static final int OP_DELETE = 1003;
	/**
	 * Codes are grouped by hundreds per family. They are compared in ScriptImpl.parse switches and
	 * are not message headers.
	 */
	public static final int OP_SHOW = 1004;
	public static final int OP_SHOW_LIST = 1005;
	public static final int OP_SHOW_DETAIL = 1006;
	
	// start node type
	public static final int OP_START = 1101;
	public static final int OP_STOP = 1102;
	public static final int OP_RESTART = 1103;
	
	// scheduler action type
	public static final int OP_COPY = 1201;
	public static final int OP_DEPLOY = 1202;
	public static final int OP_UNDEPLOY = 1203;

	public static final int OP_EXPORT = 1301;
	public static final int OP_IMPORT = 1302;
	
	// sender
	public static final int OP_SEND = 1401;
}
