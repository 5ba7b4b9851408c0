import com.braverio.core.miner.stringstorage.FSMStringStorageOnTapeImpl;
import com.braverio.core.miner.stringstorage.FileTapeManager;
import com.braverio.core.miner.stringstorage.StringStorage;

/**
 * Adds the words given on the command line to a trie on tapes in the folder tapes/, prints each
 * word with its id, closes the storage, opens it again from the same files and looks the words up.
 */
public class WordsOnTape {
    public static void main(String[] args) throws Exception {
        FileTapeManager files = new FileTapeManager(4096);
        StringStorage storage = new FSMStringStorageOnTapeImpl("tapes/words", files);
        for (String word : args) {
            System.out.println("added " + word + " " + storage.add(word));
        }
        storage.close();
        storage = new FSMStringStorageOnTapeImpl("tapes/words", files);
        for (String word : args) {
            System.out.println("found " + word + " " + storage.get(word));
        }
        storage.close();
    }
}
