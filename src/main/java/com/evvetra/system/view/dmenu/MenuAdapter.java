package com.evvetra.system.view.dmenu;

import android.view.View;
import android.widget.FrameLayout;

public interface MenuAdapter {
	/**
	 * 获取该菜单一共有多少个分类
	 * @return
	 */
	int getMenuCount();

	/**
	 * 获取指定分类的显示名称
	 * @param position
	 * @return
	 */
	String getMenuTitle(int position);

	/**
	 * @param position
	 * @param parentContainer
	 * @return
	 */
	View getView(int position, FrameLayout parentContainer);

	/**
	 * Bottom margin in pixels below the panel for the given tab.
	 */
	int getBottomMargin(int position);
}
