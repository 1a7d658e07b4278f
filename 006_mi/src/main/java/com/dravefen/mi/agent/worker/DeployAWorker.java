/*
 * Deploys, undeploys and redeploys a unit flow on this agent, and refreshes a broker's BRX files
 * when the group server sends them. Each worker handles one received message: run() picks a
 * handler by its header and hands back whatever response that handler built. Deploy and undeploy
 * answer synchronously through that return value. Redeploy sends its own replies to the "server"
 * peer, then blocks until a commit arrives before installing anything. All handlers share the same
 * layout: BRX files under <broker.brks.path>/<broker>/brxs, script jars under agent.script.path,
 * and ScheduleManager entries keyed "<broker>_<biz>_<unit>".
 */
package com.dravefen.mi.agent.worker;

import com.dravefen.mi.agent.net.CAChild;
import com.dravefen.mi.agent.net.CAConnectionManager;
import com.dravefen.mi.agent.resource.BrokerAManager;
import com.dravefen.mi.agent.schedule.ScheduleInfo;
import com.dravefen.mi.agent.schedule.ScheduleManager;
import com.dravefen.mi.monitor.FlowMonitor;
import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.mi.net.MessageGetter;
import com.dravefen.mi.net.MessageQueue;
import com.dravefen.mi.net.MessageQueueManager;
import com.dravefen.mi.util.PrefixFileFiler;
import com.dravefen.util.CompressHelper;
import com.dravefen.util.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * 작업 배포에 대한 프로토콜을 구현한다.
 *
 */
public class DeployAWorker extends AgentWorker {

    /**
     * 작업 배포에 대한 프로토콜을 구현
     */
    public void run() {
        // Naming the thread makes log lines and thread dumps from this worker easy to identify.
        Thread.currentThread().setName("DeployAWorker");
        MIContent retContent = null;
        // m_content is the message this worker was given, held by the parent class; its header
        // alone selects the handler, and an unknown header matches no case.
        int nHeader = m_content.getHeader();
        switch (nHeader) {
            case MIProtocol2.SA_REQ_DEPLOY_UNIT_FLOW:
                retContent = process_SA_REQ_DEPLOY_UNIT_FLOW(m_content);
                break;
            case MIProtocol2.SA_REQ_UNDEPLOY_UNIT_FLOW:
                retContent = process_SA_REQ_UNDEPLOY_UNIT_FLOW(m_content);
                break;
            case MIProtocol2.SA_REQ_REDEPLOY_UNIT_FLOW:
                process_SA_REQ_REDEPLOY_UNIT_FLOW(m_content);
                break;
            case MIProtocol2.SA_RES_BRX_ON_BROKER:
                process_SA_RES_BRX_ON_BROKER(m_content);
                break;
            case MIProtocol2.SA_RES_BRX_ON_BROKER2:
                process_SA_RES_BRX_ON_BROKER2(m_content);
                break;
        }
        // Only deploy and undeploy produce a response here; for redeploy, the two BRX refreshes
        // and any unmatched header retContent is still null when it is passed on.
        returnContent(retContent);
    }
    
