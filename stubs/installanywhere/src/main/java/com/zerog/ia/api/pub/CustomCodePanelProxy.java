package com.zerog.ia.api.pub;

/**
 * Stand-in for InstallAnywhere's CustomCodePanelProxy: a panel's access to the installer
 * variables, which the host keeps.
 */
public class CustomCodePanelProxy extends VariableProxy
{
    CustomCodePanelProxy(IAHost host)
    {
        super(host);
    }
}
