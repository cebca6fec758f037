/*
 * A stable merge sort of a[from..to) by a Comparator, with tmp (at least as long as a) as the work space.
 */
package unnamed;

public final class ArraySorter {

    public static void sort(Object[] a, int from, int to, Comparator c, Object[] tmp) {
        if (to - from < 2)
            return;
        int mid = (from + to) >>> 1;
        sort(a, from, mid, c, tmp);
        sort(a, mid, to, c, tmp);
        int i = from;
        int j = mid;
        int k = from;
        while (i < mid && j < to) {
            if (c.compare(a[j], a[i]) < 0)
                tmp[k++] = a[j++];
            else
                tmp[k++] = a[i++];
        }
        while (i < mid)
            tmp[k++] = a[i++];
        while (j < to)
            tmp[k++] = a[j++];
        System.arraycopy(tmp, from, a, from, to - from);
    }
}
