/*
 * Turns an SVG path-data string into an Android Path and memoizes the result by string. parsePath
 * first splits the text into command characters and Float numbers. It then walks those tokens
 * through a shared index, tracking the current point, the subpath start and the last control
 * point, and emits moveTo, lineTo, quadTo and cubicTo calls, converting arcs to cubic curves.
 * getCachedPath parses under the cache's lock and hands every caller the same Path instance for a
 * given string.
 */
package unnamed;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class PathParser {
    /**
     * Keyed by the raw path string; getCachedPath only ever adds entries, so each distinct string
     * stays cached.
     */
    public static final HashMap<String, Object> pathCache = new HashMap<>();

    /**
     * Maps the unit-circle point (cosT, sinT) onto an ellipse with radii radiusX and radiusY,
     * rotated by the angle whose cosine and sine are cos and sin, then shifts it by the centre.
     * The radii are read through DoubleRef, so values enlarged by the arc scaling step are seen
     * here.
     */
    public static final double ellipseX(double cos, DoubleRef radiusX, double sin, DoubleRef radiusY, double centerX, double cosT, double sinT) {
        return (cos * radiusX.value * cosT) - (sin * radiusY.value * sinT) + centerX;
    }

    /**
     * The y counterpart of ellipseX, using the same rotation and radii.
     */
    public static final double ellipseY(double sin, DoubleRef radiusX, double cos, DoubleRef radiusY, double centerY, double cosT, double sinT) {
        return (sin * radiusX.value * cosT) + (cos * radiusY.value * sinT) + centerY;
    }

    public static Path parsePath(String d) {
        Path path = new Path();
        ArrayList<Object> tokens = new ArrayList<>();
        int i = 0;
        // Holds the last command letter as a char code; 32 is the space character, meaning no
        // command has been seen yet.
        int num = 32;
        // numbers read since the last command letter
        int argCount = 0;
        while (i < d.length()) {
            char c = d.charAt(i);
            // 'e' and 'E' are excluded so that exponent letters are never taken as commands.
            if (Character.isLetter(c) && c != 'e' && c != 'E') {
                tokens.add(Character.valueOf(c));
                i++;
                num = c;
                argCount = 0;
            } else if (c == ',' || AppUtils.isWhitespace(c)) {
                i++;
            } else {
                // arc flags may be written as single digits without separators
                if (Character.toUpperCase((char) num) == 'A') {
                    // Arc commands take seven numbers, so positions 3 and 4 of each group are the
                    // large-arc and sweep flags. For example "a5 5 0 115 5" yields flags 1 and 1,
                    // then x 5 and y 5.
                    int substringIndex = argCount % 7;
                    if ((substringIndex == 3 || substringIndex == 4) && (c == '0' || c == '1')) {
                        tokens.add(Float.valueOf(c - '0'));
                        i++;
                        argCount++;
                        continue;
                    }
                }
                int dotSeen = 0;
                int end = i;
                // Only a leading sign belongs to the number; a later sign ends it, so "1-2" reads
                // as 1 and -2.
                if (d.charAt(i) == '-' || d.charAt(i) == '+') {
                    end++;
                }
                while (end < d.length()) {
                    char ch = d.charAt(end);
                    if (Character.isDigit(ch)) {
                        end++;
                    } else if (ch != '.' || dotSeen != 0) {
                        if (ch != 'e' && ch != 'E') {
                            break;
                        }
                        // After e or E, an optional sign is consumed together with the letter. If
                        // the letter is the last character, the scan stops before it.
                        int afterE = end + 1;
                        if (afterE >= d.length()) {
                            break;
                        } else if (d.charAt(afterE) == '-' || d.charAt(afterE) == '+') {
                            end += 2;
                        } else {
                            end = afterE;
                        }
                    } else {
                        dotSeen = 1;
                        end++;
                    }
                }
                // Any character that is not a digit, sign or dot leaves an empty or malformed
                // slice, so parseFloat throws NumberFormatException and parsing aborts.
                String substring = d.substring(i, end);
                tokens.add(Float.valueOf(Float.parseFloat(substring)));
                argCount++;
                i = end;
            }
        }
        // IntRef lets nextFloat advance the shared token position as it reads each argument.
        IntRef idx = new IntRef();
        // Because M is turned into L below, numbers that appear before any command letter are
        // drawn as an absolute lineto.
        char curCmd = 'M';
        char lastCmd = ' ';
        float curX = 0.0f;
        float curY = 0.0f;
        float startX = 0.0f;
        float startY = 0.0f;
        float prevCtrlX = 0.0f;
        float prevCtrlY = 0.0f;
        while (idx.index < tokens.size()) {
            Object tok = tokens.get(idx.index);
            if (tok instanceof Character) {
                curCmd = ((Character) tok).charValue();
                idx.index++;
            } else if (curCmd == 'M') {
                curCmd = 'L';
            } else if (curCmd == 'm') {
                curCmd = 'l';
            }
            // Lowercase commands are relative: their coordinates are offsets from the current
            // point as it stood when the command began.
            boolean relative = Character.isLowerCase(curCmd);
            float offsetX = relative ? curX : 0.0f;
            float offsetY = relative ? curY : 0.0f;
            char upperCase = Character.toUpperCase(curCmd);
            if (upperCase == 'A') {
                float radiusX = nextFloat(tokens, idx);
                float radiusY = nextFloat(tokens, idx);
                float rotation = nextFloat(tokens, idx);
                // Any nonzero flag value counts as true.
                boolean largeArc = nextFloat(tokens, idx) != 0.0f;
                boolean sweep = nextFloat(tokens, idx) != 0.0f;
                float endX = nextFloat(tokens, idx) + offsetX;
                float endY = nextFloat(tokens, idx) + offsetY;
                // An arc whose end equals the current point draws nothing, and a zero radius turns
                // the arc into a straight line.
                if (curX != endX || curY != endY) {
                    DoubleRef rx = new DoubleRef();
                    rx.value = Math.abs(radiusX);
                    DoubleRef ry = new DoubleRef();
                    ry.value = Math.abs(radiusY);
                    if (rx.value == 0.0 || ry.value == 0.0) {
                        path.lineTo(endX, endY);
                    } else {
                        // Converts the elliptical arc into cubic segments of at most 90 degrees each.
                        double angle = rotation * 3.141592653589793 / 180.0;
                        double cos = Math.cos(angle);
                        double sin = Math.sin(angle);
                        // Half the chord, rotated by minus the x-axis rotation, gives (x1, y1):
                        // the start point expressed in the ellipse's own axes.
                        double halfDx = (curX - endX) / 2.0;
                        double halfDy = (curY - endY) / 2.0;
                        double x1 = sin * halfDy + cos * halfDx;
                        double y1 = cos * halfDy + -sin * halfDx;
                        double rxInitial = rx.value;
                        double ryInitial = ry.value;
                        // lambda > 1 means the radii are too small to span the chord, so both are
                        // scaled by sqrt(lambda) until the arc just fits. For example, radii 1 and
                        // 1 with a chord of length 4 along x give x1 2 and lambda 4, so both radii
                        // become 2.
                        double lambda = y1 * y1 / (ryInitial * ryInitial) + x1 * x1 / (rxInitial * rxInitial);
                        if (lambda > 1.0) {
                            double scale = Math.sqrt(lambda);
                            rx.value *= scale;
                            ry.value *= scale;
                        }
                        double rxScaled = rx.value;
                        double rxSquared = rxScaled * rxScaled;
                        double ryScaled = ry.value;
                        double rxSqY1Sq = rxSquared * y1 * y1;
                        double rySqX1Sq = ryScaled * ryScaled * x1 * x1;
                        // Once the radii have just been scaled, rounding can push this radicand
                        // slightly below zero, so it is clamped to zero before the square root.
                        double radicand = (rxSquared * ryScaled * ryScaled - rxSqY1Sq - rySqX1Sq) / (rySqX1Sq + rxSqY1Sq);
                        if (radicand < 0.0) {
                            radicand = 0.0;
                        }
                        double coef = Math.sqrt(radicand);
                        // The sign chooses which of the two candidate centres is used, according
                        // to the large-arc and sweep flags.
                        if (largeArc == sweep) {
                            coef = -coef;
                        }
                        double radiusXValue = rx.value;
                        double radiusYValue = ry.value;
                        double centerXPrime = coef * radiusXValue * y1 / radiusYValue;
                        double centerYPrime = -coef * radiusYValue * x1 / radiusXValue;
                        // The centre offset is rotated back to user space and added to the chord
                        // midpoint.
                        double centerX = (curX + endX) / 2.0 + (cos * centerXPrime - sin * centerYPrime);
                        double startVectorY = y1 - centerYPrime;
                        double startVectorX = x1 - centerXPrime;
                        double centerY = (curY + endY) / 2.0 + (cos * centerYPrime + sin * centerXPrime);
                        // segmentStart and startAngle are the same start angle. segmentStart
                        // advances through the loop, while startAngle stays fixed for measuring
                        // the sweep.
                        double segmentStart = Math.atan2(startVectorY / radiusYValue, startVectorX / radiusXValue);
                        double startAngle = Math.atan2(startVectorY / ry.value, startVectorX / rx.value);
                        // The sweep is first brought into [0, 2π) and then made negative when the
                        // sweep flag is 0.
                        double sweepAngle = (Math.atan2((-y1 - centerYPrime) / ry.value, (-x1 - centerXPrime) / rx.value) - startAngle) % 6.283185307179586;
                        if (sweepAngle < 0.0) {
                            sweepAngle += 6.283185307179586;
                        }
                        if (!sweep && sweepAngle > 0.0) {
                            sweepAngle -= 6.283185307179586;
                        }
                        // One segment is used per quarter turn, with at least one. A half-turn
                        // sweep gives 2 segments of π/2 each.
                        int segments = (int) Math.ceil(Math.abs(sweepAngle) / 1.5707963267948966);
                        if (segments < 1) {
                            segments = 1;
                        }
                        double segmentAngle = sweepAngle / segments;
                        // Each segment's handle length is 4/3·tan(θ/4); for a quarter-turn segment
                        // this is about 0.552.
                        double handle = Math.tan(segmentAngle / 4.0) * 1.3333333333333333;
                        for (int segment = 0; segment < segments; segment++) {
                            double cos1 = Math.cos(segmentStart);
                            double sin1 = Math.sin(segmentStart);
                            segmentStart += segmentAngle;
                            double cos2 = Math.cos(segmentStart);
                            double sin2 = Math.sin(segmentStart);
                            // These are the derivative vectors of the unrotated ellipse at each
                            // segment end. They are rotated and scaled by handle, added at the
                            // start point and subtracted at the end point, to place the two
                            // control points.
                            double negRadiusX = -rx.value;
                            double tangent1X = negRadiusX * sin1;
                            double radiusYNow = ry.value;
                            double tangent1Y = radiusYNow * cos1;
                            double tangent2X = negRadiusX * sin2;
                            double tangent2Y = radiusYNow * cos2;
                            double ctrl1X = (cos * tangent1X - sin * tangent1Y) * handle + ellipseX(cos, rx, sin, ry, centerX, cos1, sin1);
                            double ctrl1Y = (cos * tangent1Y + sin * tangent1X) * handle + ellipseY(sin, rx, cos, ry, centerY, cos1, sin1);
                            double ctrl2X = ellipseX(cos, rx, sin, ry, centerX, cos2, sin2) - (cos * tangent2X - sin * tangent2Y) * handle;
                            double pointY = ellipseY(sin, rx, cos, ry, centerY, cos2, sin2);
                            float segmentEndX = (float) ellipseX(cos, rx, sin, ry, centerX, cos2, sin2);
                            double segmentEndY = ellipseY(sin, rx, cos, ry, centerY, cos2, sin2);
                            path.cubicTo((float) ctrl1X, (float) ctrl1Y, (float) ctrl2X,
                                    (float) (pointY - (cos * tangent2Y + tangent2X * sin) * handle), segmentEndX, (float) segmentEndY);
                        }
                    }
                }
                // The current point moves to the arc's end even when nothing was drawn.
                curY = endY;
                curX = endX;
            } else if (upperCase == 'C') {
                float ctrl1X = nextFloat(tokens, idx) + offsetX;
                float ctrl1Y = nextFloat(tokens, idx) + offsetY;
                // The second control point is kept so that a following S can reflect it.
                prevCtrlX = nextFloat(tokens, idx) + offsetX;
                prevCtrlY = nextFloat(tokens, idx) + offsetY;
                float endX = offsetX + nextFloat(tokens, idx);
                float endY = offsetY + nextFloat(tokens, idx);
                path.cubicTo(ctrl1X, ctrl1Y, prevCtrlX, prevCtrlY, endX, endY);
                curX = endX;
                curY = endY;
            } else if (upperCase == 'H') {
                // H and V change one coordinate: absolute forms reset it before adding the
                // argument, while relative forms add to the current value.
                if (!relative) {
                    curX = 0.0f;
                }
                curX += nextFloat(tokens, idx);
                path.lineTo(curX, curY);
            } else if (upperCase == 'Q') {
                // The control point is kept so that a following T can reflect it.
                prevCtrlX = nextFloat(tokens, idx) + offsetX;
                prevCtrlY = nextFloat(tokens, idx) + offsetY;
                curX = nextFloat(tokens, idx) + offsetX;
                curY = nextFloat(tokens, idx) + offsetY;
                path.quadTo(prevCtrlX, prevCtrlY, curX, curY);
            } else if (upperCase == 'V') {
                if (!relative) {
                    curY = 0.0f;
                }
                curY += nextFloat(tokens, idx);
                path.lineTo(curX, curY);
            } else if (upperCase == 'Z') {
                // Closing returns the current point to the subpath start recorded by the last M.
                path.close();
                curX = startX;
                curY = startY;
            } else if (upperCase == 'L') {
                curX = nextFloat(tokens, idx) + offsetX;
                curY = nextFloat(tokens, idx) + offsetY;
                path.lineTo(curX, curY);
            } else if (upperCase == 'M') {
                curX = nextFloat(tokens, idx) + offsetX;
                curY = nextFloat(tokens, idx) + offsetY;
                path.moveTo(curX, curY);
                startX = curX;
                startY = curY;
            } else if (upperCase == 'S') {
                // the first control point mirrors the previous cubic's second one
                boolean reflect = StringExtensions.containsChar("CS", Character.toUpperCase(lastCmd));
                if (reflect) {
                    // The reflection is written into curX and curY, which then serve as the first
                    // control point. For example, current point (10,10) and previous control (8,6)
                    // give (12,14). When the last command was not C or S, the current point itself
                    // is used.
                    curX = curX * 2.0f - prevCtrlX;
                    curY = 2.0f * curY - prevCtrlY;
                }
                prevCtrlX = nextFloat(tokens, idx) + offsetX;
                prevCtrlY = nextFloat(tokens, idx) + offsetY;
                float endX = offsetX + nextFloat(tokens, idx);
                float endY = offsetY + nextFloat(tokens, idx);
                path.cubicTo(curX, curY, prevCtrlX, prevCtrlY, endX, endY);
                curX = endX;
                curY = endY;
            } else if (upperCase == 'T') {
                // the control point mirrors the previous quadratic's one
                boolean reflect = StringExtensions.containsChar("QT", Character.toUpperCase(lastCmd));
                if (reflect) {
                    curX = curX * 2.0f - prevCtrlX;
                    curY = 2.0f * curY - prevCtrlY;
                }
                float endX = nextFloat(tokens, idx) + offsetX;
                float endY = nextFloat(tokens, idx) + offsetY;
                path.quadTo(curX, curY, endX, endY);
                // The reflected point, or the unchanged current point, becomes the control point
                // that a later T reflects.
                prevCtrlX = curX;
                prevCtrlY = curY;
                curX = endX;
                curY = endY;
            } else {
                // An unrecognised command consumes one extra token per pass, so the number after
                // its letter, and each later number up to the next command, is skipped.
                idx.index++;
            }
            // lastCmd tells S and T whether the previous segment was a matching curve.
            lastCmd = curCmd;
        }
        return path;
    }

    /**
     * Reads the token at the shared index and advances it. A command letter where a number is
     * expected makes the cast throw ClassCastException, and running out of tokens throws
     * IndexOutOfBoundsException.
     */
    public static final float nextFloat(ArrayList<Object> arrayList, IntRef intRef) {
        Object obj = arrayList.get(intRef.index++);
        return (Float) obj;
    }

    public static Path getCachedPath(String d) {
        HashMap<String, Object> hashMap = pathCache;
        Path path;
        // The lookup and any parse both run under the map's lock, so concurrent callers for one
        // string parse it once and share the Path. A miss holds the lock while parsing, which
        // blocks callers for every other string too.
        synchronized (hashMap) {
            Object cached = hashMap.get(d);
            if (cached == null) {
                cached = parsePath(d);
                hashMap.put(d, cached);
            }
            path = (Path) cached;
        }
        return path;
    }
}
