package eo.view.batterymeter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the battery meter view library, which no registry here serves: a battery outline
 * filled from the bottom to the charge level it is given, green on battery and blue while charging.
 * Only the two setters the home screen calls.
 */
public class BatteryMeterView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int chargeLevel;
    private boolean charging;

    public BatteryMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // level in percent, 0 to 100
    public void setChargeLevel(int level) {
        chargeLevel = Math.max(0, Math.min(100, level));
        invalidate();
    }

    public void setCharging(boolean isCharging) {
        charging = isCharging;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float stroke = width / 10;
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(width / 3, 0, width * 2 / 3, height / 10, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        canvas.drawRect(stroke / 2, height / 10 + stroke / 2, width - stroke / 2, height - stroke / 2, paint);
        float top = height / 10 + stroke;
        float bottom = height - stroke;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(charging ? Color.rgb(30, 136, 229) : Color.rgb(67, 160, 71));
        canvas.drawRect(stroke, bottom - (bottom - top) * chargeLevel / 100f, width - stroke, bottom, paint);
    }
}
