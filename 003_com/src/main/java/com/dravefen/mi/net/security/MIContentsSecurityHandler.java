/*
 * Contract for transforming an MIContent's payloads: set a cipher and key, then call encrypt or
 * decrypt.
 */
package com.dravefen.mi.net.security;

import com.dravefen.crypto.MICipher;
import com.dravefen.mi.net.MIContent;

public interface MIContentsSecurityHandler {

  public void setCipher(MICipher cipher);
  
  public void setKey(byte[] key);

  public MIContent encrypt(MIContent contents) throws Exception;

  public MIContent decrypt(MIContent contents) throws Exception;

}
