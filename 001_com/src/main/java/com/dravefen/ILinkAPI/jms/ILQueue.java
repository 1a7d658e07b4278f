/*
 * Names a JMS queue: the constructor stores the name in the inherited destinationName field and
 * getQueueName returns it, which the queue browser puts in its server requests.
 */
package com.dravefen.ILinkAPI.jms;

import java.io.Serializable;

import javax.jms.Queue;

/**				
 * This class implements the JMS Queue destination for I-Messenger. 
 */

public class ILQueue extends ILDestination implements Queue, Serializable
{

    
	/*****************************************************************************
	*	<NAME>			: protected constructor 
	*	<RETURN VALUE> 	: none 
	*	<PARAMETERS>	: String name - the destination name
	*	<DESCRIPTION> 	: The constructor accepts the destination name. <br>
	*****************************************************************************/
    protected ILQueue(String name)
    {
        // The constructor is protected, so instances come from this package or from subclasses;
        // the name is stored exactly as given, null included.
        destinationName= name;
	}
	
	
	/*****************************************************************************
	*	<NAME>			: getQueueName 
	*	<RETURN VALUE> 	: String 
	*	<PARAMETERS>	: none
	*	<DESCRIPTION> 	: This method returns the queue name  <br>
	*****************************************************************************/
    public String getQueueName() 
    {
        return this.destinationName;
	}


}
