/*
 * Implements Assignable by passing itself as the target to the given Assignner.
 */
package com.dravefen.assign;

public class AbstractAssignable implements Assignable {
    @Override
    public void assign(Object data, Assignner assignner) throws AssignException {
        assignner.assign(data, this);
    }
}
