/*
 * Inflates a panel of text readouts and a zero button, and exposes setters that write already
 * formatted strings into them, plus a getter so the owner can attach the button's click handler.
 */
package com.taltavel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltavel.R;

public class LCParameterView extends LinearLayout {

    TextView tvTaltavelDate,tvTaltavelTimelenght,tvTaltavelTOCO,tvTaltavelFM,tvTaltavelFHR;
    ImageButton ibTaltavelTOCOzero;
    public LCParameterView(Context context) {
        this(context,null);
    }

    public LCParameterView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LCParameterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaching the inflated layout to this view must come before initView(), which looks the
        // children up.
        LayoutInflater.from(context).inflate(R.layout.layout_parameter_view, this, true);

        initView();
    }

    private void initView() {
        tvTaltavelDate = findViewById(R.id.tv_taltavel_date);
        tvTaltavelTimelenght = findViewById(R.id.tv_taltavel_timelenght);
        tvTaltavelTOCO = findViewById(R.id.tv_taltavel_TOCO);
        ibTaltavelTOCOzero = findViewById(R.id.ib_taltavel_TOCOzero);
        tvTaltavelFM = findViewById(R.id.tv_taltavel_FM);
        tvTaltavelFHR = findViewById(R.id.tv_taltavel_FHR);
    }

    /**
     * Setters do no checks or formatting; callers such as LCDrawView pass "---" for invalid
     * readings.
     */
    public void updateFhr(String fhr){
        tvTaltavelFHR.setText(fhr);
    }

    public void updataToco(String toco){
        tvTaltavelTOCO.setText(toco);
    }

    public void updateTime(String time){
        tvTaltavelTimelenght.setText(time);
    }

    public void setTvFMData(String fm){
        tvTaltavelFM.setText(fm);
    }

    public void setTvTaltavelDate(String date){
        tvTaltavelDate.setText(date);
    }

    /**
     * Returned so LCDrawView can install its click listener; the panel handles no clicks itself.
     */
    public ImageButton getIbTaltavelTOCOzero(){
        return ibTaltavelTOCOzero;
    }
}
