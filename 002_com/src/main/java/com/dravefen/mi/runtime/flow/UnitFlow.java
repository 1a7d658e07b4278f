/*
 * Holds one runnable instance of a unit flow: a growable list of tasks keyed by uid, the flow's
 * metadata, a per-run transaction and string context properties that tasks read and write through
 * the FlowContext methods. Tasks are added with addTask; install then picks the first InputTask as
 * the start task and initialises every task. perform begins a transaction from the manager looked
 * up at construction, runs the start task on a fresh message, and commits, or rolls back when
 * setRollbackOnly was called or an error was thrown. Errors are logged, written to an operation
 * file when mi.runtime.oc is set, and stamped into the tracking message before it goes to the
 * tracker. clone gives each copy its own tasks, metadata and properties, and terminate shuts the
 * tasks down once.
 */
package com.dravefen.mi.runtime.flow;

import com.dravefen.logging.Logger;
import com.dravefen.logging.LoggerManager;
import com.dravefen.mi.adapter.FlowContext;
import com.dravefen.mi.adapter.FlowException;
import com.dravefen.mi.adapter.FlowFatalException;
import com.dravefen.mi.adapter.FlowRecoverableException;
import com.dravefen.mi.adapter.InputTask;
import com.dravefen.mi.adapter.Message;
import com.dravefen.mi.adapter.MessageHelper;
import com.dravefen.mi.adapter.MessageParserException;
import com.dravefen.mi.adapter.MessageSet;
import com.dravefen.mi.adapter.RuntimeInternalException;
import com.dravefen.mi.adapter.Task;
import com.dravefen.mi.runtime.MIInitialContext;
import com.dravefen.mi.runtime.config.Configurator;
import com.dravefen.mi.runtime.tracker.FlowTracker;
import com.dravefen.tm.Transaction;
import com.dravefen.tm.TransactionException;
import com.dravefen.tm.TransactionManager;
import com.dravefen.tm.TransactionalResource;
import com.dravefen.util.StringBundle;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * 하나의 Unit Flow Instance와 관련된 메소드를 가지고 있는 클래스.<p>
 *
 */
public class UnitFlow implements FlowContext , Cloneable {

     /** Task Key (task uid) */
     private String[] taskKeys;
     /** Task instance array */
     private Task[] tasks;
     /** Task instance count */
     private int taskCount;
     /** Task instance array capacity */
     private int taskCapacity;
     /** BizFlow Metadata */
     private BizFlowMetaData  bizlfowMetaData;
     /** UniFlow Metadata */
     private UnitFlowMetaData unitFlowMetaData;
     /** first exec task */
     private InputTask startTask;
     /** log */
     private Logger logger;
     /** 초기화 유무 */
     private boolean isInstalled;
     /** Transaction Object */
     private Transaction tx;
     /** Transaction Manager */
     private TransactionManager txMgr;
     /** terminating 유무 */
     private boolean isTerminating;
     /** transaction rollback 유무 */
     private boolean isRollbackOnly;
     /** 문자열 저장된 resource file */
    private StringBundle sb;
     /** 운영 로깅 유무 */
     private boolean isFiredTrackingData;
    /** 첫 실행 여부 */
    private boolean isFirstExecute;

     /**
      * String properties shared by the tasks through get/setContextProperty; clone gives each copy
      * a new Properties that reads this one as its defaults.
      */
     private Properties contextProp;

     /**
      * default 생성자 <p>
      */
     public UnitFlow() throws NamingException {
          // Both arrays start at capacity 2 and grow together in addTask, so taskKeys[i] is the
          // uid of tasks[i] for every i below taskCount.
          taskKeys = new String[2];
          tasks = new Task[2];
          taskCount = 0;
          taskCapacity = 2;
          bizlfowMetaData = new BizFlowMetaData();
          unitFlowMetaData = new UnitFlowMetaData();
          startTask = null;
          isInstalled = false;
          tx = null;
          isTerminating = false;
          isRollbackOnly = false;
          sb = StringBundle.getBundle(UnitFlow.class);
          isFiredTrackingData = false;
          isFirstExecute = true;
          contextProp = new Properties();

          // The transaction manager is resolved once here by JNDI name and is shared by every
          // clone; a failed lookup leaves the constructor as NamingException.
          Context ctx = MIInitialContext.getInitialContext();
          txMgr = (TransactionManager) ctx.lookup("mi/env/etc/TxManager");
     }

