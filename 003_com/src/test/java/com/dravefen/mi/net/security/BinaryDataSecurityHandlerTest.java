/*
 * Encrypts a content that carries a named binary block, serializes it, reads it back as the
 * receiving side would and decrypts it. The test then checks the block's bytes and the length
 * attribute its body gains.
 */
package com.dravefen.mi.net.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dravefen.crypto.MICipher;
import com.dravefen.mi.net.MIContent;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.jdom.Element;
import org.junit.Test;

public class BinaryDataSecurityHandlerTest {

  /** The cipher a caller hands in: AES with the handler's key. */
  static class AesCipher implements MICipher {
    /**
     * PKCS5 padding lets any length be encrypted: the 18-byte message grows to 32 bytes, the next
     * multiple of the 16-byte AES block.
     */
    public byte[] encrypt(byte[] data, byte[] key) throws Exception {
      Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
      cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
      return cipher.doFinal(data);
    }

    public byte[] decrypt(byte[] data, byte[] key) throws Exception {
      Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
      cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
      return cipher.doFinal(data);
    }
  }

  /**
   * Each call builds a new handler with the same cipher and a 16-byte key, which selects AES-128,
   * so the sending and receiving sides share only key, cipher and the BASE64 option.
   */
  private static MIContentsSecurity secured(MIContent content) {
    BinaryDataSecurityHandler handler = new BinaryDataSecurityHandler();
    handler.setCipher(new AesCipher());
    handler.setKey("0123456789abcdef".getBytes());
    handler.setBASE64Option(true);
    return new MIContentsSecurity(handler, content);
  }

  @Test
  public void messageEncryptedForTransferDecryptsOnTheOtherSide() throws Exception {
    byte[] data = "ILink message text".getBytes("UTF-8");
    MIContent content = MIContent.getBasicContent(20391, null, "server", true);
    content.setResult(true);
    content.setContentVersion("V5.1.1");
    Element message = new Element("message");
    message.addContent(new Element("data").setText("msg1"));
    content.getBody().getRootElement().addContent(message);
    // The data element's text msg1 names the binary block added here under the same name, with its
    // full length.
    content.addBytesData("msg1", data, data.length);

    MIContent sent = secured(content).getEncryptedMessage();
    byte[] wire = sent.writeToBytes();
    assertFalse(Arrays.equals(data, sent.getBytesData("msg1").getBytes()));

    MIContent received = new MIContent();
    received.readFromBytes(wire);
    MIContent plain = secured(received).getDecryptedMessage();
    assertArrayEquals(data, plain.getBytesData("msg1").getBytes());
    // After decryption, the length attribute on message must equal the plaintext length, 18.
    assertEquals(String.valueOf(data.length),
        plain.getBody().getRootElement().getChild("message").getAttributeValue("length"));
  }
}
