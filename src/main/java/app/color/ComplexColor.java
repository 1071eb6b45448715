/*
 * Holds one of three unrelated payloads in the same fields, chosen by kind. Kind 0 is built by
 * createFromXml: a selector resource gives a ColorStateList, whose color for the current state set
 * is cached in color and refreshed through isStateful and updateColor, while a gradient resource
 * gives a Shader with color 0. Kind 1 keeps an array of StackTrimmer stages in shader, a length
 * limit in color and a fallback in colorList, and trim runs them in order. Kind 2 keeps a parser
 * location and a message, which toString joins.
 */
package app.color;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Xml;

import com.google.android.gms.internal.measurement.i3_2;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

import org.jsoup.parser.CharacterReader;
import app.res.Styleables;
import app.trace.StackTrimmer;
import app.util.DatabaseUtils;

/**
 * The fields are typed Object because each kind stores different things in them; the casts in
 * toString and trim assume the instance has the matching kind.
 */
public final class ComplexColor implements StackTrimmer {
    // 0: shader or color state list, 1: stack trace trimming, 2: message with a location
    public final int kind;
    public final Object shader;
    public final Object colorList;
    /**
     * Not final because updateColor rewrites it for kind 0; kind 1 uses it as the maximum stack
     * length and kind 2 as the reader position.
     */
    public int color;

    /**
     * Kind 0 constructor. color is the value reported until updateColor picks another, and
     * createFromXml passes null for whichever of shader and colorStateList does not apply.
     */
    public ComplexColor(Shader shader, ColorStateList colorStateList, int color) {
        this.kind = 0;
        this.shader = shader;
        this.colorList = colorStateList;
        this.color = color;
    }

    @Override
    public final String toString() {
        // Only kind 2 has its own form; the other kinds fall back to Object.toString. For location
        // "L" and message "M" the result is "<L>: M".
        switch (this.kind) {
            default:
                return super.toString();
            case 2:
                {
                    String string = (String) this.shader;
                    String string2 = (String) this.colorList;
                    StringBuilder sb = new StringBuilder();
                    sb.append("<");
                    sb.append(string);
                    sb.append(">: ");
                    sb.append(string2);
                    return sb.toString();
                }
        }
    }

/**
 * Runs the stages in order and checks the length before each one, so a stage runs only while the
 * array is still longer than the limit in color. With limit 1024, 1500 elements cut to 1100 by the
 * first stage and to 900 by the second end the loop, and those 900 are returned. If every stage
 * leaves more than 1024, the last result goes to the fallback in colorList. Input already within
 * the limit comes back as the same array.
 */
@Override
public final StackTraceElement[] trim(StackTraceElement[] elements) {
    if (elements.length <= this.color) {
        return elements;
    }

    StackTrimmer[] stages = (StackTrimmer[]) this.shader;
    int n = stages.length;
    StackTraceElement[] current = elements;
    for (int i = 0; i < n; ++i) {
        StackTrimmer stage = stages[i];
        if (current.length <= this.color) {
            break;
        }
        current = stage.trim(current);
    }

    if (current.length <= this.color) {
        return current;
    }

    androidx.leanback.widget.j_2 fallback = (androidx.leanback.widget.j_2) this.colorList;
    return fallback.a(current);
}

/**
 * Kind 2 records reader.pos() in color and the reader's location in shader. The
 * message is kept as given.
 */
public ComplexColor(CharacterReader reader, String string) {
    this.kind = 2;
    this.color = reader.pos();
    this.shader = reader.location();
    this.colorList = string;
}

/**
 * Like the constructor above, but String.format builds the message at construction time, so a
 * format string that does not fit its arguments throws here rather than in toString.
 */
public ComplexColor(CharacterReader reader, String string, Object[] object) {
    this.kind = 2;
    this.color = reader.pos();
    this.shader = reader.location();
    this.colorList = String.format(string, object);
}

/**
 * Kind 1 constructor: the limit is 1024 elements, and the same number is passed when the fallback
 * in colorList is created, once per instance.
 */
public ComplexColor(StackTrimmer[] stages) {
    this.kind = 1;
    this.color = 1024;
    this.shader = stages;
    this.colorList = new androidx.leanback.widget.j_2(1024, 2);
}

