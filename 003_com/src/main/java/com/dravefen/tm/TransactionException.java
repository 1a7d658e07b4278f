/*
 * Exception type for transaction failures, with an optional cause passed on to NestedException.
 */
package com.dravefen.tm;

import com.dravefen.NestedException;

/**
 * Thrown by the transaction SPI when a transaction cannot be begun, committed or rolled back.
 */
public class TransactionException extends NestedException {

  public TransactionException(String message) {
    super(message);
  }

  public TransactionException(String message, Throwable cause) {
    super(message, cause);
  }
}
