/*
 * Collects class path URLs from two kinds of folders and builds one URLClassLoader over them with
 * the given parent. Unpacked folders come first, then each packed folder's jar and zip files in
 * the order the folder lists them, and the loader searches its URLs in that order.
 */
package com.dravefen.loader;

import com.dravefen.mi.util.LogLog;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates class loaders over directories: each unpacked directory is a class root, and every jar
 * and zip file in each packed directory is added. The loaders ask their parent first.
 */
public final class ClassLoaderFactory {

  /**
   * Shared by every call in the JVM and set only through setDebug.
   */
  private static int debug = 0;

  private ClassLoaderFactory() {
  }

  /**
   * @param level above 0 logs each repository added
   */
  public static void setDebug(int level) {
    debug = level;
  }

  public static ClassLoader createClassLoader(File[] unpacked, File[] packed, ClassLoader parent)
      throws Exception {
    // Null arrays and unreadable or non-folder paths are skipped, so the loader may end up with no
    // URLs and then finds only what its parent finds.
    List list = new ArrayList();
    for (int i = 0; unpacked != null && i < unpacked.length; i++) {
      File dir = unpacked[i];
      if (dir.isDirectory() && dir.canRead()) {
        add(list, dir);
      }
    }
    for (int i = 0; packed != null && i < packed.length; i++) {
      File dir = packed[i];
      String[] names = dir.isDirectory() ? dir.list() : null;
      for (int j = 0; names != null && j < names.length; j++) {
        // Lower-cased only for the extension test, so Lib.JAR is included while the file keeps its
        // real name.
        String name = names[j].toLowerCase();
        File file = new File(dir, names[j]);
        if ((name.endsWith(".jar") || name.endsWith(".zip")) && file.isFile() && file.canRead()) {
          add(list, file);
        }
      }
    }
    return new URLClassLoader((URL[]) list.toArray(new URL[list.size()]), parent);
  }

  /**
   * The same loader as the three-argument form: parent first whatever the flag.
   */
  public static ClassLoader createClassLoader(File[] unpacked, File[] packed, ClassLoader parent,
      boolean flag) throws Exception {
    return createClassLoader(unpacked, packed, parent);
  }

  private static void add(List list, File file) throws Exception {
    if (debug > 0) {
      LogLog.log("  Including " + file.getAbsolutePath());
    }
    // The canonical file gives an absolute path, and File.toURI ends a folder's URI with a slash,
    // which URLClassLoader needs in order to read it as a folder of classes.
    list.add(file.getCanonicalFile().toURI().toURL());
  }
}
