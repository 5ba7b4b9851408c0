// Stand-in for the treeton library, which no registry serves: see the README.
package treeton.core;

import java.nio.ByteBuffer;

/**
 * Numbers chars densely and writes that numbering as bytes.
 */
public interface Recoder {
	int getSymbolNumber(char c);
	char getSymbolByNumber(int n);
	char[] getReverseEncoding();
	void appendSelf(ByteBuffer buf);
	int getByteSize();
	/**
	 * Returns the position after what was read.
	 */
	int readInFromBytes(byte[] buf, int start);
}
