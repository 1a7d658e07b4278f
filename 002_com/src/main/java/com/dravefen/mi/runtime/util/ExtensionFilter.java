/*
 * Accepts file names that end with any of the given extensions, each stored with a leading dot, so
 * {"txt","log"} becomes ".txt" and ".log" and accepts "a.log" but not "atxt".
 */
package com.dravefen.mi.runtime.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class ExtensionFilter implements FilenameFilter {
    public ExtensionFilter( String name ) {
        this(new String[] {name});
    }
    public ExtensionFilter( String[] names ) {
        List list = new ArrayList();
        for (int i=0; i<names.length; i++) {
            // Null entries are dropped; if all are null, accept rejects every name.
            if (names[i]!=null)
                list.add("." + names[i]);
        }
        filenames = (String[]) list.toArray(new String[0]);
    }
    public boolean accept(File dir, String name) {
        for (int i=0; i<filenames.length; i++) {
            if (name.endsWith(filenames[i]))
                return true;
        }
        return false;
    }

    private String[] filenames;
}
