package com.dravefen.ILinkAPI.jms;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.NoSuchElementException;

/*************************************<ILEnumeration>***************************************
 *
 *	This class is used for the return value of ILMapMessage.getMapNames().
 *
 ********************************************************************************************/
public class ILEnumeration
	implements
		Enumeration
{
	/**
	 * Index of the next element to return. It only moves forward, so each enumeration can be
	 * walked once.
	 */
	private int currentPosition = 0;
	private LinkedList objectList = null;

	/**
	 *	Default constructor.
	 */
	protected ILEnumeration()
	{
		objectList = new LinkedList();
	}

	/**
	 *	Adds an object to the enumeration.
	 */
	protected void add(Object ob)
	{
		objectList.add(ob);
	}

	/**
	 *	Returns whether the enumeration has more elements.
	 */
	public boolean hasMoreElements()
	{
		// Size is read on every call, so elements added after the end was reached become available
		// again.
		if (currentPosition >= objectList.size()) {

			return false;
		}

		return true;
	}

	/**
	 *	Gets the next element of the enumeration.
	 */
	public Object nextElement()
	{
		if (!hasMoreElements())
		{
			throw new NoSuchElementException("");
		}

		// On a LinkedList, get by index walks the list, so a full pass takes time quadratic in the
		// element count.
		Object returnObject = objectList.get(currentPosition);
		currentPosition++;

		return returnObject;
	}
}
