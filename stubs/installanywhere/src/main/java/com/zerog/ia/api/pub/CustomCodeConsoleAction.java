package com.zerog.ia.api.pub;

/**
 * Stand-in for InstallAnywhere's CustomCodeConsoleAction: a step of the installer's console mode.
 * The host hands its proxy in through cccp, calls setup (false skips the step) and then
 * executeConsoleAction; a PreviousRequestException coming out goes back one step.
 */
public abstract class CustomCodeConsoleAction
{
    protected static CustomCodeConsoleProxy cccp;

    public abstract boolean setup();

    public abstract void executeConsoleAction() throws PreviousRequestException;
}
