/*
 * Computes, once at class load, a fixed set of viewing-condition values for a color appearance
 * model from the white point, cone matrix and background luminance that Crypto supplies, and
 * exposes them as DEFAULT. The constructor only stores its ten arguments, so every derived value
 * comes from the static block.
 */
package app.color;

import app.colormath.Crypto;

public final class ViewingConditions {
    public static final ViewingConditions DEFAULT;
    public final float adaptingLuminance;
    public final float chroma;
    public final float nbb;
    public final float nc;
    public final float surround;
    public final float discountingFactor;
    public final float[] adaptationFactors;
    public final float achromaticResponse;
    public final float brightnessRoot;
    public final float zFactor;

    /**
     * Stores the arguments in the fields' declaration order, whatever the parameter names. DEFAULT
     * puts n in adaptingLuminance, the achromatic sum in chroma, nbb in both nbb and nc, then the
     * surround, 1.0, the per-channel factors, FL, FL to the 0.25 power and z.
     */
    public ViewingConditions(float yOfSampleWhite, float durationNormalized, float percentElapsed, float nc, float backgroundLightness, float stripOpacity, float[] stretchThresholds, float bx2, float by2, float bz2) {
        this.adaptingLuminance = yOfSampleWhite;
        this.chroma = durationNormalized;
        this.nbb = percentElapsed;
        this.nc = nc;
        this.surround = backgroundLightness;
        this.discountingFactor = stripOpacity;
        this.adaptationFactors = stretchThresholds;
        this.achromaticResponse = bx2;
        this.brightnessRoot = by2;
        this.zFactor = bz2;
    }

    static {
        float[] whitePoint = Crypto.whitePoint;
        // The background luminance is scaled by 63.66197723675813 / 100, about 0.637.
        float adaptingLuminance = (float) (Crypto.backgroundLuminance() * 63.66197723675813 / 100.0);
        float[][] matrix = Crypto.coneMatrix;
        float whiteX = whitePoint[0];
        float whiteY = whitePoint[1];
        float whiteZ = whitePoint[2];
        float[] row0 = matrix[0];
        // The white point is multiplied through the 3x3 cone matrix, one row per channel.
        float rW = row0[0] * whiteX + row0[1] * whiteY + row0[2] * whiteZ;
        float[] row1 = matrix[1];
        float gW = row1[0] * whiteX + row1[1] * whiteY + row1[2] * whiteZ;
        float[] row2 = matrix[2];
        float bW = whiteX * row2[0] + whiteY * row2[1] + whiteZ * row2[2];
        float surroundOffset;
        float surroundBase;
        // The comparison is between two literals and always takes the first branch, so surround is
        // 0.100000046 + 0.59, about 0.69.
        if (1.0F >= 0.9) {
            surroundOffset = 0.100000046F;
            surroundBase = 0.59F;
        } else {
            surroundOffset = 0.12999998F;
            surroundBase = 0.525F;
        }
        float surround = surroundOffset + surroundBase;
        // The degree of adaptation is 1 - exp((-L - 42) / 92) * 0.2777778, where L is the adapting
        // luminance, and it is then clamped to the range 0 to 1.
        float degree = (1.0F - (float) Math.exp((-adaptingLuminance - 42.0F) / 92.0F) * 0.2777778F) * 1.0F;
        double degreeValue = degree;
        if (degreeValue > 1.0) {
            degree = 1.0F;
        } else if (degreeValue < 0.0) {
            degree = 0.0F;
        }
        // Each factor blends 100 over that channel's white response with 1 by the degree: a degree
        // of 1 gives 100 / rW, and a degree of 0 gives 1.
        float[] rgbD = {100.0F / rW * degree + 1.0F - degree, 100.0F / gW * degree + 1.0F - degree, 100.0F / bW * degree + 1.0F - degree};
        float k = 1.0F / (5.0F * adaptingLuminance + 1.0F);
        float k4 = k * k * k * k;
        float k4F = 1.0F - k4;
        // With adapting luminance 0, k and k4 are both 1, so FL is 0. As luminance grows, k4
        // shrinks toward 0 and the cube-root term takes over.
        float fl = 0.1F * k4F * k4F * (float) Math.cbrt(adaptingLuminance * 5.0) + k4 * adaptingLuminance;
        float n = Crypto.backgroundLuminance() / whitePoint[1];
        double nValue = n;
        // z is 1.48 + sqrt(n), and nbb is 0.725 / n^0.2; nbb is passed for both nbb and nc.
        float z = (float) Math.sqrt(nValue) + 1.48F;
        float nbb = 0.725F / (float) Math.pow(nValue, 0.2);
        float[] rgbA = new float[3];
        // Each channel's adapted response is (factor * FL * white / 100) raised to the power 0.42.
        rgbA[0] = (float) Math.pow(rgbD[0] * fl * rW / 100.0, 0.42);
        rgbA[1] = (float) Math.pow(rgbD[1] * fl * gW / 100.0, 0.42);
        float blue = (float) Math.pow(rgbD[2] * fl * bW / 100.0, 0.42);
        rgbA[2] = blue;
        float red = rgbA[0];
        float green = rgbA[1];
        // chroma receives (2R + G + 0.05B) * nbb, where each term is 400x / (x + 27.13) for that
        // channel's adapted response x.
        DEFAULT = new ViewingConditions(n,
                (400.0F * blue / (blue + 27.13F) * 0.05F
                + (red * 400.0F / (red + 27.13F) * 2.0F + green * 400.0F / (green + 27.13F))) * nbb, nbb, nbb, surround, 1.0F,
                rgbD, fl, (float) Math.pow(fl, 0.25), z);
    }
}
