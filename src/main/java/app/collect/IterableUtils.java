/*
 * Linear-search helpers over iterables, iterators and maps: both anyMatch overloads reduce to
 * indexOf and test its result against -1, and keyOf scans map entries for a value.
 */
package app.collect;

import java.util.Iterator;
import java.util.Map;

public class IterableUtils {
	public interface Predicate<T> {
		boolean apply(T input);
	}

	public static <T> boolean anyMatch(Iterable<T> iterable, Predicate<? super T> predicate) {
		return anyMatch(iterable.iterator(), predicate);
	}

	public static <T> boolean anyMatch(Iterator<T> iterator, Predicate<? super T> predicate) {
		return indexOf(iterator, predicate) != -1;
	}

	public static <T> int indexOf(Iterable<T> iterable, Predicate<? super T> predicate) {
		return indexOf(iterable.iterator(), predicate);
	}

	/**
	 * Consumes the iterator up to and including the first match, e.g. over [a, b, c] a predicate
	 * matching b returns 1 and leaves c unread.
	 */
	public static <T> int indexOf(Iterator<T> iterator, Predicate<? super T> predicate) {
		// Checked before iterating, so a null predicate throws even for an empty iterator.
		Preconditions.requireNonNull(predicate);
		int i = 0;
		while (iterator.hasNext()) {
			T t = iterator.next();
			if (predicate.apply(t)) {
				return i;
			}
			i++;
		}
		return -1;
	}

	public static <T, E> T keyOf(Map<T, E> map, E val) {
		// A null val returns null without scanning; with duplicate values the key returned is the
		// first in the map's entry order.
		if (val != null) {
			for (Map.Entry<T, E> entry : map.entrySet()) {
				if (val.equals(entry.getValue())) {
					return entry.getKey();
				}
			}
		}
		return null;
	}
}
