package treeton.core.util;

/**
 * Stand-in for the treeton library (see the README): hears how a long operation goes.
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
