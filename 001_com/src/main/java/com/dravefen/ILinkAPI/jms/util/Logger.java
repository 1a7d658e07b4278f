/*
 * Holds one logger's id, name and level. The constructor leaves level at Log.DEFAULT_LEVEL until
 * initialize replaces all three fields, and only the name can be read back.
 */
package com.dravefen.ILinkAPI.jms.util;

/**
 * One named logger of Log: its id, its name and the level read for it from the JMS properties.
 */
public class Logger {
  private int id;
  private String name;
  private int level = Log.DEFAULT_LEVEL;

  public Logger(int id, String name) {
    this.id = id;
    this.name = name;
  }

  public void initialize(String name, int id, int level) {
    this.name = name;
    this.id = id;
    this.level = level;
  }

  public String getName() {
    return name;
  }
}
