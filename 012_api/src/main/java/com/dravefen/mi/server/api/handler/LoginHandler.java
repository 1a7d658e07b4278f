package com.dravefen.mi.server.api.handler;

import com.dravefen.mi.net.MIContent;
import com.dravefen.mi.net.MIProtocol2;
import com.dravefen.mi.server.api.MIManagerAPIException;
import com.dravefen.mi.server.api.data.UserObject;
import com.dravefen.util.UUID;

import java.io.IOException;
import java.net.UnknownHostException;

import org.jdom.Element;

/**
 * 사용자 로그인 정보를 검증하기 위한 Protocol 을 구성하고 Parsing 한다.
 */
public class LoginHandler extends HandlerImpl {

	/**
	 * 생성자
	 * <p>전달된 값은 사용하지 않고 빈 UUID 와 Name 으로 초기화한다.</p>
	 * @param strSenderUUID	Protocol 을 발송하려는 Host 의 UUID
	 * @param strSenderName	Protocol 을 발송하려는 Host 의 Name
	 */
	public LoginHandler(String strSenderUUID, String strSenderName) {
		super("", "");
	}
	
	/**
	 * 특정 User Object 의 로그인을 가능하게 하는 로그인 정보를 검증한다.
	 * @param strUserName	사용자 이름
	 * @param strPassword	사용자 패스워드
	 * @return 정상적으로 검증된다면 로그인 가능한 User Object 를 리턴하고, 아니면 MIManagerAPIException 을 발생시킨다.
	 * @throws UnknownHostException IP와 PORT를 가지고 InetAddress를 구성할때 발생하는 예외
	 * @throws IOException	접속이 정상적으로 수행되지 않았을 경우.
	 * @throws MIManagerAPIException	MI API 를 수행중 예외
	 */
	public UserObject checkUser(String strUserName, String strPassword)
	throws UnknownHostException, IOException, MIManagerAPIException {
		// The credentials go as the name and pwd attributes of a user element. A null for either
		// one is rejected by JDOM while building the request, so nothing is sent.
		MIContent sndContent = MIContent.getBasicContent(MIProtocol2.CS_REQ_CONNECTLESS_USER_CHECK, UUID.next(), "", true);
		Element rootEl = sndContent.getBody().getRootElement();
		Element objEl = new Element("user");
		rootEl.addContent(objEl);
		objEl.setAttribute("name", strUserName);
		objEl.setAttribute("pwd", strPassword);
		
		MIContent rcvContent = sendreceive(sndContent);
		if (!rcvContent.getResult())
			throw new MIManagerAPIException(rcvContent.getMessage());
		
		Element rcvRootEl = rcvContent.getBody().getRootElement();
		// The reply must hold a user child; without one a NullPointerException is thrown. Only uid
		// and name are copied into the returned UserObject.
		Element rcvUserEl = rcvRootEl.getChild("user");
		UserObject obj = new UserObject();
		obj.setUuid(rcvUserEl.getAttributeValue("uid"));
		obj.setName(rcvUserEl.getAttributeValue("name"));
		return obj;
	}
}
