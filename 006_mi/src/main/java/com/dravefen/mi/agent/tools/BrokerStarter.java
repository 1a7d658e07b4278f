/*
 * Starts a broker in a separate JVM and does not wait for it. The JVM is the current Java runtime,
 * with a classpath made of mi_agent.jar and mi_common.jar from the agent.lib.path directory,
 * running BrokerInvoker with arguments built from system properties and the HA flag. The child's
 * output and error go to this process's console.
 */
package com.dravefen.mi.agent.tools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BrokerStarter {
    public void start(String strBrokerName, boolean bHA) throws IOException {
        String strHA = "";
        if (bHA)
            strHA = "true";
        else
            strHA = "false";

        String strLE = "false";
        String strLAST_EXEC_LOG = System.getProperty("LAST_EXEC_LOG");
        // The -oc flag is true for any LAST_EXEC_LOG value except missing, "-1" or "0". For
        // example, "5" gives true and "0" gives false.
        if (strLAST_EXEC_LOG != null && (!strLAST_EXEC_LOG.equals("-1") && !strLAST_EXEC_LOG.equals("0")))
            strLE = "true";

        String strLibPath = System.getProperty("agent.lib.path");
        List<String> cmd = new ArrayList<String>();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        cmd.add("-cp");
        cmd.add(strLibPath + File.separator + "mi_agent.jar" + System.getProperty("path.separator")
                + strLibPath + File.separator + "mi_common.jar");
        cmd.add("com.dravefen.mi.agent.service.BrokerInvoker");
        // The -name option is left out entirely when no broker name is given.
        if (strBrokerName != null) {
            cmd.add("-name");
            cmd.add(strBrokerName);
        }
        cmd.add("-brokerpath");
        cmd.add(String.valueOf(System.getProperty("agent.broker.invoker")));
        cmd.add("-ha");
        cmd.add(strHA);
        cmd.add("-oc");
        cmd.add(strLE);
        Process p = new ProcessBuilder(cmd).redirectOutput(ProcessBuilder.Redirect.INHERIT)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Closing the child's standard input gives it end-of-file on stdin at once. The child
        // process is never waited on.
        p.getOutputStream().close();
    }
}
