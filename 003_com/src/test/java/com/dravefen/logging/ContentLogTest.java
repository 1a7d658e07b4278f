/*
 * Configures log4j through LoggerManager.configure with XML parsed into a DOM element, logs to
 * files in a temporary folder and compares their whole text. One test sets the root to the custom
 * WORKBENCH level and adds a content appender at SERVER, then checks which events reach which
 * file. The other test checks that a named logger's own level filters events before the root's
 * appender sees them. Because log4j keeps its hierarchy in static state, each test is followed by
 * a reset.
 */
package com.dravefen.logging;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.LogManager;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

/**
 * The agent's logging: the root at XLevel.WORKBENCH from a log4j configuration, ordinary appenders
 * by threshold, and a content log that takes only the events at its own level.
 */
public class ContentLogTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @After
  public void reset() {
    // Removes all appenders and levels from the static log4j hierarchy; without this, the content
    // appender and WORKBENCH root of one test would carry over into the next.
    LogManager.resetConfiguration();
  }

  private static void configure(String xml) throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // Namespace awareness gives the root element the log4j namespace and the local name
    // configuration, instead of only the prefixed name.
    factory.setNamespaceAware(true);
    LoggerManager.configure("", factory.newDocumentBuilder()
        .parse(new InputSource(new StringReader(xml))).getDocumentElement());
  }

  @Test
  public void contentLogTakesOnlyItsOwnLevel() throws Exception {
    File agentLog = new File(tmp.getRoot(), "agent.log");
    // The level value in NAME#class form makes log4j look the level up in the named class, here
    // XLevel, rather than among the standard levels.
    String xml = "<log4j:configuration xmlns:log4j='http://jakarta.apache.org/log4j/'>"
        + "<appender name='file' class='org.apache.log4j.FileAppender'>"
        + "<param name='File' value='" + agentLog.getPath() + "'/>"
        + "<param name='Threshold' value='DEBUG'/>"
        + "<layout class='org.apache.log4j.PatternLayout'><param name='ConversionPattern' value='%m%n'/></layout>"
        + "</appender>"
        + "<root><level value='WORKBENCH#com.dravefen.logging.XLevel'/><appender-ref ref='file'/></root>"
        + "</log4j:configuration>";
    configure(xml);
    assertEquals(XLevel.WORKBENCH, Logger.getRootLogger().getLevel());

    File serverLog = new File(tmp.getRoot(), "server_content.log");
    CommuncationAppender content = new CommuncationAppender(new PatternLayout("%m%n"),
        serverLog.getPath());
    content.setThreshold(XLevel.SERVER);
    Logger.getRootLogger().addAppender(content);

    Logger logger = Logger.getLogger("CAClient");
    logger.log(XLevel.SERVER, "5044 from server");
    logger.log(XLevel.BROKER, "6311 from broker");
    logger.error("link lost");

    // Of the three events, the content appender keeps only the SERVER one, and the file with a
    // DEBUG threshold keeps only the error, so neither custom-level event reaches the ordinary
    // log.
    assertEquals("5044 from server\n", new String(Files.readAllBytes(serverLog.toPath())));
    assertEquals("link lost\n", new String(Files.readAllBytes(agentLog.toPath())));
  }

  @Test
  public void loggerKeepsTheLevelItsConfigurationGives() throws Exception {
    File log = new File(tmp.getRoot(), "engine.log");
    String xml = "<log4j:configuration xmlns:log4j='http://jakarta.apache.org/log4j/'>"
        + "<appender name='file' class='org.apache.log4j.FileAppender'>"
        + "<param name='File' value='" + log.getPath() + "'/>"
        + "<layout class='org.apache.log4j.PatternLayout'><param name='ConversionPattern' value='%m%n'/></layout>"
        + "</appender>"
        + "<logger name='engine'><level value='INFO'/></logger>"
        + "<root><level value='DEBUG'/><appender-ref ref='file'/></root>"
        + "</log4j:configuration>";
    configure(xml);

    // The engine logger is set to INFO, so debug is dropped at the logger before the root's DEBUG
    // level matters; info passes up to the root's file appender.
    LoggerManager.getLogger("engine").debug("engine detail");
    LoggerManager.getLogger("engine").info("engine started");

    assertEquals("engine started\n", new String(Files.readAllBytes(log.toPath())));
  }
}
