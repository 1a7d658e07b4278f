/*
 * Exception raised when assigning data fails; each constructor passes its optional message and
 * cause unchanged to NestedException.
 */
package com.dravefen.assign;

import com.dravefen.NestedException;

public class AssignException extends NestedException {
    public AssignException() {
    }

    public AssignException(String message) {
        super(message);
    }

    public AssignException(Throwable cause) {
        super(cause);
    }

    public AssignException(String message, Throwable cause) {
        super(message, cause);
    }
}
