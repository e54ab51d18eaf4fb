/*
 * Precomputes colour-appearance factors for one viewing setup so they can be reused. create
 * derives every field from the shared white point, the XYZ_TO_RGB matrix and one input value; the
 * constructor only stores them. DEFAULT is built once with an input of 50.
 */
package app.color;

import util.AttributeReader;

public final class ViewingConditions {
    public static final ViewingConditions DEFAULT = create(50.0);

    public final double backgroundRatio;
    public final double achromatic;
    public final double backgroundFactor;
    public final double chromaticBackground;
    public final double impact;
    public final double discountFactor;
    public final double[] discountRgb;
    public final double luminanceAdaptation;
    public final double adaptationRoot;
    public final double zFactor;

    public ViewingConditions(double backgroundRatio, double achromatic, double backgroundFactor,
                             double chromaticBackground, double impact, double discountFactor,
                             double[] discountRgb, double luminanceAdaptation, double adaptationRoot, double zFactor) {
        this.backgroundRatio = backgroundRatio;
        this.achromatic = achromatic;
        this.backgroundFactor = backgroundFactor;
        this.chromaticBackground = chromaticBackground;
        this.impact = impact;
        this.discountFactor = discountFactor;
        this.discountRgb = discountRgb;
        this.luminanceAdaptation = luminanceAdaptation;
        this.adaptationRoot = adaptationRoot;
        this.zFactor = zFactor;
    }

    /**
     * The argument is raised to at least 0.1 and is then used only for backgroundRatio. The
     * adapting luminance comes from a fixed 50, so every other field is the same for any input,
     * and inputs of 0 and 0.1 give identical results.
     */
    public static ViewingConditions create(double surround) {
        double[] xyz = AttributeReader.WHITE_POINT;
        double adaptingLuminance = AttributeReader.toLuminance(50.0) * 63.66197723675813 / 100.0;
        surround = Math.max(0.1, surround);
        double[][] matrix = ColorMatrices.XYZ_TO_RGB;
        // The white point is multiplied row by row through the 3x3 matrix to give the three
        // channel responses.
        double adaptingX = xyz[0] * matrix[0][0] + xyz[1] * matrix[0][1] + xyz[2] * matrix[0][2];
        double adaptingY = xyz[0] * matrix[1][0] + xyz[1] * matrix[1][1] + xyz[2] * matrix[1][2];
        double adaptingZ = xyz[0] * matrix[2][0] + xyz[1] * matrix[2][1] + xyz[2] * matrix[2][2];
        double partialAdaptation = 1.0 - 0.2777777777777778 * Math.exp((-adaptingLuminance - 42.0) / 92.0);
        // The clamp keeps partialAdaptation within 0 to 1 before it weights the discount factors.
        partialAdaptation = clamp(1.0 * partialAdaptation, 0.0, 1.0);
        // Each channel blends 100 over its white response with 1 by partialAdaptation. At 1 it is
        // 100/adaptingX, and at 0 it is exactly 1.
        double[] discountRgb = new double[]{
                100.0 / adaptingX * partialAdaptation + 1.0 - partialAdaptation,
                100.0 / adaptingY * partialAdaptation + 1.0 - partialAdaptation,
                100.0 / adaptingZ * partialAdaptation + 1.0 - partialAdaptation
        };
        // With an adapting luminance of 0, k is 1 and k4m is 0, so luminanceAdaptation becomes 0.
        double k = 1.0 / (5.0 * adaptingLuminance + 1.0);
        double k4 = k * k * k * k;
        double k4m = 1.0 - k4;
        double luminanceAdaptation = k4 * adaptingLuminance + 0.1 * k4m * k4m * Math.cbrt(5.0 * adaptingLuminance);
        // The input's luminance is divided by the white point's Y. zFactor grows with this ratio
        // and backgroundFactor falls as it grows.
        double backgroundRatio = AttributeReader.toLuminance(surround) / xyz[1];
        double zFactor = 1.48 + Math.sqrt(backgroundRatio);
        double backgroundFactor = 0.725 / Math.pow(backgroundRatio, 0.2);
        double[] rgbFactors = new double[]{
                Math.pow(discountRgb[0] * luminanceAdaptation * adaptingX / 100.0, 0.42),
                Math.pow(discountRgb[1] * luminanceAdaptation * adaptingY / 100.0, 0.42),
                Math.pow(discountRgb[2] * luminanceAdaptation * adaptingZ / 100.0, 0.42)
        };
        // The three compressed channel responses are weighted 2, 1 and 0.05 before being scaled by
        // backgroundFactor.
        double achromatic = (400.0 * rgbFactors[0] * 2.0 / (rgbFactors[0] + 27.13)
                + 400.0 * rgbFactors[1] / (rgbFactors[1] + 27.13)
                + 0.05 * (400.0 * rgbFactors[2] / (rgbFactors[2] + 27.13))) * backgroundFactor;
        // backgroundFactor is passed twice, filling both backgroundFactor and chromaticBackground.
        // impact is fixed at 0.69 and discountFactor at 1.0, and adaptationRoot is the fourth root
        // of luminanceAdaptation.
        return new ViewingConditions(backgroundRatio, achromatic, backgroundFactor, backgroundFactor,
                0.69, 1.0, discountRgb, luminanceAdaptation, Math.pow(luminanceAdaptation, 0.25), zFactor);
    }

    // Returns NaN unchanged.
    private static double clamp(double value, double min, double max) {
        if (value < min) return min;
        if (value > max) return max;
        return value;
    }
}