    /**
     * Flow 배포 요청에 대해 처리한다.
     * Flow중 Broker가 속한 Flow부분의 BRX를 설치하고, Worker가 가지고 있는
     * Task들의 플러그인을 반영한다.<br>
     * <p>
     * 1. Broker가 속한 Flow 부분의 BRX를 BRKS( Broker Space) 폴더에 있는
     *    Broker 폴더의 BRX 폴더에 설치함. BRX 폴더는 'brxs'.<br>
     * 2. Task가 Script이거나 첨부 파일이 있는 경우 설정 파일 아래 'agent.script.path'위치에
     *    '<Task UUID>_<config version>.jar'로 저장함.<br>
     * 
     * [message 형식]<br>
     * message.xml 의 body 부분은 다음과 같은 형식으로 구성되어 있어야 한다. <br>
     * <pre>
     * <root>
     *     <biz_flow uid="" name="" version="">
     *         ...
     *         <broker uid="" name="">
     *             <unit_flow uid="" name="" entry_point="">
     *                 <schedule type="" repeat="" repeat_interval="" repeat_period="" start="" end="" />
     *             </unit_flow>
     *         </broker>
     *         ...
     *     </biz_flow>
     * </root>
     * </pre>
     *
     * message.xml의 첨부 파일 이름은 '<Task UUID>_<config version>.jar'로 한다.
     * <p>
     * 파일은 버전 체크없이 처리, 무조건 배포..<br>
     *
     * @param rcvContent
     * @return MIContent
     */
    private MIContent process_SA_REQ_DEPLOY_UNIT_FLOW(MIContent rcvContent)
    {
        // The response starts out marked successful and echoes the request's content UUID, so the
        // sender can pair it with its request; later failures flip it with setResult(false).
        MIContent retContent = MIContent.getBasicContent(MIProtocol2.AS_RES_DEPLOY_UNIT_FLOW, 
                           rcvContent.getContentUUID(), rcvContent.getReceiverUUID(), true);
        // The response body is filled in below with biz_flow > unit_flow > broker, which nests the
        // other way round from the request's biz_flow > broker > unit_flow.
        Element retRootEl = retContent.getBody().getRootElement();

        Element rcvRootEl = null;
        Element rcvBizEl = null;
        String strBizUUID = null;
        String strBizName = null;
        String strVersion = null;        
        Element rcvBrokerEl = null;
        String strBrokerName = null;
        String strBrokerUUID = null;
        Element rcvUnitEl = null;
        String strUnitUUID = null;
        String strUnitName = null;
        String strEntryPoint = null;
        Element sEl = null;
        
        try {
            // JDOM getChild and getAttribute return null when the element or attribute is absent,
            // so a missing uid, name, version or entry_point ends in the NullPointerException
            // handler below.
            rcvRootEl = rcvContent.getBody().getRootElement();
            rcvBizEl = rcvRootEl.getChild("biz_flow");
            strBizUUID = rcvBizEl.getAttribute("uid").getValue(); 
            strBizName = rcvBizEl.getAttribute("name").getValue();
            strVersion = rcvBizEl.getAttribute("version").getValue();
            rcvBrokerEl = rcvBizEl.getChild("broker");
            strBrokerUUID = rcvBrokerEl.getAttribute("uid").getValue(); 
            strBrokerName = rcvBrokerEl.getAttribute("name").getValue();
            rcvUnitEl = rcvBrokerEl.getChild("unit_flow");
            strUnitUUID = rcvUnitEl.getAttribute("uid").getValue(); 
            strUnitName = rcvUnitEl.getAttribute("name").getValue();
            strEntryPoint = rcvUnitEl.getAttribute("entry_point").getValue();
            // The comparison is case-sensitive, so only the exact text "true" makes this an entry
            // point; any other value leaves sEl null, and a schedule that is already registered is
            // then removed further down.
            if (strEntryPoint.equals("true")) {
                sEl = rcvUnitEl.getChild("schedule");
            }
            // The identifying attributes are copied into the reply before any file work happens,
            // so even a later failure response still names the flow it refers to.
            Element retBizEl = new Element("biz_flow");
            retBizEl.setAttribute("uid", strBizUUID);
            retBizEl.setAttribute("name", strBizName);
            retBizEl.setAttribute("version", strVersion);
            retRootEl.addContent(retBizEl);

            // Each element is attached to its parent as soon as it is built, so the order in which
            // the elements are created does not matter for the final tree.
            Element retUnitEl = new Element("unit_flow");
            retUnitEl.setAttribute("uid", strUnitUUID);
            retUnitEl.setAttribute("name", strUnitName);
            retBizEl.addContent(retUnitEl);
            
            Element retBrokerEl = new Element("broker");
            retBrokerEl.setAttribute("uid", strBrokerUUID);
            retBrokerEl.setAttribute("name", strBrokerName);
            retUnitEl.addContent(retBrokerEl);
        }
        catch ( NullPointerException ex ) {
            // Any element or attribute missing from the request body leads here. The reply is
            // marked failed with a protocol error, and no files or schedules have been touched
            // yet.
            m_logger.debug(ex);
            retContent.setResult(false);
            retContent.setMsgCode("PTCL00002");
            retContent.setMsgObject(retContent.toString());
            m_logger.error(retContent.getMessage());
            return retContent;
        }
        catch ( NumberFormatException ex ) {
            // Handled exactly like the missing-element case, with the same code and message
            // object.
            m_logger.debug(ex);
            retContent.setResult(false);
            retContent.setMsgCode("PTCL00002");
            retContent.setMsgObject(retContent.toString());
            m_logger.error(retContent.getMessage());
            return retContent;
        }

        // Broker가 등록되어 있는지 검사, 이상 있으면 에러 메시지 전송
        String strBrksPath = System.getProperty("broker.brks.path") 
                             + File.separator + strBrokerName;
        // The broker must already have its own folder under the broker space. isInsideDir also
        // rejects a broker name such as ".." whose canonical path falls outside broker.brks.path.
        File brksDir = new File(strBrksPath);
        if (!brksDir.exists() || !brksDir.isDirectory()
            || !isInsideDir(new File(String.valueOf(System.getProperty("broker.brks.path"))), brksDir)) {
            retContent.setResult(false);
            retContent.setMsgCode("BZFL00030");
            retContent.setMsgObject(System.getProperty("mi.name"), strBrokerName);
            m_logger.error(retContent.getMessage());

            return retContent;
        }
        //스크립트 인스톨 폴더 체크
        String strScriptHomePath = System.getProperty("agent.script.path");
        File scriptDir = new File(strScriptHomePath);
        // The script folder is created on demand; mkdirs returning false means it could not be
        // created, and deployment stops before anything is written.
        if (!scriptDir.exists() || !scriptDir.isDirectory()) {
            if (!scriptDir.mkdirs()) {
                retContent.setResult(false);
                retContent.setMsgCode("BZFL00023");
                m_logger.debug(retContent.getMessage());
        
                return retContent;
            }
        }
        
        // 파일 설치
        try {
            //BRX 파일 설치
            /*
             * Broker가 속한 Flow 부분의 BRX를 BRKS(Broker Space) 폴더에 있는
             * Broker 폴더의 brxs에 설치.
             */
            String strBRXFileName = strBrokerName + "_"  + strBizName + "_"
                                    + strUnitName + ".xml";
            // Example: broker "B1", biz "Order", unit "U1" gives <brks>/B1/brxs/B1_Order_U1.xml.
            // The same broker_biz_unit stem is the schedule key used below.
            String strBRXFilePath = strBrksPath + File.separator + "brxs"
                                    + File.separator + strBRXFileName;
            File saveFile = new File(strBRXFilePath);
            // The file must resolve inside this broker's brxs folder; otherwise a
            // FileNotFoundException reuses the common file-failure response.
            if (!isInsideDir(new File(strBrksPath, "brxs"), saveFile)) {
                throw new FileNotFoundException(strBRXFilePath);
            }
            // A FileOutputStream replaces any existing BRX file of the same name, so redeploying
            // the same flow overwrites the old BRX without a version check.
            FileOutputStream outstream = new FileOutputStream(saveFile);
            Document doc = rcvContent.getBody();
            // The whole received body document is written, not only the broker's part of it,
            // indented with a single space and with new lines.
            XMLOutputter out = new XMLOutputter(" ", true);
            out.output(doc, outstream);
            outstream.flush();
            outstream.close();
            outstream = null;

            //Script 파일 설치
            List taskList = rcvUnitEl.getChildren("task");
            // Only tasks that carry an attachment or use the script plugin need a jar installed;
            // other tasks are skipped.
            for (int x = 0; x < taskList.size(); x++) {
                Element taskEl = (Element)taskList.get(x);
                String strPluginName = taskEl.getAttribute("plugin").getValue();
                // Boolean.valueOf yields true only for "true" in any letter case, so values such
                // as "yes" or "1" count as no attachment.
                String strAttach = taskEl.getAttributeValue("attach");
                boolean bAttachable = false; //Task의 파일 첨부 여부
                if (strAttach != null) { //속성값이 정확한지 체크하지 않음.
                    bAttachable = Boolean.valueOf(strAttach).booleanValue();
                }
                // The plugin match ignores case, so "Script" and "SCRIPT" also qualify.
                if (bAttachable || strPluginName.equalsIgnoreCase("script")) {
                    //Task UUID & 설정 버전별 유일한 파일명
                    String strTaskUUID = taskEl.getAttribute("uid").getValue();
                    // The jar name ties a task to a configuration version. Task "t42" at version
                    // "3" gives "t42_3.jar", so several versions of one task can coexist in the
                    // script folder.
                    String strFileName = strTaskUUID + "_" + strVersion + ".jar";
                    // The attachment is looked up by that exact name among the files received with
                    // the message.
                    File srcFile = rcvContent.getFile(strFileName); //첨부 파일 추출
                    // A required jar missing from the message aborts the deploy. The BRX file and
                    // any jars copied before this point stay in place, and the finally block still
                    // removes the received attachments.
                    if (srcFile == null) {
                        retContent.setResult(false);
                        retContent.setMsgCode("BZFL00028");
                        retContent.setMsgObject(strFileName);
                        m_logger.debug(retContent.getMessage());
                        return retContent;
                    }
                    // Attach 파일 저장
                    String strScriptpath = strScriptHomePath + File.separator
                                           + strFileName;
                    File dstFile = new File(strScriptpath);
                    // As with the BRX, the destination must resolve inside the script folder
                    // before anything is copied.
                    if (!isInsideDir(scriptDir, dstFile)) {
                        throw new FileNotFoundException(strScriptpath);
                    }
                    // Copying rather than moving leaves the received attachment where it is; the
                    // finally block then deletes it.
                    FileUtils.copyFile(srcFile, dstFile);
                }
            }
            
            // The success log names the flow as "<biz>_<version>", for example "Order_3", together
            // with the unit and broker.
            m_logger.info(m_bundle.getStringFormat("BZFL00007", 
                          new StringBuffer().append(strBizName).append("_")
                              .append(strVersion).toString(), strUnitName, strBrokerName));
        } 
        catch ( FileNotFoundException ex ) {
            // The three handlers below build the same failure response, and differ only in which
            // exception type they catch.
            retContent.setResult(false);
            retContent.setMsgCode("BZFL00008");
            retContent.setMsgObject(new String[] { strBizName, strUnitName, strBrokerName,
                                    ex.toString() });
            m_logger.error(retContent.getMessage());
    
            return retContent;
        } 
        catch ( IOException ex ) {
            retContent.setResult(false);
            retContent.setMsgCode("BZFL00008");
            retContent.setMsgObject(new String[] { strBizName, strUnitName, strBrokerName,
                                    ex.toString() });
            m_logger.error(retContent.getMessage());
    
            return retContent;
        } 
        catch ( Exception ex ) {
            retContent.setResult(false);
            retContent.setMsgCode("BZFL00008");
            retContent.setMsgObject(new String[] { strBizName, strUnitName, strBrokerName,
                                    ex.toString() });
            m_logger.error(retContent.getMessage());
    
            return retContent;
        } 
        finally {
            // File Attachment 처리: 임시 파일들을 삭제한다.
            int nCount = rcvContent.getFileCount();
            // This runs on every exit from the try, including the early returns. It deletes each
            // file received with the message, whether or not it was installed.
            for (int x = 0; x < nCount; x++) {
                File file = rcvContent.getFile(x);
                if (file != null) {
                    file.delete();
                }
            }
        }

        // Scheduling is reconciled only after the files are installed. The schedule key matches
        // the BRX file name without ".xml", for example "B1_Order_U1".
        ScheduleManager s_manager = ScheduleManager.getInstance();
        String strKey = strBrokerName + "_" + strBizName + "_" + strUnitName;
        //검사주기가 설정되어 있으면(Entry Point이면서 검사주기만 설정된 경우)
        if (sEl != null) {
            // sEl non-null means an entry point with a schedule element. An existing registration
            // is kept only when its "version" property equals the version being deployed.
            if (s_manager.isRegistered(strKey)) {
                ScheduleInfo info = s_manager.getScheduleInfo(strKey);
                // Example: "3" registered and "3" deployed returns at once, so redeploying the
                // same version does not reset the running schedule.
                if (info.getProperty("version").equals(strVersion)) {
                    // 등록된 version과 배포되는 version 일치하면 아무처리 안함.
                    return retContent;
                }
                // A different version is removed first, so the register call below never meets an
                // existing key.
                s_manager.deregister(strKey); // 등록된것 삭제.
                m_logger.info(m_bundle.getStringFormat("BZFL00071", strBizUUID, 
                              strUnitName, info.getProperty("version")));
            }
            try {
                // ScheduleInfo is built from the whole biz_flow element. If that fails, the error
                // is only logged and the reply still reports success.
                s_manager.register(strKey, new ScheduleInfo(rcvBizEl));
                m_logger.info(m_bundle.getStringFormat("BZFL00072", strBizUUID, 
                                                       strUnitName, strVersion));
            } catch (FileNotFoundException e) {
                m_logger.error(m_bundle.getStringFormat("CASD00004", e.toString()));
            } catch (IOException e) {
                m_logger.error(m_bundle.getStringFormat("CASD00004", e.toString()));
            } catch (Exception e) {
                m_logger.error(m_bundle.getStringFormat("CASD00004", e.toString()));
            }
        } else if (s_manager.isRegistered(strKey)) {
            // A flow that is no longer scheduled, because it is not an entry point or has no
            // schedule element, has its old registration dropped.
            ScheduleInfo info = s_manager.getScheduleInfo(strKey);
            s_manager.deregister(strKey);
            m_logger.info(m_bundle.getStringFormat("BZFL00071", strBizUUID, 
                                   strUnitName, info.getProperty("version")));
        }
        
        // Reaching this point means the BRX and any jars were installed; scheduling problems do
        // not change the result.
        return retContent;
    }

