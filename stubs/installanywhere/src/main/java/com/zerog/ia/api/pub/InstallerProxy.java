package com.zerog.ia.api.pub;

/**
 * Stand-in for InstallAnywhere's InstallerProxy: an install action's access to the installer
 * variables. abortInstallation records the code with the host and returns.
 */
public class InstallerProxy extends VariableProxy
{
    InstallerProxy(IAHost host)
    {
        super(host);
    }

    public void abortInstallation(int code)
    {
        host.abort(code);
    }
}
