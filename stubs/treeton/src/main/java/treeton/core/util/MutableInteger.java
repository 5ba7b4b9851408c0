package treeton.core.util;

/**
 * Stand-in for the treeton library (see the README): an int that a callee can set.
 */
public class MutableInteger {
	public int value;

	public MutableInteger() {
	}
}
