/*
 * Holds the server addresses the app uses for sharing and download, version checks, word and
 * example-sentence audio, word downloads, feedback and score reporting.
 */
package com.yc.ibei.util;

/**
 *
 * 网址，路径类
 */
public class Url {


    /**
     * Unlike every other field here, Asyn is not final, so code can reassign it at run time.
     */
    public static String Asyn = "http://vip.host.example/ibei";

    /**
     * 下载+分享应用地址
     */
    public static final String Share = "http://vip.host.example/ibei/android/download.do";

    /**
     * 检测是否有更新
     */
    public static final String Check_New_Version = "http://vip.host.example/ibei/android/checkNewVersion.do";

    /**
     * 单词音频地址
     */
    public static final String Sound_Word_En = "http://m.host.example/sound/En";
    /**
     * Sound_Word_En and Sound_Word_An are separate base addresses for word audio.
     */
    public static final String Sound_Word_An = "http://m.host.example/sound/An";

    /**
     * 例句音频地址
     */
    public static final String Sound_Liju = "http://m.host.example/LijuSound";

    /**
     * 背单词地址
     */
    public static final String Sme_Word = "http://vip.host.example/ibei/download/word";

    /**
     * 问题反馈
     */
    public static final String Suggest = "http://suggest.host.example/add.do";
    /**
     * 玩中背分数统计接口
     */
    public static final String Passer = "http://vip.host.example/passerInterface.do";
}