    /**
     * Flow 폐지 요청에 대해 처리한다.
     * Flow중 Broker가 속한 Flow부분의 BRX를 삭제하고, 해당 Broker의 Job을
     * 삭제한다.<br>
     * <p>
     * 1. BRKS( Broker Space) 폴더에 Broker이름이 Deploy Message에 있는 Broker
     *    이름과 같은 Broker의 brxs 폴더 아래 Busienss Flow의 BRX가 있는 파일을
     *    삭제한다.<br>
     * 2. 스케줄 등록을 해지한다.<br>
     * 3. Task가 Script인 경우 해당 설치 폴더에 script file을 삭제한다.
     *    단, Flow가 구동 중(RUNNING)이면 삭제하지 않는다.<br>
     *
     * [message 형식]<br>
     * message.xml 의 body 부분은 다음과 같은 형식으로 구성되어 있어야 한다. <br>
     * <pre>
     * <root>
     *     <biz_flow uid="" name="" version="">
     *         ...
     *         <broker uid="" name="">
     *             <unit_flow uid="" name="" entry_point="">
     *                 <schedule type="" repeat="" repeat_interval="" repeat_period="" start="" end="" />
     *             </unit_flow>
     *         </broker>
     *         ...
     *     </biz_flow>
     * </root>
     * </pre>
     *
     * @param rcvContent : Undeploy 요청 받은 message
     *
     * @return retContent  : Undeploy 결과를 담은 message(MIContent)
     */
    private MIContent process_SA_REQ_UNDEPLOY_UNIT_FLOW(MIContent rcvContent)
    {
        // As with deploy, the reply starts out successful and carries the request's content UUID.
        MIContent retContent = MIContent.getBasicContent(MIProtocol2.AS_RES_UNDEPLOY_UNIT_FLOW, 
                                   rcvContent.getContentUUID(), rcvContent.getReceiverUUID(), true);

        Element retRootEl = retContent.getBody().getRootElement();
 
        Element rcvRootEl = null;
        Element rcvBizEl = null;
        Element rcvBrokerEl = null;
        String strBizUUID = null;
        String strBizName = null;
        String strVersion = null;
        String strBrokerUUID = null;
        String strBrokerName = null;
        Element rcvUnitEl = null;
        String strUnitUUID = null;
        String strUnitName = null;
        
        try {
            // These values must be present, or the NullPointerException handler below answers with
            // a protocol error.
            rcvRootEl = rcvContent.getBody().getRootElement();
            rcvBizEl = rcvRootEl.getChild("biz_flow");
            strBizUUID = rcvBizEl.getAttribute("uid").getValue(); 
            strBizName = rcvBizEl.getAttribute("name").getValue();
            strVersion = rcvBizEl.getAttribute("version").getValue();
            rcvBrokerEl = rcvBizEl.getChild("broker");
            // Unlike the other attributes, the broker uid is read with getAttributeValue, so its
            // absence does not raise an exception at this step.
            strBrokerUUID = rcvBrokerEl.getAttributeValue("uid"); 
            strBrokerName = rcvBrokerEl.getAttribute("name").getValue();
            rcvUnitEl = rcvBrokerEl.getChild("unit_flow");
            strUnitUUID = rcvUnitEl.getAttribute("uid").getValue(); 
            strUnitName = rcvUnitEl.getAttribute("name").getValue();

            // The reply body uses the same biz_flow > unit_flow > broker nesting as the deploy
            // reply.
            Element retBizEl = new Element("biz_flow");
            retBizEl.setAttribute("uid", strBizUUID);
            retBizEl.setAttribute("name", strBizName);
            retBizEl.setAttribute("version", strVersion);
            retRootEl.addContent(retBizEl);
            
            Element retUnitEl = new Element("unit_flow");
            retUnitEl.setAttribute("uid", strUnitUUID);
            retUnitEl.setAttribute("name", strUnitName);
            retBizEl.addContent(retUnitEl);

            Element retBrokerEl = new Element("broker");
            retBrokerEl.setAttribute("uid", strBrokerUUID);
            retBrokerEl.setAttribute("name", strBrokerName);
            retUnitEl.addContent(retBrokerEl);
        }
        catch ( NullPointerException ex ) {
            // This failure answer carries the received message's text as its message object,
            // whereas deploy uses the reply's own text.
            retContent.setResult(false);
            retContent.setMsgCode("PTCL00002");
            retContent.setMsgObject(rcvContent.toString());
            m_logger.debug(retContent.getMessage());
            return retContent;
        }

        // The path rebuilt here is the same one deploy writes:
        // <brks>/<broker>/brxs/<broker>_<biz>_<unit>.xml.
        StringBuffer buffer = new StringBuffer();
        //BRX 파일 경로
        buffer.append(System.getProperty("broker.brks.path"));
        buffer.append(File.separator).append(strBrokerName) 
              .append(File.separator).append("brxs").append(File.separator);
        buffer.append(strBrokerName).append("_").append(strBizName).append("_")
                                                .append(strUnitName).append(".xml");
        File brxFile = new File(buffer.toString());
        // The base, broker folder and brxs folder are built separately so each containment check
        // can use its own parent.
        File brksBaseDir = new File(String.valueOf(System.getProperty("broker.brks.path")));
        File brkDir = new File(brksBaseDir, strBrokerName);
        // The file is deleted only if it exists, the broker folder lies under the broker space,
        // and the file lies under that broker's brxs folder. A failed or skipped delete is not
        // reported.
        if (brxFile.exists() && isInsideDir(brksBaseDir, brkDir)
            && isInsideDir(new File(brkDir, "brxs"), brxFile)) { //파일 삭제
            brxFile.delete();
        }

        //Scheduling 해지
        ScheduleManager s_manager = ScheduleManager.getInstance();
        // The key matches the one deploy registers, so this removes that flow's schedule.
        // deregister is called even when nothing is registered under the key.
        String strKey = new StringBuffer().append(strBrokerName).append("_")
                .append(strBizName).append("_").append(strUnitName).toString();
        // Removing the schedule before the jars stops the flow from being triggered again while
        // its scripts are being deleted.
        s_manager.deregister(strKey);

        // The connection manager is used to find the broker's live connection, so the flow's
        // running state can be checked.
        CAConnectionManager conn_manager = CAConnectionManager.getInstance();
        // Tasks are selected for jar removal by the same attach/script rule deploy used to install
        // them.
        List taskList = rcvUnitEl.getChildren("task");
        for ( int x = 0; x < taskList.size(); x++ ) {
            Element taskEl = (Element)taskList.get(x);
            String strPluginName = taskEl.getAttribute("plugin").getValue();
            String strAttach = taskEl.getAttributeValue("attach");
            boolean bAttachable = false; //Task의 파일 첨부 여부
            if (strAttach != null) { //속성값이 정확한지 체크하지 않음.
                bAttachable = Boolean.valueOf(strAttach).booleanValue();
            }
            if ( bAttachable || strPluginName.equalsIgnoreCase("script") ) { //script
                // The peer is found by broker UUID and cast to CAChild. If no peer is registered,
                // the flow cannot be checked and its jar is removed.
                CAChild child = (CAChild)conn_manager.getPeer(strBrokerUUID);
                if (child != null) {
                    FlowMonitor monitor = child.getFlowMonitor();
                    // The status is looked up by business flow UUID and unit flow UUID, not by
                    // their names.
                    String strStatus = monitor.getFlowInfo(strBizUUID, strUnitUUID);
                    // The jar of a flow reported as "RUNNING" is kept, so a script still in use is
                    // not deleted; any other status, or none, allows deletion.
                    if ((strStatus != null) && strStatus.equals("RUNNING")) {
                        continue;
                    }
                }
                //Undeploy: Script Jar 파일 삭제
                String strTaskUUID = taskEl.getAttribute("uid").getValue();
                // The path is rebuilt from task UUID and version, so only the jar of the version
                // named in the request is removed; jars of other versions stay.
                String strPath = System.getProperty("agent.script.path") + File.separator
                                 + strTaskUUID + "_" + strVersion + ".jar";
                File file = new File(strPath);
                File scriptDir = new File(String.valueOf(System.getProperty("agent.script.path")));
                // The jar is deleted only if it exists and resolves inside the script folder.
                if (file.exists() && isInsideDir(scriptDir, file)) {
                    file.delete();
                }
            }
        }
        
        // The completion log is written even when files were missing or kept because the flow was
        // running.
        String strMsg = m_bundle.getStringFormat("BZFL00009", strBizName,
                                                                strUnitName, strBrokerName);
        m_logger.info(strMsg);
        
        // Once the body has been parsed, the reply is always successful; individual deletions do
        // not affect it.
        return retContent;
    }

