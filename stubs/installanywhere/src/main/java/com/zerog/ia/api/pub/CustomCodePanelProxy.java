package com.zerog.ia.api.pub;

/**
 * Stand-in for InstallAnywhere's CustomCodePanelProxy: a panel's access to the installer
 * variables, which the host keeps.
 */
public class CustomCodePanelProxy
{
    private final IAHost host;

    CustomCodePanelProxy(IAHost host)
    {
        this.host = host;
    }

    public String substitute(String text)
    {
        return host.substitute(text);
    }

    public Object getVariable(String name)
    {
        return host.getVariable(name);
    }

    public void setVariable(String name, Object value)
    {
        host.setVariable(name, value);
    }
}
