/*
 * Orders objects by the string that subclasses return from toSortKey. Digit runs compare as
 * numbers, letters compare ignoring case, and any other characters compare by code. At each
 * position a digit sorts before a symbol, and a symbol before a letter. compare keeps its cursors
 * and keys in fields that compareChars reads, so one instance must not run two comparisons at
 * once.
 */
package com.sollevik.imawt.android.tsd.util;

import java.util.Comparator;

/**
 * Compares objects by their sort keys in natural order: runs of digits are
 * compared as numbers, letters ignoring case.
 */
public abstract class NaturalOrderComparator implements Comparator {
    private int firstIndex;
    private int firstLength;
    private String first;
    private int secondIndex;
    private int secondLength;
    private String second;

    @Override
    public int compare(Object o1, Object o2) {
        first = toSortKey(o1);
        second = toSortKey(o2);

        firstLength = first.length();
        secondLength = second.length();
        firstIndex = 0;
        secondIndex = 0;

        // An empty key sorts before any non-empty key.
        if (firstLength == 0) {
            return secondLength == 0 ? 0 : -1;
        } else if (secondLength == 0) {
            return 1;
        }

        do {
            char chr1 = first.charAt(firstIndex);
            char chr2 = second.charAt(secondIndex);

            int cp = 0;
            if (Character.isDigit(chr1)) {
                if (Character.isDigit(chr2)) {
                    // skip leading zeros
                    int nzero1 = 0, nzero2 = 0;
                    chr1 = chr2 = 0;

                    // Skips and counts leading zeros. chr1 ends on the first non-zero character,
                    // and the index is already past it.
                    for (; (firstIndex < firstLength) && (chr1 = first.charAt(firstIndex++)) == '0'; ++nzero1) ;

                    for (; (secondIndex < secondLength) && (chr2 = second.charAt(secondIndex++)) == '0'; ++nzero2) ;

                    // the shorter digit run is smaller; for equal lengths the first differing digit decides
                    while (true) {
                        // A longer run wins outright, and cp keeps the first differing digit. For
                        // example, "a2" and "a10" give cp 1, then the first run ends first, so the
                        // result is -1.
                        final boolean eos1 = chr1 == 0 || !Character.isDigit(chr1);
                        final boolean eos2 = chr2 == 0 || !Character.isDigit(chr2);

                        if (eos1 && eos2) {
                            // step back onto the characters that ended the runs, so they are
                            // compared next
                            if (chr1 != 0) firstIndex--;
                            if (chr2 != 0) secondIndex--;
                            // Equal runs fall back to their zero counts, so "07" sorts after "7".
                            cp = cp != 0 ? cp : nzero1 - nzero2;
                            break;
                        } else if (eos1) {
                            return -1;
                        } else if (eos2) {
                            return 1;
                        } else if (cp == 0) {
                            cp = chr1 - chr2;
                        }

                        chr1 = firstIndex < firstLength ? first.charAt(firstIndex++) : '\0';
                        chr2 = secondIndex < secondLength ? second.charAt(secondIndex++) : '\0';
                    }
                } else {
                    return -1;
                }
            } else if (Character.isLetter(chr1)) {
                if (Character.isLetter(chr2)) {
                    cp = compareChars(true);
                } else {
                    return 1;
                }
            } else if (!Character.isDigit(chr2)) {
                if (Character.isLetter(chr2)) {
                    return -1;
                } else {
                    cp = compareChars(false);
                }
            } else {
                return 1;
            }

            if (cp != 0) {
                return cp;
            }
        }
        while ((firstIndex < firstLength) && (secondIndex < secondLength));

        // When one key runs out, the length difference decides, so "ab" sorts before "abc".
        return firstLength - secondLength;
    }

    /**
     * Consumes one character from each key. When ignoring case it uppercases, then lowercases if
     * the characters still differ, so 'a' and 'B' become 'a' and 'b', giving -1.
     */
    private int compareChars(boolean ignoreCase) {
        char chr1 = first.charAt(firstIndex++);
        char chr2 = second.charAt(secondIndex++);

        if (chr1 == chr2) {
            return 0;
        }

        if (ignoreCase == true) {
            chr1 = Character.toUpperCase(chr1);
            chr2 = Character.toUpperCase(chr2);

            if (chr1 != chr2) {
                chr1 = Character.toLowerCase(chr1);
                chr2 = Character.toLowerCase(chr2);
            }
        }

        return chr1 - chr2;
    }

    public abstract String toSortKey(Object obj);
}