     /**
      * UnitFlow 를 구성하는 Task을 추가한다. <p>
      *
      * @param addTask Task instance
      */
     public void addTask(Task addTask) {
          // Null tasks are rejected, so the first taskCount slots of tasks are never null.
          if( addTask == null ) {
               throw new NullPointerException("the task added is null.");
          }

          // Full arrays double: adding a third task grows capacity from 2 to 4 and copies the two
          // existing keys and tasks into the new arrays.
          if( taskCount == taskCapacity ) {
          taskCapacity = taskCapacity * 2;
          String[] tempTaskKeys = new String[taskCapacity];
          Task[] tempTasks = new Task[taskCapacity];
          System.arraycopy(taskKeys,0,tempTaskKeys,0,taskCount);
          System.arraycopy(tasks,0,tempTasks,0,taskCount);
          taskKeys = tempTaskKeys;
          tasks = tempTasks;
          }

          // Duplicate uids are stored as they come; getTask returns the one added first.
          taskKeys[taskCount] = addTask.getUid();
          tasks[taskCount] = addTask;
          taskCount++;
     }

     /**
      * UnitFlow를 구성하고 있는 Task중 taskUid가 일치하는 Task을 찾아서 반환
      *
      * @param taskUid 진입해야할 next tsak uid
      * @return taskUid 와 일치하는 Task, 만약 일치되는 Task가 없으면 null을 반환한다.
      */
     public Task getTask(String taskUid) {
          if(taskUid == null) {
               throw new NullPointerException("task uid can't null. Check label name of script or other unit flow contents.");
          }

          // Scans only the first taskCount entries in insertion order and returns null when no uid
          // matches.
          for( int i = 0; i < taskCount; i++ ) {
               if( taskKeys[i].equals(taskUid) ) {
                    return tasks[i];
               }
          }

          return null;
     }

     /**
      *  Unit Flow를 구성하는 Task를 초기화 하고<p>
      *  InputTask가 존재하지 않으면 RuntimeInternalException을 발생한다.<p>
      *
      * @exception 초기화 시킬 수 없으면 RuntimeInternalException을 발생한다.
      * @exception flow error시 FlowException을 발생한다.
      */
     void install() throws RuntimeInternalException, FlowException  {
          // Runs once per instance; clone resets isInstalled so a copy installs its own cloned
          // tasks.
          if(isInstalled) return;

          // The logger is created here and is null before, so perform, terminate and
          // getTaskWithName rely on install having run first.
          logger = LoggerManager.getLogger(getBizFlowMetaData().getName() + "."
                    + getName());

          if(logger.isTraceEnabled()) logger.trace(sb.getString("unitflow.install"));

          // Walks the whole array, unused null slots included (null is never an InputTask), and
          // takes the first InputTask in insertion order as the start task.
          for(int i = 0, iEnd = tasks.length; i < iEnd; i++) {
               if( (tasks[i] instanceof InputTask) == false) continue;
               startTask = (InputTask)tasks[i];
               if( logger.isDebugEnabled() ) {
                    logger.debug(sb.getStringFormat("unitflow.installedStartTask",
                              startTask.getName(),startTask.getUid()));
               }
               break;
          }

          // With no InputTask install throws before isInstalled is set, so a later call tries
          // again.
          if(startTask == null) throw new RuntimeInternalException(sb.getString("unitflow.missingInputAdapter"));

          isInstalled = true;

          //MQGet Task를 제외한 나머지 Task 초기화
          int i = 0;
          // Tasks whose plugin name is MQGet are skipped in this pass, so every other task gets
          // maybeInit first; the next loop calls maybeInit on all tasks, which reaches the MQGet
          // tasks last and calls the others a second time.
          for(int iEnd = tasks.length; i < iEnd; i++) {
              if( tasks[i] != null) {
                  if( !"MQGet".equals(tasks[i].getPluginName()) )
                      tasks[i].maybeInit();
              }
          }

          //모든 Task 초기화 실행
          for(i = 0; i < tasks.length; i++) {
              if( tasks[i] != null) {
                  tasks[i].maybeInit();
              }
          }

     }

