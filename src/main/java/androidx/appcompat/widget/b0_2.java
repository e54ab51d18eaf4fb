package androidx.appcompat.widget;

/**
 * Type of the unused argument of QueryParamsBuilder's constructor.
 */
public final class b0_2 {
}
