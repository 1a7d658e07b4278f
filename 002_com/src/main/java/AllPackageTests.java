/*
 * Builds one JUnit 3 suite from the per-package AllTests suites: the default package first, then
 * adapter, runtime, config, flow, factory, list, parser, token and tm.impl. One runner call then
 * executes them all, in the order added.
 */
import junit.framework.Test;
import junit.framework.TestSuite;

public class AllPackageTests {

	public static Test suite() {
		TestSuite suite = new TestSuite("Test for default package");
		//$JUnit-BEGIN$
		suite.addTest(AllTests.suite());
		suite.addTest(com.dravefen.mi.adapter.AllTests.suite());
		suite.addTest(com.dravefen.mi.runtime.AllTests.suite());
		suite.addTest(com.dravefen.mi.runtime.config.AllTests.suite());
		suite.addTest(com.dravefen.mi.runtime.flow.AllTests.suite());
		suite.addTest(com.dravefen.mi.runtime.flow.factory.AllTests.suite());
		suite.addTest(com.dravefen.mi.runtime.flow.list.AllTests.suite());
		suite.addTest(com.dravefen.mi.runtime.parser.AllTests.suite());
		suite.addTest(com.dravefen.mi.runtime.parser.token.AllTests.suite());
		suite.addTest(com.dravefen.tm.impl.AllTests.suite());
		//$JUnit-END$
		return suite;
	}

}
