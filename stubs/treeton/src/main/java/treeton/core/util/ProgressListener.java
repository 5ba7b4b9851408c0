// Stand-in for the treeton library, which no registry serves: see the README.
package treeton.core.util;

/**
 * Hears how a long operation goes.
 */
public interface ProgressListener {
	String getStatusString();
	void infiniteProgressStarted();
	void progressFinished();
	void progressStarted();
	void progressStringChanged(String s);
	/**
	 * value runs from 0 to 1.
	 */
	void progressValueChanged(double value);
	void statusStringChanged(String s);
}
