package com.yc.ibei.extend;

import android.view.GestureDetector;

/** 手势监听基类，子类只需覆盖要用的方法 */
public class MOnGestureListener extends GestureDetector.SimpleOnGestureListener {
}
