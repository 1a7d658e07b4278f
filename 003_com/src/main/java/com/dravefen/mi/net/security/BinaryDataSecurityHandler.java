/*
 * Encrypts or decrypts each binary payload attached to an MIContent, finding them through the
 * "message" children of the body's root element, whose "data" child text is the key into the
 * content's byte storage. Each payload goes through the configured cipher with the configured key
 * and is written back under the same key, and its new size is recorded in the message's "length"
 * attribute. With the BASE64 option, Base64 is applied after encryption and removed before
 * decryption. setCipher and setKey must be called before either direction runs, and both sides
 * must use the same option for a round trip to match.
 */
package com.dravefen.mi.net.security;

import com.dravefen.crypto.MICipher;
import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIContentStorage;
import com.dravefen.util.Base64;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class BinaryDataSecurityHandler
  implements MIContentsSecurityHandler{

  private MICipher cipher = null;
  private byte[] key = null;
  /**
   * When true, encrypt Base64-encodes the cipher output and decrypt Base64-decodes its input
   * before the cipher, so both ends must agree on this setting.
   */
  private boolean base64Option = false;

  public BinaryDataSecurityHandler() {
    
  }
  
  public void setBASE64Option(boolean option) {
    this.base64Option = option;
  }
  
  /**
   * @param contents MIContent
   * @return MIContent
   */
  public MIContent decrypt(MIContent contents) throws Exception{

    // Only a content whose result flag is true is processed; any other content is returned exactly
    // as received.
    if(contents.getResult()){
      List messageList = contents.getBody().getRootElement()
          .getChildren("message");
      Iterator messageIter = messageList.iterator();

      String dataKey = "";
      while( messageIter.hasNext()){
        Element messageElement = (Element)messageIter.next();
        // Each message needs a "data" child; its text names the stored payload this iteration
        // replaces.
        dataKey = messageElement.getChild("data").getText();

        MIContentStorage binaryData = contents.getBytesData(dataKey);
        byte[] decryptBytes = null;
        if(base64Option) {
          // Decoding comes first because encrypt applies Base64 last, so the steps run in reverse
          // order.
          decryptBytes = cipher.decrypt(Base64.decode(binaryData.getBytes()),key);
        } else {
          decryptBytes = cipher.decrypt(binaryData.getBytes(),key);
        }
        // The recorded length is that of the bytes now stored, so it follows whatever size change
        // the cipher produces.
        messageElement.setAttribute("length",decryptBytes.length+"");
        // Replaces the payload in place, so the returned object is the same MIContent, now holding
        // decrypted bytes.
        contents.updateBytesData(dataKey,decryptBytes,decryptBytes.length);
      }
    }
    return contents;
  }

  /**
   * @param contents MIContent
   * @return MIContent
   */
  public MIContent encrypt(MIContent contents) throws Exception{

    if(contents.getResult()){
      List messageList = contents.getBody().getRootElement()
          .getChildren("message");
      Iterator messageIter = messageList.iterator();

      String dataKey = "";
      while( messageIter.hasNext()){
        Element messageElement = (Element)messageIter.next();
        dataKey = messageElement.getChild("data").getText();

        MIContentStorage binaryData = contents.getBytesData(dataKey);

        byte[] encryptbytes = null;
        if(base64Option) {
          // Encoding after encryption makes the stored payload and its "length" attribute describe
          // the Base64 text, not the raw cipher output.
          encryptbytes = Base64.encode(cipher.encrypt(binaryData.getBytes(),key));
        } else {
          encryptbytes = cipher.encrypt(binaryData.getBytes(),key);
        }
        messageElement.setAttribute("length",encryptbytes.length+"");
        contents.updateBytesData(dataKey,encryptbytes,encryptbytes.length);
      }

    }
    return contents;
  }

  /**
   * Used by both directions; it starts null, so it must be set before encrypt or decrypt.
   */
  public void setCipher(MICipher cipher) {
    this.cipher = cipher;
  }

  /**
   * The same key is passed to the cipher for every payload in both directions.
   */
  public void setKey(byte[] key) {
    this.key = key;
  }

}
