/*
 * Checks that AbstractAssignable.assign(data, assignner) calls the assignner with the data and the
 * target itself. An anonymous Assignner copies the "value" property onto the Target, and the test
 * expects "v1" afterwards.
 */
package com.dravefen.assign;

import static org.junit.Assert.assertEquals;

import java.util.Properties;

import org.junit.Test;

public class AbstractAssignableTest {

  static class Target extends AbstractAssignable {
    String value;
  }

  @Test
  public void assignableHandsDataAndItselfToTheAssignner() throws Exception {
    Assignner assignner = new Assignner() {
      public void assign(Object data, Object assignable) throws AssignException {
        ((Target) assignable).value = ((Properties) data).getProperty("value");
      }
    };
    Target target = new Target();
    Properties data = new Properties();
    data.setProperty("value", "v1");
    target.assign(data, assignner);
    assertEquals("v1", target.value);
  }
}
