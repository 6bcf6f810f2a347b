package com.yc.ibei.youdao;

/** 翻译接口返回的网络释义（web）一项 */
public class Web {
}
