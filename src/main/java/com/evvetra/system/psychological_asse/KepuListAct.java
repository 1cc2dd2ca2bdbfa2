package com.evvetra.system.psychological_asse;

import com.evvetra.system.home_healthy.HomeHealthyClassifyDetail;

/**
 * 健康科普列表: 与健康分类详情是同一个页面。传入 "muluName" (标题) 和 "muluNo" (科普的上级目录号),
 * 按子目录分页签列出文章, 点击文章在网页中打开。
 */
public class KepuListAct extends HomeHealthyClassifyDetail {
}
