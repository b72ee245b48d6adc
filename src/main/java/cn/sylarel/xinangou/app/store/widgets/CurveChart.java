/*
 * Draws one point per sales entry, spaced evenly across the width and raised in proportion to its
 * total against the largest total. The points are joined into one stroked path, with each entry's
 * time label centred under it. setValue copies the entries and asks for a redraw, and onDraw
 * redoes all the scaling each time it runs.
 */
package cn.sylarel.xinangou.app.store.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import cn.sylarel.xinangou.app.store.model.response.SaleDataResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The days' sales as a line, from the first day to the last, scaled to the best day.
 */
public class CurveChart extends View {
    private final Paint mLine = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<SaleDataResponse.SaleAmountBean> mValues = new ArrayList<>();

    public CurveChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLine.setColor(Color.parseColor("#FF5434"));
        mLine.setStyle(Paint.Style.STROKE);
        // A 2 dp stroke and 10 sp text, converted to pixels from the display density.
        mLine.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
        mText.setColor(Color.parseColor("#868686"));
        mText.setTextSize(getResources().getDisplayMetrics().scaledDensity * 10);
    }

    public void setValue(List<SaleDataResponse.SaleAmountBean> values) {
        mValues.clear();
        if (values != null) {
            mValues.addAll(values);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mValues.isEmpty()) {
            return;
        }
        // Starting at zero keeps the scale top from going below zero. Every total must parse as a
        // float, or drawing throws.
        float max = 0;
        for (SaleDataResponse.SaleAmountBean bean : mValues) {
            max = Math.max(max, Float.parseFloat(bean.getTotalFee()));
        }
        float pad = mText.getTextSize() * 2, w = getWidth() - 2 * pad, h = getHeight() - 2 * pad;
        Path path = new Path();
        for (int i = 0; i < mValues.size(); i++) {
            SaleDataResponse.SaleAmountBean bean = mValues.get(i);
            // With three entries and w = 300, the points land at pad, pad + 150 and pad + 300. A
            // single entry sits in the middle instead of dividing by zero.
            float x = pad + (mValues.size() == 1 ? w / 2 : w * i / (mValues.size() - 1));
            // Heights rise from the bottom of the plot area. A total of 50 against a max of 100
            // with h = 200 gives y = pad + 100. When every total is zero, all points lie on the
            // bottom.
            float y = pad + h - (max == 0 ? 0 : h * Float.parseFloat(bean.getTotalFee()) / max);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            canvas.drawCircle(x, y, mLine.getStrokeWidth() * 1.5f, mLine);
            canvas.drawText(bean.getTime(), x - mText.measureText(bean.getTime()) / 2, getHeight() - pad / 3, mText);
        }
        // The path is stroked after the loop, so the line is drawn once, over the dots.
        canvas.drawPath(path, mLine);
    }
}
