/*
 * Integer transaction status constants, spaced 100 apart from 100 to 600, running from S_ACTIVE to
 * S_NO_TRANSACTION.
 */
package com.dravefen.tm;

public interface Status
{

    public static final int S_ACTIVE = 100;
    public static final int S_ROLLING_BACK = 200;
    public static final int S_ROLLEDBACK = 300;
    public static final int S_COMMITTING = 400;
    public static final int S_COMMITETD = 500;
    public static final int S_NO_TRANSACTION = 600;


}
