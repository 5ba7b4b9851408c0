// Stand-in for the treeton library, which no registry serves: see the README.
package treeton.core.fsm;

import java.util.HashMap;
import java.util.Map;

import treeton.core.Recoder;
import treeton.core.util.MutableInteger;

/**
 * A trie of strings over the recoder's symbol numbers, each added string with its own index.
 */
public class CharFSMImpl {
	private static class Node {
		Map<Integer, Node> next = new HashMap<Integer, Node>();
		int index = -1;
	}

	private final Recoder recoder;
	private final Node root = new Node();
	private int count;

	public CharFSMImpl(Recoder recoder) {
		this.recoder = recoder;
	}

	/**
	 * The string's index; the same string gives the same index.
	 */
	public int addString(String s) {
		Node node = root;
		for (int i = 0; i < s.length(); i++) {
			int symbol = recoder.getSymbolNumber(s.charAt(i));
			Node next = node.next.get(symbol);
			if (next == null) {
				next = new Node();
				node.next.put(symbol, next);
			}
			node = next;
		}
		if (node.index == -1) {
			node.index = count++;
		}
		return node.index;
	}

	/**
	 * The index of the longest added string that begins s, with its length put in usedLength, or
	 * -1 when none does.
	 */
	public Integer get(String s, MutableInteger usedLength) {
		Node node = root;
		int result = root.index;
		usedLength.value = 0;
		for (int i = 0; i < s.length() && node != null; i++) {
			node = node.next.get(recoder.getSymbolNumber(s.charAt(i)));
			if (node != null && node.index != -1) {
				result = node.index;
				usedLength.value = i + 1;
			}
		}
		return result;
	}
}
