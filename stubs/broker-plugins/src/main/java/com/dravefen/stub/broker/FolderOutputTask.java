package com.dravefen.stub.broker;

import com.dravefen.mi.adapter.FlowException;
import com.dravefen.mi.adapter.FlowRecoverableException;
import com.dravefen.mi.adapter.Message;
import com.dravefen.mi.adapter.Task;
import com.dravefen.tm.TransactionException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stands in for a file output adapter (a plug-in the repo does not hold). Each message is written
 * (through the parser of its format) to a hidden temporary file in the folder of property
 * "folder", which the commit renames to the message's "filename" property (or a generated name)
 * and a rollback deletes.
 */
public class FolderOutputTask extends Task {

	private File folder;
	private File temp;
	private File target;

	public void init() throws FlowException {
		folder = new File(getProperty("folder"));
	}

	public void begin() throws TransactionException {
	}

	public Message execute(Message msg) throws FlowException {
		String name = msg.getGlobalProperty("filename", "msg-" + System.currentTimeMillis() + ".xml");
		try {
			byte[] data = msg.getBytes(false);
			if (!folder.isDirectory() && !folder.mkdirs()) {
				throw new IOException("Cannot make the output folder " + folder);
			}
			target = new File(folder, name);
			temp = new File(folder, "." + name + ".tmp");
			FileOutputStream out = new FileOutputStream(temp);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new FlowRecoverableException("Cannot write " + name + " to " + folder, e);
		}
		return msg;
	}

	public void commit() throws TransactionException {
		if (temp != null && !temp.renameTo(target)) {
			throw new TransactionException("Cannot rename " + temp + " to " + target);
		}
		if (temp != null) logInfo("Wrote " + target.getName());
		temp = null;
	}

	public void rollback() throws TransactionException {
		if (temp != null) temp.delete();
		temp = null;
	}

	public void terminate() throws FlowException {
	}
}
