/*
 * Holds one schedule's settings, run times and status in a Properties map. The map is built either
 * from a stored properties stream or from a biz_flow XML element, and is written to a per-schedule
 * .properties file under the directory named by the system property agent.schedule.path. setStatus
 * is the hub: a non-DELETED status saves the file, and DELETED removes it, so most validation
 * failures end with the schedule's file gone. getRunTime picks a day, week, month or once
 * calculator from the period property. On success, each calculator rewrites run.last, run.next
 * and, for iterations, run.iter.next in memory, records running.type, and returns the next
 * execution only when it is within 30 minutes of now. getElement turns the map back into XML, and
 * getKeyName supplies the file name, so the broker, biz and unit names must be set before any save
 * or delete.
 */
package com.dravefen.mi.agent.schedule;

import com.dravefen.mi.MIException;
import com.dravefen.util.CalendarUtil;
import com.dravefen.util.StringBundle;
import com.dravefen.util.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * All state lives in the properties map apart from the timestamped message, so the map is exactly
 * what save() writes and what a later stream constructor reads back.
 */
public class ScheduleInfo {
	
	/**
	 * Status codes are stored in the status property as decimal text and parsed back by getStatus.
	 */
	public static final int REGISTER = 101;
	public static final int WAITING = 102;
	public static final int DELETED = 105;
	
	/**
	 * Holds configuration keys, run.last, run.next and run.iter.next as epoch-millisecond strings,
	 * status, and running.type.
	 */
	private Properties m_props = new Properties();
	
	/**
	 * The message is never written to the file; it appears only in the message element that
	 * getElement builds.
	 */
	private String m_strMsg = null;
	
	private volatile Logger m_logger = Logger.getLogger(this.getClass().getName());
	/**
	 * Used only to format the error text logged when a schedule is rejected.
	 */
	private StringBundle m_bundle = null;
	
	/**
	 * Rebuilds a schedule from a saved file's stream. A stored status is not kept: the object
	 * either becomes DELETED, when run.hour is missing, or REGISTER, which rewrites the file
	 * straight away.
	 */
	public ScheduleInfo(InputStream is) throws IOException 
	{
		// The bundle is looked up by the name held in the system property bundle.pkz.name.
		this.m_bundle = StringBundle.getBundle(System.getProperty("bundle.pkz.name"));
		
		m_props.load(is);
		
		// Without run.hour there is nothing to schedule, so the schedule's file is removed through
		// setStatus.
		if(m_props.getProperty("run.hour") == null)
		{
			this.setStatus( DELETED );
		}
		else
		{
			// Both branches end by setting REGISTER, so a stream holding any status value is saved
			// back as REGISTER.
			if(m_props.getProperty("status") == null)
				this.setStatus( REGISTER );
			this.setStatus( REGISTER );
		}
	}

	/**
	 * Reads the nested path biz_flow, broker, unit_flow, schedule. Any required child or attribute
	 * that is absent makes a getChild or getAttribute result null, and the resulting
	 * NullPointerException is rethrown as a plain Exception carrying its text.
	 */
	public ScheduleInfo(Element bizEl) throws FileNotFoundException, IOException, Exception 
	{
		this.m_bundle = StringBundle.getBundle(System.getProperty("bundle.pkz.name"));
		
		try
		{
			Element brokerEl = bizEl.getChild("broker");
			Element unitEl = brokerEl.getChild("unit_flow");
			Element sEl = unitEl.getChild("schedule");
			
			// Identity properties are set first because getKeyName, and so the file path used by
			// setStatus below, depends on the broker, biz and unit names.
			m_props.setProperty("biz.uid", bizEl.getAttribute("uid").getValue());
			m_props.setProperty("biz.name", bizEl.getAttribute("name").getValue());
			m_props.setProperty("version", bizEl.getAttribute("version").getValue());
			m_props.setProperty("broker.uid", brokerEl.getAttribute("uid").getValue());
			m_props.setProperty("broker.name", brokerEl.getAttribute("name").getValue());
			m_props.setProperty("unit.uid", unitEl.getAttribute("uid").getValue());
			m_props.setProperty("unit.name", unitEl.getAttribute("name").getValue());
			
			Element periodEl = sEl.getChild("period");
			m_props.setProperty("period", periodEl.getText());
			
			Element exeEl = sEl.getChild("execute");
			Element timeEl = exeEl.getChild("time");
			
			// getAttributeValue returns null for a missing attribute instead of throwing, which
			// lets a schedule without an hour be treated as deleted rather than as malformed.
			String strRunHour = timeEl.getAttributeValue("hour");
			if( strRunHour == null )
			{
				// Returning here leaves the run times unset and skips REGISTER, so no file is
				// written for this schedule.
				this.setStatus( DELETED );
				return;
			}
			
			m_props.setProperty("run.hour", strRunHour);
			m_props.setProperty("run.minute", timeEl.getAttribute("minute").getValue());
			
			// The condition is optional here. When it is absent, condition.type stays unset, and
			// the day and month calculators later reject the schedule because they require it.
			Element condEl = exeEl.getChild("condition");
			if( condEl == null )
			{
				// nothing
			}
			else
			{
				Element typeEl = condEl.getChild("type");
				Element valueEl = condEl.getChild("value");
		
				m_props.setProperty("condition.type", typeEl.getText());
				m_props.setProperty("condition.value", valueEl.getText());
			}
			
			// The when element is required; if it is missing, getText on null throws and the
			// constructor fails.
			Element whenEl = exeEl.getChild("when");
			String strWhen = whenEl.getText();
			m_props.setProperty("when", strWhen);
			
			// The iteration block is optional, but once it is present, every and until are
			// required along with all their attributes.
			Element iterEl = sEl.getChild("iteration");
			if( iterEl == null )
			{
				// nothing
			}
			else
			{
				Element everyEl = iterEl.getChild("every");
				m_props.setProperty("iteration.type", everyEl.getAttribute("type").getValue());
				m_props.setProperty("iteration.value", everyEl.getAttribute("value").getValue());

				Element untilEl = iterEl.getChild("until");
				m_props.setProperty("until.type", untilEl.getAttribute("type").getValue());
				m_props.setProperty("until.hour", untilEl.getAttribute("hour").getValue());
				m_props.setProperty("until.minute", untilEl.getAttribute("minute").getValue());
			}
		
			// A value of 0 means no recorded run; the calculators treat "0" the same as a missing
			// value.
			m_props.setProperty("run.last", "0");
			m_props.setProperty("run.next", "0");
			m_props.setProperty("run.iter.next", "0");
			
			// Setting REGISTER is what writes the new schedule's file.
			this.setStatus( REGISTER );
		}
		catch(NullPointerException ex)
		{
			// The original exception is logged only at debug level before the generic Exception is
			// thrown.
			this.m_logger.debug(ex);
			throw new Exception(ex.toString());
		}
	}

	public void setProperty(String strKey, String strValue) 
	{
		this.m_props.setProperty(strKey, strValue);		
	}

	public String getProperty(String strKey) 
	{
		return this.m_props.getProperty(strKey);
	}

	/**
	 * Throws NumberFormatException when status is missing or not numeric, so callers such as
	 * isIterable and getElement rely on status having been set.
	 */
	public int getStatus() 
	{
		return Integer.parseInt(this.m_props.getProperty("status"));
	}

	/**
	 * The property is set before delete() or save() runs, because both read status from the map:
	 * delete only acts on DELETED, and save writes the new value. File errors during save are
	 * logged at debug level and not passed on.
	 */
	public void setStatus(int nStatus) 
	{
		this.m_props.setProperty("status", String.valueOf(nStatus));
		if(nStatus == DELETED)
			this.delete();
		else
		{
			try
			{
				this.save();
			}
			catch(FileNotFoundException e)
			{
				m_logger.debug(e);
			}
			catch(IOException e)
			{
				m_logger.debug(e);
			}
		}
	}