    /**
     * Broker 접속 인증 시 Group Server에서 전송된 Protocol<br>
     * 서버에서 전송된 BRX 정보를 Broker의 brxs 폴더에 저장한다.
     *
     * @param rcvContent
     */
    private void process_SA_RES_BRX_ON_BROKER(MIContent rcvContent)
    {
        // No reply is built for this message. The broker element must carry a name, and its
        // brx_info child is handed on unchanged.
        Element rcvRootEl = rcvContent.getBody().getRootElement();
        Element rcvBrokerEl = rcvRootEl.getChild("broker");
        Element rcvBRXInfoEl = rcvBrokerEl.getChild("brx_info");
        String strBrokerName = rcvBrokerEl.getAttribute("name").getValue();
        // The target is <brks>/<broker>/brxs; unlike deploy, it is not required to exist already.
        String strBrksPath = System.getProperty("broker.brks.path");
        String strBrkPath = strBrksPath + File.separator + strBrokerName;
        File brxsDir = new File(strBrkPath + File.separator + "brxs");
        // BrokerAManager does the actual writing of the BRX content; false is passed as its third
        // argument.
        BrokerAManager brk_manager = BrokerAManager.getInstance();
    	try {
            // A broker name whose folder would fall outside the broker space skips the save and
            // lands in the FileNotFoundException handler.
            if (!isInsideDir(new File(String.valueOf(strBrksPath)), new File(strBrkPath))) {
                throw new FileNotFoundException(brxsDir.getPath());
            }
            // Only the broker folder is checked for containment here; placing the files inside
            // brxsDir is left to saveBRXFile.
            brk_manager.saveBRXFile(brxsDir, rcvBRXInfoEl, false);
		} catch (FileNotFoundException e) {
			// Failures here are logged only at debug level, and the sender is not told about them.
			m_logger.debug(e);
		} catch (IOException e) {
			m_logger.debug(e);
		}
    }

