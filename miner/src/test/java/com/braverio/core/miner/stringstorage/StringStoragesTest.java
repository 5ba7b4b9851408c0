package com.braverio.core.miner.stringstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.braverio.core.miner.stringstorage.hash.HashStringStorage;
import com.braverio.core.miner.stringstorage.intmap.IntMapFSMStringStorage;
import com.braverio.core.miner.stringstorage.intmap.tape.IntMapFSMStringStorageOnTape;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StringStoragesTest {

	/**
	 * "car" and "cat" split the edge "car" at "ca"; "ca" then ends at that inner node, and "" at
	 * the root.
	 */
	static final List<String> WORDS = Arrays.asList("car", "cat", "ca", "дом", "дым", "");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String path(String name) {
		return new File(folder.getRoot(), name).getPath();
	}

	private static List<String> list(StringStorage storage) {
		List<String> result = new ArrayList<String>();
		for (String s : storage) {
			result.add(s);
		}
		return result;
	}

	/**
	 * Adds WORDS to an empty storage and checks ids both ways, size and iteration.
	 */
	static void fill(StringStorage storage) throws StringStorageException {
		for (int i = 0; i < WORDS.size(); i++) {
			assertEquals(i, storage.add(WORDS.get(i)));
		}
		assertEquals(1, storage.add("cat"));
		assertFound(storage);
		assertEquals(-1, storage.get("c"));
		assertEquals(-1, storage.get("cars"));
		assertEquals(-1, storage.get("д"));
	}

	static void assertFound(StringStorage storage) throws StringStorageException {
		assertEquals(WORDS.size(), storage.size());
		for (int i = 0; i < WORDS.size(); i++) {
			assertEquals(WORDS.get(i), i, storage.get(WORDS.get(i)));
			assertEquals(WORDS.get(i), storage.get(i));
		}
		assertEquals(WORDS, list(storage));
	}

	static void cleanAndReuse(StringStorage storage) throws StringStorageException {
		storage.clean();
		assertEquals(0, storage.size());
		assertFalse(storage.iterator().hasNext());
		assertEquals(-1, storage.get("car"));
		assertEquals(0, storage.add("дым"));
		assertEquals("дым", storage.get(0));
	}

	/**
	 * The trie keeps "ca" as an inner edge with the children "r" and "t", and the inner node has
	 * the id of "ca".
	 */
	static void assertSplit(StringStorage storage) {
		String tree = storage.toString();
		assertTrue(tree, tree.contains("'ca' 2\n"));
		assertTrue(tree, tree.contains("'r' 0\n"));
		assertTrue(tree, tree.contains("'t' 1\n"));
	}

	/**
	 * A storage made anew on the closed storage's files sees every string and adds after them.
	 */
	interface Opener {
		StringStorage open() throws StringStorageException;
	}

	static void assertReopened(Opener opener) throws StringStorageException {
		StringStorage storage = opener.open();
		fill(storage);
		storage.close();
		storage = opener.open();
		assertFound(storage);
		assertEquals(WORDS.size(), storage.add("дама"));
		assertEquals(1, storage.add("cat"));
		storage.close();
		storage = opener.open();
		assertEquals(WORDS.size(), storage.get("дама"));
		assertEquals("дама", storage.get(WORDS.size()));
		assertEquals(2, storage.get("ca"));
		storage.close();
	}

	@Test
	public void memoryStorage() throws Exception {
		StringStorage storage = new StringStorageMemoryImpl();
		fill(storage);
		cleanAndReuse(storage);
	}

	@Test
	public void trieInMemory() throws Exception {
		StringStorage storage = new FSMStringStorageInMemoryImpl();
		fill(storage);
		assertSplit(storage);
		cleanAndReuse(storage);
	}

	@Test
	public void trieOnMemoryTapes() throws Exception {
		StringStorage storage = new FSMStringStorageOnTapeImpl("words", new MemoryTapeManager());
		fill(storage);
		assertSplit(storage);
		cleanAndReuse(storage);
	}

	@Test
	public void trieOnFileTapes() throws Exception {
		final TapeManager manager = new FileTapeManager(64);
		assertReopened(() -> new FSMStringStorageOnTapeImpl(path("words"), manager));
		StringStorage storage = new FSMStringStorageOnTapeImpl(path("words"), manager);
		cleanAndReuse(storage);
	}

	/**
	 * Blocks of 16 bytes, two kept loaded: labels and states cross block borders, and the files
	 * are written back whole blocks at a time.
	 */
	@Test
	public void trieOnBufferedFileTapes() throws Exception {
		final TapeManager manager = new FileTapeManager(16, 2);
		assertReopened(() -> new FSMStringStorageOnTapeImpl(path("words"), manager));
		assertSplit(new FSMStringStorageOnTapeImpl(path("words"), manager));
	}

	/**
	 * One bucket: every string lies in one collision chain, whose records hold UTF-8 strings.
	 */
	@Test
	public void hashOnFileTapes() throws Exception {
		final FileTapeManager files = new FileTapeManager(64);
		final TapeManager manager = name -> files.get(path(name));
		assertReopened(() -> new HashStringStorage("words", manager, 1));
		StringStorage storage = new HashStringStorage("words", manager, 1);
		cleanAndReuse(storage);
	}

	@Test
	public void symbolMappedTrieInMemory() throws Exception {
		StringStorage storage = new IntMapFSMStringStorage();
		fill(storage);
		assertSplit(storage);
		cleanAndReuse(storage);
	}

	@Test
	public void symbolMappedTrieOnFileTapes() throws Exception {
		final TapeManager manager = new FileTapeManager(64);
		assertReopened(() -> new IntMapFSMStringStorageOnTape(path("words"), manager));
		StringStorage storage = new IntMapFSMStringStorageOnTape(path("words"), manager);
		assertSplit(storage);
		cleanAndReuse(storage);
	}

	/**
	 * A lookup that runs past the root's last, full group of edges finds nothing and leaves the
	 * input where it was.
	 */
	@Test
	public void failedLookupOnTapeKeepsInputPosition() throws Exception {
		FSMStringStorageOnTapeImpl storage = new FSMStringStorageOnTapeImpl("words", new MemoryTapeManager());
		storage.add("a");
		storage.add("b");
		Input input = new InputImpl("c", 0);
		assertNull(new StateOnTapeImpl(storage, 0).get(input));
		assertEquals(0, input.getPosition());
	}

	/**
	 * A tape that fails during iteration, here a closed one, is an error and not a string.
	 */
	@Test
	public void iteratingOverFailingTapesThrows() throws Exception {
		final FileTapeManager files = new FileTapeManager(64);
		final TapeManager manager = name -> files.get(path(name));
		StringStorage[] storages = {new FSMStringStorageOnTapeImpl("trie", manager),
				new IntMapFSMStringStorageOnTape("intmap", manager), new HashStringStorage("words", manager, 1)};
		for (StringStorage storage : storages) {
			storage.add("car");
			Iterator<String> it = storage.iterator();
			storage.close();
			try {
				fail(it.next());
			} catch (RuntimeException expected) {
			}
		}
	}
}
