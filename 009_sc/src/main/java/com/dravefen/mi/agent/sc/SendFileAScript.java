/*
 * Turns a SEND FILE command into a file-send request and reports the reply. parse routes type 1401
 * to sendObject, which requires a non-empty FPATH naming an existing file. It copies that file to
 * a new file named by UUID.next(), relative to the working directory, attaches the copy to the
 * request, and records the original file name in a file element. Any failure prints a message and
 * returns null, so no request is built.
 */
package com.dravefen.mi.agent.sc;

import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.util.FileUtils;
import com.dravefen.util.UUID;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.jdom.Element;

/**
 * 파일 전송에 관련한 Method를 제공한다
 */
public class SendFileAScript extends ScriptImpl
{
	public static volatile SendFileAScript m_instance = null;	
	
	/**
	 * Singleton 인스턴스를 반환한다.
	 */
	public final static SendFileAScript getInstance()
	{
		if(m_instance == null)
			m_instance = new SendFileAScript();
		return m_instance;
	}
	
	/**
	 * 생성자.
	 */
	private SendFileAScript(){}
	
	/**
	 * String형 Script를 Object 형태로 바꾼다
	 */
	public MIContent parse(int nType, List list)
	{
		MIContent content = null;
		switch(nType)
		{
			case 1401 :
					content = sendObject(list);	
			break;
		}
		return content;
	}

	/**
	 * SEND FILE Command
	 */	
	private MIContent sendObject(List list)
	{
		MIContent content = null;
		ParserHelper helper =
			new ParserHelper(list);	
		
		String strFilePath = helper.findValue("FPATH");
		// A missing or empty FPATH prints IMSC00001 and usage. A path to a file that does not
		// exist prints EXSH00001 with the absolute path, but no usage.
		if(strFilePath == null || strFilePath.length() == 0)
		{
			System.out.println(
				m_bundle.getStringFormat("IMSC00001", "FPATH()"));
			displaySendUsage();
			return null;	
		}
		File file = new File(strFilePath);
		if(!file.exists())
		{
			System.out.println(
				m_bundle.getStringFormat("EXSH00001", file.getAbsolutePath()));
			return null;	
		}			
		
		Element fpathEl = new Element("file");
		fpathEl.setAttribute("name", file.getName());		
		// The copy, not the original, is attached, while the file element keeps the original name.
		// A copy failure prints the stack trace and returns null.
		String strNewFileName = UUID.next();
		File newFile = new File(strNewFileName);
		try
		{
			FileUtils.copyFile(file, newFile);	
		}catch (FileNotFoundException e)
		{
			e.printStackTrace();
			return null;	
		} catch (IOException e)
		{
			e.printStackTrace();
			return null;		
		}
		content = MIContent.getBasicContent(MIProtocol2.TA_REQ_SEND_FILE,
								UUID.next(),
								System.getProperty("mi.uid"),
								true);
		content.addFile(newFile);												
		Element rootEl = content.getBody().getRootElement();
		rootEl.addContent(fpathEl);		
		return content;	
	}

	/**
	 * SEND File 문법에 관한 설명을 콘솔로 출력하다
	 */
	private void displaySendUsage()
	{
		System.out.println("[Usage] ");
		System.out.println("	SEND FILE FPATH(filepath)");
	}
	
	/**
	 * Script에 의해 콘솔에 출력될 정보를 정의
	 */
	public void showReturnContent(MIContent rcvContent)
	{
		if(!rcvContent.getResult())
		{
			System.out.println(rcvContent.getMessage());
			return;
		}	
		// Success prints only the fixed IMSC00010 message; the reply body is not read.
		System.out.println(m_bundle.getString("IMSC00010"));		
	}

}
