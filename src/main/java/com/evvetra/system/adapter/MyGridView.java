/*
 * GridView that measures itself tall enough for all its rows, so it can sit inside a scrolling
 * parent without its own scrolling.
 */
package com.evvetra.system.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView { 
  
    public MyGridView(Context context, AttributeSet attrs) {  
       super(context, attrs);  
    }  
   
    public MyGridView(Context context) {  
       super(context);  
    }  
   
    public MyGridView(Context context, AttributeSet attrs, int defStyle) {  
   
       super(context, attrs, defStyle);  
    }  
   
    @Override  
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
       // The size is shifted right by two bits because MeasureSpec packs the mode into the top two
       // bits, and AT_MOST with this huge bound makes GridView sum every row's height.
       int expandSpec = MeasureSpec.makeMeasureSpec(      
        Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);      
       super.onMeasure(widthMeasureSpec, expandSpec);  
  
    }  
}
