/*
 * Stand-in for the app's API server: a JUnit run listener that starts it before any test class,
 * so that system property dzlife.server is set before any sandbox loads ApiUrls.
 * Surefire: <properties><property><name>listener</name><value>standin.StandInListener</value></property></properties>
 */
package standin;

import org.junit.runner.notification.RunListener;

public final class StandInListener extends RunListener {
	public StandInListener() {
		StandInServer.ensureStarted();
	}
}
