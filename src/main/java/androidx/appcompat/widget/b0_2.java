package androidx.appcompat.widget;

import java.util.Objects;

/**
 * Small string and null-check helpers.
 */
public final class b0_2 {

    public static String h(String a, String b, String c) {
        return a + b + c;
    }

    public static void n(Object o) {
        Objects.requireNonNull(o);
    }
}
