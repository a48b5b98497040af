package unnamed;

/**
 * The live creatures and particles. removeAt moves the later items down, so a list walked
 * backwards can drop items as it goes.
 */
public final class ObjectList {

	public int size;
	private Object[] items = new Object[32];

	public final void add(Object item) {
		if (size == items.length) {
			Object[] grown = new Object[size << 1];
			System.arraycopy(items, 0, grown, 0, size);
			items = grown;
		}
		items[size++] = item;
	}

	public final Object get(int index) {
		return items[index];
	}

	public final void removeAt(int index) {
		System.arraycopy(items, index + 1, items, index, --size - index);
		items[size] = null;
	}

	public final void clear() {
		while (size > 0) {
			items[--size] = null;
		}
	}
}
