/*
 * Opens a JDayChooser dialog for the English locale and checks that it is showing, that its title
 * is Calendar and that the first day column is Sun.
 */
package com.dravefen.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.util.Locale;

import org.junit.Test;

/**
 * Needs a display (e.g. xvfb-run); skipped when headless.
 */
public class JDayChooserTest {

  @Test
  public void dialogOpensWithTheTextsOfItsLanguage() {
    // This is an assumption, not an assertion, so without a display the test is skipped rather
    // than failed.
    assumeFalse(GraphicsEnvironment.isHeadless());
    Locale before = Locale.getDefault();
    JDayChooser chooser = new JDayChooser(null, 0, 0, Locale.ENGLISH, "", false);
    try {
      assertEquals(true, chooser.isShowing());
      assertEquals("Calendar", chooser.getTitle());
      assertEquals("Sun", chooser.columnNames[0]);
    } finally {
      chooser.dispose();
      Locale.setDefault(before);
    }
  }
}
