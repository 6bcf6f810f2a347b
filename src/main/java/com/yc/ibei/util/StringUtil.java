/*
 * Static string helpers: reading a stream into UTF-8 text, testing for digits or blank text,
 * joining and searching arrays, zero-padding numbers, turning plain text into simple HTML,
 * replacing SQL keywords and formatting today's date. The methods share no state. isEmpty is the
 * common blank test, and textToHtml and filterSql use it to return null or blank input unchanged.
 */
package com.yc.ibei.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串操作工具类
 */
public class StringUtil {

    /**
     * 流转化成一般字符串
     * @param in
     * @return
     * @throws Exception
     */
    public static String stream2Str(InputStream in) throws Exception {
        ByteArrayOutputStream sbf = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        while (true) {
            int len = in.read(data);
            if (len == -1) {
                break;
            }else {

                // The bytes are decoded together at the end, so a character split between two
                // reads stays whole.
                sbf.write(data, 0, len);
            }
        }
        // The stream is closed only after a complete read, so if read throws, the stream stays
        // open.
        in.close();
        return new String(sbf.toByteArray(), "utf-8");
    }


    /**
     * 判断是否为数字
     *
     * @param str
     * @return
     */
    public static boolean isNumer(String str) {
        boolean flag = false;
        if (str != null) {
            Pattern pattern = Pattern.compile("[0-9]+");
            // matches() needs the whole string to be digits, so "007" gives true, while "", "-1"
            // and "1.5" give false.
            flag = pattern.matcher(str).matches();
        }
        return flag;
    }

    /**
     * 数组转成字符串
     *
     * @param strs
     * @param split
     * @return
     */
    public static String ArrayToString(String[] strs, String split) {
        // Each element gets a leading space, the result is trimmed, and then every space becomes
        // split. For example, {"a","b"} with "," gives "a,b", and {"a b"} also gives "a,b" because
        // inner spaces are swapped too.
        String destId = "";
        for (String str : strs) {
            destId = destId + " " + str;
        }
        return destId.trim().replaceAll(" ", split);
    }

    public static boolean strInArray(String[] strs, String str) {
        boolean flag = false;
        for (String item : strs) {
            // A null str never matches here, but a null element in the array throws.
            if (item.equals(str)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    public static boolean strInArray(ArrayList<String> strs, String str) {
        boolean flag = false;
        for (String item : strs) {
            if (item.equals(str)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    // ------------------------------------------------------------------------- Common
    public static boolean isEmpty(String str) {
        // Text made only of whitespace also counts as empty.
        return str == null || str.trim().equals("");
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    // ------------------------------------------------------------------------- Format
    /**
     * 格式化序列号
     *
     * @param number 需要格式化的数
     * @param length 位数长度，不足前面补零
     * @return
     */
    public static String number2String(int number, int length) {
        // length goes into the format pattern: number 7 with length 3 gives "%03d" and so "007". A
        // number with more digits than length is not cut.
        return String.format("%0" + length + "d", number);
    }

    // ------------------------------------------------------------------------- Text
    /**
     * 简单的文本转化为Html, 换行，缩进
     *
     * @param text
     * @return
     */
    public static String textToHtml(String text) {
        if (isEmpty(text)) {
            return text;
        }
        // Every space becomes &nbsp; so runs of spaces keep their width in HTML.
        return text.replaceAll("\n", "<br/>").replaceAll(" ", "&nbsp;");
    }

	/**
	 * 过滤sql
	 */
	public static String filterSql(String text) {
		if (isEmpty(text)) {
			return text;
		}
		// 过滤掉:insert|update|delete|select|creat|drop|truncate
		String regx = "insert|update|delete|select|creat|drop|truncate";
		// The match is case-insensitive and works on substrings, so words such as "Selection" or
		// "created" are also hit. "creat" covers "create".
		Pattern p = Pattern.compile(regx, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(text);
		// Each matched keyword is replaced by a fixed text padded with one space on each side.
		return m.replaceAll(" sql\ufffd\u063c\ufffd\ufffd\ufffd ");
	}
	/**
	 * 得到格式化好的时间
	 */
	public static String getDateFormat(){
		// Formats the current date in the default time zone as year-month-day with zero-padded
		// fields.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date());
	}
}
