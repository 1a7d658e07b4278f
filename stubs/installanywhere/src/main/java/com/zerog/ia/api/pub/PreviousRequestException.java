package com.zerog.ia.api.pub;

/** Stand-in for InstallAnywhere's PreviousRequestException: the user asked for the previous step. */
public class PreviousRequestException extends Exception
{
    public PreviousRequestException()
    {
        super("back");
    }
}
