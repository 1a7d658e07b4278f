/*
 * Loads script tasks by class name from the configured script directory, one lookup at a time. The
 * single shared instance holds one mutex. lookup takes that mutex with a bounded wait, builds a
 * class loader over the script directory and instantiates the named class as a Task. It releases
 * the mutex in its finally block. A timed-out or interrupted wait, and any load, instantiation or
 * cast failure, all reach the caller as a TaskLookupException.
 */
package com.dravefen.mi.runtime.flow.factory;

import EDU.oswego.cs.dl.util.concurrent.Sync;

import com.dravefen.loader.ClassLoaderFactory;
import com.dravefen.logging.Logger;
import com.dravefen.logging.LoggerManager;
import com.dravefen.mi.adapter.Task;
import com.dravefen.mi.runtime.config.Configurator;
import com.dravefen.mi.util.Mutex;
import com.dravefen.util.StringBundle;

import java.io.File;

public class ScriptFactory {
	/* lock wait timeout */
	private static final long LOCK_WAIT_TIMEOUT = Configurator.getTaskFactoryLockTimeout();
	
	/* logger */
	protected Logger logger = LoggerManager.getLogger("ScriptFactory");
	/**
	 * The script directory is used as both the unpacked and the packed search location for the
	 * class loader that lookup builds.
	 */
	protected final File HOME;
	protected File[] unpacked = new File[1];
	protected File[] packed = new File[1];
	
	/**Script Bundle*/
	protected static StringBundle sb = StringBundle.getBundle(ScriptFactory.class);
	
	private static ScriptFactory instance = new ScriptFactory();
	
	/**lock**/	
	Sync sync = new Mutex();
	
	private ScriptFactory() {
		this.HOME = Configurator.getScriptDir();
		this.unpacked[0] = this.HOME;
		this.packed[0] = this.HOME;
	}
	
	public static ScriptFactory getInstance() {
		return instance;
	}
	
	public Task lookup(String lookupName) throws TaskLookupException {
		if(lookupName == null){
			throw new TaskLookupException(sb.getString("scriptfactory.lookupNameNull"), lookupName);
		}
		
		if(logger.isTraceEnabled()){
			logger.trace(sb.getStringFormat("scriptfactory.lookup", lookupName));
		}
		
		// Set only after attempt succeeds, so the finally block releases the mutex only when this
		// call actually holds it.
		boolean locked = false;
		try {
			if(!sync.attempt(LOCK_WAIT_TIMEOUT)){
				throw new TaskLookupException("Can't aquire lock to use lookup script", lookupName);
			}
			locked = true;
			
			try{
				// Each lookup builds its own loader over the script directory, with this class's
				// loader as parent.
				ClassLoader loader = ClassLoaderFactory.createClassLoader(unpacked, packed, getClass().getClassLoader(), true);
				Task res = (Task)loader.loadClass(lookupName).newInstance();
				logger.debug(sb.getStringFormat("scriptfactory.lookupSuccess", lookupName));
				
				return res;
				
			}catch(Exception e){
				throw new TaskLookupException(sb.getStringFormat("scriptfactory.lookupFail", e.getMessage()), lookupName);
			}
		}catch(InterruptedException e){
			throw new TaskLookupException(e.getMessage(), lookupName);
		}finally{
			if(locked)
				sync.release();
		}
	}

}
