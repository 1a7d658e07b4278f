package com.dravefen.ILinkAPI.jms;

/**
 * This is the abstract class for ILink defined inner messages
 * such as report messages.
 * Its primary function is to provide polymorphism of all those 
 * ILink inner messages.
 */
abstract class ILinkInnerMessage {
    /**
     * The size in bytes of the inner message's fixed layout.
     */
    abstract int getLength();
}