     /**
      * 시작 Task의 perform() 메소드를 호출하고 트랜잭션을 처리한다. <p>
      *
      * @return return code
      */
     public int perform() {
          // Per-run flags are cleared so a rollback request or tracking from an earlier run does
          // not carry into this one.
          isRollbackOnly = false;
          isFiredTrackingData = false;

          int returnValue = InputTask.SUCCESS_STOP;

          fireFlowStarted(this);

          Message retMsg = null;

          //** transaction begin **//
          try {
               // Failures here are outside the try below: they leave perform as
               // RuntimeInternalException, with no flow-finished event and no return code.
               if(txMgr == null) throw new RuntimeInternalException("The transaction manager is not running.");
               txMgr.begin();
               tx = txMgr.getTransaction();
          } catch(TransactionException te) {
               logger.error("transaction begin error ", te);
               throw new RuntimeInternalException("transaction begin error ", te);
          }

          try {
               if( existStartTask() == false )
                    throw new RuntimeInternalException("start InputTask missing.");
               // The start task runs on a newly created message; the run's result comes from the
               // task's return code.
               retMsg = startTask.perform( MessageHelper.createMessage() );
               returnValue = startTask.getReturnCode();
               // A task that called setRollbackOnly during this run makes the transaction roll
               // back; otherwise it commits.
               if(getRollbackOnly())
               {
                    if(tx == null)
                         throw new TransactionException("Transaction Object is not active");
                    else
                         tx.rollback();
               }
               else
               {
                    if(tx == null)
                         throw new TransactionException("Transaction Object is not active");
                    else
                         tx.commit();
               }
               // The success event fires only after the commit or rollback went through.
               fireFlowFinished(this);
          } catch(TransactionException tre) {
               // A failed commit or rollback gives FAILURE_STOP and is not followed by another
               // rollback; every other caught error below also goes through txRollback.
               returnValue = InputTask.FAILURE_STOP;
               commonErrorProcess(startTask.getTrackingMsg(), tre);
          } catch(RuntimeInternalException re) {
               returnValue = InputTask.FAILURE_STOP;
               commonErrorProcess(startTask.getTrackingMsg(), re);
               txRollback();
          } catch(FlowRecoverableException fre) {
               // Only a recoverable flow error yields FAILURE_CONTINUE; every other caught error
               // yields FAILURE_STOP.
               returnValue = InputTask.FAILURE_CONTINUE;
               commonErrorProcess(startTask.getTrackingMsg(), fre);
               txRollback();
          } catch(FlowFatalException fe) {
               returnValue = InputTask.FAILURE_STOP;
               commonErrorProcess(startTask.getTrackingMsg(), fe);
               txRollback();
          } catch(IllegalStateException ie) {
               returnValue = InputTask.FAILURE_STOP;
               commonErrorProcess(startTask.getTrackingMsg(), ie);
               txRollback();
          }
          catch(Throwable t) {
               // Anything else, Errors included, is reported and rolled back here instead of being
               // thrown to the caller.
               returnValue = InputTask.FAILURE_STOP;
               commonErrorProcess(startTask.getTrackingMsg(), t);
               txRollback();
          }

          return returnValue;
     }

     /**
      * 이하의 메소드들은 UnitFlow가 perform() 시킬 때 오류가 났을 경우의 처리 공통 메소드
      * @param trackingMsg
      * @param t
      */
     private void commonErrorProcess(Message trackingMsg, Throwable t) {
          // Only MessageParserException from stamping the tracking message is caught, so a bad
          // tracking message does not keep perform from rolling back.
          try {
               fireFlowFinished(this, trackingMsg, t);
          } catch( MessageParserException me ) {
               logger.error("fireFlowFinished::" + me.getMessage(),
                         me);
          }
     }

