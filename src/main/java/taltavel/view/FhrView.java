/*
 * A thin subclass that forwards the three standard View constructors, so the curve can be built in
 * code or inflated from XML. It adds no behavior.
 */
package taltavel.view;

import android.content.Context;
import android.util.AttributeSet;

import com.taltavel.view.TaltaVelMoniView;

/**
 * 实时胎心/宫缩曲线，即 TaltaVelMoniView（addBeat、addSelfBeat、addTocoReset、setDataList）。
 */
public class FhrView extends TaltaVelMoniView {

    public FhrView(Context context) {
        super(context);
    }

    public FhrView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FhrView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
