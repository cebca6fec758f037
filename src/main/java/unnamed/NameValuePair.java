/*
 * Orders pairs by name, then by value, both with String.compareTo; so (a, "10") sorts before (a,
 * "2").
 */
package unnamed;

public final class NameValuePair implements Comparator {
    String name;
    String value;

    public final int compare(Object o1, Object o2) {
        final NameValuePair p1 = (NameValuePair)o1;
        final NameValuePair p2 = (NameValuePair)o2;
        int k = p1.name.compareTo(p2.name);
        if (k != 0)
            return k;
        return p1.value.compareTo(p2.value);
    }
}
