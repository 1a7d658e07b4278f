package com.sydarex.net.ethernet;

/**
 * Used to signal that a string contained illegal characters or was otherwise
 * not parsable into a valid Ethernet address.
 */
public final class BadAddressException extends IllegalArgumentException {
    BadAddressException(String s) {
        // Package-private, so only classes in this package can create and throw this exception.
        super(s);
    }
}
