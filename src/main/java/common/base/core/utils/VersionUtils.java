package common.base.core.utils;

public class VersionUtils {

    /** Compares dotted versions part by part as numbers ("2.10" > "2.9"); a missing part is 0. */
    public static int compareVersion(String version1, String version2) {
        String[] a = version1.split("\\."), b = version2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int diff = Integer.compare(i < a.length ? Integer.parseInt(a[i].trim()) : 0, i < b.length ? Integer.parseInt(b[i].trim()) : 0);
            if (diff != 0) return diff;
        }
        return 0;
    }
}
