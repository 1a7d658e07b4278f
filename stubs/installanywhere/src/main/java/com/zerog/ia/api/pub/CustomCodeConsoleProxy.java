package com.zerog.ia.api.pub;

/**
 * Stand-in for InstallAnywhere's CustomCodeConsoleProxy: a console step's access to the installer
 * variables and to the ConsoleUtils service, which the host keeps.
 */
public class CustomCodeConsoleProxy extends VariableProxy
{
    private final ConsoleUtils console;

    CustomCodeConsoleProxy(IAHost host, ConsoleUtils console)
    {
        super(host);
        this.console = console;
    }

    public Object getService(Class service)
    {
        // Only ConsoleUtils is served; any other class gives null here, while the real proxy also
        // hands out its other services.
        return service == ConsoleUtils.class ? console : null;
    }
}