    /**
     * 신규로 추가 또는 업데이트가 필요한 BRX를 압축 파일로 받아 refresh한다.<br>
     * <br>
     * 서버로부터 받은 압축 파일을 Broker의 brks 폴더 밑에 존재하는 brxs에 풀어 주고,
     * 각 BRX 파일 내의 schedule 정보를 읽어서 ScheduleManager에 등록하거나 해지한다.
     *
     * @param rcvContent
     */
    private void process_SA_RES_BRX_ON_BROKER2(MIContent rcvContent)
    {
        // A failed response from the server carries its own message, which is logged; nothing is
        // extracted or rescheduled.
        if (rcvContent.getResult() == false) {
            m_logger.error(rcvContent.getMessage());
            return;
        }

        // The compressed BRX bundle is expected as the first attachment; if it is missing, the
        // refresh stops before touching the folder.
        File zipFile = rcvContent.getFile(0);
        if (zipFile == null) {
            m_logger.error(m_bundle.getString("BZFL00065"));
            return;
        }

        // Only the broker name is taken from the message; the flows to schedule are read from the
        // extracted files.
        Element rcvRootEl = rcvContent.getBody().getRootElement();
        Element rcvBrokerEl = rcvRootEl.getChild("broker");
        String strBrokerName = rcvBrokerEl.getAttribute("name").getValue();
        String strBrksPath = System.getProperty("broker.brks.path");
        String strBrkPath = strBrksPath + File.separator + strBrokerName;
        // The bundle is unpacked into <brks>/<broker>/brxs, the same folder deploy writes single
        // BRX files to.
        File brxsDir = new File(strBrkPath + File.separator + "brxs");
        
        CompressHelper helper = new CompressHelper();
        try {
            // The broker folder must lie under the broker space before anything is unpacked.
            if (!isInsideDir(new File(String.valueOf(strBrksPath)), new File(strBrkPath))) {
                throw new FileNotFoundException(brxsDir.getPath());
            }
            // zipDecode unpacks into the absolute brxs path, presumably replacing same-named BRX
            // files with the server's versions.
            helper.zipDecode(zipFile, brxsDir.getAbsolutePath());
        } catch (Exception e1) {
            // Any unpacking failure ends the refresh, and the schedule pass below does not run.
            m_logger.error(e1.toString());
            return;
        }
        // The bundle is removed only after a successful unpack.
        FileUtils.deleteAll(zipFile);
        
        ScheduleManager sch_manager = ScheduleManager.getInstance();
        SAXBuilder builder = new SAXBuilder();
        // Every file in brxs is scanned, not only the ones just extracted, so schedules for BRX
        // files already on disk are reconciled too.
        File[] brxFiles = brxsDir.listFiles();
        // listFiles can return null if brxsDir is not a readable directory.
        for (int x = 0; x < brxFiles.length; x++) {
            File brxFile = brxFiles[x];
            Document doc = null;
            try {
                // A file that JDOM cannot parse as XML is skipped, and the others are still
                // processed.
                doc = builder.build(brxFile);
            } catch (JDOMException e) {
                m_logger.debug(e);
                // Skipping moves on to the next file, so one bad BRX does not stop the rest of the
                // refresh.
                continue;
            }
            
            Element rootEl = null;
            Element bizEl = null;
            String strBizName = null;
            Element brokerEl = null;
            Element unitEl = null;
            String strUnitName = null;
            String strScheduleKey = null;
            try {
                // A BRX without biz_flow, broker or unit_flow, or without the name attributes, is
                // skipped through the NullPointerException handler.
                rootEl = doc.getRootElement();
                bizEl = rootEl.getChild("biz_flow");
                strBizName = bizEl.getAttribute("name").getValue();
                brokerEl = bizEl.getChild("broker");
                unitEl = brokerEl.getChild("unit_flow");
                strUnitName = unitEl.getAttribute("name").getValue();
                // The key uses the broker name from the message with the biz and unit names from
                // the file, matching the deploy key; for example "B1_Order_U1".
                strScheduleKey = new StringBuffer().append(strBrokerName).append("_")
                        .append(strBizName).append("_").append(strUnitName).toString();
            }
            catch (NullPointerException ex) {
                m_logger.debug(ex);
                continue;
            }
            
            // Here the schedule element is read without checking entry_point, unlike deploy and
            // redeploy.
            Element sEl = unitEl.getChild("schedule");
            boolean bRegistered = sch_manager.isRegistered(strScheduleKey);
            // Only a flow that has a schedule but is not yet registered is added. An already
            // registered flow keeps its existing entry, and versions are not compared.
            if ((sEl != null) && !bRegistered) {
                ScheduleInfo info = null;
                try {
                    // A ScheduleInfo that cannot be built skips this flow's registration only, and
                    // the loop continues.
                    info = new ScheduleInfo(bizEl);
                } catch (FileNotFoundException e) {
                    m_logger.error(m_bundle.getStringFormat("CASD00004", e.toString()));
                    continue;
                } catch (IOException e) {
                    m_logger.error(m_bundle.getStringFormat("CASD00004", e.toString()));
                    continue;
                } catch (Exception e) {
                    m_logger.error(m_bundle.getStringFormat("CASD00004", e.toString()));
                    continue;
                }
                // register is reached only when the key was unregistered, so no existing entry is
                // replaced here.
                sch_manager.register(strScheduleKey, info);
            } else if ((sEl == null) && bRegistered) {
                // A registered flow whose BRX no longer has a schedule element is removed; an
                // unregistered flow without a schedule is left alone.
                sch_manager.deregister(strScheduleKey);
            }
        }
    }
    
