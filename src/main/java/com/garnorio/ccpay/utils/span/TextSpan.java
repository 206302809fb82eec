/*
 * Span that sets text colour and size. The size is applied when measuring as well as drawing, so
 * line layout makes room for it; the colour is applied only when drawing.
 */
package com.garnorio.ccpay.utils.span;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class TextSpan extends MetricAffectingSpan {

    private final int color;
    /**
     * Raw pixels, as TextPaint.setTextSize takes them; no density scaling is done here.
     */
    private final int textSize;

    public TextSpan(int color, int textSize) {
        this.color = color;
        this.textSize = textSize;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setColor(color);
        tp.setTextSize(textSize);
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        tp.setTextSize(textSize);
    }
}
