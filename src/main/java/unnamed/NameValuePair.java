package unnamed;

public final class NameValuePair implements Comparator {
    String label;
    String key;

    public final int compare(Object o1, Object o2) {
        final NameValuePair p1 = (NameValuePair)o1;
        final NameValuePair p2 = (NameValuePair)o2;
        int k = p1.label.compareTo(p2.label);
        if (k != 0)
            return k;
        return p1.key.compareTo(p2.key);
    }
}
