package app.textstyle;

/**
 * Something that receives a retrieved typeface.
 */
public interface TypefaceTarget {
}
