/*
 * Starts the Main bootstrap under the Tanuki service wrapper, passing the command-line arguments
 * through unchanged.
 */
package com.dravefen.mi.runtime;

import org.tanukisoftware.wrapper.WrapperManager;

public class Demon {

	/** Default Constructor */
	public Demon() {
	}


	public static void main(String[] args) {

		Main main = new Main();
		WrapperManager.start(main, args);

	} // main()

}
