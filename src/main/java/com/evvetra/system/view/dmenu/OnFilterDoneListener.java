package com.evvetra.system.view.dmenu;

public interface OnFilterDoneListener {
    /**
     * 当点击了Item的时候回调该函数
     * @param position
     * @param positionTitle
     * @param code
     */
    public void onFilterDone(int position, String positionTitle, String code);
}
