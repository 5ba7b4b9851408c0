// Stand-in for the treeton library, which no registry serves: see the README.
package treeton.core;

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