    /**
     * Reads the root element of an XML resource and builds a kind 0 instance from it: <selector>
     * becomes a ColorStateList, <gradient> becomes a LinearGradient, RadialGradient or
     * SweepGradient, and any other root tag throws XmlPullParserException.
     */
    public static ComplexColor createFromXml(Resources resources, int resId, Resources.Theme theme) throws IOException, XmlPullParserException {
        Shader shader;
        XmlResourceParser parser = resources.getXml(resId);
        AttributeSet attrs = Xml.asAttributeSet(parser);
        int type;
        // Skips everything before the root element; 2 and 1 are XmlPullParser.START_TAG and
        // END_DOCUMENT, so a document with no element ends the loop and reaches the exception
        // below.
        do {
            type = parser.next();
        } while (type != 2 && type != 1);
        if (type != 2) {
            throw new XmlPullParserException("No start tag found");
        }
        String tagName = parser.getName();
        switch (tagName) {
            case "selector":
                ColorStateList colorStateList = ColorStateListParser.inflate(resources, parser, attrs, theme);
                // The list's default color becomes the starting color until updateColor is given a
                // concrete state set.
                return new ComplexColor((Shader) null, colorStateList, colorStateList.getDefaultColor());
            case "gradient":
                String tagName2 = parser.getName();
                if (tagName2.equals("gradient")) {
                    TypedArray a = DatabaseUtils.obtainAttributes(resources, theme, attrs, Styleables.GRADIENT_COLOR);
                    // Each value is read through the named attribute and its index in
                    // Styleables.GRADIENT_COLOR, with 0 as the default, so a missing coordinate,
                    // type or radius reads as 0.
                    float startX = DatabaseUtils.getNamedFloat(a, parser, "startX", 8, 0.0f);
                    float startY = DatabaseUtils.getNamedFloat(a, parser, "startY", 9, 0.0f);
                    float endX = DatabaseUtils.getNamedFloat(a, parser, "endX", 10, 0.0f);
                    float endY = DatabaseUtils.getNamedFloat(a, parser, "endY", 11, 0.0f);
                    float centerX = DatabaseUtils.getNamedFloat(a, parser, "centerX", 3, 0.0f);
                    float centerY = DatabaseUtils.getNamedFloat(a, parser, "centerY", 4, 0.0f);
                    int gradientType = DatabaseUtils.getNamedInt(a, parser, "type", 2, 0);
                    // A color is read only when its attribute is present and is 0 otherwise;
                    // hasCenterColor is kept because it later picks between a two-color and a
                    // three-color gradient.
                    boolean hasStartColor = DatabaseUtils.hasAttribute(parser, "startColor");
                    int startColor = hasStartColor ? a.getColor(0, 0) : 0;
                    boolean hasCenterColor = DatabaseUtils.hasAttribute(parser, "centerColor");
                    int centerColor = DatabaseUtils.hasAttribute(parser, "centerColor") ? a.getColor(7, 0) : 0;
                    int endColor = DatabaseUtils.hasAttribute(parser, "endColor") ? a.getColor(1, 0) : 0;
                    int tileModeValue = DatabaseUtils.getNamedInt(a, parser, "tileMode", 6, 0);
                    float gradientRadius = DatabaseUtils.getNamedFloat(a, parser, "gradientRadius", 5, 0.0f);
                    // The gradient's own attributes have all been read, so the array is recycled
                    // before the loop reuses attrs for each item.
                    a.recycle();
                    // Children of <gradient> sit one level deeper than it. The loop ends at end of
                    // document (1) or at an END_TAG (3) shallower than that level, which is the
                    // closing </gradient>, and the depth check skips elements nested deeper than
                    // the child level.
                    int depth = parser.getDepth() + 1;
                    ArrayList offsets = new ArrayList(20);
                    ArrayList colors = new ArrayList(20);
                    while (true) {
                        int next = parser.next();
                        if (next == 1) {
                            break;
                        }
                        int depth2 = parser.getDepth();
                        if (depth2 < depth && next == 3) {
                            break;
                        }
                        if (next == 2 && depth2 <= depth && parser.getName().equals("item")) {
                            // attrs follows the parser's current element, so at an <item> start
                            // tag it yields that item's attributes.
                            TypedArray itemAttrs = DatabaseUtils.obtainAttributes(resources, theme, attrs, Styleables.GRADIENT_COLOR_ITEM);
                            boolean hasValue = itemAttrs.hasValue(0);
                            boolean hasValue2 = itemAttrs.hasValue(1);
                            // An item needs both a color and an offset; if either is missing, the
                            // whole parse stops with an exception that names the position.
                            if (hasValue && hasValue2) {
                                int itemColor = itemAttrs.getColor(0, 0);
                                float offset = itemAttrs.getFloat(1, 0.0f);
                                itemAttrs.recycle();
                                colors.add(Integer.valueOf(itemColor));
                                offsets.add(Float.valueOf(offset));
                            } else {
                                throw new XmlPullParserException(parser.getPositionDescription() + ": <item> tag requires a 'color' attribute and a 'offset' attribute!");
                            }
                        }
                    }
                    // Explicit <item> stops take precedence. Without any, the gradient uses
                    // startColor and endColor, with centerColor between them when that attribute
                    // was given; missing colors were set to 0 above.
                    i3_2 pair = colors.size() > 0 ? new i3_2(colors, offsets) : null;
                    if (pair == null) {
                        pair = hasCenterColor ? new i3_2(startColor, centerColor, endColor) : new i3_2(startColor, endColor);
                    }
                    // Type 1 is radial and needs a positive gradientRadius, type 2 is sweep and
                    // ignores tileMode, and any other value, including the default 0, is linear.
                    // tileMode 1 maps to REPEAT, 2 to MIRROR and anything else to CLAMP, so type 0
                    // with tileMode 2 gives a LinearGradient from (startX, startY) to (endX, endY)
                    // in MIRROR mode.
                    switch (gradientType) {
                        case 1:
                            if (gradientRadius > 0.0f) {
                                Shader.TileMode tileMode = Shader.TileMode.CLAMP;
                                switch (tileModeValue) {
                                    case 1:
                                        tileMode = Shader.TileMode.REPEAT;
                                        break;
                                    case 2:
                                        tileMode = Shader.TileMode.MIRROR;
                                        break;
                                }
                                shader = new RadialGradient(centerX, centerY, gradientRadius, (int[]) pair.n, (float[]) pair.o, tileMode);
                                break;
                            } else {
                                throw new XmlPullParserException("<gradient> tag requires 'gradientRadius' attribute with radial type");
                            }
                        case 2:
                            shader = new SweepGradient(centerX, centerY, (int[]) pair.n, (float[]) pair.o);
                            break;
                        default:
                            Shader.TileMode tileMode2 = Shader.TileMode.CLAMP;
                            switch (tileModeValue) {
                                case 1:
                                    tileMode2 = Shader.TileMode.REPEAT;
                                    break;
                                case 2:
                                    tileMode2 = Shader.TileMode.MIRROR;
                                    break;
                            }
                            shader = new LinearGradient(startX, startY, endX, endY, (int[]) pair.n, (float[]) pair.o, tileMode2);
                            break;
                    }
                    // A gradient carries no color list and color 0, so isStateful reports false
                    // and updateColor never changes it.
                    return new ComplexColor(shader, null, 0);
                } else {
                    throw new XmlPullParserException(parser.getPositionDescription() + ": invalid gradient color tag " + tagName2);
                }
            default:
                throw new XmlPullParserException(parser.getPositionDescription() + ": unsupported complex color tag " + tagName);
        }
    }

    /**
     * True only for a selector-based instance whose ColorStateList varies by state; any shader
     * makes it false.
     */
    public final boolean isStateful() {
        if (this.shader == null) {
            ColorStateList colorStateList = (ColorStateList) this.colorList;
            return colorStateList != null && colorStateList.isStateful();
        }
        return false;
    }

    /**
     * Looks up the color for stateSet, falling back to the list's default, and caches it. The
     * return value says whether the cached color changed, so a state that maps to the color
     * already cached returns false.
     */
    public final boolean updateColor(int[] stateSet) {
        if (isStateful()) {
            ColorStateList colorStateList = (ColorStateList) this.colorList;
            int colorForState = colorStateList.getColorForState(stateSet, colorStateList.getDefaultColor());
            if (colorForState != this.color) {
                this.color = colorForState;
                return true;
            }
        }
        return false;
    }
}
