/*
 * Launches a broker as a separate OS process and records the command line in temp.log in the
 * working directory. The command is built from -name and -brokerpath, which are required, plus
 * optional -flow, -ha and -oc switches. The JVM then exits with status 0.
 */
package com.dravefen.mi.agent.service;

import com.dravefen.util.MIParamParser;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class BrokerInvoker
{
	public BrokerInvoker()
	{
		
	}

  public static void main(String[] args)
  {
    File temp = new File("temp.log");
    if(temp.exists())
    {
      temp.delete();
    }
    PrintWriter writer = null;
    try
    {
      // Autoflush covers only println, printf and format, so the write calls below depend on the
      // explicit flush before close.
      writer = new PrintWriter(new FileWriter(temp), true);
    }
    catch (IOException e)
    {      
      System.exit(0);
    }
    
    MIParamParser parser = new MIParamParser();
    parser.parseParam(args, "name:flow:brokerpath:ha:oc");
    String strBrokerName = parser.getValue("-name");
    String strBrokerPath = parser.getValue("-brokerpath");
    // Without both required values nothing is launched, and temp.log is left created but empty.
    if(strBrokerName == null || strBrokerPath == null){
    	return;
    }
    String strBizFlow = parser.getValue("-flow");
    if(strBizFlow != null)
    {
    	strBizFlow = new StringBuffer().append(" -flow ").append(strBizFlow).toString();
    }
    else
    {
    	strBizFlow = "";
    }
    
    String strHA = parser.getValue("-ha");
    String strHAReult = "";
    // Only a value equal to true, ignoring case, adds the switch: -ha TRUE gives " -ha", while -ha
    // yes adds nothing.
    if(strHA != null && strHA.equalsIgnoreCase("true"))
    {
    	strHAReult = " -ha";
    }
    String strOC = parser.getValue("-oc");
    String strOCResult = "";
    if(strOC != null && strOC.equalsIgnoreCase("true"))
    {
    	strOCResult = " -oc";
    }
    String strOSType = System.getProperty("os.name");
    String strApp = null;
    // Example on a non-Windows system: -name B1 -brokerpath /opt/b -ha true yields /opt/b -name B1
    // -ha. On Windows the path is also wrapped in double quotes.
    if(strOSType.startsWith("Windows"))
    {
    	strApp = new StringBuffer().append("\"").append(strBrokerPath).append("\"").append(" -name ").append(strBrokerName).append(strBizFlow).append(strHAReult).append(strOCResult).toString();
    }
    else
    {
    	strApp = new StringBuffer().append(strBrokerPath).append(" -name ").append(strBrokerName).append(strBizFlow).append(strHAReult).append(strOCResult).toString();
    }
    
    try
    {
      Runtime.getRuntime().exec(strApp);
      try {
      	Thread.sleep(1000);
      }catch(InterruptedException ex){
      	writer.write(ex.toString());
      }
    }
    catch(IOException ex)
    {
      writer.write(ex.toString());
    }
    
    // The command line is logged even when exec failed, directly after the exception text with no
    // separator.
    writer.write(new StringBuffer().append(strApp).append("\n").toString());
    writer.flush();
    writer.close();
    System.exit(0);
  }
}
