// Stand-in for the treeton library, which no registry serves: see the README.
package treeton.core;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one IntMapper per key set, in a trie over the sorted keys: a node is a key set, and it is
 * blank until a mapper is made for it. Each mapper gets its own index.
 */
public class IntMapperStorage {
	private static final IntMapperStorage instance = new IntMapperStorage();

	private static class Node {
		IntMapper mapper;
		Map<Integer, Node> children;
	}

	private final Node root = new Node();
	private final List<IntMapper> mappers = new ArrayList<IntMapper>();
	private int numberOfNodes;
	private int numberOfLocatedTables;

	public IntMapperStorage() {
	}

	public static IntMapperStorage getInstance() {
		return instance;
	}

	/**
	 * The mapper for the keys of mapper (null: no keys) plus key.
	 */
	public synchronized IntMapper getExtension(IntMapper mapper, int key) {
		int[] keys = mapper == null ? new int[0] : mapper.keys;
		if (Arrays.binarySearch(keys, key) < 0) {
			keys = Arrays.copyOf(keys, keys.length + 1);
			keys[keys.length - 1] = key;
			Arrays.sort(keys);
		}
		return getMapper(keys, mappers.size());
	}

	/**
	 * Rebuilds a mapper from its bytes, with the same keys and index.
	 */
	public synchronized IntMapper getIntMapper(byte[] repr, int start) {
		ByteBuffer in = ByteBuffer.wrap(repr, start, repr.length - start);
		int index = in.getInt();
		int[] keys = new int[in.getInt()];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = in.getInt();
		}
		return getMapper(keys, index);
	}

	private IntMapper getMapper(int[] keys, int index) {
		Node node = root;
		for (int key : keys) {
			if (node.children == null) {
				node.children = new HashMap<Integer, Node>();
				numberOfLocatedTables++;
			}
			Node next = node.children.get(key);
			if (next == null) {
				next = new Node();
				node.children.put(key, next);
				numberOfNodes++;
			}
			node = next;
		}
		if (node.mapper == null) {
			node.mapper = new IntMapper(keys, index);
			while (mappers.size() <= index) {
				mappers.add(null);
			}
			mappers.set(index, node.mapper);
		}
		return node.mapper;
	}

	public synchronized int getNumberOfNodes() {
		return numberOfNodes;
	}

	/**
	 * The nodes that hold a mapper.
	 */
	public synchronized int getNumberOfNonBlanks() {
		int result = 0;
		for (IntMapper mapper : mappers) {
			if (mapper != null) {
				result++;
			}
		}
		return result;
	}

	/**
	 * The nodes that have a table of children.
	 */
	public synchronized int getNumberOfLocatedTables() {
		return numberOfLocatedTables;
	}
}