     private void txRollback() {
          // A null tx is skipped, and rollback failures are logged and swallowed so perform still
          // returns its failure code.
          try {
               if(tx != null) tx.rollback();
          } catch(Throwable t) {
               logger.error("transaction rollback error", t);
          }
     }

     /**
      * Unit Flow를 종료시킨다. <p>
      *
      */
     public boolean terminate() throws FlowException {

          try {

               // A repeat call returns true at once; the flag is never reset in this class, so the
               // tasks are terminated only once.
               if ( isTerminating ) {
                    return true;
               }

               isTerminating = true;
               boolean success = true;

               logger.debug("Terminate Flow. taskCount:" + taskCount);
               // Covers the first taskCount tasks; a task whose terminate throws is logged and
               // sets success false, and the remaining tasks are still terminated.
               for ( int i=0; i<taskCount; i++) {
                    Task task = tasks[i];

                    String taskName = task.getName();
                    logger.trace("[" + i + "]" + taskName + " terminating...");

                    if(task != null) {
                         try {
                              task.terminate();
                              logger.debug("[" + i + "]" + taskName + " terminated.");
                              task = null;
                         } catch(Exception e) {
                              logger.error("[" + i + "]" + taskName + " can't terminated.", e);
                              task = null;
                              success = false;
                         }
                    } else {
                         logger.warn(" Could not terminated, " + taskKeys[i] + " is null.");
                    }
               }

               logger.debug("UnitFlow terminated");

               return success;

          } finally {
               // tasks and tx are cleared on every exit, the early return for a repeat call
               // included; taskKeys and taskCount keep their values.
               tasks = null;
               tx = null;
          }
     }

     /**
      * Writes one properties file per biz flow, unit flow and broker name into the operation
      * directory, replacing the file from the previous run (append is false); processDataFlag is Y
      * or N after success and E after an error.
      */
     private void logInfoOfOperation(UnitFlow unitFlow, String processDataFlag) {
          logger.debug("Write infomation of flow operation...");
          FileOutputStream fos = null;

          try {
               Properties prop = new Properties();

               prop.setProperty("broker_uid", Configurator.getUID());
               prop.setProperty("biz_uid", unitFlow.getBizFlowMetaData().getUid());
               prop.setProperty("unit_uid", unitFlow.getUid());
               prop.setProperty("version", unitFlow.getBizFlowMetaData().getVersion() );
               prop.setProperty("process_mode",unitFlow.getUnitFlowMetaData().getProcessMode());
               prop.setProperty("run_type", unitFlow.getUnitFlowMetaData().getRunType() );
               // Time of the write in milliseconds since the epoch.
               prop.setProperty("process_time",  Long.toString( (new Date()).getTime() ) );

               prop.setProperty("process_data",  processDataFlag );

               // For biz flow "Order", unit flow "Recv" and broker "B1" the name is
               // Order_Recv_B1.properties.
               String fileName = unitFlow.getBizFlowMetaData().getName() + "_" +
                              unitFlow.getUnitFlowMetaData().getName() + "_" +
                              Configurator.getName() + ".properties";

               fos =new FileOutputStream(Configurator.getOpDir() + File.separator + fileName, false);
               prop.save(fos, fileName);
               fos.flush();
          } catch( FileNotFoundException fe ) {
               logger.warn("Can't write infomation of flow operation : " + fe.toString(),	fe);
          } catch( Exception e ) {
               logger.warn("Can't write infomation of flow operation : " + e.toString(), e);
          } finally {
               // The stream is closed on every path, and close errors are ignored.
               if ( fos != null )  {
                    try{
                         fos.close();
                    } catch (Exception ee) {
                         //ignore
                    }
               }
          }
     }

