/*
 * Builds an installer panel where the user either picks an entry from a fixed list or types a
 * code, then stores the result in the installer variable USER_Bokji. setupUI loads locale-specific
 * resources and lays out the widgets once, and its list listener turns each selection into a code
 * and writes it into the text field. okToContinue reads the text field first and falls back to the
 * list selection. Both methods build the same code format: "0201_" followed by the entry's
 * zero-padded position in the unsorted array.
 */
package com.dravefen.mi.install.ca;

import com.dravefen.util.StringBundle;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.Font;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class UserInputListConfiguration extends CustomCodePanel
{

	private JLabel	m_labelDescription	= new JLabel();
	private JLabel	m_labelDescription2	= new JLabel();
	private JLabel	m_labelDescription3	= new JLabel();
	private JList	m_listUnion			= null;
	private JTextField	m_textFieldUserInput = new JTextField();
	/**
	 * Array order defines the codes, so new entries belong at the end; inserting or reordering
	 * would shift every later code. Index 0 is the dashed placeholder, whose code is 0201_0000.
	 */
	private String[] m_stringUnion =
	{
			"-----------기관명-----------",
			"강북장애인종합복지관",
			"기쁜우리종합복지관",
			"남부장애인종합복지관",
			"늘푸른나무복지관",
			"방이복지관",
			"북부장애인종합복지관",
			"사랑의 복지관",
			"삼성소리샘복지관",
			"서대문장애인종합복지관",
			"서부장애인종합복지관",
			"서울노원시각장애인복지관",
			"서울시각장애인복지관",
			"서울시립뇌성마비복지관",
			"서울시립상이군경복지관",
			"서울시립정신지체인복지관",
			"서울장애인종합복지관",
			"성동장애인종합복지관",
			"성모자애복지관",
			"성북시각장애인복지관",
			"실로암시각장애인복지관",
			"에덴장애인종합복지관",
			"원광장애인종합복지관",
			"인성장애인종합복지관",
			"정립회관",
			"청음회관",
			"충현복지관",
			"하상장애인종합복지관",
			"한국시각장애인복지관",
			"마포장애인종합복지관",
			"성프란치스꼬장애인복지관",
			"다운복지관",
			"부산맹인복지관",
			"부산사하구장애인복지관",
			"부산장애인종합복지관",
			"부산뇌병변복지관",
			"대구장애인종합복지관",
			"대구시달구벌장애인복지관",
			"대구시각장애인종합복지관",
			"대구청각언어장애인복지관",
			"상록뇌성마비복지관",
			"남동장애인종합복지관",
			"노틀담 복지관",
			"인천시각장애인복지관",
			"인천장애인종합복지관",
			"부평장애인복지관",
			"광주장애인종합복지관",
			"엠마우스복지관",
			"광산구장애인종합복지관",
			"대전시립장애인종합복지관",
			"대전시립산성종합복지관",
			"울산시립장애인종합복지관",
			"울산시각장애인복지관",
			"광명장애인종합복지관",
			"구리시장애인종합복지관",
			"군포장애인종합복지관",
			"부천장애인종합복지관",
			"성남시장애인종합복지관",
			"안양시관악장애인종합복지관",
			"에바다장애인종합복지관",
			"파주장애인종합복지관",
			"경기도장애인복지관",
			"안양시수리장애인종합복지관",
			"안산시장애인종합복지관",
			"성분도복지관",
			"강원도장애인종합복지관",
			"춘천시장애인종합복지관",
			"강릉시장애인종합복지관",
			"원주시장애인종합복지관",
			"제천시장애인종합복지관",
			"충북장애이종합복지관",
			"혜원장애인종합복지관",
			"옥천장애인복지관",
			"서산시장애인복지관",
			"아산장애인복지관",
			"예산군장애인종합복지관",
			"충남남부장애인종합복지관",
			"충남부여장애인종합복지관",
			"충남서부장애인종합복지관",
			"홍성장애인종합복지관",
			"충남금산장애인종합복지관",
			"군산장애인종합복지관",
			"남원장애인종합복지관",
			"전북도립장애인종합복지관",
			"정읍시장애인종합복지관",
			"전주장애인종합복지관",
			"익산시장애인종합복지관",
			"덕산장애인종합복지관",
			"명도복지관",
			"순천시장애인종합복지관",
			"전남장애인종합복지관",
			"해남장애인종합복지관",
			"무안군장애인복지관",
			"목포시장애인종합복지관",
			"구례장애인복지관",
			"경북장애인종합복지관",
			"경주장애인종합복지관",
			"구미장애인종합복지관",
			"문경장애인종합복지관",
			"상주장애인종합복지관",
			"영주장애인종합복지관",
			"포항장애인종합복지관",
			"경남장애인종합복지관",
			"창원시장애인종합복지관",
			"마산장애인복지관",
			"진주장애인종합복지관",
			"서귀포시장애인종합복지관",
			"제주도장애인종합복지관",
			"탐라장애인종합복지관",
			"제주시각장애인복지관",
			"양천구장애인종합복지관",
			"부산사상구장애인복지관", "밀알복지관", "유성구장애인종합복지관",
			"시흥장애인종합복지관", "고양시장애인복지관", "의정부시장애인종합복지관",
			"태백장애인복지관", "음성군장애인복지관", "천안장애인종합복지관",
			"영천장애인종합복지관", "진해시장애인복지관" };

	/**
	 * Set at the end of setupUI so that later calls return at once without adding the widgets a
	 * second time.
	 */
	private boolean		isSetup		= false;

	private CustomCodePanelProxy m_proxy = null;
	private String m_strLang = null;

	private Font m_font = null;

	private StringBundle m_bundle = null;

	public boolean setupUI(CustomCodePanelProxy proxy)
	{
		if(isSetup)
			return true;

		if(proxy != null)
		{
			m_strLang = proxy.substitute("$INSTALLER_LOCALE$");
			m_proxy = proxy;
		}
		else
		{
			m_strLang = "ko";
		}

		Locale locale = null;
		// Any value other than "ko" (case-insensitive) gets en_US, but the bundle name below still
		// uses the raw locale string.
		if(m_strLang.equalsIgnoreCase("ko"))
		{
			locale = new Locale("ko", "KR");
		}
		else
		{
			locale = new Locale("en", "US");
		}

		// Changes the JVM-wide default locale, which affects every later locale-sensitive call in
		// the installer process.
		Locale.setDefault(locale);
		m_bundle = StringBundle.getBundle("com.dravefen.mi.install.msg." + m_strLang);

		// The font family comes from the bundle's FONT key, so each language can choose a face
		// able to render its text.
		m_font = new Font(m_bundle.getString("FONT"), java.awt.Font.PLAIN, 12);

		if(isSetup)
			this.removeAll();

		// With no layout manager, each component's position comes only from the setBounds calls
		// below.
		setLayout(null);

		m_labelDescription.setFont(m_font);
		m_labelDescription.setText("복지관을 선택하세요.");

		String[] m_sortedStringUnion = new String[m_stringUnion.length];
		System.arraycopy(m_stringUnion, 0, m_sortedStringUnion, 0, m_sortedStringUnion.length);
		// Sorting a copy keeps m_stringUnion in its original order, which the code lookup depends
		// on. The placeholder starts with '-', which sorts before Hangul syllables, so it stays at
		// list row 0.
		Arrays.sort(m_sortedStringUnion);
		m_listUnion = new JList(m_sortedStringUnion);
		JScrollPane ps = new JScrollPane();
		ps.getViewport().add(m_listUnion);

		m_labelDescription2.setFont(m_font);
		m_labelDescription2.setText("직접입력하셨을 경우 선택된 값은 무시됩니다.");

		m_labelDescription3.setFont(m_font);
		m_labelDescription3.setText("복지관 코드 직접입력");

		m_textFieldUserInput.setFont(m_font);


		m_labelDescription.setBounds(new Rectangle(23, 15, 338, 22));
		ps.setBounds(new Rectangle(23, 45, 338, 150));
		m_labelDescription2.setBounds(new Rectangle(23, 200, 338, 22));
		m_labelDescription3.setBounds(new Rectangle(23, 245, 125, 22));
		m_textFieldUserInput.setBounds(new Rectangle(145, 245, 200, 22));

		m_listUnion.addListSelectionListener(new ListSelectionListener()
				{

					public void valueChanged(ListSelectionEvent e)
					{
						int m_selectedIndex = m_listUnion.getSelectedIndex();
						String unionSelectedItem = (String)m_listUnion.getSelectedValue();

						String unionSelectedIntItem = "";

						// the code is the item's position in the unsorted list
						for (int i = 0; i < m_stringUnion.length; i++)
						{
							// Matching is by string equality, so a duplicate entry would get the
							// code of its first occurrence.
							if( m_stringUnion[i].equals(unionSelectedItem))
							{
								unionSelectedIntItem = String.valueOf(i);
								break;
							}
						}

						// Pads the index to four digits: index 7 gives "0201_0007", 42 gives
						// "0201_0042" and 105 gives "0201_0105". When the selection is cleared, no
						// entry matches, the string stays empty and the field is blanked.
						if( unionSelectedIntItem.length() == 1)
						{
							unionSelectedIntItem = "0201_000" + unionSelectedIntItem;
						}
						else if ( unionSelectedIntItem.length() == 2)
						{
							unionSelectedIntItem = "0201_00" + unionSelectedIntItem;
						}
						else if ( unionSelectedIntItem.length() == 3)
						{
							unionSelectedIntItem = "0201_0" + unionSelectedIntItem;
						}

						// Overwrites whatever the user typed, so a later click in the list
						// replaces a manual entry.
						m_textFieldUserInput.setText(unionSelectedIntItem);

					}

			}
		);



		add( m_labelDescription, null );
		add( ps, null );
		add( m_labelDescription2, null );
		add( m_labelDescription3, null );
		add( m_textFieldUserInput, null );

		isSetup = true;

		return true;
	}

	/**
	 * Returning false keeps the installer on this panel. Before returning true, the method has
	 * already stored USER_Bokji.
	 */
	public boolean okToContinue()
	{
		String strAlert = m_bundle.getString("ALERT");

		int 		m_selectedIndex = m_listUnion.getSelectedIndex();
		String 	unionSelectedItem = m_textFieldUserInput.getText().trim();

		// "0201_0000" counts as no input because it is the placeholder row's code, which the
		// listener writes when that row is picked.
		if( (unionSelectedItem == null) || (unionSelectedItem.length() == 0) || ( unionSelectedItem.equals("0201_0000") ))
		{
			// Row 0 of the sorted list is the placeholder and -1 means nothing is selected; in
			// either case an error dialog is shown.
			if( m_listUnion.isSelectedIndex(0) || (m_selectedIndex == -1) )
			{
				JOptionPane.showMessageDialog(this, "복지관을 선택하세요. 직접입력하셨을 경우 선택된 값은 무시됩니다.", strAlert, JOptionPane.ERROR_MESSAGE);
				return false;
			}
			else
			{
				// Reached when the field was cleared after a list selection, so the code is
				// rebuilt the same way the listener builds it.
				String m_strSelectedItem = (String)m_listUnion.getSelectedValue();
				String unionSelectedIntItem = "";

				for (int i = 0; i < m_stringUnion.length; i++)
				{
					if( m_stringUnion[i].equals(m_strSelectedItem))
					{
						unionSelectedIntItem = String.valueOf(i);
						break;
					}
				}

				if( unionSelectedIntItem.length() == 1)
				{
					unionSelectedIntItem = "0201_000" + unionSelectedIntItem;
				}
				else if ( unionSelectedIntItem.length() == 2)
				{
					unionSelectedIntItem = "0201_00" + unionSelectedIntItem;
				}
				else if ( unionSelectedIntItem.length() == 3)
				{
					unionSelectedIntItem = "0201_0" + unionSelectedIntItem;
				}
				m_proxy.setVariable("USER_Bokji", unionSelectedIntItem);
				return true;
			}
		}
		else
		{
			// A typed value is stored trimmed but otherwise unchecked, so it need not follow the
			// 0201_ pattern.
			m_proxy.setVariable("USER_Bokji", unionSelectedItem);
			return true;
		}

	}
}
