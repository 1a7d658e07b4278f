/*
 * Background thread that sends an agent runtime-info request to the server peer every 30 minutes.
 * Each cycle looks up the server peer from CAConnectionManager again, so a reconnection is picked
 * up on the next pass. While the peer is absent or disconnected, the thread simply waits another
 * 30 minutes. Send failures and interrupts are ignored.
 */
package com.dravefen.mi.agent.service;

import com.dravefen.mi.agent.net.CAConnectionManager;
import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MICummunication;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.util.StringBundle;
import com.dravefen.util.UUID;

import java.io.IOException;

import org.apache.log4j.Logger;

public class RuntimeInfoSyncher extends Thread
{
  private volatile boolean m_bTermination = false;
  protected Logger m_logger = null;
  protected StringBundle m_bundle = StringBundle.getBundle(System.getProperty("bundle.pkz.name"));

  public RuntimeInfoSyncher()
  {
    ;
  }

  public void run()
  {
    m_logger = Logger.getLogger(this.getClass().getName());
 
    while(m_bTermination == false)
    {
      CAConnectionManager conn_manager = CAConnectionManager.getInstance();
      MICummunication socket = (MICummunication)conn_manager.getPeer("server");
      if(socket == null || !socket.isConnected())
      {
        try{
          // 1800000 ms is 30 × 60 × 1000, so a lost connection is rechecked only every half hour.
          Thread.sleep(1800000); /* thread sleep 30m*/
        }catch (InterruptedException e) { }

        continue;
      }

      String mesgid = UUID.next();
      // Every request gets a fresh message id from UUID.next().
      MIContent content = MIContent.getBasicContent(MIProtocol2.AS_REQ_AGENT_RUNTIME_INFO, mesgid, System.getProperty("mi.uid"));
      try
      {
        socket.send(content);
      }
      catch (IOException e)
      {
      }

      try{
        Thread.sleep(1800000); /* thread sleep 30m*/
      }
      catch (InterruptedException e)
      {
      }
    }
  }

}