	/**
	 * Prefixes the message with the current local time, in brackets, as year-month-day
	 * hour:minute:second.millis.
	 */
	public void setMessage(String strMsg) 
	{
		this.m_strMsg = "[" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(System.currentTimeMillis())) + "] " + strMsg;
	}

	public String getMessage() 
	{
		return this.m_strMsg;
	}

	/**
	 * A missing or non-numeric status is converted to DELETED, which removes the file, instead of
	 * being written. A DELETED status writes nothing. Any other status overwrites the file with
	 * the whole map under the header comment "Schedule".
	 */
	public void save() throws FileNotFoundException, IOException 
	{
		String strStatus = this.m_props.getProperty("status");
		if( strStatus == null || !StringUtils.isNumeric(strStatus))
		{
			this.setStatus( DELETED );
			return;
		}
		
		if ( Integer.parseInt(strStatus) == DELETED )
			return;
		
		File file = this.getScheduleFile();
		// FileOutputStream creates or truncates the file but does not create the directory, so
		// agent.schedule.path must already exist.
		FileOutputStream fos = new FileOutputStream( file );
		this.m_props.store( fos, "Schedule" );
		fos.flush();
		fos.close();
		fos = null;
	}

	/**
	 * Has no effect unless status is already DELETED, so calling it on a live schedule leaves the
	 * file in place. If the path is rejected, the error is logged and nothing is removed.
	 */
	public void delete() 
	{
		// Integer.parseInt throws NumberFormatException when status is absent, so status must be
		// set before this runs.
		int nStatus = Integer.parseInt(m_props.getProperty("status"));
		if ( nStatus != DELETED )
			return;
		
		File file = null;
		try
		{
			file = this.getScheduleFile();
		}
		catch(IOException e)
		{
			m_logger.debug(e);
			return;
		}
		if( file.exists() )
			file.delete();
	}

	/**
	 * Builds the directory path plus getKeyName() plus ".properties", for example a_b_c.properties
	 * for broker a, biz b and unit c. The file's canonical parent must equal the canonical
	 * directory, so a key name whose separators or dot segments would place the file elsewhere
	 * raises IOException. If agent.schedule.path is unset, string concatenation yields a relative
	 * directory named "null".
	 */
	private File getScheduleFile() throws IOException
	{
		String strDir = System.getProperty("agent.schedule.path") + File.separator;
		File file = new File( strDir + this.getKeyName() + ".properties" );
		// getParentFile returns null when the canonical path has no parent, and that case is
		// rejected the same way.
		File parent = file.getCanonicalFile().getParentFile();
		if( parent == null || !parent.equals( new File( strDir ).getCanonicalFile() ) )
			throw new IOException("Invalid schedule file name: " + this.getKeyName());
		return file;
	}

	/**
	 * Returns null for a DELETED schedule. nType 501 gives the full schedule tree; any other value
	 * gives identity, period and a single run_time element. Any exception raised while building
	 * marks the schedule DELETED and returns null.
	 */
	public Element getElement(int nType) 
	{
		// This status check sits outside the try, so a missing or bad status throws to the caller
		// instead of deleting the schedule.
		if(this.getStatus() == DELETED)
			return null;
		
		try
		{
			Element bizEl = new Element("biz_flow");
			bizEl.setAttribute("uid", this.m_props.getProperty("biz.uid"));
			bizEl.setAttribute("name", this.m_props.getProperty("biz.name"));
			bizEl.setAttribute("version", this.m_props.getProperty("version"));
			
			Element brokerEl = new Element("broker");
			bizEl.addContent(brokerEl);
			brokerEl.setAttribute("uid", this.m_props.getProperty("broker.uid"));
			brokerEl.setAttribute("name", this.m_props.getProperty("broker.name"));
			
			Element unitEl = new Element("unit_flow");
			brokerEl.addContent(unitEl);
			unitEl.setAttribute("uid", this.m_props.getProperty("unit.uid"));
			unitEl.setAttribute("name", this.m_props.getProperty("unit.name"));
			
			Element sEl = new Element("schedule");
			unitEl.addContent(sEl);
			
			Element periodEl = new Element("period");
			sEl.addContent(periodEl);
			periodEl.setText(this.m_props.getProperty("period"));
			
			// Under nType 501, the execute, iteration, status and run_time children are laid out
			// the way the Element constructor reads them back.
			if (nType == 501)
			{
				Element exeEl = new Element("execute");
				sEl.addContent(exeEl);
				
				Element timeEl = new Element("time");
				exeEl.addContent(timeEl);
				timeEl.setAttribute("hour", this.m_props.getProperty("run.hour"));
				timeEl.setAttribute("minute", this.m_props.getProperty("run.minute"));
				// A condition element is written only when condition.type exists, mirroring its
				// optional handling in the constructor.
				if(this.m_props.getProperty("condition.type") == null)
				{
					// nothing
				}
				else
				{
					Element condEl = new Element("condition");
					exeEl.addContent(condEl);
					
					Element typeEl = new Element("type");
					condEl.addContent(typeEl);
					typeEl.setText(this.m_props.getProperty("condition.type"));
					
					Element valueEl = new Element("value");
					condEl.addContent(valueEl);						
					valueEl.setText(this.m_props.getProperty("condition.value"));
				}
					
				Element whenEl = new Element("when");
				exeEl.addContent(whenEl);
				whenEl.setText(this.m_props.getProperty("when"));
				
				// iteration is attached to the schedule element, not to execute, which matches
				// where the constructor looks for it.
				if(this.m_props.getProperty("iteration.type") == null)
				{
					// nothing
				}
				else
				{
					Element iterEl = new Element("iteration");
					sEl.addContent(iterEl);
					
					Element everyEl = new Element("every");
					iterEl.addContent(everyEl);
					everyEl.setAttribute("type", this.m_props.getProperty("iteration.type"));
					everyEl.setAttribute("value", this.m_props.getProperty("iteration.value"));

					Element untilEl = new Element("until");
					iterEl.addContent(untilEl);
					untilEl.setAttribute("type", this.m_props.getProperty("until.type"));
					untilEl.setAttribute("hour", this.m_props.getProperty("until.hour"));
					untilEl.setAttribute("minute", this.m_props.getProperty("until.minute"));
				}
				
				// The status value is the raw numeric code string from the map.
				Element statusEl = new Element("status");
				sEl.addContent(statusEl);
				statusEl.setAttribute("value", this.m_props.getProperty("status"));
				
				Element msgEl = new Element("message");
				statusEl.addContent(msgEl);
				// The text NONE stands in for a message that was never set through setMessage.
				if(this.m_strMsg == null)
					msgEl.setText("NONE");
				else 
					msgEl.setText(this.m_strMsg);
					
				// The run times go out as epoch-millisecond strings, with "0" meaning unset.
				Element runEl = new Element("run_time");
				sEl.addContent(runEl);
				runEl.setAttribute("run.last", this.m_props.getProperty("run.last"));
				runEl.setAttribute("run.next", this.m_props.getProperty("run.next"));
				runEl.setAttribute("run.iter.next", this.m_props.getProperty("run.iter.next"));
			}
			else
			{
				// This shorter form also carries the run hour and minute as attributes, because
				// the execute element is omitted.
				Element runEl = new Element("run_time");
				sEl.addContent(runEl);
				runEl.setAttribute("run.hour", this.m_props.getProperty("run.hour"));
				runEl.setAttribute("run.minute", this.m_props.getProperty("run.minute"));
				runEl.setAttribute("run.last", this.m_props.getProperty("run.last"));
				runEl.setAttribute("run.next", this.m_props.getProperty("run.next"));
				runEl.setAttribute("run.iter.next", this.m_props.getProperty("run.iter.next"));
			}
			
			return bizEl;
		}
		catch(Exception ex)
		{
			// A failure while building is treated as corrupt data: the schedule's file is removed
			// and the caller gets null.
			this.setStatus(DELETED);
			this.m_logger.error(ex);
			return null;
		}
	}

	/**
	 * Chooses a calculator by the exact period string. A missing period throws
	 * NullPointerException here, since this line is outside any try. An unknown period returns
	 * null and leaves status unchanged.
	 */
	public Calendar getRunTime() 
	{
		String strPeriod = this.m_props.getProperty("period");
		if(strPeriod.equals("day"))
		{
			return this.getNextDayRunTime();
		}
		else if(strPeriod.equals("week"))
		{
			return this.getNextWeekRunTime();
		}
		else if(strPeriod.equals("month"))
		{
			return this.getNextMonthRunTime();
		}
		else if(strPeriod.equals("once"))
		{
			return this.getNextOnceRunTime();
		}
		else
		{
			return null;
		}
	}

	//-------------------
	//--- Day
	//-------------------
	private Calendar getNextDayRunTime() 
	{
		// Day calculator. It validates the settings, takes the start date from when, gets the day
		// step from the condition, derives the last and next regular runs, shifts them off
		// weekends for condition "even", then applies any iteration window. exeCal is the value
		// returned when a run is due within 30 minutes.
		Calendar exeCal = Calendar.getInstance();
		
		// check values
		try
		{
			String strPeriod = this.m_props.getProperty("period");
			String strRunHour = this.m_props.getProperty("run.hour");
			String strRunMinute = this.m_props.getProperty("run.minute");
			String strCondType = this.m_props.getProperty("condition.type");
			
			// A missing or non-numeric hour or minute, or a missing condition.type, is treated as
			// a broken schedule: an error is logged and the schedule is marked DELETED, which
			// removes its file.
			if( strPeriod == null || strRunHour == null || !StringUtils.isNumeric(strRunHour) || strRunMinute == null || !StringUtils.isNumeric(strRunMinute) || strCondType == null )
			{
				this.m_logger.error(this.m_bundle.getStringFormat("CASD00011", this.getKeyName()));
				this.setStatus( DELETED );
				return null;
			}
			
			// check run hour and run minute
			int nRunHour = Integer.parseInt(strRunHour);
			int nRunMin = Integer.parseInt(strRunMinute);
			
			// check when
			Calendar todayCal = Calendar.getInstance();
					
			// Today's date at the configured hour and minute, with seconds and milliseconds zeroed
			// so comparisons fall on whole minutes.
			Calendar todayExeCal = Calendar.getInstance();
			todayExeCal.set(Calendar.HOUR_OF_DAY, nRunHour);
			todayExeCal.set(Calendar.MINUTE, nRunMin);
			todayExeCal.set(Calendar.SECOND, 0);
			todayExeCal.set(Calendar.MILLISECOND, 0);
			
			// When : Start Date
			String strWhen = this.m_props.getProperty("when");
			// when is read as yyyyMMdd from its first eight characters, with the month made
			// zero-based for Calendar; for example, characters 4 to 5 holding "03" give month
			// index 2.
			int nStartYear = 0, nStartMonth = 0, nStartDay = 0;
			if( strWhen != null )
			{
				try
				{
					nStartYear = Integer.parseInt( strWhen.substring(0, 4) );
					nStartMonth = Integer.parseInt( strWhen.substring(4, 6) ) - 1;
					nStartDay = Integer.parseInt( strWhen.substring(6, 8) );
				}
				catch(RuntimeException e)
				{
					// A when value that is too short or not numeric is dropped, and the start date
					// falls back to today.
					strWhen = null;
				}
			}
			if( strWhen == null)
			{
				nStartYear = todayCal.get(Calendar.YEAR);
				nStartMonth = todayCal.get(Calendar.MONTH);
				nStartDay = todayCal.get(Calendar.DATE);
				
				try
				{
					strWhen = (new StringBuffer("")
					.append( nStartYear )
					.append(CalendarUtil.getMonthValue( nStartMonth + 1)) 
					.append(CalendarUtil.getDayValue( nStartDay ))).toString();			
				}
				catch(MIException e){}
			}
					
			// startCal is midnight of the start date; a chosen run earlier than this makes the
			// method return null further down.
			Calendar startCal = Calendar.getInstance();
			startCal.set(Calendar.YEAR, nStartYear);
			startCal.set(Calendar.MONTH, nStartMonth);
			startCal.set(Calendar.DATE, nStartDay);
			startCal.set(Calendar.HOUR_OF_DAY, 0);
			startCal.set(Calendar.MINUTE, 0);
			startCal.set(Calendar.SECOND, 0);
			startCal.set(Calendar.MILLISECOND, 0);
				
			// check condition
			int nRunningInterval = 0;
			// Under condition "every", condition.value is the step in days and must be numeric and
			// at least 1, or the schedule is deleted. Any other condition type steps one day at a
			// time.
			if(strCondType.equals("every"))
			{
				String strCondValue = this.m_props.getProperty("condition.value");
				if( strCondValue == null || !StringUtils.isNumeric(strCondValue) || Integer.parseInt(strCondValue) < 1 )
				{
					this.m_logger.error(this.m_bundle.getStringFormat("CASD00011", this.getKeyName()));
					this.setStatus( DELETED );
					return null;
				}
					
				nRunningInterval = Integer.parseInt(strCondValue);
			}
			else
				nRunningInterval = 1;
			
			// set last/next execution time
			Calendar lastExeCal = null;
			Calendar nextExeCal = null;
			
			// A recorded last run is moved to the configured hour and minute on its own date, so a
			// run that started late still counts as the scheduled slot.
			String strLastRunTime = m_props.getProperty("run.last");
			if( strLastRunTime == null || strLastRunTime.equals("0") || !StringUtils.isNumeric(strLastRunTime) )
			{
				lastExeCal = null;
			}
			else
			{
				long lLastRunTime = Long.parseLong(strLastRunTime);
				lastExeCal = Calendar.getInstance();
				lastExeCal.setTime( new Date(lLastRunTime) );
				lastExeCal.set(Calendar.HOUR_OF_DAY, nRunHour);
				lastExeCal.set(Calendar.MINUTE, nRunMin);
				lastExeCal.set(Calendar.SECOND, 0);
				lastExeCal.set(Calendar.MILLISECOND, 0);
			}
			
			// When the last run is in the past, the loop steps forward from it by whole multiples
			// of the interval until a slot lies after now; last is then set to one interval before
			// that slot. Example: interval 2, last at 09:00 on day D, now 10:00 on day D+3; x=1
			// gives D+2 09:00, which is not after now, and x=2 gives D+4 09:00, so next is D+4 and
			// last is D+2.
			if(lastExeCal != null && todayCal.getTime().getTime() > lastExeCal.getTime().getTime() )
			{
				int x=1;
				do
				{					
					nextExeCal = Calendar.getInstance();
					nextExeCal.setTime( new Date( lastExeCal.getTime().getTime() + ( nRunningInterval * 1000L * 60 * 60 * 24 * x) ) );
					
					if( nextExeCal.getTime().getTime() > todayCal.getTime().getTime() )
					{
						lastExeCal.setTime( new Date( nextExeCal.getTime().getTime() - ( nRunningInterval * 1000L * 60 * 60 * 24 ) ) );
						break;
					}
					x++;
				}
				while( true );
			}
			else
			{
				// With no last run, or one that is not before now, both times are anchored on
				// today's slot. If that slot is still ahead, it becomes next and last is one
				// interval earlier; otherwise it becomes last and next is one interval later.
				nextExeCal = Calendar.getInstance();
			
				if( lastExeCal == null )
					lastExeCal = Calendar.getInstance();
				
				if(todayExeCal.getTime().getTime() > todayCal.getTime().getTime() )
				{
					lastExeCal.setTime( new Date( todayExeCal.getTime().getTime() - ( nRunningInterval * 1000L * 60 * 60 * 24 ) ) );
					nextExeCal.setTime( new Date( todayExeCal.getTime().getTime() ) );
				}
				else
				{
					lastExeCal.setTime( new Date( todayExeCal.getTime().getTime() ) );
					nextExeCal.setTime( new Date( todayExeCal.getTime().getTime() + ( nRunningInterval * 1000L * 60 * 60 * 24 ) ) );	
				}
			}
			
			// skip weekends
			if(strCondType.equals("even"))
			{
				int nWeek = nextExeCal.get(Calendar.DAY_OF_WEEK);
				Calendar tempCal = Calendar.getInstance();
				
				if(nWeek == Calendar.SUNDAY || nWeek == Calendar.SATURDAY)
				{
					int x=1;
					do
					{
						tempCal.setTime( new Date( nextExeCal.getTime().getTime() + ( nRunningInterval * 1000 * 60 * 60 * 24 * x ) ) );
						
						int nTempWeek = tempCal.get(Calendar.DAY_OF_WEEK);
						if(nTempWeek == Calendar.SUNDAY || nTempWeek == Calendar.SATURDAY)
						{
							x++;
						}
						else
						{
							nextExeCal.setTime( new Date( tempCal.getTime().getTime() ) );
							break;
						}
					}
					while( true );
				}
				
				int x=1;
				do
				{
					tempCal.setTime( new Date( nextExeCal.getTime().getTime() - ( nRunningInterval * 1000 * 60 * 60 * 24 * x ) ) );
					
					int nTempWeek = tempCal.get(Calendar.DAY_OF_WEEK);
					if(nTempWeek == Calendar.SUNDAY || nTempWeek == Calendar.SATURDAY)
					{
						x++;
					}
					else
					{
						lastExeCal.setTime( new Date( tempCal.getTime().getTime() ) );
						break;
					}
				}
				while( true );
			}
			
			// These updates live only in memory; they reach the file when a later setStatus or
			// save writes the map.
			m_props.setProperty("run.last", String.valueOf(lastExeCal.getTime().getTime()));
			m_props.setProperty("run.next", String.valueOf(nextExeCal.getTime().getTime()));			
			
			// iteration
			Calendar iterNextCal = null, iterMaxCal = null;
			// Iteration repeats the job inside a window after the last regular run. The step is
			// iteration.value minutes for type "m" and hours for any other type. Invalid or
			// missing iteration or until values skip iteration quietly, without deleting the
			// schedule.
			if(this.isIterable() && lastExeCal != null)
			{
				String strIterType = m_props.getProperty("iteration.type");
				String strIterValue = m_props.getProperty("iteration.value");
			
				if( strIterType == null || strIterValue == null 
				|| !StringUtils.isNumeric(strIterValue) )
				{
					// nothing
				}
				else
				{
					String strUntilType = m_props.getProperty("until.type");
					String strUntilHour = m_props.getProperty("until.hour");
					String strUntilMinute = m_props.getProperty("until.minute");
					
					if( strUntilType == null
					|| strUntilHour == null || !StringUtils.isNumeric(strUntilHour)
					|| strUntilMinute == null || !StringUtils.isNumeric(strUntilMinute))
					{
						// nothing
					}	
					else
					{
						// set interval
						int nIterValue = Integer.parseInt(strIterValue);
						long lInterval = 0;
						if(strIterType.equals("m"))
							lInterval = nIterValue * 60 * 1000;
						else	// h
							lInterval = nIterValue * 60 * 60*1000;
							
						// set until time
						iterMaxCal = Calendar.getInstance();
						
						int nUntilHour = Integer.parseInt(strUntilHour);
						int nUntilMin = Integer.parseInt(strUntilMinute);
						
						// Until type "t" ends the window at that time of day on the last run's
						// date; any other type ends it that many hours and minutes after the last
						// run.
						if(strUntilType.equals("t"))
						{
							iterMaxCal.setTime( new Date(lastExeCal.getTime().getTime()));
							iterMaxCal.set(Calendar.HOUR_OF_DAY, nUntilHour);
							iterMaxCal.set(Calendar.MINUTE, nUntilMin);
							iterMaxCal.set(Calendar.SECOND, 0);
							iterMaxCal.set(Calendar.MILLISECOND, 0);
						}
						else	// d
						{
							iterMaxCal.setTime( new Date(lastExeCal.getTime().getTime() + (nUntilHour * 1000 * 60 * 60) + (nUntilMin* 1000 * 60)));
						}
							
						// set max date
						if( iterMaxCal.getTime().getTime() > nextExeCal.getTime().getTime() )
							iterMaxCal.setTime( new Date(nextExeCal.getTime().getTime() - 60000) );
						
						// set iter next script
						long lgap = 0;
						// nTurn is the index of the first iteration slot after now: floor((now -
						// last) / step) + 1. Example: last 09:00, step 30 minutes, now 10:10 gives
						// a gap of 70 minutes, nTurn 3 and a slot at 10:30. An iteration value of
						// 0 makes the step zero, so this division throws ArithmeticException and
						// the outer catch returns null.
						lgap = (todayCal.getTime().getTime() - lastExeCal.getTime().getTime());
						int nTurn = (int)(lgap/lInterval) + 1;
						
						iterNextCal = Calendar.getInstance();
						iterNextCal.setTime(new Date(lastExeCal.getTime().getTime() + (nTurn * lInterval)));
						// A slot past the window end means no iteration is pending; run.iter.next
						// is stored as "0".
						if( iterNextCal.getTime().getTime() > iterMaxCal.getTime().getTime() )
						{
							iterNextCal = null;
							m_props.setProperty("run.iter.next", String.valueOf("0"));
						}
						else
							m_props.setProperty("run.iter.next", String.valueOf(iterNextCal.getTime().getTime()));
					}
				}
			}
			
			// A pending iteration slot takes precedence over the regular next run, and
			// running.type records which of the two was chosen.
			if(iterNextCal != null)
			{
				exeCal.setTime( new Date(iterNextCal.getTime().getTime()) );
				m_props.setProperty("running.type", "iteration");
			}
			else
			{
				exeCal.setTime( new Date(nextExeCal.getTime().getTime()) );
				m_props.setProperty("running.type", "general");
			}
			
			// Nothing is returned before the configured start date, even when a slot is due.
			if( exeCal.getTime().getTime() < startCal.getTime().getTime() )
				return null;
			
			// The time is returned only if it is at most 1,800,000 ms, that is 30 minutes, ahead
			// of now; later runs give null, and the caller is expected to ask again.
			if( (exeCal.getTime().getTime() - todayCal.getTime().getTime()) <= 1800000 )
				return exeCal;
			else
				return null;
		}
		catch(Exception ex)
		{
			// Unexpected errors print a stack trace and return null without changing status,
			// unlike the validation failures above.
			ex.printStackTrace();
			return null;
		}		
	}
	
	//-------------------
	//--- Week
	//-------------------
	private Calendar getNextWeekRunTime() 
	{
		// Week calculator. when lists days of the week as Calendar DAY_OF_WEEK numbers, and
		// condition.value is the gap in weeks between active weeks. There is no start-date check,
		// unlike the day calculator.
		Calendar exeCal = Calendar.getInstance();
		
		// check values
		try
		{
			String strPeriod = this.m_props.getProperty("period");
			String strRunHour = this.m_props.getProperty("run.hour");
			String strRunMinute = this.m_props.getProperty("run.minute");
			String strWhen = this.m_props.getProperty("when");
			String strCondValue = this.m_props.getProperty("condition.value");
					
			// A missing or non-numeric hour, minute or condition value, or a missing when, leads
			// to deletion through setStatus.
			if( strPeriod == null || strRunHour == null || !StringUtils.isNumeric(strRunHour) || strRunMinute == null || !StringUtils.isNumeric(strRunMinute) || strWhen == null || strCondValue == null || !StringUtils.isNumeric(strCondValue))
			{
				this.m_logger.error(this.m_bundle.getStringFormat("CASD00011", this.getKeyName()));
				this.setStatus( DELETED );
				return null;
			}
			
			// check run hour and run minute
			int nRunHour = Integer.parseInt(strRunHour);
			int nRunMin = Integer.parseInt(strRunMinute);
			
			// check when
			Calendar todayCal = Calendar.getInstance();
					
			Calendar todayExeCal = Calendar.getInstance();
			todayExeCal.set(Calendar.HOUR_OF_DAY, nRunHour);
			todayExeCal.set(Calendar.MINUTE, nRunMin);
			todayExeCal.set(Calendar.SECOND, 0);
			todayExeCal.set(Calendar.MILLISECOND, 0);
			
			// set day of week
			ArrayList list = new ArrayList();
			StringTokenizer token = new StringTokenizer(strWhen, ",");
			while(token.hasMoreTokens())
			{
				String strWeek = token.nextToken();
				if(strWeek.equals("") || !StringUtils.isNumeric(strWeek))
					continue;
				
				list.add(new Integer(strWeek));
			}
			
			int nRunInterval = Integer.parseInt(strCondValue);
			
			// An empty day list or an interval below one week deletes the schedule.
			if( list.size() == 0 || nRunInterval < 1 )
			{
				this.m_logger.error(this.m_bundle.getStringFormat("CASD00011", this.getKeyName()));
				this.setStatus( DELETED );
				return null;
			}
			
			// set last/next execution time
			Calendar lastExeCal = Calendar.getInstance();
			Calendar nextExeCal = Calendar.getInstance();
			
			String strLastRunTime = m_props.getProperty("run.last");
			Calendar initCal = Calendar.getInstance();
			
			// initCal anchors the search. With no last run it is today's slot; otherwise it is the
			// last run's date at the configured time, pulled back to today if that lies in the
			// future.
			if( strLastRunTime == null || strLastRunTime.equals("0") || !StringUtils.isNumeric(strLastRunTime) )
			{
				initCal.setTime( new Date(todayCal.getTime().getTime()) );
				initCal.set(Calendar.HOUR_OF_DAY, nRunHour);
				initCal.set(Calendar.MINUTE, nRunMin);
				initCal.set(Calendar.SECOND, 0);
				initCal.set(Calendar.MILLISECOND, 0);
			}
			else
			{
				long lLastRunTime = Long.parseLong(strLastRunTime);
				initCal.setTime( new Date(lLastRunTime) );
				initCal.set(Calendar.HOUR_OF_DAY, nRunHour);
				initCal.set(Calendar.MINUTE, nRunMin);
				initCal.set(Calendar.SECOND, 0);
				initCal.set(Calendar.MILLISECOND, 0);
			
				if( initCal.getTime().getTime() > todayCal.getTime().getTime() )
				{
					initCal.setTime( new Date(todayCal.getTime().getTime()) );
					initCal.set(Calendar.HOUR_OF_DAY, nRunHour);
					initCal.set(Calendar.MINUTE, nRunMin);
					initCal.set(Calendar.SECOND, 0);
					initCal.set(Calendar.MILLISECOND, 0);
				}
			}
							
			// Each pass i looks at the week initCal plus i times the interval in weeks, sets each
			// listed weekday in turn, and takes the first one after now as next.
			// Calendar.set(DAY_OF_WEEK) moves within the same calendar week, as defined by the
			// default locale's first day of the week.
			boolean bContinue = true;
			int i = 0, j = 0;
			do 
			{
				// check next execution is valid time
				nextExeCal.setTime( new Date( initCal.getTime().getTime() + ( nRunInterval * 1000L * 60 * 60 * 24 * 7 * i ) ) );
				
				for(j=0; j<list.size(); j++)
				{
					int nWeekDay = ((Integer)list.get(j)).intValue();
					nextExeCal.set(Calendar.DAY_OF_WEEK, nWeekDay);
					
					if(nextExeCal.getTime().getTime() > todayCal.getTime().getTime())
					{
						// For the first listed day, last is the final listed day of the active
						// week one interval earlier; otherwise it is the previous listed day in
						// the same week. Example: days 2 and 4, interval 1, now Thursday; week 0
						// has both days past, week 1 yields Monday as next, and last is this
						// week's Wednesday.
						if( j == 0 )
						{
							lastExeCal.setTime( new Date( nextExeCal.getTime().getTime() - ( nRunInterval * 1000L * 60 * 60 * 24 * 7 ) ) );
							lastExeCal.set(Calendar.DAY_OF_WEEK, ((Integer)list.get(list.size()-1)).intValue() );
						}
						else
						{
							lastExeCal.setTime( new Date( nextExeCal.getTime().getTime() ) );
							lastExeCal.set(Calendar.DAY_OF_WEEK, ((Integer)list.get(j-1)).intValue() );
						}
						
						bContinue = false;
						break;
					}
				}
					
				if( !bContinue )
					break;
				
				i++;	
			}
			while( true );
			
			// Stored in memory only; the file is updated when the map is next saved.
			m_props.setProperty("run.last", String.valueOf(lastExeCal.getTime().getTime()));
			m_props.setProperty("run.next", String.valueOf(nextExeCal.getTime().getTime()));			
			
			// iteration
			Calendar iterNextCal = null, iterMaxCal = null;
			// Same iteration window rules as the day calculator: the step comes from
			// iteration.type, the end from until.type, the window is capped one minute before
			// next, and the first slot after now is chosen.
			if(this.isIterable() && lastExeCal != null)
			{
				String strIterType = m_props.getProperty("iteration.type");
				String strIterValue = m_props.getProperty("iteration.value");
			
				if( strIterType == null || strIterValue == null 
				|| !StringUtils.isNumeric(strIterValue) )
				{
					// nothing
				}
				else
				{
					String strUntilType = m_props.getProperty("until.type");
					String strUntilHour = m_props.getProperty("until.hour");
					String strUntilMinute = m_props.getProperty("until.minute");
					
					if( strUntilType == null
					|| strUntilHour == null || !StringUtils.isNumeric(strUntilHour)
					|| strUntilMinute == null || !StringUtils.isNumeric(strUntilMinute))
					{
						// nothing
					}	
					else
					{
						// set interval
						int nIterValue = Integer.parseInt(strIterValue);
						long lInterval = 0;
						if(strIterType.equals("m"))
							lInterval = nIterValue * 60 * 1000;
						else	// h
							lInterval = nIterValue * 60 * 60*1000;
							
						// set until time
						iterMaxCal = Calendar.getInstance();
						
						int nUntilHour = Integer.parseInt(strUntilHour);
						int nUntilMin = Integer.parseInt(strUntilMinute);
						
						if(strUntilType.equals("t"))
						{
							iterMaxCal.setTime( new Date(lastExeCal.getTime().getTime()));
							iterMaxCal.set(Calendar.HOUR_OF_DAY, nUntilHour);
							iterMaxCal.set(Calendar.MINUTE, nUntilMin);
							iterMaxCal.set(Calendar.SECOND, 0);
							iterMaxCal.set(Calendar.MILLISECOND, 0);
						}
						else	// d
						{
							iterMaxCal.setTime( new Date(lastExeCal.getTime().getTime() + (nUntilHour * 1000 * 60 * 60) + (nUntilMin* 1000 * 60)));
						}
							
						// set max date
						if( iterMaxCal.getTime().getTime() > nextExeCal.getTime().getTime() )
							iterMaxCal.setTime( new Date(nextExeCal.getTime().getTime() - 60000) );
						
						// set iter next script
						long lgap = 0;
						lgap = (todayCal.getTime().getTime() - lastExeCal.getTime().getTime());
						int nTurn = (int)(lgap/lInterval) + 1;
						
						iterNextCal = Calendar.getInstance();
						iterNextCal.setTime(new Date(lastExeCal.getTime().getTime() + (nTurn * lInterval)));
						if( iterNextCal.getTime().getTime() > iterMaxCal.getTime().getTime() )
						{
							iterNextCal = null;
							m_props.setProperty("run.iter.next", String.valueOf("0"));
						}
						else
							m_props.setProperty("run.iter.next", String.valueOf(iterNextCal.getTime().getTime()));
					}
				}
			}
			
			// The iteration slot, when present, replaces the regular run as the returned time.
			if(iterNextCal != null)
			{
				exeCal.setTime( new Date(iterNextCal.getTime().getTime()) );
				m_props.setProperty("running.type", "iteration");
			}
			else
			{
				exeCal.setTime( new Date(nextExeCal.getTime().getTime()) );
				m_props.setProperty("running.type", "general");
			}
			
			// As in the other calculators, anything more than 30 minutes ahead is withheld by
			// returning null.
			if( exeCal != null && ( exeCal.getTime().getTime() - todayCal.getTime().getTime()) > 1800000 )
				exeCal = null;
			
			return exeCal;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return null;
		}		
	}
	
	//-------------------
	//--- Month
	//-------------------
	private Calendar getNextMonthRunTime() 
	{
		// Month calculator. when lists months from 1 to 12. For condition.type "day",
		// condition.value lists days of the month; for any other type, its first two tokens are a
		// week-of-month number followed by a DAY_OF_WEEK number.
		Calendar exeCal = Calendar.getInstance();
		
		// check values
		try
		{
			String strPeriod = m_props.getProperty("period");
			String strRunHour = m_props.getProperty("run.hour");
			String strRunMinute = m_props.getProperty("run.minute");
			String strCondType = m_props.getProperty("condition.type");
			String strCondValue = m_props.getProperty("condition.value");
					
			// A missing or non-numeric hour or minute, or a missing condition type or value,
			// deletes the schedule.
			if( strPeriod == null || strRunHour == null || !StringUtils.isNumeric(strRunHour) || strRunMinute == null || !StringUtils.isNumeric(strRunMinute) || strCondType == null || strCondValue == null)
			{
				this.m_logger.error(this.m_bundle.getStringFormat("CASD00011", this.getKeyName()));
				this.setStatus( DELETED );
				return null;
			}
			
			// check run hour and run minute
			int nRunHour = Integer.parseInt(strRunHour);
			int nRunMin = Integer.parseInt(strRunMinute);
			
			// check when
			Calendar todayCal = Calendar.getInstance();
				
			Calendar todayExeCal = Calendar.getInstance();
			todayExeCal.set(Calendar.HOUR_OF_DAY, nRunHour);
			todayExeCal.set(Calendar.MINUTE, nRunMin);
			todayExeCal.set(Calendar.SECOND, 0);
			todayExeCal.set(Calendar.MILLISECOND, 0);
			
			// set days (sorted ascending) or week turn and day of week
			ArrayList dayList = new ArrayList();
			StringTokenizer token = new StringTokenizer(strCondValue, ",");
			while(token.hasMoreTokens())
			{
				// Days are insertion-sorted ascending as they are read. A value equal to an
				// existing one goes after it, so duplicates are kept. Example: "15,1,10" gives [1,
				// 10, 15].
				if(strCondType.equals("day"))
				{
					String strDay = token.nextToken();
					if(strDay.equals("") || !StringUtils.isNumeric(strDay))
						continue;
					
					Integer val = new Integer(strDay);
					int nNew = val.intValue();
					
					if(dayList.size() == 0)
					{
						dayList.add(val);
						continue;
					}
					
					boolean bAdded = false;
					for(int x=0; x<dayList.size(); x++)
					{
						Integer exist = (Integer)dayList.get(x);
						int nExist = exist.intValue();
						if(nNew < nExist)
						{
							dayList.add(x, val);
							bAdded = true;
							break;
						}
					}
					
					if(!bAdded)
						dayList.add(val);
				}
				else // nth
				{
					// For the week form, any non-numeric token deletes the schedule. Only the
					// first two entries are used later; a single entry makes the lookup at index 1
					// throw, and the outer catch returns null.
					String strDay = token.nextToken();
					if(strDay.equals("") || !StringUtils.isNumeric(strDay))
					{
						this.m_logger.error(this.m_bundle.getStringFormat("CASD00011", this.getKeyName()));
						this.setStatus( DELETED );
						return null;
					}
					
					dayList.add(new Integer(strDay));
				}
			}
			
			// The day form needs at least one valid day.
			if(strCondType.equals("day") && dayList.size() == 0)
			{
				this.m_logger.error(this.m_bundle.getStringFormat("CASD00011", this.getKeyName()));
				this.setStatus( DELETED );
				return null;
			}
				
			// set months
			ArrayList monthList = new ArrayList();
			// Months are used in the order listed, without sorting. A missing when makes the
			// StringTokenizer constructor throw NullPointerException, which the outer catch turns
			// into null.
			String strWhen = m_props.getProperty("when");
			StringTokenizer monthToken = new StringTokenizer(strWhen, ",");
			
			while(monthToken.hasMoreTokens())
			{
				String strMonth = monthToken.nextToken();
				if(strMonth != null && StringUtils.isNumeric(strMonth))
					monthList.add(new Integer(strMonth));
			}
				
			if( monthList.size() == 0)
			{
				this.m_logger.error(this.m_bundle.getStringFormat("CASD00011", this.getKeyName()));
				this.setStatus( DELETED );
				return null;
			}
			
			// set last/next execution time
			Calendar lastExeCal = Calendar.getInstance();
			Calendar nextExeCal = Calendar.getInstance();
			
			boolean bContinue = true;
			
			// The outer loop tries the current year, then the years after it. Each pass resets
			// next to today's date at the run time in year i, and last starts as a copy of it.
			int i=0, j=0, k=0;
			do
			{
				// check next execution is valid time
				nextExeCal.setTime( new Date(todayCal.getTime().getTime()) );
				nextExeCal.set(Calendar.YEAR, todayCal.get(Calendar.YEAR) + i);
				nextExeCal.set(Calendar.HOUR_OF_DAY, nRunHour);
				nextExeCal.set(Calendar.MINUTE, nRunMin);
				nextExeCal.set(Calendar.SECOND, 0);
				nextExeCal.set(Calendar.MILLISECOND, 0);
				
				lastExeCal.setTime( new Date(nextExeCal.getTime().getTime()) );
				
				for(j=0; j<monthList.size(); j++)
				{
					int nMonth = ((Integer)monthList.get(j)).intValue() - 1;
					// The date is set to 1 before the month changes so that a day such as the 31st
					// cannot roll over into the following month. The day is then clamped to that
					// month's length, held in nMaxDay.
					nextExeCal.set(Calendar.DATE, 1);
					nextExeCal.set(Calendar.MONTH, nMonth);
					int nMaxDay = nextExeCal.getActualMaximum(Calendar.DATE);
					nextExeCal.set(Calendar.DATE, Math.min(todayCal.get(Calendar.DATE), nMaxDay));
					
					// For each listed day in ascending order, the candidate is that day in this
					// month. If the month is too short, the candidate jumps to the first listed
					// day of the next listed month, or of the first listed month in the following
					// year. The first candidate after now becomes next.
					if(strCondType.equals("day"))
					{
						int nDay = 0;	
						for(k=0; k<dayList.size(); k++)
						{
							nDay = ((Integer)dayList.get(k)).intValue();

							if( nMaxDay < nDay )
							{
								if( j == (monthList.size()-1) )
								{
									nextExeCal.set(Calendar.YEAR, nextExeCal.get(Calendar.YEAR)+1);
									nextExeCal.set(Calendar.MONTH, ((Integer)monthList.get(0)).intValue() - 1);
									nextExeCal.set(Calendar.DATE, ((Integer)dayList.get(0)).intValue() );
								}
								else
								{
									nextExeCal.set(Calendar.MONTH, ((Integer)monthList.get(j+1)).intValue() - 1);
									nextExeCal.set(Calendar.DATE, ((Integer)dayList.get(0)).intValue() );
								}
							}
							else	// nMaxDay >= nDay
								nextExeCal.set(Calendar.DATE, nDay);
							
							if(nextExeCal.getTime().getTime() > todayCal.getTime().getTime())
							{
								// When the chosen day did not fit this month and only one day is
								// listed, earlier listed months of the same year are searched
								// backwards for one long enough to hold it. If none is found, the
								// method returns null without storing any run times.
								if( nMaxDay < nDay )
								{
									boolean bTrue = false;
									if( dayList.size() == 1 )
									{
										// search backwards for a month that has the day
										int x = j;
										while( x >= 0 )
										{
											lastExeCal.set(Calendar.DATE, 1);
											lastExeCal.set(Calendar.MONTH, ((Integer)monthList.get(x)).intValue() - 1);
											int nTempMaxDay = lastExeCal.getActualMaximum(Calendar.DATE);
											if(nTempMaxDay >= nDay)
											{
												lastExeCal.set(Calendar.DATE, nDay);
												bTrue = true;
												break;		
											}
											
											x--;
										}
										
										if( !bTrue )
											return null;
									}
									else
									{
										// With several days listed, last is this month on the
										// previous listed day.
										lastExeCal.set(Calendar.MONTH, nMonth);
										lastExeCal.set(Calendar.DATE, ((Integer)dayList.get(k-1)).intValue() );
									}
								}
								else
								{
									// For a day that fits: the first listed day of the first
									// listed month takes last back to the previous year's final
									// listed month and day; the first day of a later month takes
									// last to the previous listed month's final day; otherwise
									// last is the previous listed day in the same month.
									if( j == 0 && k == 0)
									{
										lastExeCal.set(Calendar.YEAR, nextExeCal.get(Calendar.YEAR)-1 );
										lastExeCal.set(Calendar.MONTH, ((Integer)monthList.get(monthList.size()-1)).intValue() - 1);
										lastExeCal.set(Calendar.DATE, ((Integer)dayList.get(dayList.size()-1)).intValue() );
									}
									else if( k == 0 )
									{
										lastExeCal.set(Calendar.YEAR, nextExeCal.get(Calendar.YEAR) );
										lastExeCal.set(Calendar.MONTH, ((Integer)monthList.get(j-1)).intValue() - 1);
										lastExeCal.set(Calendar.DATE, ((Integer)dayList.get(dayList.size()-1)).intValue() );
									}
									else
									{
										lastExeCal.set( Calendar.YEAR, nextExeCal.get(Calendar.YEAR) );
										lastExeCal.set(Calendar.MONTH, nextExeCal.get(Calendar.MONTH));
										lastExeCal.set(Calendar.DATE, ((Integer)dayList.get(k-1)).intValue() );
									}	
								}
								
								bContinue = false;
								break;
							}
						}	// dayList
					}
					else	// nth week and day of week
					{
						// In the week form, next is the given week of the month on the given
						// weekday. last changes only its year and month to the previous listed
						// month, or to the final listed month of the previous year, and keeps the
						// day of the month copied from today.
						int nWeekTurn = ((Integer)dayList.get(0)).intValue();
						int nWeek = ((Integer)dayList.get(1)).intValue();
						
						nextExeCal.set( Calendar.WEEK_OF_MONTH, nWeekTurn );
						nextExeCal.set( Calendar.DAY_OF_WEEK, nWeek );
							
						if(nextExeCal.getTime().getTime() > todayCal.getTime().getTime())
						{
							if( j == 0 )
							{
								lastExeCal.set(Calendar.YEAR, nextExeCal.get(Calendar.YEAR)-1 );
								lastExeCal.set(Calendar.MONTH, ((Integer)monthList.get(monthList.size()-1)).intValue() - 1);		
							}
							else
							{
								lastExeCal.set(Calendar.YEAR, nextExeCal.get(Calendar.YEAR) );
								lastExeCal.set(Calendar.MONTH, ((Integer)monthList.get(j-1)).intValue() - 1);
							}
							
							bContinue = false;
						}				
					}
						
					// Leaving the month loop once next is found keeps next and last from being
					// overwritten by later months.
					if( !bContinue )
						break;
				}	// monthList

				if( !bContinue )
					break;
				
				i++;
			}
			while( true );
				
			// Stored in memory only, like the other calculators' results.
			m_props.setProperty("run.last", String.valueOf(lastExeCal.getTime().getTime()));
			m_props.setProperty("run.next", String.valueOf(nextExeCal.getTime().getTime()));			
			
			// iteration
			Calendar iterNextCal = null, iterMaxCal = null;
			// Same iteration window as the other calculators, measured from the last run found
			// above.
			if(this.isIterable() && lastExeCal != null)
			{
				String strIterType = m_props.getProperty("iteration.type");
				String strIterValue = m_props.getProperty("iteration.value");
			
				if( strIterType == null || strIterValue == null 
				|| !StringUtils.isNumeric(strIterValue) )
				{
					// nothing
				}
				else
				{
					String strUntilType = m_props.getProperty("until.type");
					String strUntilHour = m_props.getProperty("until.hour");
					String strUntilMinute = m_props.getProperty("until.minute");
					
					if( strUntilType == null
					|| strUntilHour == null || !StringUtils.isNumeric(strUntilHour)
					|| strUntilMinute == null || !StringUtils.isNumeric(strUntilMinute))
					{
						// nothing
					}	
					else
					{
						// set interval
						int nIterValue = Integer.parseInt(strIterValue);
						long lInterval = 0;
						if(strIterType.equals("m"))
							lInterval = nIterValue * 60 * 1000;
						else	// h
							lInterval = nIterValue * 60 * 60*1000;
							
						// set until time
						iterMaxCal = Calendar.getInstance();
						
						int nUntilHour = Integer.parseInt(strUntilHour);
						int nUntilMin = Integer.parseInt(strUntilMinute);
						
						if(strUntilType.equals("t"))
						{
							iterMaxCal.setTime( new Date(lastExeCal.getTime().getTime()));
							iterMaxCal.set(Calendar.HOUR_OF_DAY, nUntilHour);
							iterMaxCal.set(Calendar.MINUTE, nUntilMin);
							iterMaxCal.set(Calendar.SECOND, 0);
							iterMaxCal.set(Calendar.MILLISECOND, 0);
						}
						else	// d
						{
							iterMaxCal.setTime( new Date(lastExeCal.getTime().getTime() + (nUntilHour * 1000 * 60 * 60) + (nUntilMin* 1000 * 60)));
						}
							
						// set max date
						if( iterMaxCal.getTime().getTime() > nextExeCal.getTime().getTime() )
							iterMaxCal.setTime( new Date(nextExeCal.getTime().getTime() - 60000) );
						
						// set iter next script
						long lgap = 0;
						lgap = (todayCal.getTime().getTime() - lastExeCal.getTime().getTime());
						int nTurn = (int)(lgap/lInterval) + 1;
						
						iterNextCal = Calendar.getInstance();
						iterNextCal.setTime(new Date(lastExeCal.getTime().getTime() + (nTurn * lInterval)));
						if( iterNextCal.getTime().getTime() > iterMaxCal.getTime().getTime() )
						{
							iterNextCal = null;
							m_props.setProperty("run.iter.next", String.valueOf("0"));
						}
						else
							m_props.setProperty("run.iter.next", String.valueOf(iterNextCal.getTime().getTime()));
					}
				}
			}
			
			if(iterNextCal != null)
			{
				exeCal.setTime( new Date(iterNextCal.getTime().getTime()) );
				m_props.setProperty("running.type", "iteration");
			}
			else
			{
				exeCal.setTime( new Date(nextExeCal.getTime().getTime()) );
				m_props.setProperty("running.type", "general");
			}
				
			// Runs more than 30 minutes ahead are withheld; the caller gets null and can ask again
			// later.
			if( exeCal != null
			&&  (exeCal.getTime().getTime() - todayCal.getTime().getTime()) > 1800000)
				exeCal = null;
			
			return exeCal;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return null;
		}		
	}
	
	//-------------------
	//--- Once
	//-------------------
	private Calendar getNextOnceRunTime() 
	{
		// Once calculator. when must be exactly eight characters in yyyyMMdd form. The run is that
		// date at run.hour:run.minute, and it becomes the last run once that moment has passed.
		Calendar exeCal = Calendar.getInstance();
		
		// check values
		try
		{
			String strPeriod = this.m_props.getProperty("period");
			String strRunHour = this.m_props.getProperty("run.hour");
			String strRunMinute = this.m_props.getProperty("run.minute");
			
			// Only the hour and minute are checked here; when is checked separately just below,
			// and either failure deletes the schedule.
			if( strPeriod == null || strRunHour == null || !StringUtils.isNumeric(strRunHour) || strRunMinute == null || !StringUtils.isNumeric(strRunMinute) )
			{
				this.m_logger.error(this.m_bundle.getStringFormat("CASD00011", this.getKeyName()));
				this.setStatus( DELETED );
				return null;
			}
				
			// check run hour and run minute
			int nRunHour = Integer.parseInt(strRunHour);
			int nRunMin = Integer.parseInt(strRunMinute);
			
			// check when
			Calendar todayCal = Calendar.getInstance();

			Calendar nextExeCal = null, lastExeCal = null;
			String strWhen = this.m_props.getProperty("when");
			if( strWhen == null || strWhen.length() != 8 )
			{
				this.m_logger.error(this.m_bundle.getStringFormat("CASD00011", this.getKeyName()));
				this.setStatus( DELETED );
				return null;
			}
			
			int nStartYear = 0, nStartMonth = 0, nStartDay = 0;
			try
			{
				String strYear = strWhen.substring(0, 4);
				String strMonth = strWhen.substring(4, 6);
				String strDay = strWhen.substring(6, 8);
				
				nStartYear = Integer.parseInt( strYear );
				nStartMonth = Integer.parseInt( strMonth ) - 1;
				nStartDay = Integer.parseInt( strDay );
			}
			catch(NumberFormatException ex)
			{
				this.m_logger.error(this.m_bundle.getStringFormat("CASD00011", this.getKeyName()));
				this.setStatus( DELETED );
				return null;
			}
					
			nextExeCal = Calendar.getInstance();
			nextExeCal.set(Calendar.YEAR, nStartYear);
			nextExeCal.set(Calendar.MONTH, nStartMonth);
			nextExeCal.set(Calendar.DATE, nStartDay);
			nextExeCal.set(Calendar.HOUR_OF_DAY, nRunHour);
			nextExeCal.set(Calendar.MINUTE, nRunMin);
			nextExeCal.set(Calendar.SECOND, 0);
			nextExeCal.set(Calendar.MILLISECOND, 0);
				
			// Once the moment has passed, it moves to lastExeCal and next becomes null, so only
			// iteration can still produce a run.
			if( nextExeCal.getTime().getTime() < todayCal.getTime().getTime() )
			{
				lastExeCal = Calendar.getInstance();
				lastExeCal.setTime( new Date(nextExeCal.getTime().getTime()) );
				nextExeCal = null;
			}
				
			// A side with no value is stored as "0", the same marker the constructor uses for no
			// run.
			if( lastExeCal != null )
				m_props.setProperty("run.last", String.valueOf(lastExeCal.getTime().getTime()));
			else
				m_props.setProperty("run.last", "0");
				
			if( nextExeCal != null )
				m_props.setProperty("run.next", String.valueOf(nextExeCal.getTime().getTime()));
			else
				m_props.setProperty("run.next", "0");
				
			// iteration
			Calendar iterNextCal = null, iterMaxCal = null;
			// Iteration applies only after the one-off run has passed, since lastExeCal is set
			// only then. There is no cap at the next run here, because none exists.
			if(this.isIterable() && lastExeCal != null)
			{
				String strIterType = m_props.getProperty("iteration.type");
				String strIterValue = m_props.getProperty("iteration.value");
			
				if( strIterType == null || strIterValue == null 
				|| !StringUtils.isNumeric(strIterValue) )
				{
					// nothing
				}
				else
				{
					String strUntilType = m_props.getProperty("until.type");
					String strUntilHour = m_props.getProperty("until.hour");
					String strUntilMinute = m_props.getProperty("until.minute");
					
					if( strUntilType == null
					|| strUntilHour == null || !StringUtils.isNumeric(strUntilHour)
					|| strUntilMinute == null || !StringUtils.isNumeric(strUntilMinute))
					{
						// nothing
					}	
					else
					{
						// set interval
						int nIterValue = Integer.parseInt(strIterValue);
						long lInterval = 0;
						if(strIterType.equals("m"))
							lInterval = nIterValue * 60 * 1000;
						else	// h
							lInterval = nIterValue * 60 * 60*1000;
							
						// set until time
						iterMaxCal = Calendar.getInstance();
						
						int nUntilHour = Integer.parseInt(strUntilHour);
						int nUntilMin = Integer.parseInt(strUntilMinute);
						
						if(strUntilType.equals("t"))
						{
							iterMaxCal.setTime( new Date(lastExeCal.getTime().getTime()));
							iterMaxCal.set(Calendar.HOUR_OF_DAY, nUntilHour);
							iterMaxCal.set(Calendar.MINUTE, nUntilMin);
							iterMaxCal.set(Calendar.SECOND, 0);
							iterMaxCal.set(Calendar.MILLISECOND, 0);
						}
						else	// d
						{
							iterMaxCal.setTime( new Date(lastExeCal.getTime().getTime() + (nUntilHour * 1000 * 60 * 60) + (nUntilMin* 1000 * 60)));
						}
							
						// set iter next script
						long lgap = 0;
						lgap = (todayCal.getTime().getTime() - lastExeCal.getTime().getTime());
						// nTurn picks the first iteration slot after now, counted from the one-off
						// run, using the same floor-plus-one rule as the other calculators.
						int nTurn = (int)(lgap/lInterval) + 1;
						
						iterNextCal = Calendar.getInstance();
						iterNextCal.setTime(new Date(lastExeCal.getTime().getTime() + (nTurn * lInterval)));
						if( iterNextCal.getTime().getTime() > iterMaxCal.getTime().getTime() )
						{
							iterNextCal = null;
							m_props.setProperty("run.iter.next", String.valueOf("0"));
						}
						else
							m_props.setProperty("run.iter.next", String.valueOf(iterNextCal.getTime().getTime()));
					}
				}
			}
				
			if(iterNextCal != null)
			{
				exeCal.setTime( new Date(iterNextCal.getTime().getTime()) );
				m_props.setProperty("running.type", "iteration");
			}
			else
			{
				// With no iteration slot and the one-off run already past, nothing remains to run
				// and null is returned.
				if(nextExeCal != null)	
					exeCal.setTime( new Date(nextExeCal.getTime().getTime()) );
				else
					exeCal = null;
				
				m_props.setProperty("running.type", "general");
			}
				
			// As elsewhere, only a time within 30 minutes of now is returned.
			if( exeCal != null && (exeCal.getTime().getTime() - todayCal.getTime().getTime()) > 1800000)
				exeCal = null;
			
			return exeCal;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return null;
		}		
	}

	/**
	 * Requires a numeric status, since getStatus throws otherwise. A schedule counts as iterable
	 * only when it is not DELETED and iteration.type is present; the other iteration values are
	 * not checked here.
	 */
	public boolean isIterable() 
	{
		if( this.getStatus() == DELETED )
			return false;
		
		if(m_props.getProperty("iteration.type") != null)
			return true;
		else
			return false;
	}

	/**
	 * Clears all three run times to "0" but keeps the configuration, then REGISTER saves the reset
	 * map to the schedule's file.
	 */
	public void initialize() 
	{
		this.m_props.setProperty("run.last", "0");
		this.m_props.setProperty("run.next", "0");
		this.m_props.setProperty("run.iter.next", "0");
		this.setStatus( REGISTER );
	}

	/**
	 * The key is broker name, biz name and unit name joined by underscores, for example
	 * b1_flow_u1. A missing part is appended as the text "null". The key doubles as the schedule's
	 * file name, so changing any of these names changes which file save and delete use.
	 */
	public String getKeyName() 
	{
		return (new StringBuffer()
			   .append(this.m_props.getProperty("broker.name"))
		   	   .append("_")
		       .append(this.m_props.getProperty("biz.name"))
		       .append("_")
		       .append(this.m_props.getProperty("unit.name"))).toString();
	}
}
