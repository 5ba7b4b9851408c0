// Stand-in for the treeton library, which no registry serves: see the README.
package treeton.core.util;

/**
 * An int that a callee can set.
 */
public class MutableInteger {
	public int value;

	public MutableInteger() {
	}
}
