/*
 * Strategy that applies data onto a target object, throwing AssignException.
 */
package com.dravefen.assign;

public interface Assignner {
    void assign(Object data, Object assignable) throws AssignException;
}
