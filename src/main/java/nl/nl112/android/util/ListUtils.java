/*
 * Turns strings into a primitive long array, silently dropping any entry that Long.parseLong
 * rejects.
 */
package nl.nl112.android.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListUtils {

    public static long[] convert(List<String> list) {
        List<Long> ids = new ArrayList<>();
        for (String string : list) {
            try {
                ids.add(Long.parseLong(string));
            } catch (Exception ignored) {
            }
        }
        // Sized to the input list, so each unparsed entry leaves a null slot at the end:
        // ["1","x","3"] gives [1, 3, null], which the overload below shrinks to [1, 3].
        Long[] longIds = ids.toArray(new Long[list.size()]);
        return convert(longIds);
    }

    public static long[] convert(String[] array) {
        List<String> list = Arrays.asList(array);
        return convert(list);
    }

    /**
     * Counts nulls first to size the result exactly, then copies the non-null values in their
     * original order.
     */
    private static long[] convert(Long[] longs) {
        long[] ret;
        int nullLongs = 0;
        // Check for nulls
        for (Long aLong : longs) {
            if (aLong == null) {
                nullLongs += 1;
            }
        }
        ret = new long[longs.length - nullLongs];
        int longsIndex = 0;
        for (Long aLong : longs) {
            if (aLong != null) {
                ret[longsIndex] = aLong;
                longsIndex += 1;
            }
        }
        return ret;
    }
}