     /**
      * start Task가 실행될 때 이벤트 받는다.<p>
      *
      * @param task start Task
      */
     public void fireTaskStarted(Task task) {
          logger.trace(task.getName() + " TASK STARTED.");
     }

     /**
      * start Task가 실행 완료 될 때 이벤트 받는다.<p>
      *
      * @param task start Task
      */
     public void fireTaskFinished(Task task) {
          logger.trace(task.getName() + " TASK FINISHED.");
     }

     /**
      * start Task가 에러와 함께 실행이 완료될 때 시킨다.
      *
      * @param task start Task
      * @param throwable throwable object
      */
     public void fireTaskFinished(Task task, Message msg, Throwable throwable) {
          // A null throwable or a null message logs an empty reason.
          logger.trace(task.getName() + " TASK FINISHED WITH ERROR:" +
                    (throwable != null ? (throwable.getMessage() == null ? "" :
                              throwable.getMessage()) : ""));
     }

     /**
      * UnitFlow가 실행될 때 시킨다.<p>
      *
      */
     public void fireFlowStarted(UnitFlow unitFlow) {
     }

     /**
      * UnitFlow가 실행 완료할때 시킨다.<p>
      *
      */
     public void fireFlowFinished(UnitFlow unitFlow) {
          logger.info("FLOW FINISHED.");

          // The operation file is written only when the system property mi.runtime.oc is "true";
          // with Y when fireTracking ran in this run, else N.
          if( Boolean.getBoolean("mi.runtime.oc")) {
               // A batch flow writes no file on runs after its first unless tracking data was
               // fired; a second batch run with no tracking writes nothing.
               if ( ("BATCH".equalsIgnoreCase(unitFlow.getUnitFlowMetaData().getRunType()))
                         && (isFiredTrackingData == false) && isFirstExecute == false) {
                    return;
               } else {
                    if ( isFiredTrackingData )
                         logInfoOfOperation(unitFlow, "Y");
                    else
                         logInfoOfOperation(unitFlow, "N");
               }
          }

          // Marks that a run has finished, which the batch check above reads on later runs.
          isFirstExecute = false;
     }

