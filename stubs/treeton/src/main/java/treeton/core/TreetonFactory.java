package treeton.core;

/**
 * Stand-in for the treeton library (see the README).
 */
public class TreetonFactory {
	private static final Recoder recoder = new RecoderImpl();

	/**
	 * The one recoder that all its callers share.
	 */
	public static Recoder getRecoder() {
		return recoder;
	}

	public static Recoder newRecoder() {
		return new RecoderImpl();
	}
}
