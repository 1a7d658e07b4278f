/*
 * Accepts files whose name begins with a fixed prefix, for use with File.listFiles.
 */
package com.dravefen.mi.util;

import java.io.File;
import java.io.FileFilter;

public class PrefixFileFiler implements FileFilter
{
    private String m_strPrefix = null;

    public PrefixFileFiler(String strPrefix)
    {
        m_strPrefix = strPrefix;
    }

    public boolean accept(File f)
    {
        // Only the name is tested, not the path.
        if (f.getName().startsWith(m_strPrefix))
        {
            return true;
        }

        return false;
    }
}
