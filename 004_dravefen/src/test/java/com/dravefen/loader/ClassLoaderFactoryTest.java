/*
 * Copies the compiled Packed class from the test class path into a jar in a lib folder, then loads
 * it twice through ClassLoaderFactory. With no parent it must come from the jar; with the test's
 * loader as parent it must be the class already loaded.
 */
package com.dravefen.loader;

import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClassLoaderFactoryTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Loaded from a jar, never from the test class path. */
  public static class Packed {
  }

  @Test
  public void loadsClassFromJarInPackedDirectoryParentFirst() throws Exception {
    String name = Packed.class.getName();
    // For Packed this gives com/dravefen/loader/ClassLoaderFactoryTest$Packed.class, the resource
    // name of a nested class.
    String entry = name.replace('.', '/') + ".class";
    File lib = tmp.newFolder("lib");
    JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(lib, "packed.jar")));
    jar.putNextEntry(new JarEntry(entry));
    InputStream in = getClass().getClassLoader().getResourceAsStream(entry);
    byte[] buf = new byte[4096];
    for (int n; (n = in.read(buf)) > 0; ) {
      jar.write(buf, 0, n);
    }
    in.close();
    jar.close();

    // With a null parent, only the bootstrap classes lie above the jar, so Packed must be defined
    // by this loader.
    ClassLoader isolated = ClassLoaderFactory.createClassLoader(null, new File[] {lib}, null);
    Class loaded = isolated.loadClass(name);
    assertSame(isolated, loaded.getClassLoader());

    ClassLoader withParent = ClassLoaderFactory.createClassLoader(null, new File[] {lib},
        getClass().getClassLoader(), true);
    assertSame(Packed.class, withParent.loadClass(name));
  }
}
