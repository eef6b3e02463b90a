/*
 * Paints text with a linear color gradient instead of a solid color, using the two default colors
 * unless an array is passed in.
 */
package cc.elnoria.app.widget;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

public class GradientTextSpan extends CharacterStyle implements UpdateAppearance {

    private int[] gradientColors = {
            0xfff740fd, 0xffc139ee
    };

    public GradientTextSpan(Context context, int[] gradientColors) {
        super();
        this.gradientColors = gradientColors;
    }

    public GradientTextSpan(Context context) {

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setStyle(Paint.Style.FILL);
        // The gradient runs along y from 0 to textSize times the color count, so 40px text with
        // two colors spans 80px. Null positions spread the colors evenly, and MIRROR reflects the
        // gradient beyond that length.
        Shader shader = new LinearGradient(0, 0, 0, ds.getTextSize() * gradientColors.length, gradientColors, null, Shader.TileMode.MIRROR);
        Matrix matrix = new Matrix();
        // Rotating 90 degrees about the origin turns the vertical gradient so it runs along the
        // horizontal axis.
        matrix.setRotate(90);
        shader.setLocalMatrix(matrix);
        ds.setShader(shader);
    }
}
