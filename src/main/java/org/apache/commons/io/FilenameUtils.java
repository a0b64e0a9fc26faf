package org.apache.commons.io;

import java.io.File;

public class FilenameUtils {
    private static final char a = File.separatorChar;
    private static final char b = a() ? '/' : '\\';

    /**
     * Returns the index of the last '/' (47) or '\\' (92), whichever comes later, so both
     * separator styles count on any platform; -1 for null or when neither occurs.
     */
    public static int a(String str) {
        if (str == null) {
            return -1;
        }
        return Math.max(str.lastIndexOf(47), str.lastIndexOf(92));
    }

    static boolean a() {
        return a == '\\';
    }

    public static int b(String str) {
        int i = -1;
        if (str == null) {
            return -1;
        }
        // 46 is '.'. A dot counts only if it comes after the last separator, e.g. "a.b/c" gives
        // -1, while "a/b.c" gives 3.
        int lastIndexOf = str.lastIndexOf(46);
        return a(str) <= lastIndexOf ? lastIndexOf : i;
    }

    public static String c(String str) {
        if (str == null) {
            return null;
        }
        // With no separator a(str) is -1, so the whole string is returned.
        return str.substring(a(str) + 1);
    }

    public static String d(String str) {
        if (str == null) {
            return null;
        }
        // Yields the text after the dot, e.g. "x/y.txt" gives "txt"; an empty string when there is
        // no dot after the last separator.
        int extensionIndex = b(str);
        if (extensionIndex == -1) {
            return "";
        }
        return str.substring(extensionIndex + 1);
    }
}