     /**
      * UnitFlow가 실행중 에러가 발생하여 종료할때 시킨다.<p>
      *
      * @param unitFlow unitFlow object
      * @param trackingMsg tracking message
      * @param t throwable object
      */
     public void fireFlowFinished(UnitFlow unitFlow, Message trackingMsg,
               Throwable t) throws MessageParserException {
          logger.error("FLOW FINISHED WITH ERROR: " + (t.getMessage() == null ? "" :
                    t.getMessage()), t);

          // On error the E file is written whenever the property is on, whatever the run type.
          if(Boolean.getBoolean("mi.runtime.oc")) {
               logInfoOfOperation(unitFlow, "E");
          }

          // With no tracking message nothing is stamped or sent, and isFirstExecute is left
          // unchanged.
          if(trackingMsg == null) return;

          // Only MessageSet tracking messages are edited and sent; for other types only
          // isFirstExecute is cleared.
          if(trackingMsg instanceof MessageSet) {
               MessageSet msgSet = (MessageSet)trackingMsg;

               // Walks root/usr/mte_info/status_info; each step casts and dereferences the
               // previous one, so the message is expected to contain this whole path.
               Element rootEl = msgSet.getRootElement();

               //usr Node
               Element usrEl = (Element)Message.getNode(rootEl, "usr");
               //mte_info Node
               Element mte_infoEl = (Element)Message.getNode(usrEl, "mte_info");
               //mte_info/status_info Node
               Element status_infoEl = (Element)Message.getNode(mte_infoEl, "status_info");

               //status_info/status, error_type, error_code, error_reason Node
               NodeList list = status_infoEl.getChildNodes();
               // Each element child of status_info is reset: status becomes "99", error_type,
               // error_code, error_reason, errorq_msgid and errorq become empty, and error_message
               // gets the cause; a missing text node is created, an existing one is overwritten,
               // and children with other names are left as they are.
               for(int i = 0; i < list.getLength(); i++) {
                    Node node = list.item(i);

                    // Skips text, comment and other non-element children such as whitespace
                    // between tags.
                    if(node.getNodeType() != Node.ELEMENT_NODE) continue;

                    Element el;

                    el = (Element)node;
                    //status Node
                    if(node.getNodeName().equals("status")) {
                         Text text = Message.getTextNode(el);

                         if(text == null) {
                              text = el.getOwnerDocument().createTextNode("99");
                              el.appendChild(text);
                         }
                         else {
                              text.setData("99");
                         }
                    }
                    //error_type Node
                    else if(node.getNodeName().equals("error_type")) {
                         Text text = Message.getTextNode(el);

                         if(text == null) {
                              text = el.getOwnerDocument().createTextNode("");
                              el.appendChild(text);
                         }
                         else {
                              text.setData("");
                         }
                    }
                    //error_code Node
                    else if(node.getNodeName().equals("error_code")) {
                         Text text = Message.getTextNode(el);

                         if(text == null) {
                              text = el.getOwnerDocument().createTextNode("");
                              el.appendChild(text);
                         }
                         else {
                              text.setData("");
                         }
                    }
                    //error_reason Node
                    else if(node.getNodeName().equals("error_reason")) {
                         Text text = Message.getTextNode(el);

                         if(text == null) {
                              text = el.getOwnerDocument().createTextNode("");
                              el.appendChild(text);
                         }
                         else {
                              text.setData("");
                         }
                    }
                    //error_message Node
                    else if(node.getNodeName().equals("error_message")) {
                         Text text = Message.getTextNode(el);
                         String errorMessage = null;
                         // For a FlowException the previous throwable it carries is reported when
                         // present, so the message names the underlying cause rather than the
                         // wrapper.
                         Throwable realThrowable = t;

                         if ( t instanceof FlowException ) {
                              realThrowable = ((FlowException)t).getPreviousThrowable();
                              if ( realThrowable == null ) {
                                   realThrowable = t;
                              }
                         }

                         // Short class name, " :: ", then the message, or _NONE_ when it is null
                         // or blank; a java.io.IOException with message "disk full" gives
                         // "IOException :: disk full".
                         errorMessage = getClassName(realThrowable.getClass().getName()) +
                                   " :: " + (realThrowable.getMessage() == null || realThrowable.getMessage().trim().length() == 0 ? "_NONE_" : realThrowable.getMessage());

                         if(text == null)
                         {
                              text = el.getOwnerDocument().createTextNode(errorMessage);
                              el.appendChild(text);
                         }
                         else
                              text.setData(errorMessage);
                    }
                    //errorq_msgid Node
                    else if(node.getNodeName().equals("errorq_msgid")) {
                         Text text = Message.getTextNode(el);

                         if(text == null) {
                              text = el.getOwnerDocument().createTextNode("");
                              el.appendChild(text);
                         }
                         else {
                              text.setData("");
                         }
                    }
                    //errorq Node
                    else if(node.getNodeName().equals("errorq")) {
                         Text text = Message.getTextNode(el);

                         if(text == null) {
                              text = el.getOwnerDocument().createTextNode("");
                              el.appendChild(text);
                         }
                         else {
                              text.setData("");
                         }
                    }
               }

               // Hands the stamped message to the tracker and sets isFiredTrackingData.
               fireTracking(msgSet);
          }

          isFirstExecute = false;
     }

     /**
      * Class full name에서 Class name만 반환한다.
      *
      * @param name 클래스명 (Full Name)
      * @return 입력받은 클래스명의 클래스명만 반환한다.
      */
     private static String getClassName(String name) {
          // A null name gives an empty string.
          if(name == null) return "";

          // With no dot lastIndexOf gives -1 and the substring below starts at 0, keeping the
          // whole name; "java.lang.Error" gives "Error".
          final int idx = name.lastIndexOf('.');

          // A name whose only dot is at the start is returned unchanged, dot included.
          if(idx == 0) {
               return name;
          }

          return name.substring(idx + 1, name.length());
     }

