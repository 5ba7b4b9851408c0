package com.braverio.core.miner.stringstorage;

import com.braverio.core.miner.util.ObjectPair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A node of a compressed trie, stored at offset on the storage's tape, with edge labels kept on
 * the subtape. The object holds only the location, so every read and write goes straight to the
 * tape.
 */
public class StateOnTapeImpl implements State 
{
    FSMStringStorageOnTapeImpl storage;
    int offset;
    // Entries per group; each entry is 2 bytes for char, 4 bytes for pointer in subtape to string, 4 bytes for pointer to state
    private static final int NUMBER_OF_PAIRS = 2;

    public StateOnTapeImpl(FSMStringStorageOnTapeImpl storage, int offset)
    {
        this.storage = storage;
        this.offset = offset;
    }
    
    // Creates an empty state in tape
    protected void init() throws TapeException, IOException
    {
        // With NUMBER_OF_PAIRS = 2, a state takes 28 bytes: a 4-byte index, 2 x 10 entry bytes and
        // a 4-byte next-group pointer. The zero chars make each entry's state pointer 0, which
        // marks the entry as free.
        storage.getTape().put(offset, -1);
        storage.getTape().put(offset + 4, new char[NUMBER_OF_PAIRS * 5] );
        storage.getTape().put(offset + 4 + NUMBER_OF_PAIRS * 10, -1);
    }

    @Override
    public State get(Input input) throws StringStorageException 
    {
        if (!input.hasnext())
            return null;
        
        // Remember the position so a failed match leaves the input where it was.
        int pos = input.getPosition();
        char c = input.read();
        // The first group starts right after the 4-byte index.
        int off = offset, curGroupStart = offset + 4;
        off += 4;
        
        /*
         * Each state on tape consists of the following sequence of bytes:
         * 1) 4 bytes holding the index of the string ending in this state (-1 if none).
         * 
         * 2) A linked list of groups, each of NUMBER_OF_PAIRS * 10 + 4 bytes:
         *     2.1) NUMBER_OF_PAIRS entries of 10 bytes each:
         *          2 bytes for the char which we search in string,
         *          4 bytes pointer to the subtape string where the suffix is stored,
         *          4 bytes pointer to the next state (0 for an empty entry)
         *     2.2) 4 bytes pointer to the next group, -1 if it is the last group
         */
        try
        {
            while(c != storage.getTape().readChar(off))
            {
                int rInt = storage.getTape().readInteger(off + 6);
                // Entries fill in order, so the first free entry (state pointer 0) ends the
                // search.
                if (rInt == 0)
                {
                   input.setPosition(pos);
                   return null;         // No more entries in this state
                }
                
                off = off + 10;
                // Past the last entry, off points at the group's next-group pointer. With 2 pairs,
                // a group at G has entries at G and G+10 and its pointer at G+20.
                if (off == curGroupStart + NUMBER_OF_PAIRS * 10)
                {
                    rInt = storage.getTape().readInteger(off);
                    if (rInt == -1)
                    {
                        input.setPosition(pos);
                        return null;
                    }
                    else
                    {
                        off = rInt;
                        curGroupStart = off;
                    }
                }
                
            }
            
            // We have found char cached by state in some their suffix
            int ptr = storage.getTape().readInteger(off + 2);
            String chars = storage.getSubTape().readString(ptr);

            // Now go to tree to check suffix in input
            for(int i = 0; i < chars.length(); i++)
            {
                if (! input.hasnext())
                {
                    input.setPosition(pos);
                    return null;
                }
                
                if (chars.charAt(i) != input.read())
                {
                    input.setPosition(pos);
                    return null;
                }
            }
            
            off = storage.getTape().readInteger(off + 6);
            // A 0 char can match a free entry, whose char and state pointer are both 0. That case
            // yields no state instead of a state at offset 0.
            if (c == 0 && off == 0)
                return null;                    // We are in NULL state

            return new StateOnTapeImpl(storage, off);
        }
        catch (Exception e) {
            throw new StringStorageException(e);
        }
        
    }

