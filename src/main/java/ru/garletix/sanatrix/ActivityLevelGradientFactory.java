/*
 * Turns a list of activity samples into a horizontal LinearGradient across the grid width, placing
 * one color stop per sample by its time within startTime..endTime. createActivityLevelGradient
 * builds parallel color and offset lists and maps each level to a color resource through
 * activityLevel2Color. Where samples start after startTime, end before endTime, or sit more than
 * five minutes apart, it inserts pairs of transparent stops so those spans show nothing.
 */
package ru.garletix.sanatrix;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;

import ru.garletix.sanatrix.database.ActivityLevel;

class ActivityLevelGradientFactory {

    // Gaps between activity samples longer than this are drawn transparent
    private static final long ACTIVITY_LEVELS_PERIOD = 5 * 60 * 1000;

    /**
     * Offsets are fractions of fullTime = endTime - startTime. For example, with startTime 0 and
     * endTime 600000 (ten minutes), a sample at 300000 gets offset 0.5.
     */
    static LinearGradient createActivityLevelGradient(RectF gridRect, long startTime, long endTime, List<ActivityLevel> activityLevels, Context context) {
        final int colors[];
        final float offsets[];
        // A single sample in a window shorter than five minutes fills the whole width with its
        // color. A single sample in a longer window, or an empty list, falls through to the fully
        // transparent branch.
        if (activityLevels.size() == 1 && endTime - startTime < ACTIVITY_LEVELS_PERIOD) {
            final int testColor = activityLevel2Color(activityLevels.get(0).level, context);
            colors = new int[]{testColor, testColor};
            offsets = new float[]{0f, 1f};
        } else if (activityLevels.size() > 1) {
            final List<Integer> colorsList = new ArrayList<>();
            final List<Float> offsetsList = new ArrayList<>();

            final float fullTime = endTime - startTime;

            // Leading gap: the data is transparent from offset 0 up to 1 ms before the first
            // sample, so the first real color starts with a hard edge instead of fading in.
            if (activityLevels.get(0).timestamp > startTime) {
                colorsList.add(0);      // Transparent first color
                offsetsList.add(0.0f);
                colorsList.add(0);      // Transparent second color (e.g. __ - __)
                offsetsList.add((activityLevels.get(0).timestamp - startTime - 1) / fullTime);
            }

            for (int i = 0; i < activityLevels.size(); i++) {
                // Clamps the timestamp into the window so offsets stay within 0..1; e.g. a sample
                // 1000 ms before startTime gets offset 0.
                final long currentTS = Math.min(Math.max(activityLevels.get(i).timestamp, startTime), endTime);

                // The gap is measured from the clamped current time to the raw previous timestamp.
                // If it exceeds 300000 ms, two transparent stops go in at previous + 1 ms and
                // current - 1 ms; e.g. samples at 0 and 400000 get stops at 1 and 399999.
                if (i > 0 && currentTS - activityLevels.get(i-1).timestamp > ACTIVITY_LEVELS_PERIOD) {
                    colorsList.add(0);      // Transparent color right after the previous sample
                    offsetsList.add((activityLevels.get(i-1).timestamp - startTime + 1) / fullTime);
                    colorsList.add(0);      // Transparent color right before the current sample
                    offsetsList.add((currentTS - startTime - 1) / fullTime);
                }

                colorsList.add(activityLevel2Color(activityLevels.get(i).level, context));
                offsetsList.add((currentTS - startTime) / fullTime);
            }

            // Trailing gap: transparent from 1 ms after the last sample to offset 1.0.
            if (activityLevels.get(activityLevels.size() - 1).timestamp < endTime) {
                colorsList.add(0);      // Transparent first color
                offsetsList.add((activityLevels.get(activityLevels.size() - 1).timestamp - startTime + 1) / fullTime);
                colorsList.add(0);      // Transparent second color
                offsetsList.add(1.0f);
            }

            // Every add above comes paired with an offset, so both arrays end up the same length,
            // which LinearGradient requires.
            colors = colorsList.stream().mapToInt(Integer::intValue).toArray();
            offsets = new float[offsetsList.size()];
            for (int i = 0; i < offsets.length; i++) {
                offsets[i] = offsetsList.get(i);
            }

        } else {
            // Transparent
            colors = new int[]{0, 0};
            offsets = new float[]{0.0f, 1.0f};
        }

        // The gradient spans x from 0 to the grid width with no shift by gridRect.left, and REPEAT
        // tiles it past that range.
        return new LinearGradient(0, 0, gridRect.width(), 0, colors, offsets, Shader.TileMode.REPEAT);
    }

    /**
     * Maps a level to one of five colors by inclusive thresholds; e.g. 700 gives
     * bb_color_activity_1, 701 gives bb_color_activity_2, and anything above 3200 gives
     * bb_color_activity_4.
     */
    private static int activityLevel2Color(int activityLevel, Context context) {
        return context.getColor(activityLevel <= 200 ? R.color.bb_color_activity_0 :
                                    activityLevel <= 700 ? R.color.bb_color_activity_1 :
                                        activityLevel <= 1400 ? R.color.bb_color_activity_2 :
                                            activityLevel <= 3200 ? R.color.bb_color_activity_3 :
                                                R.color.bb_color_activity_4);
    }

}
