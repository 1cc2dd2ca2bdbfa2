package com.youth.banner.listener;

/** Stand-in for Banner 1.4.x (not served): called with the index of the clicked image. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
