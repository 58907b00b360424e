package cmain;

/* Growable array of integers. */
public class IntList {
	private int[] tab = new int[1];

	private int size;

	public void add(int val) {
		// tab starts with length 1, since doubling a size of 0 stays 0.
		if (size == tab.length) {
			int[] newTab = new int[2 * size];

			System.arraycopy(tab, 0, newTab, 0, size);

			tab = newTab;
		}

		tab[size++] = val;
	}

	
}
