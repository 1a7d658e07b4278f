/*
 * Shows a dialog where the user picks a day from a month grid, with year and month combo boxes and
 * Confirm and Cancel buttons. The constructor loads locale strings, fills the day names, builds
 * the controls in jbInit and shows the dialog. For a modal dialog, show blocks until dispose, so
 * the caller reads getReturn and getCalendar after the constructor returns. setTable builds a
 * fresh seven-row MyTablemodel for the chosen month: row 0 holds day names and rows 1 to 6 hold
 * DateObject cells, which MyCellRenderer paints. The combo listeners rebuild the grid, and the
 * button handlers set m_nReturn and m_cal before disposing.
 */
package com.dravefen.calendar;

import com.dravefen.util.StringBundle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class JDayChooser extends JDialog
{
    /**
     * Result codes that getReturn reports; only their being distinct matters to the code here.
     */
    public static int CONFIRM  = 0x65;	// 예
    public static int CANCEL   = 0x66;	// 아니오

    private JPanel   panel1          = new JPanel();
	private JComboBox   m_comboYear    = new JComboBox();
	private JComboBox   m_comboMonth   = new JComboBox();
    private JTable   m_tableBoard    = new JTable();
    private JButton  m_btnConfirm    = new JButton();
    private JButton  m_btnCancel     = new JButton();
	private Calendar m_cal           = null;
    /**
     * Starts as CANCEL, so closing the dialog any way other than a successful Confirm reports
     * CANCEL.
     */
    int m_nReturn = CANCEL;
	private JLabel   m_labelToday    = new JLabel();
    private Locale m_locale        = null;

	/** 리소스번들 */
    private StringBundle m_bundle = null;
	/**
	 * Always seven entries, Sunday first, matching DAY_OF_WEEK minus one; the table model, the
	 * columns and the renderer all size themselves from this array.
	 */
	public String[] columnNames = new String[7];

    /**
     * 생성자
     * @param   frame   부모 프레임
     * @param   left    초기위치의 x좌표(좌측)
     * @param   top     초기위치의 y좌표(상단)
     * @param   locale  로케일
     * @param   title   다이얼로그의제목
     * @param   modal   Modal여부(true 이면 modal)
     */
    public JDayChooser(Frame frame, int left, int top, Locale locale, String title, boolean modal)
    {
        // A null frame is allowed; the second constructor passes one.
        super(frame, title, modal);

		// table 테두리출력을 안함.
		UIManager.put("Table.focusCellHighlightBorder", new LineBorder(Color.black, 0));

		// 로케일이 지정되지 않은경우, 기본 로케일을 사용한다.
        if (locale == null)
            m_locale = Locale.getDefault();
        else
		{
            // Locale.setDefault changes the JVM-wide default locale, not only this dialog's.
            m_locale = locale;
			Locale.setDefault(m_locale);
		}

		// 각국어 변환에 따른 리소스 파일을 로딩한다.
        m_bundle = StringBundle.getBundle("com.dravefen.calendar."+m_locale.getLanguage());

		// 타이틀 지정안된경우 기본 타이틀을 셋팅한다.
		if ( title == null || title.length() == 0 )
            this.setTitle(m_bundle.getString("Theme"));

        // 컬럼타이틀셋팅
		this.initColumn();

		// The fixed bounds below hard-code the control layout, because the panels use absolute
		// positioning.
		this.setResizable(false);
        try
        {
            // GUI생성
            jbInit();

            // 사이즈 셋팅
            pack();

            // 셋팅된 정보에 따라 위치 셋팅
            this.setBounds(left, top, 240, 235);

            // 출력
            show();
        }
		catch(Exception ex)
		{
            // Any failure while building the GUI is only printed; the dialog then returns CANCEL
            // with a null calendar.
            ex.printStackTrace();
        }
    }

    /**
     * 생성자
     * @param   left    초기위치의 x좌표(좌측)
     * @param   top     초기위치의 y좌표(상단)
     * @param   locale  로케일
     */
    public JDayChooser(int left, int top, Locale locale)
	{
        // Always modal with an empty title, so the title comes from the bundle's "Theme" entry.
        this(null, left, top, locale, "" , true);
    }

	/**
	 * GUI초기화
	 */
    private void jbInit() throws Exception
	{
        // 윈도우 리스너 셋팅
        this.addWindowListener
		(
            new WindowAdapter()
			{
                // Runs on the window close button; DISPOSE_ON_CLOSE then disposes the dialog.
                public void windowClosing(WindowEvent e)
				{
                    m_nReturn = CANCEL;
                }
            }
		);

        // 컨트롤들의 컨테이너(패널) 설정
        panel1.setLayout(null);

		// 현재 날자정보 가져옴
		Calendar cal = Calendar.getInstance();
		// These values seed the label, both combos and the first grid, all from the same instant.
		int nCurrentYear  = cal.get(Calendar.YEAR);
		int nCurrentMonth = cal.get(Calendar.MONTH);
		int nCurrentDay   = cal.get(Calendar.DAY_OF_MONTH);

		// 오늘 날자 라벨 (yyyy-MM-dd)
		m_labelToday.setBounds(new Rectangle(11, 154, 193, 21));
		// Calendar.MONTH is zero-based, so one is added. Single digits get a leading zero, e.g.
		// March 5 becomes "03" and "05".
		String strMonth = String.valueOf( nCurrentMonth+1 );
		if ( strMonth.length() == 1 )
			strMonth = "0" + strMonth;

		String strDay = String.valueOf( nCurrentDay );
		if ( strDay.length() == 1 )
			strDay = "0" + strDay;

        m_labelToday.setText( m_bundle.getString("Today") + " " + nCurrentYear + "-" + strMonth + "-" + strDay );

		// 년도텍스트필드의 컨트롤의 위치를 설정
        m_comboYear.setBounds(new Rectangle(11, 8, 102, 22));
		// Offers years 1900 to 2099, so an item's index equals year minus 1900, which
		// m_combo_actionPerformed relies on.
		for (int x=0; x<200; x++)
		{
			m_comboYear.addItem( (x+1900) + " " + m_bundle.getString("Year") );

			// 현재 년도를 선택
			if ( (x+1900) == nCurrentYear )
			{
				// The listener is added after the loop, so this preselection does not trigger a
				// table rebuild.
				m_comboYear.setSelectedIndex(x);
			}
		}

		// 년도 콤보리스너 추가
		m_comboYear.addActionListener
		            (
                            new ActionListener()
							{
                                 // A year change rebuilds the grid using the month combo's current
                                 // index.
                                 public void actionPerformed(ActionEvent e)
								 {
                                      m_combo_actionPerformed(e);
                                 }
						    }
						);

		// 월콤보상자의 컨트롤의 위치를 설정
		m_comboMonth.setBounds(new Rectangle(121, 8, 102, 22));
        for (int x=0; x<12; x++)
		{
			// Item index x equals the zero-based Calendar.MONTH value, so the index can be passed
			// straight to setTable.
			m_comboMonth.addItem((x+1) + " " + m_bundle.getString("Month") );
			if ( x == nCurrentMonth )
			{
				m_comboMonth.setSelectedIndex(x);
			}
		}
		// This is added after preselection, for the same reason as the year listener.
		m_comboMonth.addActionListener(new ActionListener()
									   {
                                          public void actionPerformed(ActionEvent e)
										  {
                                              m_combo_actionPerformed(e);
                                          }
									   });

		// 날짜테이블에 대한 컨트롤의 위치 설정
        m_tableBoard.setBounds(new Rectangle(11, 37, 212, 112));

        // 자동생성을 사용하지 않는다.
		m_tableBoard.setAutoCreateColumnsFromModel(false);

        // 셀에대한 직접 수정기능을 제거한다.
		m_tableBoard.setCellEditor(null);

        // 셀선택 가능상태
        m_tableBoard.setCellSelectionEnabled(true);
        // Together with SINGLE_SELECTION, a click selects one cell, whose row and column Confirm
        // reads.
        m_tableBoard.setColumnSelectionAllowed(true);

        // 단일셀만 동시선택 가능
		m_tableBoard.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // 테이블컬럼 관련 초기화에 사용될 renderer, tablecolumn.
		MyCellRenderer renderer;
        // Automatic column creation is off, so these columns stay in place when setTable installs
        // a new model.
        TableColumn column;
		for (int x=0; x<columnNames.length; x++)
		{
			renderer = new MyCellRenderer();
			renderer.setHorizontalAlignment(JLabel.CENTER);
			// The model index is x; the zero width is only the initial width. There is no editor,
			// so cells cannot be edited.
			column = new TableColumn(x,0,renderer,null);
			m_tableBoard.addColumn(column);
		}

		// 셀정보 입력
		this.setTable(nCurrentYear, nCurrentMonth);

		// 확인버튼 위치설정 및 리스너 추가
        m_btnConfirm.setBounds(new Rectangle(63, 182, 78, 22));
		// Confirm and Cancel are the only buttons that set m_nReturn explicitly.
		m_btnConfirm.setText( m_bundle.getString("Confirm") );
        m_btnConfirm.addActionListener
        (
            new ActionListener()
			{
                public void actionPerformed(ActionEvent e)
				{
                     m_btnConfirm_actionPerformed(e);
                }
            }
        );

		// 취소버튼 위치설정 및 리스너 추가
        m_btnCancel.setText( m_bundle.getString("Cancel") );
		m_btnCancel.addActionListener
		(
            new ActionListener()
			{
                 public void actionPerformed(ActionEvent e)
				 {
                      m_btnCancel_actionPerformed(e);
                 }
			}
		);
        m_btnCancel.setBounds(new Rectangle(145, 182, 78, 22));

		// 컨트롤의 컨테이너(패널)을 설정(사이즈)
		getContentPane().setLayout(null);
        // The table is added to the panel directly, not inside a scroll pane, so no JTable header
        // appears; model row 0 shows the day names instead.
        panel1.setBounds(new Rectangle(0, 0, 240, 235));

		// 윈도우의 종료 버튼을 클릭하면 다이얼로그를 해제
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		// 주컨테이너(최상단에 사용)에 컨트롤의 컨테이너(패널)을 추가
        getContentPane().add(panel1, null);

		// 컨트롤의 컨테이너(패널)에 년/월 콤보,테이블,개별버튼 추가
        panel1.add(m_tableBoard, null);
        panel1.add(m_comboYear, null);
        panel1.add(m_comboMonth, null);
        panel1.add(m_labelToday, null);
        panel1.add(m_btnCancel, null);
        panel1.add(m_btnConfirm, null);
    }

	/** 선택날자의 Calendar 객체를 반환 */
    public Calendar getCalendar()
	{
        // Null unless Confirm succeeded.
        return m_cal;
    }

	/** 사용자 어떠한 버튼을 눌렀는지의 상태를 반환 : CANCEL, CONFIRM */
    public int getReturn()
	{
        return m_nReturn;
    }

	/** 컬럼명을 초기화(각국어별) */
	private void initColumn()
	{
		// 먼저 무슨 컬럼인지 배열을 초기화
		columnNames[0] = m_bundle.getString("Sun");
        columnNames[1] = m_bundle.getString("Mon");
        columnNames[2] = m_bundle.getString("Tue");
        columnNames[3] = m_bundle.getString("Wed");
        columnNames[4] = m_bundle.getString("Thu");
        columnNames[5] = m_bundle.getString("Fri");
        columnNames[6] = m_bundle.getString("Sat");
    }


	/**
	 * Reads the single selected cell of the current model; it is rebuilt on every combo change.
	 */
	void m_btnConfirm_actionPerformed(ActionEvent e)
	{
		MyTablemodel model = (MyTablemodel)m_tableBoard.getModel();
        int nRow = m_tableBoard.getSelectedRow();
        int nColumn = m_tableBoard.getSelectedColumn();
        // With no selection the row or column is -1, and getValueAt returns null for it.
        Object value = model.getValueAt(nRow, nColumn);
        // 컬럼명 row(문자열)가 선택된 경우도 선택 없음으로 처리
        DateObject obj = (value instanceof DateObject) ? (DateObject)value : null;
		// Shows the error and returns, keeping the dialog open so the user can pick again.
		if ( obj == null || obj.getCalendar() == null )
		{
            JOptionPane.showMessageDialog(null, m_bundle.getString("MESSAGE001"), m_bundle.getString("MESSAGE002"), JOptionPane.ERROR_MESSAGE);
			return;
        }
		// The chosen Calendar keeps the time of day it had when setTable created it.
		m_cal = ((DateObject)model.getValueAt(nRow, nColumn)).getCalendar();
		m_nReturn = CONFIRM;
        this.dispose();
    }

	void m_btnCancel_actionPerformed(ActionEvent e)
	{
        m_nReturn = CANCEL;
        this.dispose();
    }

	/**
	 * nMonth is zero-based, as Calendar.MONTH is. Any previous selection is lost because a new
	 * model replaces the old one.
	 */
	void setTable(int nYear, int nMonth)
	{
        // Rows 1 to 6 cover the worst case: a 31-day month starting on Saturday takes one day in
        // row 1 and 30 and 31 in row 6.
        MyTablemodel model = new MyTablemodel(7); // 컬럼명 row + 6주에 대한 테이블
		m_tableBoard.setModel(model); // 해당 테이블 정보를 셋팅

        // 입력받은 날자정보로 달력을 반복문으로 작성함
		GregorianCalendar cal = new GregorianCalendar(nYear, nMonth, 1);
		int nMax = cal.getActualMaximum(Calendar.DATE);

		int nRow = 1; // 0은 컬럼명 row이므로 1에서 부터 시작
		for (int x=0; x<nMax; x++)
		{
            // Each day gets its own Calendar instance, so cells never share state.
            Calendar tempCal = Calendar.getInstance();
            tempCal.set(nYear, nMonth, x+1);
			int nWeek = tempCal.get(Calendar.DAY_OF_WEEK);
            DateObject obj = new DateObject(tempCal);
			// DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7, so column 0 is Sunday; setValueAt
			// silently ignores out-of-range cells.
			model.setValueAt(obj, nRow, nWeek-1);
			// A new week row starts after each Saturday. Example: if the 1st is a Saturday, it
			// sits in row 1 column 6 and the 2nd starts row 2.
			if ( nWeek == Calendar.SATURDAY )
			{
				nRow++;
            }
        }
    }

	void m_combo_actionPerformed(ActionEvent e)
	{
        int nIndexMonth = m_comboMonth.getSelectedIndex();
        // Adding 1900 turns the combo index back into a year, matching the list built in jbInit.
        int nIndexYear  = m_comboYear.getSelectedIndex()+1900;
        this.setTable(nIndexYear, nIndexMonth);
    }

    /**
     * A cell value whose calendar is null for blank grid cells; those cells render as empty text.
     */
    public class DateObject
	{
		private Calendar m_userCal = null;
        public DateObject()
		{
        }
		public DateObject(Calendar cal)
		{
			m_userCal = cal;
        }

        public  String  toString()
        {
			// Shows only the day of month, e.g. "5", or nothing for a blank cell.
			return (m_userCal == null)?"":String.valueOf(m_userCal.get(Calendar.DAY_OF_MONTH));
        }
		public Calendar getCalendar()
		{
			return m_userCal;
        }
    }

	/**
	 * A fixed-size grid whose row 0 holds the day names as ordinary data, not as headers.
	 */
	public class MyTablemodel extends AbstractTableModel
	{
        private Object[][] m_data       = null;
        private int           m_row        = 0;

        public MyTablemodel(int row)
		{
            m_data = new Object[row][];
            m_row = row;

            for (int x=0; x<row; x++)
			{
                // Column count is taken from columnNames, so initColumn must run before the first
                // model is built.
                m_data[x] = new Object[columnNames.length];
                for (int y=0; y<columnNames.length; y++)
				{
                    // 첫 row는 컬럼명, 나머지는 빈 날자 객체
                    if ( x == 0 )
					{
                        m_data[x][y] = columnNames[y];
                    }
					else
					{
                        m_data[x][y] = new DateObject();
                    }
                }
            }
        }

        public int getColumnCount()
		{
            return columnNames.length;
        }

        public int getRowCount()
		{
            return m_data.length;
        }

        public String getColumnName(int col)
		{
            return columnNames[col];
        }

        public Object getValueAt(int row, int col)
		{
            // Out-of-range coordinates yield null instead of an exception; the Confirm handler
            // depends on this.
            if ( row >= m_row || col >= columnNames.length || row < 0 || col < 0 )
                return null;

            return m_data[row][col];
        }

        public Class getColumnClass(int c)
		{
            // Row 0 is always a String, so every column reports String.
            return getValueAt(0, c).getClass();
        }

        public  void  setValueAt(Object value, int row, int col)
		{
            // Writes outside the grid are dropped without error.
            if ( row >= m_row || col >= columnNames.length || row < 0 || col < 0 )
                return;

            m_data[row][col] = value;
            fireTableCellUpdated(row, col);
        }

        public boolean isCellEditable(int row, int col)
		{
            return false;
        }
    }

	// 아래는 테이블에 컬럼타이틀과 셀값의정렬위치를 변경하기 위한 것
    public class MyCellRenderer extends DefaultTableCellRenderer
	{
        /**
         * One renderer component is reused for every cell, so font, background and alignment are
         * reset on each call.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
            // Every cell is filled when the model is built, so value is not null here.
            this.setText(value.toString());

            if ( row == 0 )
			{
                this.setFont(new java.awt.Font(null, Font.BOLD, 12));
                this.setBackground(new Color(0xE4,0xE4,0xE4));
				this.setHorizontalAlignment(JLabel.CENTER);
            }
			else
			{
                this.setFont(new java.awt.Font(null, Font.PLAIN, 12));
                this.setBackground(new Color(0xFF,0xFF,0xFF));
				this.setHorizontalAlignment(JLabel.RIGHT);

				// Rows other than 0 hold only DateObject values, so the cast holds.
				Calendar cal2 = ((DateObject)value).getCalendar();
				if ( cal2 != null )
				{
					// Compared with the current date at each repaint, so the today highlight
					// follows the clock.
					Calendar cal = Calendar.getInstance();
					int nYear = cal.get(Calendar.YEAR);
					int nMonth = cal.get(Calendar.MONTH);
					int nDay = cal.get(Calendar.DAY_OF_MONTH);

					int nYear2 = cal2.get(Calendar.YEAR);
					int nMonth2 = cal2.get(Calendar.MONTH);
					int nDay2 = cal2.get(Calendar.DAY_OF_MONTH);

					if ( nYear2 == nYear && nMonth2 == nMonth && nDay2 == nDay )
					{
						this.setBackground(new Color(0xB3,0xD6,0xFD));
					}

					// Checked after the today test, so the selection colour overrides the today
					// colour; blank cells are never highlighted.
					if ( isSelected == true )
					{
						this.setBackground(new Color(0xFA,0xD6,0x72));
						this.setFont(new java.awt.Font(null, Font.BOLD, 12));
					}
				}
            }

            return this;
        }
    }
}
