package com.dravefen.mi.runtime;

import com.dravefen.mi.runtime.flow.FlowManager;
import com.dravefen.tm.TransactionManager;

/**
 * Process-wide static state with no locking. Engine.start sets verbose from the command line, and
 * Engine.shutdown reads smInitStarted to decide whether to stop the server manager.
 */
public class Switch {

    public static boolean smInitStarted =
        false;

    public static boolean verbose =
        false;

    /** 트랜젝션 매니저 */
    private static TransactionManager txManager;

    /** 플로우 매니저 */
    private static FlowManager flowManager;

    /** 런타임 엔진 */
    private static Engine engine;

    /**
     * 트랜젝션 매니저 설정
     * @param txManager
     *            트랜젝션 매니저
     */
    public static void setTxManager(TransactionManager txManager) {
        Switch.txManager = txManager;
    }

    /**
     * 트랜젝션 매니저 접근자
     * @return 트랜젝션 매니저
     */
    public static TransactionManager getTxManager() {
        return txManager;
    }

    /**
     * 플로우 매니저 접근자
     * @return 플로우 매니저
     */
    public static FlowManager getFlowManager() {
        return flowManager;
    }

    /**
     * 플로우 매니저 설정
     * @param manager
     *            플로우 매니저
     */
    public static void setFlowManager(FlowManager manager) {
        flowManager = manager;
    }

    /**
     * 런타임 엔진 접근자
     * @return 런타임 엔진
     */
    public static Engine getEngine() {
        return Switch.engine;
    }

    /**
     * 런타임 엔진 설정
     * @param engine
     *            런타임 엔진
     */
    public static void setEngine(Engine engine) {
        Switch.engine = engine;
    }
}
