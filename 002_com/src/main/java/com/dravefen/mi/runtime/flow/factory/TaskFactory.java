/*
 * Finds adapters on disk and instantiates them. Each subdirectory of the adapter home that holds a
 * valid adapter.xml becomes a TaskEntry, keyed by its plugin name. lookup scans the home under a
 * mutex. If the name is missing there, it copies the matching directory in from a source folder
 * and rescans. It then loads the implementing class in a class loader scoped to that adapter's
 * directory. getEntry and toEntry parse descriptors with a single validating SAXBuilder. appendTo
 * and toString rescan the home and instantiate every adapter to report it as valid or invalid.
 */
package com.dravefen.mi.runtime.flow.factory;

import EDU.oswego.cs.dl.util.concurrent.Sync;

import com.dravefen.loader.ClassLoaderFactory;
import com.dravefen.logging.Logger;
import com.dravefen.logging.LoggerManager;
import com.dravefen.mi.adapter.RuntimeInternalException;
import com.dravefen.mi.adapter.Task;
import com.dravefen.mi.runtime.FileUtil;
import com.dravefen.mi.runtime.config.Configurator;
import com.dravefen.mi.runtime.util.DirectoryFilter;
import com.dravefen.mi.runtime.util.FileNameFilter;
import com.dravefen.mi.util.MIEntityResolver;
import com.dravefen.mi.util.Mutex;
import com.dravefen.mi.util.SAXErrorHandler;
import com.dravefen.util.StringBundle;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;

/**
 * xml 파일을 읽어 Task객체를 생성하여 반환.
 */
public class TaskFactory implements com.dravefen.util.Appendable{
	
	/** lock wait timeout */
	private static final long LOCK_WAIT_TIMEOUT = Configurator.getTaskFactoryLockTimeout();
	/**XML definition file*/
	public static final String DTD_FILE_NAME = "plugin.dtd";
	/**XML file*/
	public static final String XML_FILE_NAME = "adapter.xml";
	/**System ID: protect entity resolve*/
	public static final String SYSTEM_ID = "dummy://"+DTD_FILE_NAME;
	
	/**factory instance*/
	private static TaskFactory instance = new TaskFactory();
	
	protected Logger logger = LoggerManager.getLogger("TaskFactory");
	
	/**adapter directory*/
	protected File home = Configurator.getAdapterDir();
	/**FileFilter -- directory only*/
	protected FileFilter dirFilter = new DirectoryFilter();
	/**FileFilter -- adapter.xml only*/
	protected FileFilter xmlFilter = new FileNameFilter(XML_FILE_NAME);
	
	/**validation-check XML parser*/
	protected SAXBuilder builder = new SAXBuilder();
	
	/**Task Bundle*/
	protected static StringBundle sb = StringBundle.getBundle(TaskFactory.class);
	
	/**
	 * Both defaults are nine characters wide, so the entry text printed after them lines up.
	 */
	private static final String VALID_STR = sb.getString("taskfactory.taskValid", "Valid   :");
	private static final String INVALID_STR = sb.getString("taskfactory.taskInvalid", "Invalid :");
	
	/**adapter source directory, copied into home on demand*/
	protected File fromCopy;
	
	/**lock**/	
	Sync sync = new Mutex();
	
	/**
	 * Validation is on, so a descriptor that does not satisfy the DTD makes build throw, and
	 * toEntry fails for that directory.
	 */
	private TaskFactory() {
		/*Build or entityResolver: for DTD*/
		builder.setValidation(true);
		builder.setErrorHandler(new SAXErrorHandler());
		builder.setEntityResolver(new MIEntityResolver());
		
		// The source folder is fixed as the adapter folder under the configured home directory. It
		// is read only when lookup misses a name in home.
		this.fromCopy = new File(Configurator.getHomeDir(), "adapter/");
	}

	/**
	 * @return singleton instance
	 */
	public static TaskFactory getInstance() {
		return instance;
	}
	
