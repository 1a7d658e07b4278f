package com.zerog.ia.api.pub;

/** Stand-in for InstallAnywhere's InstallException, thrown by a custom code action that fails. */
public class InstallException extends Exception
{
    public InstallException(String message)
    {
        super(message);
    }
}
