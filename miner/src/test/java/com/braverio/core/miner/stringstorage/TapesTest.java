package com.braverio.core.miner.stringstorage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.braverio.core.miner.stringstorage.buffered.BufferedFileTape;
import com.braverio.core.miner.stringstorage.buffered.ByteBlock;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TapesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String path(String name) {
		return new File(folder.getRoot(), name).getPath();
	}

	/**
	 * Writes each kind of value at its offset, big-endian, and strings as a byte count and UTF-8.
	 * The ends are at 2, 6, 18, 19, 29 and 33.
	 */
	private static void write(Tape tape) throws TapeException {
		tape.put(0, (char) 0x1234);
		tape.put(2, 258);
		tape.put(6, new int[] {-1, 7, 65536});
		tape.put(18, (byte) -5);
		tape.put(19, "héllo");
		tape.put(29, new char[] {'я', 'z'});
	}

	private static void assertWritten(Tape tape) throws TapeException {
		assertEquals(33, tape.size());
		assertEquals((char) 0x1234, tape.readChar(0));
		assertArrayEquals(new byte[] {0x12, 0x34, 0, 0, 1, 2}, tape.read(0, 6));
		assertEquals(Integer.valueOf(258), tape.readInteger(2));
		assertArrayEquals(new int[] {-1, 7, 65536}, tape.readIntArray(6, 3));
		assertEquals(-5, tape.get(18));
		assertEquals("héllo", tape.readString(19));
		assertEquals(10, tape.numberOfBytesRead());
		assertArrayEquals(new char[] {'я', 'z'}, tape.readChars(29, 2));
	}

	private static void assertCleaned(Tape tape) throws TapeException {
		tape.clean();
		assertEquals(0, tape.size());
		tape.put(0, "ok");
		assertEquals(6, tape.size());
		assertEquals("ok", tape.readString(0));
	}

	@Test
	public void byteArrayTape() throws Exception {
		Tape tape = new TapeByteArrayImpl(4);
		write(tape);
		assertWritten(tape);
		tape.put(2, 9);
		assertEquals(33, tape.size());
		assertCleaned(tape);
	}

	/**
	 * A read goes on where the last one ended, and a byte read alone is 0..255, as on file tapes.
	 */
	@Test
	public void byteArrayTapeReadsOnUnsigned() throws Exception {
		TapeByteArrayImpl tape = new TapeByteArrayImpl(4);
		tape.put(0, new byte[] {1, 2, (byte) 0xFF});
		tape.seek(0);
		tape.read(new byte[2], 0, 2);
		assertEquals(0xFF, tape.read());
	}

	/**
	 * A block cleaned before its first seek zeroes its bytes in the file.
	 */
	@Test
	public void byteBlockCleanedBeforeSeek() throws Exception {
		RandomAccessFile file = new RandomAccessFile(path("block"), "rw");
		file.write(new byte[] {1, 2, 3, 4});
		new ByteBlock(file, () -> 0, 0, 4).clean();
		file.seek(0);
		assertEquals(0, file.readInt());
		file.close();
	}

	private Tape assertReopened(FileTapeManager manager) throws TapeException {
		Tape tape = manager.get(path("dir/tape"));
		write(tape);
		assertWritten(tape);
		tape.close();
		assertEquals(33, new File(path("dir/tape")).length());
		tape = manager.get(path("dir/tape"));
		assertWritten(tape);
		assertCleaned(tape);
		tape.close();
		return tape;
	}

	@Test
	public void fileTape() throws Exception {
		assertReopened(new FileTapeManager(1024));
	}

	/**
	 * Blocks of 8 bytes, two kept loaded: values cross block borders.
	 */
	@Test
	public void bufferedFileTape() throws Exception {
		assertTrue(assertReopened(new FileTapeManager(8, 2)) instanceof BufferedFileTape);
	}

	/**
	 * Block 0 stays loaded after the writes; read again after block 1, it is unloaded as the
	 * lowest-priority block, and the read must still come from its own place in the file.
	 */
	@Test
	public void bufferedFileTapeReadsTheBlockItUnloads() throws Exception {
		Tape tape = new FileTapeManager(16, 1).get(path("tape"));
		for (int i = 0; i < 16; i++) {
			tape.put(i * 4, i);
		}
		Thread.sleep(20);
		assertEquals(Integer.valueOf(4), tape.readInteger(16));
		assertEquals(Integer.valueOf(0), tape.readInteger(0));
		assertEquals(Integer.valueOf(1), tape.readInteger(4));
	}

	/**
	 * A block loaded before clean() is not written back over what is written after it, once blocks
	 * begin to move in and out of memory.
	 */
	@Test
	public void bufferedFileTapeForgetsBlocksOnClean() throws Exception {
		FileTapeManager manager = new FileTapeManager(16, 1);
		Tape tape = manager.get(path("tape"));
		for (int i = 0; i < 20; i++) {
			tape.put(i * 4, i);
		}
		tape.readInteger(20);
		tape.clean();
		Thread.sleep(50);
		for (int i = 0; i < 20; i++) {
			tape.put(i * 4, 1000 + i);
		}
		for (int round = 0; round < 3; round++) {
			for (int i = 0; i < 20; i++) {
				assertEquals(Integer.valueOf(1000 + i), tape.readInteger(i * 4));
			}
		}
		tape.close();
		tape = manager.get(path("tape"));
		assertEquals(80, tape.size());
		for (int i = 0; i < 20; i++) {
			assertEquals(Integer.valueOf(1000 + i), tape.readInteger(i * 4));
		}
	}
}
