/*
 * Callback that receives a Throwable together with an integer code.
 */
package com.dravefen.util;

import java.util.EventListener;

public abstract interface ThrowableListener extends EventListener
{
  public abstract void onThrowable(int code, Throwable throwable);
}
