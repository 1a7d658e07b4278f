/*
 * Serializable flow status made of a string name, an integer code and a description, with five
 * predefined constants; equality and hashing use only the integer code.
 */
package com.dravefen.mi.runtime.flow;

import java.io.Serializable;

public class Status implements Serializable {
    public final static Status
     STARTING = new Status("STARTING",100,"FLOW_STATUS_STARTING"),
     RUNNING = new Status("RUNNING",200,"FLOW_STATUS_RUNNING"),
     STOPPING = new Status("STOPPING",300,"FLOW_STATUS_STOPPPING"),
     STOPPED = new Status("STOP",400,"FLOW_STATUS_STOPPED"),
     NONE = new Status("NONE",500,"FLOW_STATUS_NONE");
     
     /**
      * Lookup table for both toStatus methods, searched in this order so the first match wins.
      */
     private static final Status[] status = {
                                     STARTING,RUNNING,STOPPING
                                     ,STOPPED,NONE
                                    };
     
     private final String strValue;
     private final int intValue;
     private final String desc;
     
     public Status(String strValue,int intValue,String desc) {
     	this.strValue = strValue;
	this.intValue = intValue;
	this.desc = desc;
     }
     
     /**
      * Built from a code alone, so getStrValue and getDesc return its digits: new Status(200)
      * prints "200" yet equals RUNNING.
      */
     public Status(int intValue) { this(null,intValue,null);	}
     
     public String getDesc() { return (desc == null) ? getStrValue() : desc; }
     public int getIntValue() { return intValue; }
     public String getStrValue() { return (strValue == null) ? String.valueOf(intValue) : strValue; }
     
     /**
      * Instance method that matches getStrValue exactly and returns the shared constant, or null;
      * STOPPED answers to "STOP", not "STOPPED".
      */
     public Status toStatus(String value) {
     	for(int i =0; i < status.length; i++) {
		if(status[i].getStrValue().equals(value)) return status[i];
	}
	return null;
     }

     public Status toStatus(int value) {
     	for(int i=0; i < status.length; i++) {
          if(status[i].getIntValue() == value) return status[i];
      }
      return null;
     }
     
     public String toString() { return getStrValue(); }
     
     public boolean equals(Object obj) {
     	if(obj == this) return true;
	if(obj instanceof Status) return (this.intValue == ((Status)obj).getIntValue());
	return false;
     }

     public int hashCode() { return intValue; }
     
}
