package com.zerog.ia.api.pub;

/**
 * Stand-in for InstallAnywhere's CustomCodeAction: an action the host runs once the files are
 * laid down (install) or removed (uninstall).
 */
public abstract class CustomCodeAction
{
    public abstract void install(InstallerProxy proxy) throws InstallException;

    public abstract void uninstall(UninstallerProxy proxy) throws InstallException;

    public abstract String getInstallStatusMessage();

    public abstract String getUninstallStatusMessage();
}