	/* Task 객체 유효성 테스트 */
	public boolean validTest(TaskEntry taskEntry){
		// Builds a throwaway loader over the entry's directory and instantiates the implementing
		// class. Any Throwable, including linkage errors or a missing class, is logged at debug
		// level and turns into false.
		ClassLoader cl = null;
		try{
			File[] unpacked = new File[1];
			unpacked[0] = taskEntry.directory;
			File[] packed = new File[1];
			packed[0] = taskEntry.directory;
			cl = ClassLoaderFactory.createClassLoader(unpacked, packed, Thread.currentThread().getContextClassLoader(), false);
			Object obj = cl.loadClass(taskEntry.getImplementClass()).newInstance();
			obj = null;
			return true;
		}catch(Throwable e){
			logger.debug(sb.getStringFormat("taskfactory.validError",taskEntry.getName(), e.toString()));
			return false;
		}finally{
			cl = null;
		}
	}
	
	/**
	 * adapter(plug-in) lookup.
	 */
	public com.dravefen.mi.adapter.Task lookup(String lookupName) throws TaskLookupException, RuntimeInternalException {
		if(logger.isTraceEnabled()){
			logger.trace(sb.getStringFormat("taskfactory.lookup", lookupName));
		}
		
		boolean locked = false;
		try {
			// Attempt waits at most LOCK_WAIT_TIMEOUT milliseconds, so concurrent lookups are
			// serialized. getEntry and appendTo do not take this lock.
			if(!sync.attempt(LOCK_WAIT_TIMEOUT)){
				throw new TaskLookupException("Can't aquire lock to use lookup script", lookupName);
			}
			locked = true;
			Map entrys = null;
			
			try{
				entrys = getEntry(home);
				
				TaskEntry entry = (TaskEntry) entrys.get(lookupName);
				if(entry == null) {
					// not installed yet: copy it from the source directory and look again
					entrys.clear();
					entrys = getEntry(this.fromCopy);
					TaskEntry fromCopyEntry = (TaskEntry)entrys.get(lookupName);
					if(fromCopyEntry != null) {
						logger.debug(sb.getStringFormat("taskfactory.copyAdapter", fromCopyEntry.getName()));
						// The adapter is copied under its source directory's own name, so
						// fromCopy/ftp lands in home/ftp. Only the rescan below decides whether
						// the copy produced a usable entry.
						File target = new File(home, fromCopyEntry.directory.getName());
						FileUtil.copyAll(fromCopyEntry.directory, target);
						
						entrys.clear();		
						entrys = getEntry(this.home);
						entry = (TaskEntry)entrys.get(lookupName);
						if(entry == null)
							throw new TaskLookupException(sb.getStringFormat("taskfactory.taskNotFound", lookupName), lookupName);
					} else 
						throw new TaskLookupException(sb.getStringFormat("taskfactory.taskNotFound", lookupName), lookupName);
				}
				
				File[] unpacked = new File[1];
				unpacked[0] = entry.directory;
				File[] packed = new File[1];
				packed[0] = entry.directory;
				
				// The current context loader is the parent. Classes it can already see are
				// therefore shared with the adapter rather than loaded again.
				ClassLoader parent = Thread.currentThread().getContextClassLoader();
				
				ClassLoader cl = ClassLoaderFactory.createClassLoader(unpacked, packed, parent, false);
				
				// The context loader is swapped only while the class is instantiated, so code run
				// by its constructor resolves through the adapter's loader. The finally block
				// restores the caller's loader even if instantiation throws.
				Thread.currentThread().setContextClassLoader(cl);
				
				Task res;
				try {
					res = (Task) cl.loadClass(entry.implementClass).newInstance();
				} finally {
					Thread.currentThread().setContextClassLoader(parent);
				}
				
				logger.debug(sb.getStringFormat("taskfactory.lookupSuccess", lookupName));
				
				return res;
				
			}finally{
				if(entrys != null){
					entrys.clear();
					entrys = null;
				}
			}
		}catch(InterruptedException e){
			throw new TaskLookupException("sync.attempt: "+e.getMessage(), lookupName);
		}catch(RuntimeInternalException e){
			throw e;
		}catch(Throwable e){
			throw new RuntimeInternalException(sb.getStringFormat("taskfactory.lookupErr", lookupName, e.toString()), e);
		}finally{
			if(locked)
				sync.release();
		}		
	}
	
