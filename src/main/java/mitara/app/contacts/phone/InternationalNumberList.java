/*
 * Nests a comparator sorting strings in descending lexicographic order, so "9" precedes "10".
 */
package mitara.app.contacts.phone;

import java.util.Comparator;

public class InternationalNumberList {

	public static class NumberSortComparator implements Comparator {
		public int compare(Object arg0, Object arg1) {
			return ((String) arg1).compareTo((String) arg0);
		};
	}

}
