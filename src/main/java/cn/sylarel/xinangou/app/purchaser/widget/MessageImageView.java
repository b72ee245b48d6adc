/*
 * Observes MessageManager while attached and, on each notification, redraws, painting a red dot in
 * the top-right corner whenever the unread count is above zero.
 */
package cn.sylarel.xinangou.app.purchaser.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.sylarel.xinangou.lib.base.manager.MessageManager;

import java.util.Observable;
import java.util.Observer;

/**
 * The message icon: a red dot shows while MessageManager counts unread messages.
 */
public class MessageImageView extends ImageView implements Observer {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MessageImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#BF352D"));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MessageManager.getInstance().addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Registration follows attach and detach, so a view off the window gets no updates.
        MessageManager.getInstance().removeObserver(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void update(Observable o, Object arg) {
        // postInvalidate may be called from any thread; onDraw reads the count again rather than
        // using arg.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (MessageManager.getInstance().getUnReadNum() > 0) {
            // Radius is an eighth of the width, and the centre sits one radius in from the top and
            // right edges: a view 80 px wide gets a 10 px dot centred at (70, 10).
            float radius = getWidth() / 8f;
            canvas.drawCircle(getWidth() - radius, radius, radius, mPaint);
        }
    }
}
