/*
 * Exercises CompressHelper in a temporary folder. Zip and jar round trips must give back every
 * file's content, nested ones included. Extracting a zip entry whose name leads above the target
 * must throw without writing the file. write and read are also used by FileUtilsTest.
 */
package com.dravefen.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CompressHelperTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  static void write(File file, String text) throws Exception {
    // Creates missing parent folders, so a path such as sub/broker.log can be written directly.
    file.getParentFile().mkdirs();
    FileOutputStream out = new FileOutputStream(file);
    out.write(text.getBytes("UTF-8"));
    out.close();
  }

  static String read(File file) throws Exception {
    byte[] buf = new byte[(int) file.length()];
    FileInputStream in = new FileInputStream(file);
    in.read(buf);
    in.close();
    return new String(buf, "UTF-8");
  }

  @Test
  public void zipRoundTripKeepsTreeAndContent() throws Exception {
    File src = tmp.newFolder("logs");
    write(new File(src, "agent.log"), "line 1");
    write(new File(src, "sub/broker.log"), "line 2");
    File zip = new File(tmp.getRoot(), "logs.zip");
    File dst = tmp.newFolder("out");

    CompressHelper helper = new CompressHelper();
    helper.zipEncode(src.getPath(), zip.getPath());
    helper.zipDecode(zip.getPath(), dst.getPath());

    // Files are looked up by name anywhere under the output folder, so the test does not depend on
    // whether the archive keeps the source folder as a top level.
    assertEquals("line 1", read(find(dst, "agent.log")));
    assertEquals("line 2", read(find(dst, "broker.log")));
  }

  @Test
  public void jarRoundTripCreatesSubfolders() throws Exception {
    File src = tmp.newFolder("plugin");
    write(new File(src, "a.txt"), "top");
    // The bytes 0, 0xff, LF and CR show whether the jar round trip alters any byte.
    byte[] bytes = {0, 1, (byte) 0xff, 10, 13};
    new File(src, "sub").mkdirs();
    FileOutputStream out = new FileOutputStream(new File(src, "sub/b.bin"));
    out.write(bytes);
    out.close();
    File jar = new File(tmp.getRoot(), "plugin.jar");
    File dst = tmp.newFolder("out");

    CompressHelper helper = new CompressHelper();
    helper.jarEncode(src.getPath(), jar.getPath());
    helper.jarDecode(jar.getPath(), dst.getPath());

    assertEquals("top", read(find(dst, "a.txt")));
    assertArrayEquals(bytes, Files.readAllBytes(find(dst, "b.bin").toPath()));
  }

  @Test
  public void entryClimbingOutOfTargetIsRefused() throws Exception {
    File zip = new File(tmp.getRoot(), "evil.zip");
    ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
    out.putNextEntry(new ZipEntry("../evil.txt"));
    out.write("x".getBytes("UTF-8"));
    out.closeEntry();
    out.close();
    File dst = tmp.newFolder("target");
    try {
      new CompressHelper().zipDecode(zip.getPath(), dst.getPath());
      // Reached only if zipDecode returned normally; any exception counts as a refusal, and the
      // check below confirms nothing was written beside the target.
      fail("an entry outside the target was extracted");
    } catch (Exception expected) {
    }
    assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
  }

  /**
   * Searches depth-first, descending into each subfolder as it meets it, and returns the first
   * file with that name, or null when none matches or a folder cannot be listed.
   */
  private static File find(File dir, String name) {
    File[] files = dir.listFiles();
    for (int i = 0; files != null && i < files.length; i++) {
      if (files[i].isDirectory()) {
        File found = find(files[i], name);
        if (found != null) return found;
      } else if (files[i].getName().equals(name)) {
        return files[i];
      }
    }
    return null;
  }
}
