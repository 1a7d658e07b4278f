package com.zerog.ia.api.pub;

/**
 * Stand-in for InstallAnywhere's CustomCodeConsoleProxy: a console step's access to the installer
 * variables and to the ConsoleUtils service, which the host keeps.
 */
public class CustomCodeConsoleProxy
{
    private final IAHost host;
    private final ConsoleUtils console;

    CustomCodeConsoleProxy(IAHost host, ConsoleUtils console)
    {
        this.host = host;
        this.console = console;
    }

    public Object getService(Class service)
    {
        return service == ConsoleUtils.class ? console : null;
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
