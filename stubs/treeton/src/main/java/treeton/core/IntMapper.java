// Stand-in for the treeton library, which no registry serves: see the README.
package treeton.core;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Maps a set of int keys to the slots 0..n-1 in ascending key order. Mappers are made by an IntMapperStorage, one per key set.
 */
public class IntMapper {
	final int[] keys;
	private final int index;

	IntMapper(int[] keys, int index) {
		this.keys = keys;
		this.index = index;
	}

	/**
	 * The key's slot, or -1 when the key is not in the set.
	 */
	public short get(int key) {
		int slot = Arrays.binarySearch(keys, key);
		return (short) (slot < 0 ? -1 : slot);
	}

	public int getMaxValue() {
		return keys.length - 1;
	}

	public int getKey(int slot) {
		return keys[slot];
	}

	public int getIndex() {
		return index;
	}

	/**
	 * The index, the key count and the keys, 4 bytes each; IntMapperStorage.getIntMapper reads
	 * them back.
	 */
	public byte[] getByteRepresentation() {
		ByteBuffer buf = ByteBuffer.allocate(8 + 4 * keys.length);
		buf.putInt(index);
		buf.putInt(keys.length);
		for (int key : keys) {
			buf.putInt(key);
		}
		return buf.array();
	}
}
