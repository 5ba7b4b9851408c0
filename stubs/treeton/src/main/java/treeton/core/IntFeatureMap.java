// Stand-in for the treeton library, which no registry serves: see the README.
package treeton.core;

/**
 * Values by int key.
 */
public interface IntFeatureMap {
	Object get(int key);
	void put(int key, Object value);
	int size();
	/**
	 * The key at position i, 0 <= i < size().
	 */
	int getKey(int i);
}