     /**
      * 트랜잭션의 rollback 여부를 지정한다<p>
      *
      */
     public void setRollbackOnly()
     {
          try {
               // Needs a transaction begun by perform; before the first perform tx is null and
               // this throws. Marks both the transaction and the local flag that perform reads
               // after the start task to choose rollback over commit.
               if(tx == null)
                    throw new RuntimeInternalException("transaction no exist");
               else
               {
                    tx.setRollbackOnly();
                    isRollbackOnly = true;
               }
          } catch(TransactionException te) {
               throw new RuntimeInternalException("setRollbackOnly transaction fail", te);
          }
     }

     /**
      * 트랜잭션의 rollback 여부를 확인한다<p>
      *
     * @return isRollbackOnly rollback flag
      */
     public boolean getRollbackOnly()
     {
          return isRollbackOnly;
     }

     /**
      * transaction resource를 transaction과 join시킨다<p>
      *
      */
     public void joinTransaction(TransactionalResource txRes)
     {

          try {
               // Enlists the resource in the current run's transaction so its commit or rollback
               // covers it; like setRollbackOnly it needs tx to be set, and a TransactionException
               // becomes RuntimeInternalException.
               if(tx == null)
                    throw new RuntimeInternalException("transaction no exist");
               else
               {
                    tx.join(txRes);
               }
          } catch(TransactionException te) {
               throw new RuntimeInternalException("joining transaction fail", te);
          }
     }

     /**
      * transaction resource를 transaction으로 부터 떼어낸다<p>
      *
      */
     public void leaveTransaction(TransactionalResource txRes)
     {
          try {
               // Removes the resource from the current transaction under the same tx requirement
               // and exception conversion as joinTransaction.
               if(tx == null)
                    throw new RuntimeInternalException("transaction no exist");
               else
               {
                    tx.leave(txRes);
               }
          } catch(TransactionException te) {
               throw new RuntimeInternalException("leaving transaction fail", te);
          }
     }

     /**
      * Logger Object 반환<p>
      *
      */
     public Logger getContextLogger()
     {
          return logger;
     }

     /**
      * Context의 Property값 반환<p>
      *
      * @param key InputTask에서 compile한 후 생성된 key값
      */
     public String getContextProperty(String key)
     {
          // Returns null for an unknown key; in a clone, keys not set in the clone fall back to
          // the values of the flow it was copied from.
          return contextProp.getProperty(key);
     }

     /**
      * Context의 Property값 저장<p>
      *
      * @param key InputTask에서 compile한 후 생성된 key값
      * @param value key와 대응되는 value값
      */
     public void setContextProperty(String key, String value)
     {
          // Properties rejects a null key or value with NullPointerException.
          contextProp.setProperty(key, value);
     }

     /**
      * 운영 team event 처리할 수 있도록<p>
      *
      */
     public void fireTracking(MessageSet msg) {
          // The flag is set before the lookup, so a failed lookup still counts as fired when the
          // success event picks Y or N.
          isFiredTrackingData = true;

          try {
               // The tracker is looked up by JNDI name on every call; naming and cast failures are
               // logged and swallowed.
               Context ctx = MIInitialContext.getInitialContext();
               FlowTracker tracker = (FlowTracker) ctx.lookup("mi/env/etc/FlowTracker");
               tracker.fire(msg);
          } catch(NamingException ne) {
               logger.error("UnitFlow::fireTracking: " + ne.toString(), ne);
          } catch(ClassCastException ce) {
               logger.error("UnitFlow::fireTracking: " + ce.toString(), ce);
          }
     }

     /**
      * 시작 Task(InputTask)가 존재하는지 확인한다.
      *
      * @return 시작 Task 존재 여부
      */
     public boolean existStartTask() {
          // True only after a successful install; clones start with no start task.
          return (startTask != null);
     }

     public BizFlowMetaData getBizFlowMetaData() {
          return bizlfowMetaData;
     }

     void setBizlfowMetaData(BizFlowMetaData bizlfowMetaData) {
          this.bizlfowMetaData = bizlfowMetaData;
     }

