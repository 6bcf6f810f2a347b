/*
 * Holds the learner's current book, course and progress as strings kept through Helper under fixed
 * keys; the class has no state of its own beyond the lazily created single instance. Setters
 * return the instance, so calls chain, for example CurSme.get().setBookId(b).setSmeId(s). hasSme
 * treats a non-empty course name as a selection, and showCurSme uses it to show or hide the book
 * label on CikuCateActivity.
 */
package com.yc.ibei.bean;

import com.yc.ibei.activity.CikuCateActivity;
import com.yc.ibei.db.Dao;
import com.yc.ibei.util.Helper;
import com.yc.ibei.util.StringUtil;

/**
 * 当前所选择的课程
 */
public class CurSme {

	/**
	 * Created on the first call to get() and reused after that.
	 */
	private static CurSme curSme;

	/**
	 * 课程id
	 */
	public final static String Key_SmeId = "smeId";
	/**
	 * 课本id
	 */
	public final static String Key_BookId = "bookId";
	/**
	 * 课程
	 */
	public final static String Key_Sme = "sme";
	/**
	 * 背单词单元
	 */
	public final static String Key_Bei_Unit = "beiUnit";
	/**
	 * 测试进度
	 */
	public final static String Key_Test_Unit = "testUnit";
	/**
	 * 生词的更新时间
	 */
	public final static String Key_Time_Hardword = "hardwordUpdateTime";

	public static CurSme get() {
		if (curSme == null)
			curSme = new CurSme();
		return curSme;
	}

	/**
	 * 是否有选择课程,若无则为空字符
	 * 
	 * @return
	 */
	public static boolean hasSme() {
		return StringUtil.isNotEmpty(get().getSme());
	}

	private CurSme() {
	}

	public String getSmeId() {
		return Helper.get(Key_SmeId);
	}

	public CurSme setSmeId(String smeId) {
		Helper.save(Key_SmeId, smeId);
		return this;
	}
	
	public String getBookId() {
		return Helper.get(Key_BookId);
	}

	public CurSme setBookId(String bookId) {
		Helper.save(Key_BookId, bookId);
		return this;
	}

	public String getSme() {
		return Helper.get(Key_Sme);
	}

	public CurSme setSme(String sme) {
		Helper.save(Key_Sme, sme);
		return this;
	}

	public String getBeiUnit() {
		return Helper.get(Key_Bei_Unit);
	}

	public CurSme setBeiUnit(String unit) {
		Helper.save(Key_Bei_Unit, unit);
		return this;
	}

	public String getTestUnit() {
		return Helper.get(Key_Test_Unit);
	}

	public CurSme setTestUnit(String unit) {
		Helper.save(Key_Test_Unit, unit);
		return this;
	}

	/**
	 * 单词大全 如果有选择课程，则显示
	 */
	public static void showCurSme(CikuCateActivity activity) {
		if (CurSme.hasSme()) {
			// The label shows the name that the book table holds for the stored bookId.
			String book = Dao.findBookname(get().getBookId());
			activity.curSmeTV.setText("当前词库:" + book);
			activity.show(activity.curSmeTV);
		} else {
			activity.hide(activity.curSmeTV);
		}
	}
}
