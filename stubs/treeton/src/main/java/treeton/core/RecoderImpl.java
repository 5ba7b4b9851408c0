// Stand-in for the treeton library, which no registry serves: see the README.
package treeton.core;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Chars get the numbers 0, 1, 2... in the order they are first asked for. The bytes are a 4-byte
 * count followed by 2 bytes a char.
 */
public class RecoderImpl implements Recoder {
	private final Map<Character, Integer> numbers = new HashMap<Character, Integer>();
	private final StringBuilder symbols = new StringBuilder();

	public synchronized int getSymbolNumber(char c) {
		Integer n = numbers.get(c);
		if (n == null) {
			n = symbols.length();
			numbers.put(c, n);
			symbols.append(c);
		}
		return n;
	}

	public synchronized char getSymbolByNumber(int n) {
		return symbols.charAt(n);
	}

	public synchronized char[] getReverseEncoding() {
		return symbols.toString().toCharArray();
	}

	public synchronized void appendSelf(ByteBuffer buf) {
		buf.putInt(symbols.length());
		for (int i = 0; i < symbols.length(); i++) {
			buf.putChar(symbols.charAt(i));
		}
	}

	public synchronized int getByteSize() {
		return 4 + 2 * symbols.length();
	}

	public synchronized byte[] getByteRepresentation() {
		ByteBuffer buf = ByteBuffer.allocate(getByteSize());
		appendSelf(buf);
		return buf.array();
	}

	public synchronized int readInFromBytes(byte[] buf, int start) {
		ByteBuffer in = ByteBuffer.wrap(buf, start, buf.length - start);
		numbers.clear();
		symbols.setLength(0);
		for (int n = in.getInt(); n > 0; n--) {
			getSymbolNumber(in.getChar());
		}
		return in.position();
	}
}
