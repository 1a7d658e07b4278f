package com.zerog.ia.api.pub;

/**
 * Stand-in for what InstallAnywhere's proxies have in common: access to the installer variables,
 * which the host keeps.
 */
abstract class VariableProxy
{
    final IAHost host;

    VariableProxy(IAHost host)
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