    /**
     * Flow 재배포 요청에 대해 처리한다.<br>
     * <p>
     * 1. BRX 파일과 Script 파일을 임시 폴더에 저장하고 처리 결과를 서버에 전송한다.<br>
     * 2. 서버로부터 commit 메시지를 받으면 BRX 파일과 Script 파일을 설치하고,
     *    스케줄 정보를 갱신한다.<br>
     * <br>
     *
     * @param rcvContent : 재배포 요청 받은 message
     */
    private void process_SA_REQ_REDEPLOY_UNIT_FLOW(MIContent rcvContent)
    {
        // The request's content UUID serves three purposes: it prefixes the staged temp files, it
        // is the key the commit message is awaited under, and it selects the files cleanTempFile
        // removes.
        String strRcvContentUUID = rcvContent.getContentUUID();
        // This reply is sent directly to the "server" peer rather than returned, so run() receives
        // nothing from this handler.
        MIContent retContent = MIContent.getBasicContent(MIProtocol2.AS_RES_REDEPLOY_UNIT_FLOW, 
                   rcvContent.getContentUUID(), rcvContent.getReceiverUUID());
        // Every exit path before the commit wait sends the reply through this manager.
        CAConnectionManager conn_manager = CAConnectionManager.getInstance();

        Element rcvRootEl = null;
        Element rcvBizEl = null;
        String strBizName = null;
        String strVersion = null;
        Element rcvBrokerEl = null;
        String strBrokerName = null;
        Element rcvUnitEl = null;
        String strUnitName = null;
        String strEntryPoint = null;
        Element sEl = null;

        try {
            // Unlike deploy, the uids are not read here; only the names, version, entry_point and
            // schedule are needed.
            rcvRootEl = rcvContent.getBody().getRootElement();
            rcvBizEl = rcvRootEl.getChild("biz_flow");
            strBizName = rcvBizEl.getAttribute("name").getValue();
            strVersion = rcvBizEl.getAttribute("version").getValue();
            rcvBrokerEl = rcvBizEl.getChild("broker");
            strBrokerName = rcvBrokerEl.getAttribute("name").getValue();
            rcvUnitEl = rcvBrokerEl.getChild("unit_flow");
            strUnitName = rcvUnitEl.getAttribute("name").getValue();
            strEntryPoint = rcvUnitEl.getAttribute("entry_point").getValue();
            // The same case-sensitive "true" rule as deploy decides whether the schedule element
            // is considered.
            if (strEntryPoint.equals("true")) {
                sEl = rcvUnitEl.getChild("schedule");
            }
        }
        catch ( NullPointerException ex ) {
            // A malformed request is answered right away and the handler stops; nothing has been
            // staged yet.
            m_logger.debug(ex);
            retContent.setResult(false);
            retContent.setMsgCode("PTCL00002");
            retContent.setMsgObject(retContent.toString());
            m_logger.error(retContent.getMessage());

            // If the failure reply cannot be sent, the error is only logged.
            try {
                conn_manager.send("server", retContent);
            } catch (IOException e1) {
            	m_logger.error(e1);
            }

            return;
        }
        catch ( NumberFormatException ex ) {
            m_logger.debug(ex);
            retContent.setResult(false);
            retContent.setMsgCode("PTCL00002");
            retContent.setMsgObject(retContent.toString());
            m_logger.error(retContent.getMessage());

            try {
                conn_manager.send("server", retContent);
            } catch (IOException e1) {
            	m_logger.error(e1);
            }

            return;
        }

        // The BRX name uses the same broker_biz_unit stem as deploy, for example
        // "B1_Order_U1.xml".
        String strBRXFileName = new StringBuffer().append(strBrokerName).append("_")
                .append(strBizName).append("_").append(strUnitName).append(".xml").toString();

        // Broker가 등록되어 있는지 검사, 이상 있으면 에러 메시지 전송
        String strBrksPath = System.getProperty("broker.brks.path") 
                             + File.separator + strBrokerName;
        File brksDir = new File(strBrksPath);
        // As in deploy, the broker folder must exist and lie inside the broker space, or the
        // redeploy is refused before any staging.
        if (!brksDir.exists() || !brksDir.isDirectory()
            || !isInsideDir(new File(String.valueOf(System.getProperty("broker.brks.path"))), brksDir)) {
            retContent.setResult(false);
            retContent.setMsgCode("BZFL00030");
            retContent.setMsgObject(System.getProperty("mi.name"), strBrokerName);
            m_logger.error(retContent.getMessage());
            
            try {
                conn_manager.send("server", retContent);
            } catch (IOException e1) {
            	m_logger.error(e1);
            }
            return;
        }

        //임시 폴더 체크
        String strTempPath = System.getProperty("agent.temp.path");
        // Files are staged in agent.temp.path, which is created if missing. If it cannot be
        // created, the request is refused.
        File tempDir = new File(strTempPath);
        if (!tempDir.exists() || !tempDir.isDirectory()) {
            if (!tempDir.mkdirs()) {
                retContent.setResult(false);
                retContent.setMsgCode("BZFL00044");
                m_logger.error(retContent.getMessage()); 
                try {
                    conn_manager.send("server", retContent);
                } catch (IOException e1) {
                	m_logger.error(e1);
                }
                return;
            }
        }

        // These references outlive the try block; the commit step reads them to find what to
        // install.
        File tempBRXFile = null;
        File tempScriptFile = null;
        // Every staged jar is collected here, so the commit step can install all of them and not
        // just the last one.
        List tempScriptFiles = new ArrayList();
        try {
            //BRX 파일 임시 저장
            String strTempBRXPath = strTempPath + File.separator +
                                    strRcvContentUUID + "_" + strBRXFileName;
            // Example: content UUID "c7" stages the BRX as <temp>/c7_B1_Order_U1.xml; the prefix
            // keeps concurrent redeploys of the same flow apart.
            tempBRXFile = new File(strTempBRXPath);
            // Two checks: the temp copy must stay inside the temp folder, and its final brxs
            // destination must stay inside brxs, so a name that would fail at commit is rejected
            // now.
            if (!isInsideDir(tempDir, tempBRXFile)
                || !isInsideDir(new File(strBrksPath, "brxs"),
                                new File(strBrksPath + File.separator + "brxs"
                                         + File.separator + strBRXFileName))) {
                // Clearing the reference before throwing means the commit step can never install a
                // file that failed the check.
                tempBRXFile = null;
                throw new FileNotFoundException(strTempBRXPath);
            }
            // The whole request body is written to the temp file, just as deploy writes it
            // straight into brxs.
            FileOutputStream outstream = new FileOutputStream(tempBRXFile);
            Document doc = rcvContent.getBody();
            XMLOutputter out = new XMLOutputter(" ", true);
            out.output(doc, outstream);
            outstream.flush();
            outstream.close();

            //Script 파일 임시 저장
            List taskList = rcvUnitEl.getChildren("task");
            // Tasks are selected by the same attach/script rule as deploy.
            for (int x = 0; x < taskList.size(); x++) {
                Element taskEl = (Element)taskList.get(x);
                String strPluginName = taskEl.getAttribute("plugin").getValue();
                String strAttach = taskEl.getAttributeValue("attach");
                boolean bAttachable = false; //Task의 파일 첨부 여부
                if (strAttach != null) { //속성값이 정확한지 체크하지 않음.
                    bAttachable = Boolean.valueOf(strAttach).booleanValue();
                }
                // A task qualifies when it has an attachment or uses the script plugin, compared
                // without regard to case.
                if (bAttachable || strPluginName.equalsIgnoreCase("script")) {
                    //Task UUID & 설정 버전별 유일한 파일명
                    String strTaskUUID = taskEl.getAttribute("uid").getValue();
                    // As in deploy, the jar name is "<task uid>_<version>.jar", for example
                    // "t42_3.jar".
                    String strFileName = strTaskUUID + "_" + strVersion + ".jar";
                    File srcFile = rcvContent.getFile(strFileName); //첨부 파일 추출
                    // A required jar missing from the message ends the redeploy with a failure
                    // reply, before the success reply is sent.
                    if (srcFile == null) {
                        retContent.setResult(false);
                        retContent.setMsgCode("BZFL00028");
                        retContent.setMsgObject(strFileName);
                        m_logger.debug(retContent.getMessage());
                        // The failure reply goes straight to the server, because run() will
                        // receive nothing from this handler.
                        try {
                            conn_manager.send("server", retContent);
                        } catch (IOException e1) {
                        	m_logger.error(e1);
                        	// Files already staged under this content UUID are removed here only
                        	// when the failure reply itself cannot be sent.
                        	cleanTempFile(strRcvContentUUID);
                        }
                        return;
                    }
                    // Attach 파일 임시 저장
                    String strTempScriptpath = strTempPath + File.separator +
                                               strRcvContentUUID + "_" + strFileName;
                    // Example: "c7" and "t42_3.jar" give <temp>/c7_t42_3.jar.
                    tempScriptFile = new File(strTempScriptpath);
                    File scriptDir = new File(String.valueOf(System.getProperty("agent.script.path")));
                    // Both the staged copy and the jar's final place in the script folder must
                    // pass containment, as with the BRX.
                    if (!isInsideDir(tempDir, tempScriptFile)
                        || !isInsideDir(scriptDir, new File(scriptDir, strFileName))) {
                        tempScriptFile = null;
                        throw new FileNotFoundException(strTempScriptpath);
                    }
                    // A copy is staged because the finally block below deletes the received
                    // attachment.
                    FileUtils.copyFile(srcFile, tempScriptFile);
                    // Only files that passed both checks and were copied are recorded for the
                    // commit step.
                    tempScriptFiles.add(tempScriptFile);
                }
            }

            // The success reply is sent only after every file is staged. If sending fails, the
            // IOException handler below answers with a failure instead.
            conn_manager.send("server", retContent);
            m_logger.info(m_bundle.getStringFormat("BZFL00066", strBrokerName, strBizName,
                                                   strUnitName, strVersion));
        } 
        catch ( FileNotFoundException ex ) {
            // The file failure handlers repeat deploy's BZFL00008 response, but send it to the
            // server themselves.
            retContent.setResult(false);
            retContent.setMsgCode("BZFL00008");
            retContent.setMsgObject(new String[] { strBizName, strUnitName, strBrokerName,
                                        ex.toString() });
            m_logger.error(retContent.getMessage());
            // Sending the failure reply can itself fail; that case is logged and triggers the
            // cleanup.
            try {
                conn_manager.send("server", retContent);
            } catch (IOException e1) {
            	m_logger.error(e1);
            	// Staged files with this UUID prefix are removed only in this double-failure case.
            	cleanTempFile(strRcvContentUUID);
            }
            return;
        } 
        catch ( IOException ex ) {
            retContent.setResult(false);
            retContent.setMsgCode("BZFL00008");
            retContent.setMsgObject(new String[] { strBizName, strUnitName, strBrokerName,
                                        ex.toString() });
            m_logger.error(retContent.getMessage());
            try {
                conn_manager.send("server", retContent);
            } catch (IOException e1) {
            	m_logger.error(e1);
            	cleanTempFile(strRcvContentUUID);
            }
            return;
        } 
        catch ( Exception ex ) {
            retContent.setResult(false);
            retContent.setMsgCode("BZFL00008");
            retContent.setMsgObject(new String[] { strBizName, strUnitName, strBrokerName,
                                        ex.toString() });
            m_logger.error(retContent.getMessage());
            try {
                conn_manager.send("server", retContent);
            } catch (IOException e1) {
            	m_logger.error(e1);
            	cleanTempFile(strRcvContentUUID);
            }
            return;
        } 
        finally {
            // File Attachment 처리: 임시 파일들을 삭제한다.
            int nCount = rcvContent.getFileCount();
            // The received attachments are deleted on every path; the staged copies in the temp
            // folder are separate files and survive.
            for (int x = 0; x < nCount; x++) {
                File file = rcvContent.getFile(x);
                if (file != null) {
                    file.delete();
                }
            }
        }

        // 서버의 commit 메시지를 기다린다.
        MessageQueueManager qmgr = MessageQueueManager.getInstance();
        // The commit is expected on the queue for the "server" peer.
        MessageQueue queue = qmgr.getQueue("server");
        MessageGetter getter = new MessageGetter();
        // The server's answer is picked out by the original content UUID; the values passed are 60
        // * 1000L = 60000 and 100L.
        MIContent commitContent = getter.get(queue, strRcvContentUUID, 60 * 1000L,
                                             100L);
        // Installation happens only if a message arrives and it is a commit-deploy message;
        // anything else, including null, falls through to the not-committed log.
        if ((commitContent != null)
            && (commitContent.getHeader() == MIProtocol2.SA_REQ_COMMIT_DEPLOY_UNIT_FLOW)) {
            m_logger.info(m_bundle.getStringFormat("BZFL00068", strBrokerName,
                                             strBizName, strUnitName, strVersion));
            
            String strPath = null;
            // The BRX reference is null if staging failed its checks; exists and isFile guard
            // against the temp file having vanished.
            if (tempBRXFile != null && tempBRXFile.exists()
                  && tempBRXFile.isFile()) {
                //BRX 파일을 BRXS 폴더에 저장한다.
                strPath = strBrksPath + File.separator + "brxs" + File.separator
                        + removeContentPrefix(strRcvContentUUID, tempBRXFile.getName());
                // The destination name drops the UUID prefix, so "c7_B1_Order_U1.xml" is installed
                // as brxs/B1_Order_U1.xml, replacing the old BRX.
                try {
                    // The destination is checked for containment again before the copy.
                    if (!isInsideDir(new File(strBrksPath, "brxs"), new File(strPath))) {
                        throw new FileNotFoundException(strPath);
                    }
                    // A failed copy is only logged, and the schedule update below still runs.
                    FileUtils.copyFile(tempBRXFile, strPath);
                } catch (FileNotFoundException e) {
                	m_logger.error(e);
                } catch (IOException e) {
                	m_logger.error(e);
                }
                // The temp copy is deleted after the attempt, whether or not the copy succeeded.
                tempBRXFile.delete();
            }
            // Each staged jar is installed the same way: the prefix is stripped, containment is
            // checked, it is copied and the temp copy is deleted.
            for (int x = 0; x < tempScriptFiles.size(); x++) {
                tempScriptFile = (File)tempScriptFiles.get(x);
                if (tempScriptFile != null && tempScriptFile.exists()
                      && tempScriptFile.isFile()) {
                    //Script 파일을 지정된 폴더에 저장한다.
                    strPath = System.getProperty("agent.script.path") 
                            + File.separator + removeContentPrefix(strRcvContentUUID,
                                                                   tempScriptFile.getName());
                    // For example, "c7_t42_3.jar" is copied to <agent.script.path>/t42_3.jar.
                    try {
                        if (!isInsideDir(new File(String.valueOf(System.getProperty("agent.script.path"))),
                                         new File(strPath))) {
                            throw new FileNotFoundException(strPath);
                        }
                        FileUtils.copyFile(tempScriptFile, strPath);
                    } catch (FileNotFoundException e) {
                    	m_logger.error(e);
                    } catch (IOException e) {
                    	m_logger.error(e);
                    }
                    // The staged jar is removed whether or not the copy worked.
                    tempScriptFile.delete();
                }
            }

            // Scheduling is reconciled only after the files are installed, using the same key as
            // deploy.
            ScheduleManager s_manager = ScheduleManager.getInstance();
            String strKey = new StringBuffer().append(strBrokerName).append("_")
                        .append(strBizName).append("_").append(strUnitName).toString();
            //검사주기가 설정되어 있으면(Entry Point이면서 검사주기만 설정된 경우)
            if (sEl != null) {
                // As in deploy, a registration of the same version is left running and the handler
                // ends; a different version is replaced.
                if (s_manager.isRegistered(strKey)) {
                    ScheduleInfo info = s_manager.getScheduleInfo(strKey);
                    // An equal version ends the handler without logging the registration.
                    if (info.getProperty("version").equals(strVersion)) {
                        // 등록된 version과 배포되는 version 일치하면 아무처리 안함.
                        return;
                    }
                    s_manager.deregister(strKey); // 등록된것 삭제.
                    m_logger.info(m_bundle.getStringFormat("BZFL00069", strBizName,
                                           strUnitName, info.getProperty("version")));
                }
                // A ScheduleInfo failure is only logged, and the installed files stay in place.
                try {
                    s_manager.register(strKey, new ScheduleInfo(rcvBizEl));
                    m_logger.info(m_bundle.getStringFormat("BZFL00070", strBizName, 
                            strUnitName, strVersion));
                } catch (FileNotFoundException e) {
                    m_logger.error(m_bundle.getStringFormat("CASD00004", e.toString()));
                } catch (IOException e) {
                    m_logger.error(m_bundle.getStringFormat("CASD00004", e.toString()));
                } catch (Exception e) {
                    m_logger.error(m_bundle.getStringFormat("CASD00004", e.toString()));
                }
            } else if (s_manager.isRegistered(strKey)) {
                // A flow that no longer has a schedule loses its old registration, as in deploy.
                ScheduleInfo info = s_manager.getScheduleInfo(strKey);
                s_manager.deregister(strKey);
                m_logger.info(m_bundle.getStringFormat("BZFL00069", strBizName,
                                   strUnitName, info.getProperty("version")));
            }
        }
        else {
            // Without a commit, nothing is installed or rescheduled; the staged temp files are not
            // removed here.
            m_logger.info(m_bundle.getStringFormat("BZFL00067", strBrokerName, 
                                             strBizName, strUnitName, strVersion));
        }
    }

