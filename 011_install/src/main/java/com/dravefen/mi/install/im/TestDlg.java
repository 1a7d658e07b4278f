/*
 * Dialog that shows an IMEnvConfiguration panel set up with a null proxy. The constructor lays
 * out, sizes and shows itself, so a modal instance blocks inside its constructor until closed.
 */
package com.dravefen.mi.install.im;

import java.awt.Frame;

import javax.swing.JDialog;

public class TestDlg extends JDialog
{
	private IMEnvConfiguration m_panel	= new IMEnvConfiguration();
	public TestDlg(Frame frame, String title, boolean modal)
	{
		super(frame, title, modal);
		try
		{
			jbInit();
			pack();
			setBounds(300, 300, 400, 320);
			show();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public TestDlg()
	{
		this(null, "", false);
	}

	private void jbInit() throws Exception
	{
		m_panel.setupUI(null);
		this.getContentPane().add(m_panel);
	}
}
