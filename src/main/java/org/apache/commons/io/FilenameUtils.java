package org.apache.commons.io;

import java.io.File;

public class FilenameUtils {
    private static final char SYSTEM_SEPARATOR = File.separatorChar;
    /**
     * Must stay below SYSTEM_SEPARATOR: isSystemWindows reads that field during static
     * initialisation, and declared later it would still be zero there.
     */
    private static final char OTHER_SEPARATOR = isSystemWindows() ? '/' : '\\';

    /**
     * Returns the index of the last '/' or '\\', whichever comes later, so both
     * separator styles count on any platform; -1 for null or when neither occurs.
     */
    public static int indexOfLastSeparator(String filename) {
        if (filename == null) {
            return -1;
        }
        return Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
    }

    /**
     * Windows is assumed exactly when the platform separator is a backslash.
     */
    static boolean isSystemWindows() {
        return SYSTEM_SEPARATOR == '\\';
    }

    public static int indexOfExtension(String filename) {
        if (filename == null) {
            return -1;
        }
        // A dot counts only if it comes after the last separator, e.g. "a.b/c" gives
        // -1, while "a/b.c" gives 3.
        int extensionPos = filename.lastIndexOf('.');
        return indexOfLastSeparator(filename) <= extensionPos ? extensionPos : -1;
    }

    public static String getName(String filename) {
        if (filename == null) {
            return null;
        }
        // With no separator indexOfLastSeparator(filename) is -1, so the whole string is returned.
        return filename.substring(indexOfLastSeparator(filename) + 1);
    }

    public static String getExtension(String filename) {
        if (filename == null) {
            return null;
        }
        // Yields the text after the dot, e.g. "x/y.txt" gives "txt"; an empty string when there is
        // no dot after the last separator.
        int extensionIndex = indexOfExtension(filename);
        if (extensionIndex == -1) {
            return "";
        }
        // A trailing dot, as in "a/b.", gives an empty string.
        return filename.substring(extensionIndex + 1);
    }
}