    /**
     * prefix를 제거한다.
     * 
     * @param strContentUUID
     * @param strSource
     * @return String
     */
    private String removeContentPrefix(String strContentUUID, String strSource)
    {
        // Drops the UUID and the single separator character after it; "c7" and "c7_t42_3.jar" give
        // "t42_3.jar". The source must be at least that long.
        return strSource.substring(strContentUUID.length() + 1);
    }

    /**
     * 파일이 지정된 폴더 아래에 있는지 검사한다.
     *
     * @param dir
     * @param file
     * @return boolean
     */
    private boolean isInsideDir(File dir, File file)
    {
        try {
            // getCanonicalPath resolves "." and ".." and symbolic links, so the comparison is
            // between the real locations.
            String strDirPath = dir.getCanonicalPath();
            // The trailing separator stops a sibling with a longer name from matching: dir
            // "/brks/B1" becomes "/brks/B1/", so "/brks/B10/x.xml" is rejected.
            if (!strDirPath.endsWith(File.separator)) {
                strDirPath += File.separator;
            }
            // Because of that trailing separator, a file path equal to the directory itself
            // returns false; only entries below it return true.
            return file.getCanonicalPath().startsWith(strDirPath);
        } catch (IOException e) {
            // If either canonical path cannot be resolved, the check fails, so callers skip the
            // write or delete.
            return false;
        }
    }

    /**
     * Agent의 temp 폴더에 해당 content uuid로 시작하는 모든 파일을 삭제한다.
     * 
     * @param strContentUUID
     */
    private void cleanTempFile(String strContentUUID)
    {
        // The filter is built from the content UUID; the staged names all start with "<uuid>_".
        FileFilter filter = new PrefixFileFiler(strContentUUID);
        String strTempPath = System.getProperty("agent.temp.path");
        File tempDir = new File(strTempPath);
        // listFiles returns null when the temp path is not a directory or cannot be read.
        File[] files = tempDir.listFiles(filter);
        // The null check means a missing temp folder simply deletes nothing.
        if (files != null) {
            for (int x = 0; x < files.length; x++) {
                // Deletion results are not checked, so a file that cannot be deleted stays in
                // place without any report.
                files[x].delete();
            }
        }
    }

}