    @Override
    public void add(String s, State _state) throws StringStorageException 
    {
        // s must be non-empty. charAt(0) runs outside the try, so an empty s throws
        // StringIndexOutOfBoundsException without wrapping.
        char c = s.charAt(0);
        String substr = s.substring(1);
        assert _state instanceof StateOnTapeImpl;
        // With assertions off, a state of another type fails here with ClassCastException.
        StateOnTapeImpl state = (StateOnTapeImpl)_state;
        int off = offset, curGroupStart = offset + 4;
        off += 4;
        
        try
        {
            while(c != storage.getTape().readChar(off))
            {
                int rInt = storage.getTape().readInteger(off + 6);
                if (rInt == 0)
                {
                    // Free entry found: store the char, the pointer to the sub-str and the target state
                    storage.getTape().put(off, c);
                    // The label rest is appended at the subtape's current end, and the entry
                    // records that start. The entry counts as used only because state.offset is
                    // non-zero, so no target state may sit at tape offset 0.
                    storage.getTape().put(off + 2, (int)storage.getSubTape().size());
                    storage.getTape().put(off + 6, state.offset);
                    storage.getSubTape().put((int)storage.getSubTape().size(), substr);
                    return;
                }
                
                off = off + 10;
                if (off == curGroupStart + NUMBER_OF_PAIRS * 10)
                {
                    rInt = storage.getTape().readInteger(off);
                    if (rInt == -1)
                    {
                        // New group of <char, pointer to sub-str> should be allocated
                        int offpast = (int)storage.getTape().size();
                        // The new group is appended at the tape's end with free entries and a -1
                        // next pointer, and is linked from the full group only after that. The
                        // loop then lands on its first entry, which is free.
                        storage.getTape().put(offpast, new char[NUMBER_OF_PAIRS * 5]);
                        storage.getTape().put(offpast + NUMBER_OF_PAIRS * 10, -1);
                        storage.getTape().put(off, offpast);
                        off = offpast;
                        curGroupStart = off;
                    }
                    else
                    {
                        off = rInt;
                        curGroupStart = off;
                    }
                }
                
            }

            // Ok, we have found char already placed in some their suffix. Now the entry will hold
            // the common prefix of both sub-strings, and the rest of the sub-strings are placed further.
            
            // Load ptr to suffix of already placed string
            int ptr = storage.getTape().readInteger(off + 2);
            String suffix = storage.getSubTape().readString(ptr);
            
            // Get pointer to old string representation of state
            State oldstate = new StateOnTapeImpl(storage, storage.getTape().readInteger(off + 6));
            
            // Compute longest common prefix of two suffixes.
            StringBuffer buf = new StringBuffer();
            // Example: stored suffix "bcd" and substr "bxy" give newstr "b", and substr becomes
            // "xy".
            for(int i = 0; i < substr.length(); i++)
                if (substr.charAt(i) == suffix.charAt(i))
                    buf.append(substr.charAt(i));
                else break;
            
            String newstr = buf.toString();
            substr = substr.substring(newstr.length());
            
            // Two string still have suffixes to place in new created multi-state
            if (substr.length() > 0)
            {
                // Split: entry 'a' + "bcd" leads to S1, and adding "abxy" for S2 makes the entry
                // 'a' + "b" lead to the new state. That state gets "cd" to S1 and "xy" to S2. The
                // old label stays on the subtape, unreferenced.
                StateOnTapeImpl newstate = storage.createMultiState();
                storage.getTape().put(off + 2, (int)storage.getSubTape().size());
                storage.getTape().put(off + 6, newstate.offset);
                storage.getSubTape().put((int)storage.getSubTape().size(), newstr);
                
                String newsuffix = suffix.substring(newstr.length(), suffix.length());
                newstate.add(newsuffix, oldstate);
                newstate.add(substr, state);
            }
            else // The new string is fully covered by the common prefix
            {
                // Here the new string ends inside the old label. For entry 'a' + "bcd" leading to
                // S1, adding "ab" for S2 gives 'a' + "b" leading to S2, and S2 gets "cd" leading
                // to S1.
                storage.getTape().put(off + 2, (int)storage.getSubTape().size());
                storage.getTape().put(off + 6, state.offset);
                storage.getSubTape().put((int)storage.getSubTape().size(), newstr);
                
                String newsuffix = suffix.substring(newstr.length(), suffix.length());
                state.add(newsuffix, oldstate);
            }
        }
        catch (Exception e)
        {
            throw new StringStorageException(e);
        }
    }

    @Override
    public void setIndex(int index) throws StringStorageException 
    {
        try {
            // The index occupies the state's first 4 bytes.
            storage.getTape().put(offset, index);
        } catch (Exception e) {
            throw new StringStorageException(e);
        }
    }


    @Override
    public int getIndex() throws StringStorageException 
    {
        try {
            // The result is -1 until setIndex is called, because init writes -1.
            return storage.getTape().readInteger(offset);
        } catch (Exception e) {
            throw new StringStorageException(e);
        }
    }

    @Override
    public Collection<ObjectPair<State, String>> children() throws StringStorageException
    {
        int off = offset, curGroupStart = offset + 4;
        off += 4;
        // Each used entry becomes (target state, char + label), in tape order. The walk ends at
        // the first free entry or at the last group.
        List<ObjectPair<State, String>> result = new ArrayList<ObjectPair<State, String>>();
        
        try
        {
            while(true)
            {
                int rInt = storage.getTape().readInteger(off + 6);
                if (rInt == 0)
                {
                    return result;
                }
                
                int ptr = storage.getTape().readInteger(off + 2);
                String suffix = storage.getSubTape().readString(ptr);
                State oldstate = new StateOnTapeImpl(storage,rInt);
                result.add(new ObjectPair<State, String>(oldstate, storage.getTape().readChar(off) + suffix));
                
                off = off + 10;
                if (off == curGroupStart + NUMBER_OF_PAIRS * 10)
                {
                    rInt = storage.getTape().readInteger(off);
                    if (rInt == -1)
                        return result;
                    else
                    {
                        off = rInt;
                        curGroupStart = off;
                    }
                }
            }
        }
        catch (Exception e)
        {
            throw new StringStorageException(e);
        }
    }
}
