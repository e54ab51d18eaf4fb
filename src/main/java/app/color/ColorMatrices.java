/*
 * Holds one constant 3 by 3 matrix of doubles, indexed by row and then by column.
 */
package app.color;

/**
 * CAM16 colour-space matrices.
 */
public final class ColorMatrices {
    public static final double[][] XYZ_TO_RGB = {
            {0.401288, 0.650173, -0.051461},
            {-0.250268, 1.204414, 0.045854},
            {-0.002079, 0.048952, 0.953127}};
}
