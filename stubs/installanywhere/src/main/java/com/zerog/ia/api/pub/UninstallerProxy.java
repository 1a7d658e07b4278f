package com.zerog.ia.api.pub;

/** Stand-in for InstallAnywhere's UninstallerProxy, handed to an action's uninstall. */
public class UninstallerProxy
{
}
