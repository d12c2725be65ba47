/*
 * Draws a filled circle and centres a short text on it, both sized from the view.
 * setBackgroundColor is overridden to colour the circle instead of the view's background. It also
 * picks black or white text from that colour's luminance, and the constructor calls it with
 * colorPrimary.
 */
package com.school.vignanschools.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.school.vignanschools.R;

/** A round badge with a short text (a letter, a number) in its centre. */
public class RoundedLetterView extends View {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String titleText = "";

    public RoundedLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Centre alignment makes the x passed to drawText the middle of the text.
        textPaint.setTextAlign(Paint.Align.CENTER);
        setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
        invalidate();
    }

    /** Colours the circle; the text turns dark or light to stay readable on it. */
    @Override
    public void setBackgroundColor(int color) {
        circlePaint.setColor(color);
        // Luminance runs from 0 to 1, and above 0.5 gives black text, so a white circle gets black
        // text and a black circle gets white.
        textPaint.setColor(ColorUtils.calculateLuminance(color) > 0.5 ? Color.BLACK : Color.WHITE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side, and the text size equals the radius, so a 100 by 60
        // view gets a radius of 30 and 30 px text.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, radius, circlePaint);
        textPaint.setTextSize(radius);
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the glyphs sit centred vertically on cy.
        canvas.drawText(titleText, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
