package com.zerog.ia.api.pub;

import javax.swing.JPanel;

/**
 * Stand-in for InstallAnywhere's CustomCodePanel: a panel of the installer's GUI mode. The host
 * calls setupUI each time the panel comes up (false skips it), okToContinue on Next and
 * okToGoPrevious on Previous.
 */
public abstract class CustomCodePanel extends JPanel
{
    public abstract boolean setupUI(CustomCodePanelProxy proxy);

    public boolean okToContinue()
    {
        return true;
    }

    public boolean okToGoPrevious()
    {
        return true;
    }
}
