/*
 * Checks FileUtils.copyFile for both kinds of target path: a folder, into which the file is copied
 * under its own name, and an existing file, whose content is replaced.
 */
package com.dravefen.util;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void copyIntoDirectoryAndOverAnExistingFile() throws Exception {
    File src = new File(tmp.getRoot(), "runtime.xml");
    CompressHelperTest.write(src, "<runtime/>");
    File dir = tmp.newFolder("backup");

    FileUtils.copyFile(src, dir.getPath());
    assertEquals("<runtime/>", CompressHelperTest.read(new File(dir, "runtime.xml")));

    // The target already holds other text, so the assertion shows the copy overwrites it.
    File ha = new File(tmp.getRoot(), "runtime.xml.ha");
    CompressHelperTest.write(ha, "old");
    FileUtils.copyFile(src, ha.getPath());
    assertEquals("<runtime/>", CompressHelperTest.read(ha));
  }
}
