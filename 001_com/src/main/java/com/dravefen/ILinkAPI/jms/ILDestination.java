package com.dravefen.ILinkAPI.jms;

import java.io.Serializable;

import javax.jms.Destination;

/*************************************<ILDestination>***************************************
 *
 *	This class implements the javax.jms.Destination interface.
 *
 ********************************************************************************************/
public class ILDestination
	implements
		Destination,
		Serializable
{
	/**
	 * Holds the name given at construction; the default constructor leaves it empty.
	 */
	protected String destinationName = "";

	/**
	 *	Default constructor.
	 */
	public ILDestination()
	{
		destinationName = "";
	}

	/**
	 *	Constructor with parameters.
	 */
	public ILDestination(String name)
	{
		destinationName = name;
	}

	/**
	 *	Gets the default string representation of the destination.
	 */
	public String toString()
	{
		// Returns the stored name unchanged, so a null given to the constructor comes back as
		// null.
		return destinationName;
	}
}
