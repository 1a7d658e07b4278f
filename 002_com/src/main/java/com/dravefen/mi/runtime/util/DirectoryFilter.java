/*
 * Accepts a path only when it names an existing directory, so plain files are rejected.
 */
package com.dravefen.mi.runtime.util;

import java.io.File;
import java.io.FileFilter;

public class DirectoryFilter implements FileFilter {
    public boolean accept( File pathname ) {
        return pathname.isDirectory();
    }
}
