/*
 * Opens the modal test dialog, then exits the JVM after it closes.
 */
package com.dravefen.mi.install.im;

public class UIMain
{
	public static void main(String args[])
	{
		new TestDlg(null, "TEST", true);
		System.exit(0);
	}
}
