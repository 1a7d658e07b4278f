/*
 * Contract for objects that take data through a supplied Assignner.
 */
package com.dravefen.assign;

public interface Assignable {
    void assign(Object data, Assignner assignner) throws AssignException;
}