	/**
	 * Returns name-to-entry pairs in a TreeMap ordered by plugin name. homeDir must be an existing
	 * directory, because listFiles returns null otherwise. A subdirectory whose descriptor is
	 * missing or invalid is logged as a warning and skipped. Two directories declaring the same
	 * name leave only the one put last.
	 */
	public Map getEntry(File homeDir) {
		File[] list = homeDir.listFiles(dirFilter);
		int size = list.length;

		Map entrys = new TreeMap();
		TaskEntry entry = null;
		for(int i = 0; i < size; i++) {
			try {
				entry = toEntry(list[i]);
				entrys.put(entry.name, entry);
			}catch(Exception e){
				logger.warn(sb.getStringFormat("taskfactory.entryErr", e.getMessage()), e);
			}
		}

		return entrys;
	}

	/**
	 * build TaskEntry from the adapter directory's adapter.xml
	 * @param dir
	 * @return TaskEntry
	 */
	protected TaskEntry toEntry(File dir) throws Exception {
		TaskEntry res = new TaskEntry();

		if(dir == null)
			throw  new NullPointerException(sb.getString("taskfactory.directoryNull"));
		if(!dir.exists())
			throw  new IllegalStateException(sb.getStringFormat("taskfactory.directoryNotExist", dir.getAbsolutePath()));
		if(dir.isFile())
			throw  new IllegalArgumentException(sb.getStringFormat("taskfactory.notDirectoryType", dir.getAbsolutePath()));

		res.directory = dir;

		// Only the first file accepted by the adapter.xml filter is used. A directory with none
		// fails with FileNotFoundException.
		File[] maybeXml = dir.listFiles(xmlFilter);
		if (maybeXml.length == 0) {
			throw new FileNotFoundException(sb.getStringFormat("taskfactory.pluginxmlNotFound", dir.getAbsolutePath()));
		}

		res.ddXml = maybeXml[0];
		res.lastModified = res.ddXml.lastModified();

		InputSource src = new InputSource(new FileInputStream(res.ddXml));
		// The parser receives this fixed system id instead of the file's path, so the DTD
		// reference is resolved against it by the entity resolver.
		src.setSystemId(SYSTEM_ID); //protect entity resolve

		Document doc = builder.build(src);
		Element rootElem = doc.getRootElement();
		// The plugin element is a child of the document root, not the root itself. Name and
		// version are its attributes, and the class name is the trimmed text of impl_class under
		// components.
		Element mi_plugin = rootElem.getChild(TagName.TAG_PLUGIN);

		res.name = mi_plugin.getAttributeValue(TagName.TAG_PLUGIN_ATT_NAME).trim();
		res.version = mi_plugin.getAttributeValue(TagName.TAG_PLUGIN_ATT_VERSION).trim();

		res.implementClass = mi_plugin.getChild(TagName.TAG_COMPONENTS).getChildTextTrim(TagName.TAG_IMPL_CALSS);

		return res;
	}

	/**
	 * @see com.dravefen.util.Appendable#appendTo(java.io.PrintWriter)
	 */
	public void appendTo(PrintWriter out) {
		TaskEntry item = null;
		// Scans the home directory afresh on every call. Each entry is then instantiated by
		// validTest before its line is printed.
		Map plugins = getEntry(this.home);

		Iterator iter = plugins.entrySet().iterator();
		while(iter.hasNext()) {
			item = (TaskEntry) ((Map.Entry) iter.next()).getValue();
			if(validTest(item)) {
				out.print(VALID_STR);
			}else{
				out.print(INVALID_STR);
			}
			item.appendTo(out);

			out.println();
			
			// Clearing after printing drops the entry's file references once its line is written.
			item.clear();
		}
	}
	
	public String toString() {
		// The whole report is produced through appendTo. Calling toString therefore reads every
		// adapter.xml and instantiates every adapter.
		StringWriter writer = new StringWriter();
		PrintWriter out = new PrintWriter(writer, true); 
		appendTo(out);
		
		return writer.toString();
	}
	
	static class TagName{
		public static final String TAG_PLUGIN = "plugin";		
		public static final String TAG_PLUGIN_ATT_VERSION = "version";
		public static final String TAG_PLUGIN_ATT_NAME = "name";		
		public static final String TAG_COMPONENTS = "components";		
		public static final String TAG_IMPL_CALSS = "impl_class";
	}

}
