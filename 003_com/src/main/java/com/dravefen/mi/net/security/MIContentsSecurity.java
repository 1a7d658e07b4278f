/*
 * Pairs one security handler with one MIContent, and both getters pass the stored content to that
 * handler. A handler that works in place, such as BinaryDataSecurityHandler, changes that same
 * object, so getOrignalMessage afterwards returns the transformed content.
 */
package com.dravefen.mi.net.security;

import com.dravefen.mi.net.MIContent;

public class MIContentsSecurity {
  private MIContentsSecurityHandler handler = null;
  private MIContent targetData = null;

  public MIContentsSecurity() {
  }

  public MIContentsSecurity(
      MIContentsSecurityHandler handler,
      MIContent contents) {

    setSecurityHandler(handler);
    setMIContents(contents);
  }

  public void setSecurityHandler(MIContentsSecurityHandler handler) {
    this.handler = handler;
  }

  public void setMIContents(MIContent data) {
    this.targetData = data;
  }

  public MIContent getOrignalMessage() {
    return targetData;
  }

  public MIContent getEncryptedMessage() throws Exception{
    // The handler must be set first, since it starts null.
    return handler.encrypt(targetData);
  }

  public MIContent getDecryptedMessage() throws Exception {
    return handler.decrypt(targetData);
  }
}
