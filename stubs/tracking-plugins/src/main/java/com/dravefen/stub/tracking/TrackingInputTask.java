package com.dravefen.stub.tracking;

import com.dravefen.mi.adapter.FlowException;
import com.dravefen.mi.adapter.FlowFatalException;
import com.dravefen.mi.adapter.FlowRecoverableException;
import com.dravefen.mi.adapter.InputTask;
import com.dravefen.mi.adapter.Message;
import com.dravefen.mi.adapter.MessageSet;
import com.dravefen.mi.adapter.OutputTerminal;
import com.dravefen.tm.TransactionException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stands in for an input adapter of a tracked flow (a plug-in the repo does not hold). Each run
 * reads the first file (by name) of the folder in property "folder" as a compound message, lets
 * InputTask.trackingData add its RFH2 tracking header (a new one when the unit flow's
 * process_mode is SNDR, an updated one when the file already starts with an RFH2 header), hands
 * the message to the output terminal "out" and fires the tracking data to the broker's
 * FlowTracker. The file goes on commit and stays on rollback (then the flow itself fires the
 * tracking data with the error status). Return code: 110 when a file was read, 120 when none.
 */
public class TrackingInputTask extends InputTask {

	private File folder;
	private File taken;

	public void init() throws FlowException {
		folder = new File(getProperty("folder"));
		folder.mkdirs();
	}

	public void begin() throws TransactionException {
	}

	public Message execute(Message msg) throws FlowException {
		File[] files = folder.listFiles(File::isFile);
		if (files == null || files.length == 0) {
			setReturnCode(SUCCESS_STOP);
			return msg;
		}
		Arrays.sort(files);
		taken = files[0];
		MessageSet tracked;
		try {
			tracked = (MessageSet) createCompoundMessage(Files.readAllBytes(taken.toPath()));
		} catch (IOException e) {
			throw new FlowRecoverableException("Cannot read " + taken, e);
		}
		tracked.setGlobalProperty("filename", taken.getName());
		trackingData(tracked);

		OutputTerminal out = getOutputTerminal("out");
		if (out == null) throw new FlowFatalException("No output terminal \"out\"");
		out.perform(tracked);
		if (getTrackingMsg() != null) context.fireTracking(getTrackingMsg());
		setReturnCode(SUCCESS_CONTINUE);
		return tracked;
	}

	public void commit() throws TransactionException {
		if (taken != null && !taken.delete()) throw new TransactionException("Cannot delete " + taken);
		taken = null;
	}

	public void rollback() throws TransactionException {
		taken = null;
	}

	public void terminate() throws FlowException {
	}
}
