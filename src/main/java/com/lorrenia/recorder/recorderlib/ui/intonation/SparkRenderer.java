package com.lorrenia.recorder.recorderlib.ui.intonation;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Draws the sparks that fly from the pitch indicator while the singer hits the note. Each spark
 * lives in an int[10] the view keeps: {alive, x, y, dx, dy, age, life}. A dead spark is reborn at
 * the indicator; a live one moves away (to the left, or to the right with rtl) and fades.
 */
public class SparkRenderer {

    private static final int[] PLAYER_COLORS = {Color.WHITE, 0xFFFF6FA8, 0xFF4FC3F7, 0xFFFFD54F};

    public boolean rtl;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private int playerIndex;

    /** 0 solo, 1 singer A, 2 singer B, 3 both: picks the sparks' colour. */
    public void setPlayerIndex(int playerIndex) {
        this.playerIndex = playerIndex;
    }

    public void draw(Canvas canvas, int x, int y, int[] spark, int maxDistance) {
        if (spark[0] == 0) {
            spark[0] = 1;
            spark[1] = 0;
            spark[2] = 0;
            spark[3] = 2 + random.nextInt(6);
            spark[4] = random.nextInt(9) - 4;
            spark[5] = 0;
            spark[6] = 10 + random.nextInt(20);
        }
        spark[1] += spark[3];
        spark[2] += spark[4];
        spark[5]++;
        if (spark[5] >= spark[6] || Math.abs(spark[1]) > maxDistance) {
            spark[0] = 0;
            return;
        }
        int alpha = 255 - 255 * spark[5] / spark[6];
        paint.setColor(PLAYER_COLORS[Math.max(0, Math.min(PLAYER_COLORS.length - 1, playerIndex))]);
        paint.setAlpha(alpha);
        float px = rtl ? x + spark[1] : x - spark[1];
        canvas.drawCircle(px, y + spark[2], 3f, paint);
    }
}
