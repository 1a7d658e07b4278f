package com.zerog.ia.api.pub;

/**
 * Stand-in for InstallAnywhere's InstallerProxy: an install action's access to the installer
 * variables. abortInstallation records the code with the host and returns.
 */
public class InstallerProxy
{
    private final IAHost host;

    InstallerProxy(IAHost host)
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

    public void abortInstallation(int code)
    {
        host.abort(code);
    }
}
