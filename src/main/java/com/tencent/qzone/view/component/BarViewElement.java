package com.tencent.qzone.view.component;

/**
 * ViewBar的基本构造块
 * 
 */
public interface BarViewElement {
}
