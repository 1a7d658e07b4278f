/*
 * Builds a global Xid, a branch of it and an unrelated Xid. GlobalId equality must follow the
 * global part only, while Xid equality also includes the branch, both before and after Java
 * serialization.
 */
package com.dravefen.tx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class XidImplTest {

  @Test
  public void branchesOfOneTransactionShareTheGlobalIdAcrossSerialization() throws Exception {
    XidImpl global = new XidImpl("tx-1".getBytes(), new byte[0], 17);
    XidImpl branch = new XidImpl(global, "db".getBytes());
    XidImpl other = new XidImpl("tx-2".getBytes(), new byte[0], 17);

    assertEquals(new GlobalId(global), new GlobalId(branch));
    assertFalse(new GlobalId(global).equals(new GlobalId(other)));
    assertFalse(global.equals(branch));
    // This exact text, FormatId=257 included, is fixed by the assertion, so any change to
    // toString's layout breaks the test.
    assertEquals("XidImpl [FormatId=257, GlobalId=tx-1, BranchQual=db]", branch.toString());

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream(bytes);
    out.writeObject(new GlobalId(branch));
    out.writeObject(branch);
    out.close();
    ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    assertEquals(new GlobalId(global), in.readObject());
    assertEquals(branch, in.readObject());
  }
}
