/*
 * Declares an empty public class with no fields or methods.
 */
package com.dravefen.mi.runtime.flow.executor;

public class ExecutionQueue {
}
