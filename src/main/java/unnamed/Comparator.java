/*
 * An order on objects, as ArraySorter uses it: negative, zero or positive like String.compareTo.
 */
package unnamed;

public interface Comparator {
    int compare(Object o1, Object o2);
}