     public UnitFlowMetaData getUnitFlowMetaData() {
          return unitFlowMetaData;
     }

     void setUnitFlowMetaData(UnitFlowMetaData unitFlowMetaData) {
          this.unitFlowMetaData = unitFlowMetaData;
     }

     /**
      * get unit flow uid
      *
      * @return uid
      */
     public String getUid() {
          return getUnitFlowMetaData().getUid();
     }

     /**
      * get unit flow name
      *
      * @return unit flow name
      */
     public String getName() {
          return getUnitFlowMetaData().getName();
     }

     /**
      * instance 복사 - unit flow copy시에 사용됨
      *
      * @return instance
      */
     public Object clone()  throws CloneNotSupportedException {
          try {
               // shallow copy
               UnitFlow clones = (UnitFlow)super.clone();
               // The copy gets its own Properties that uses the original's as defaults, so the
               // copy's writes do not reach the original.
               clones.contextProp = new Properties(contextProp);

               //Task copy : for thread safe
               Task[] copyTasks = new Task[taskCount];

               // Each of the first taskCount tasks is cloned and rebound to the copy as its
               // context, so the two flows do not share task instances; the copy's tasks array
               // holds exactly taskCount entries, while taskKeys, tx, txMgr and logger are shared
               // through the shallow copy.
               for(int i=0; i<taskCount; i++) {
                    copyTasks[i] = (Task)tasks[i].clone();
                    copyTasks[i].setContext(clones);
               }

               clones.tasks = copyTasks;
               clones.bizlfowMetaData = (BizFlowMetaData)bizlfowMetaData.clone();
               clones.unitFlowMetaData = (UnitFlowMetaData)unitFlowMetaData.clone();
               // Reset so the copy's install picks its start task from its own cloned tasks
               // instead of pointing at the original's.
               clones.startTask = null;
               clones.isInstalled = false;

               return clones;
          } catch(CloneNotSupportedException e) {
               //Please don't expect to be here
               throw new RuntimeException(e.getMessage());
          }
     }

     public String toString() {
          final StringBuffer buffer = new StringBuffer();

          buffer.append("UnitFlow[");
          buffer.append('\n');

          // Both arrays are printed in full, unused null slots up to capacity included; after
          // terminate tasks prints as null.
          if(taskKeys == null)
               buffer.append(", taskKeys = ").append("null");
          else
               buffer.append(", taskKeys = ").append(Arrays.asList(taskKeys).toString());

          buffer.append('\n');

          if(tasks == null)
               buffer.append(", tasks = ").append("null");
          else
               buffer.append(", tasks = ").append(Arrays.asList(tasks).toString());

          buffer.append('\n');
          buffer.append(", taskCount = ").append(taskCount);
          buffer.append('\n');
          buffer.append(", taskCapacity = ").append(taskCapacity);
          buffer.append('\n');
          buffer.append(", bizlfowMetaData = ").append(bizlfowMetaData);
          buffer.append('\n');
          buffer.append(", unitFlowMetaData = ").append(unitFlowMetaData);
          buffer.append('\n');
          buffer.append(", startTask = ").append(startTask);
          buffer.append('\n');
          buffer.append(", isInstalled = ").append(isInstalled);
          buffer.append('\n');
          buffer.append(", tx = ").append(tx);
          buffer.append('\n');
          buffer.append(", txMgr = ").append(txMgr);
          buffer.append('\n');
          buffer.append(", contextProp = ").append(contextProp);
          buffer.append("]");

          return buffer.toString();
     }

    /**
     * Matches on task name instead of uid, scanning the whole array and skipping null slots;
     * returns the first match or null, and its logging needs install to have set the logger.
     */
    public Task getTaskWithName(String taskName) {
        logger.debug("getTaskWithName : " + taskName) ;
        for( int i = 0; i < tasks.length; i++ ) {
            if( tasks[i] != null ) {
                if( tasks[i].getName().equals(taskName))
                    return tasks[i];
            }
        }
        return null ;
    }
}
