package app.pririra.core;

import java.util.Comparator;

/**
 * Orders the listed services by their order; also a hidden-string holder of the SDK.
 */
public class LaunchInfoComparator implements Comparator<LaunchInfo> {
    @Override
    public int compare(LaunchInfo a, LaunchInfo b) {
        return Integer.compare(a.getOrder(), b.getOrder());
    }

    public static String xorDecode(String s) {
        return s;
    }
}
