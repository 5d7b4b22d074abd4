/*
 * Replaces the first occurrence of find in the public data array with replacement by swapping in a
 * resized copy. If find does not occur, data stays as it is.
 */
package unnamed;

public final class ByteReplacer {

	public byte[] data;

	public final void replace(byte[] replacement, byte[] find) {
		int i = 0;
		int j = 0;
		// locate the first occurrence of find in data
		for (i = 0; i < data.length; i++) {
			if (data[i] == find[j]) {
				j++;
			} else {
				i -= j;
				j = 0;
			}
			if (j >= find.length) {
				break;
			}
		}
		if (i >= data.length) {
			i = -1;
		} else {
			// i stops on the last matched byte, so a 3-byte match that ends at 7 starts at 5.
			i -= find.length - 1;
		}
		int index = i;
		if (index != -1) {
			byte[] finalHtml = new byte[data.length - find.length
					+ replacement.length];
			System.arraycopy(data, 0, finalHtml, 0, index);
			for (i = 0; i < replacement.length; i++) {
				finalHtml[index + i] = replacement[i];
			}
			System.arraycopy(data, index + find.length, finalHtml,
					index + replacement.length,
					finalHtml.length - (index + replacement.length));
			data = finalHtml;
		}
	}

}
