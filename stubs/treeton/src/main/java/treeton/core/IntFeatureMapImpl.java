// Stand-in for the treeton library, which no registry serves: see the README.
package treeton.core;

/**
 * The keys are held in a mapper of the shared IntMapperStorage, and each value sits at its
 * key's slot.
 */
public class IntFeatureMapImpl implements IntFeatureMap {
	private IntMapper mapper;
	private Object[] values;

	public IntFeatureMapImpl(int initialCapacity) {
		values = new Object[initialCapacity];
	}

	public Object get(int key) {
		short slot = mapper == null ? -1 : mapper.get(key);
		return slot == -1 ? null : values[slot];
	}

	public void put(int key, Object value) {
		short slot = mapper == null ? -1 : mapper.get(key);
		if (slot == -1) {
			IntMapper extended = IntMapperStorage.getInstance().getExtension(mapper, key);
			Object[] moved = new Object[Math.max(values.length, extended.getMaxValue() + 1)];
			for (int i = 0; i <= extended.getMaxValue(); i++) {
				int k = extended.getKey(i);
				if (k != key) {
					moved[i] = values[mapper.get(k)];
				}
			}
			mapper = extended;
			values = moved;
			slot = mapper.get(key);
		}
		values[slot] = value;
	}

	public int size() {
		return mapper == null ? 0 : mapper.getMaxValue() + 1;
	}

	public int getKey(int i) {
		return mapper.getKey(i);
	}
}
