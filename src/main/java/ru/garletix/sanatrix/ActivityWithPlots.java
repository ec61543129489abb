/*
 * Base activity for screens with androidplot XY plots. It holds shared heart-rate and oxygen
 * limits and a helper that shades a horizontal normal-range band behind a plot's grid.
 */
package ru.garletix.sanatrix;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.appcompat.app.AppCompatActivity;

import com.androidplot.xy.XYPlot;

public abstract class ActivityWithPlots extends AppCompatActivity {

    protected static final int MAX_HEART_RATE = 90;
    protected static final int MIN_HEART_RATE = 60;
    protected static final int OXYGEN_BORDER = 95;


    /**
     * minValue and maxValue are fractions of the grid height measured from the bottom, since each
     * is subtracted from 1 for a top-down gradient. For example, min 0.2 and max 0.6 paint
     * normalColor from 40% to 80% down from the top, and the 0.001 steps keep the band edges
     * sharp.
     */
    protected void drawNormalZone(XYPlot plot, float minValue, float maxValue) {
        final int normalColor = getColor(R.color.normal_area_color);

        final RectF gridRect = plot.getGraph().getGridRect();
        final int colors[] = new int[]{Color.WHITE, Color.WHITE, normalColor, normalColor, Color.WHITE, Color.WHITE};
        final float gradValues[] = new float[]{
                0.0f,
                1.0f - (maxValue),
                1.0f - (maxValue) + 0.001f,
                1.0f - (minValue),
                1.0f - minValue + 0.001f,
                1.0f
        };

        final Shader shader = new LinearGradient(0, 0, 0, gridRect.height(), colors, gradValues, Shader.TileMode.CLAMP);
        final Matrix matrix = new Matrix();
        // The shader runs from y 0 to the grid height, so it is moved to the grid's top-left
        // corner to line up with the grid.
        matrix.setTranslate(gridRect.left, gridRect.top);
        shader.setLocalMatrix(matrix);

        plot.getGraph().getGridBackgroundPaint().setShader(shader);
    }

}
