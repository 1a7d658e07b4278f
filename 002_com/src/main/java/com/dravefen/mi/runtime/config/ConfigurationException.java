/*
 * Configuration failure that carries a numeric error code beside the message and optional cause.
 * Every constructor replaces the -1 default with the given code, which getErrorCode returns. Codes
 * used by the configuration code range from 2010 to 2140, plus 9999.
 */
package com.dravefen.mi.runtime.config;

import com.dravefen.NestedException;

public class ConfigurationException extends NestedException {
    
    int errorCode = -1;

    public ConfigurationException(int errorCode) {
        setErrorCode(errorCode);
    }
    public ConfigurationException(String msg, int errorCode) {
        super(msg);
        setErrorCode(errorCode);
    }
    
    public ConfigurationException(Throwable cause, int errorCode) {
        super(cause);
        setErrorCode(errorCode);
    }
    public ConfigurationException(String msg, Throwable cause, int errorCode) {
        super(msg, cause);
        setErrorCode(errorCode);
    }
    
    public int getErrorCode() {
        return errorCode;
    }
    private void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
    
}
