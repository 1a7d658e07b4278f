package com.dravefen.mi.adapter;

/**
 * Wraps the tasks connected to one output terminal of a task.
 * Performing the terminal performs each wrapped task in order.
 */
final public class OutputTerminal {
	private Task[] wrappedTasks;
	private Task ownerTask;
	private String terminalName;
	
	OutputTerminal(Task task) {
		// argument check
		if (task == null) {
			throw new NullPointerException("The task is null.");
		}
		this.wrappedTasks = new Task[] { task } ;
	}
	
	/**
	 * The array is kept as given, not copied; a null entry is only detected when perform reaches
	 * it.
	 */
	OutputTerminal(Task[] task) {
		this.wrappedTasks = task;
	}

	Task[] getWrappedTask() {
		return wrappedTasks;
	}

	/**
	 * Setup the OutputTerminal object with its owner task and
	 * the terminal name.
	 * 
	 */
	void setup(Task owner, String terminalName) {
		// TODO add some pre-condition in the method
		this.ownerTask = owner;
		this.terminalName = terminalName;
	}

	/**
	 * Return the task name which is wrapped in this object.
	 * 
	 * @return wrapped task name.
	 */
	String[] getName() {
		String[] taskName = new String[wrappedTasks.length];

		for (int i = 0; i < wrappedTasks.length; i++) {
			taskName[i] = wrappedTasks[i].getName();
		}
		
		return taskName;
	}

	/**
	 * Return the uid of the wrapped task
	 * 
	 * @return uid
	 */
	String[] getUid() {
		String[] taskUid = new String[wrappedTasks.length];
		
		for (int i = 0; i < wrappedTasks.length; i++) {
			taskUid[i] = wrappedTasks[i].getUid();
		}

		return taskUid;
	}

	public String getTerminalName() {
		return terminalName;
	}
		
	/**
	 * Perform Method
	 *
	 * wrapped Task 의 Perform 호출
	 */
	public Message perform(Message msg) throws FlowException {
		
		Message returnMsg = null;

		// Every wrapped task gets the same input message, in array order, and only the last task's
		// result is returned. With an empty array the result is null.
		for(int i = 0; i < wrappedTasks.length ; i++ ) {
			Task task = wrappedTasks[i];
			if (task == null)
				throw new RuntimeInternalException("TerminalName: " + this.getTerminalName() + " WrappedTask["+i+"] is null");
			returnMsg = task.perform(msg);
		}
		
		return returnMsg;
	}
}
