/*
 * Accepts a path whose final name component exactly equals the given name, case-sensitively; the
 * parent directory is ignored.
 */
package com.dravefen.mi.runtime.util;

import java.io.File;
import java.io.FileFilter;

public class FileNameFilter implements FileFilter {
    public FileNameFilter( String name ) {
        this.name = name;
    }
    public boolean accept(File pathname) {
        return name.equals(pathname.getName());
    }

    String name;
}
