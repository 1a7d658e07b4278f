package com.dravefen.stub.broker;

import com.dravefen.mi.adapter.FlowException;
import com.dravefen.mi.adapter.FlowFatalException;
import com.dravefen.mi.adapter.FlowRecoverableException;
import com.dravefen.mi.adapter.InputTask;
import com.dravefen.mi.adapter.Message;
import com.dravefen.mi.adapter.OutputTerminal;
import com.dravefen.tm.TransactionException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Stands in for a file input adapter (a plug-in the repo does not hold). Each run takes the first
 * file (by name) of the folder in property "folder", hands it as a message to the output terminal
 * "out", and deletes it when the transaction commits; on a rollback the file stays. The message
 * carries the file name in its global property "filename". Return code: 110 when a file was
 * taken, 120 when the folder was empty.
 */
public class FolderInputTask extends InputTask {

	private File folder;
	private File current;

	public void init() throws FlowException {
		folder = new File(getProperty("folder"));
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new FlowFatalException("Cannot make the input folder " + folder);
		}
	}

	public void begin() throws TransactionException {
	}

	public Message execute(Message msg) throws FlowException {
		current = null;
		File[] files = folder.listFiles();
		Arrays.sort(files);
		for (int i = 0; i < files.length && current == null; i++) {
			if (files[i].isFile()) current = files[i];
		}
		if (current == null) {
			setReturnCode(SUCCESS_STOP);
			return msg;
		}

		byte[] data = new byte[(int) current.length()];
		try {
			FileInputStream in = new FileInputStream(current);
			try {
				int n = 0;
				while (n < data.length) n += in.read(data, n, data.length - n);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new FlowRecoverableException("Cannot read " + current, e);
		}
		logInfo("Took " + current.getName());

		Message fileMsg = createMessage(data);
		fileMsg.setGlobalProperty("filename", current.getName());
		OutputTerminal out = getOutputTerminal("out");
		if (out == null) {
			throw new FlowFatalException("No output terminal \"out\"");
		}
		out.perform(fileMsg);
		setReturnCode(SUCCESS_CONTINUE);
		return fileMsg;
	}

	public void commit() throws TransactionException {
		if (current != null && !current.delete()) {
			throw new TransactionException("Cannot delete " + current);
		}
		current = null;
	}

	public void rollback() throws TransactionException {
		if (current != null) logWarn("Rolled back; " + current.getName() + " stays in " + folder);
		current = null;
	}

	public void terminate() throws FlowException {
	}
}
