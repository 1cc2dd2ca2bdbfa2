/*
 * Dialog that lets the user choose a date on a DateWheel and reports it through the caller's
 * Handler. OK sends what 99 with a yyyy-MM-dd string; Cancel sends what 1 with null. The wheel is
 * initialised in onCreate and again in show, so reopening the dialog starts from the last
 * confirmed date.
 */
package com.evvetra.system.utils.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.evvetra.system.app.activity.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间选择器类。 
 */
public class DatePicker extends Dialog{
	private DateWheel dw;
	private LinearLayout btnOk;
	private LinearLayout btnCancle;
	private View picker;
	private String initDate;
	private Context ctx;
	private Handler handler;
	
	public DatePicker(Context ctx, Handler handler, String initDate) {
	super(ctx, R.style.Translucent_NoTitle);
		this.ctx = ctx;
		this.handler = handler;
		this.initDate = initDate;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_datapicker);
		picker = findViewById(R.id.timePicker1);
        dw = new DateWheel(picker,ctx);

		
		if(initDate==null || "".equals(initDate)){
			Date d = new Date();
			// getYear counts from 1900 and getMonth is 0-based; the result is unpadded, so a
			// getMonth of 2 gives month 3 written as one digit.
			initDate = (d.getYear()+1900)+"-"+(d.getMonth()+1)+"-"+d.getDate();
		}
		dw.initDateTimePicker(initDate);
		btnOk = (LinearLayout) findViewById(R.id.btnOk);
		btnCancle = (LinearLayout) findViewById(R.id.btnCancle);
		btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The deprecated Date(int,int,int) reads its first argument as years after
					// 1900, its second as a 0-based month and its third as a 1-based day, so a day
					// wheel index of 0 becomes day 1.
					Date d = new Date(dw.getWv_year().getCurrentItem(), dw.getWv_month().getCurrentItem(), dw.getWv_day().getCurrentItem()+1);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String str = sdf.format(d);
					// Storing the confirmed date lets the next show reopen the wheel on it.
					initDate = str;
					DatePicker.this.dismiss();
					Message message = new Message();
					message.what = 99;
					message.obj = str;
					// handleMessage is called directly rather than sent, so the caller's handling
					// runs synchronously inside this click.
					handler.handleMessage(message);
				}
			});
			btnCancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DatePicker.this.dismiss();
					Message message = new Message();
					message.what = 1;
					message.obj = null;
					handler.handleMessage(message);
				}
			});
	}
	
	@Override
	public void show() {
		
		if(initDate==null || "".equals(initDate)){
			Date d = new Date();
			initDate = (d.getYear()+1900)+"-"+(d.getMonth()+1)+"-"+d.getDate();
		}
		// dw is still null before the first onCreate; in that case, super.show triggers onCreate,
		// which initialises the wheel itself.
		if(dw!=null){
			dw.initDateTimePicker(initDate);
		}
		super.show();
	}
}
