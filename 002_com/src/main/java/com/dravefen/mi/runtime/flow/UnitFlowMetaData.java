/*
 * Holds a unit flow's identifier, name, description and process mode on top of the execution
 * settings it inherits, and renders all of them as one line of text. toString routes through
 * appendTo, so both give the same output.
 */
package com.dravefen.mi.runtime.flow;

import java.io.PrintWriter;
import java.io.StringWriter;

public class UnitFlowMetaData extends ExecutionMetaData implements Cloneable {

    private String uid;

    private String name;

    private String description;

    private String processMode;

    /**
     * Package-private, so only code in this package can create instances; the four fields stay
     * null until their setters run.
     */
    UnitFlowMetaData() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getProcessMode() {
        return processMode;
    }

    public void setProcessMode(String processMode) {
        this.processMode = processMode;
    }

    public String toString() {
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer, true);
        appendTo(pw);
        return writer.getBuffer().toString();
    }

    /**
     * Writes UnitFlowMetaData[ then uid(..) name(..) errorPolicy(..) thread_count(..) run_type(..)
     * poll_time(..) description(..) processMode(..), each followed by a space, then the parent's
     * own text, then the closing bracket. A null String field prints as null, so uid u1 with no
     * name gives uid(u1) name(null).
     */
    public void appendTo(PrintWriter writer) {
        writer.print("UnitFlowMetaData[");
        writer.print("uid(");
        writer.print(uid);
        writer.print(") ");
        writer.print("name(");
        writer.print(name);
        writer.print(") ");
        writer.print("errorPolicy(");
        writer.print(errorPolicy);
        writer.print(") ");
        writer.print("thread_count(");
        writer.print(threadCount);
        writer.print(") ");
        writer.print("run_type(");
        writer.print(runType);
        writer.print(") ");
        writer.print("poll_time(");
        writer.print(pollTime);
        writer.print(") ");
        writer.print("description(");
        writer.print(description);
        writer.print(") ");
        writer.print("processMode(");
        writer.print(processMode);
        writer.print(") ");
        super.appendTo(writer);
        writer.print("]");
        writer.flush();
    }

}
