/*
 * Reads and writes the word-library databases opened through DbUtil. Book, curriculum and unit
 * rows come from the getHighDbCon connection, each course's word table from its own connection,
 * and the hardword list from a separate one. Each method opens a connection, steps a prepared
 * statement, builds maps or entities and disposes the connection; on an exception it logs and
 * returns what it has so far, such as an empty list, null or an empty string. Several queries take
 * bookId, smeId and sme from CurSme, and names, ph and mm pass through EncryptUtil.
 */
package com.yc.ibei.db;

import android.util.Log;

import com.almworks.sqlite4java.SQLiteConnection;
import com.almworks.sqlite4java.SQLiteStatement;
import com.yc.ibei.bean.CurSme;
import com.yc.ibei.entity.HardwordEntity;
import com.yc.ibei.entity.WordEntity;
import com.yc.ibei.util.EncryptUtil;
import com.yc.ibei.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 所有跟单词库有关的数据库操作
 */
public class Dao {

	private final static String Tag = "ibei Dao";

	private final static String Table_Word = "word";
	private final static String Table_Hardword = "hardword";

	/**
	 * 查询出所有的课本
	 * 
	 * @param catalog
	 *            词库类型
	 * @return
	 */
	public static List<Map<String, String>> queryBooks(String catalog) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String sql = "select * from book where catalog = ?";
		try {
			SQLiteConnection con = DbUtil.getHighDbCon();
			SQLiteStatement st = con.prepare(sql);
			st.bind(1, catalog);
			// Each book row becomes a map: column 0 as id, decoded column 1 as tv1, and column 2
			// after a 项目数： prefix as tv2.
			while (st.step()) {
				String id = st.columnString(0);
				String title = EncryptUtil.decode(st.columnString(1));
				String subheading = st.columnString(2);
				Map<String, String> m = new HashMap<String, String>();
				m.put("id", id);
				m.put("tv1", title);
				m.put("tv2", "项目数：" + subheading);
				list.add(m);
			}
			// dispose is reached only when every step succeeds; on an exception the method logs
			// the SQL and returns the rows collected so far.
			con.dispose();
		} catch (Exception e) {
			Log.e(Tag, sql, e);
		}
		return list;
	}

	/**
	 * 查询出某本书的课程
	 * 
	 * @param bookId
	 * @return
	 */
	public static List<Map<String, String>> querySmes(String bookId) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String sql = "select * from curriculum where bookId = ?";
		try {
			SQLiteConnection con = DbUtil.getHighDbCon();
			SQLiteStatement st = con.prepare(sql);
			st.bind(1, bookId);
			while (st.step()) {
				// Here the id comes from column 1 rather than column 0; the decoded course name is
				// column 2, and column 3 is shown as the unit count.
				String id = st.columnString(1);
				String sme = EncryptUtil.decode(st.columnString(2));
				String caCount = st.columnString(3);
				Map<String, String> m = new HashMap<String, String>();
				m.put("id", id);
				m.put("tv1", sme);
				m.put("tv2", "单元数：" + caCount);
				list.add(m);
			}
			con.dispose();
		} catch (Exception e) {
			Log.e(Tag, sql, e);
		}
		return list;
	}

	/**
	 * 根据课本id查询课本名
	 * 
	 * @param bookId
	 * @return bookname
	 */
	public static String findBookname(String bookId) {
		String bookname = null;
		String sql = "select book from book where bookId = ?";
		try {
			SQLiteConnection con = DbUtil.getHighDbCon();
			SQLiteStatement st = con.prepare(sql);
			st.bind(1, bookId);
			// If several rows match, the last one wins; with no match bookname stays null, and the
			// name is returned as stored, without decoding.
			while (st.step()) {
				bookname = st.columnString(0);
			}
			con.dispose();
		} catch (Exception e) {
			Log.e(Tag, sql, e);
		}
		return bookname;
	}

	/**
	 * 查询所有的单词
	 * 
	 * @param bookId
	 * @param smeId
	 * @return
	 */
	public static List<Map<String, String>> querySmeWords(String bookId,
			String smeId) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String sql = "select word, ExampleMp3 from word";
		try {
			// The per-course connection chosen by bookId and smeId has its own word table, so
			// every row in it is returned without a filter.
			SQLiteConnection con = DbUtil.getSmeCon(bookId, smeId);
			SQLiteStatement st = con.prepare(sql);
			while (st.step()) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("word", st.columnString(0));
				map.put("exampleMp3", st.columnString(1));
				list.add(map);
			}
			con.dispose();
		} catch (Exception e) {
			Log.e(Tag, "bookId:" + bookId + ", smeId:" + smeId + ", sql:" + sql,
					e);
		}
		return list;
	}

	/**
	 * 根据查询的单词，在当前课程中查询出来
	 * 
	 * @param bookId
	 * @param smeId
	 * @return
	 */
	public static List<WordEntity> querySmeWords(String bookId, String smeId,
			String words) {
		List<WordEntity> list = new ArrayList<WordEntity>();
		// words is placed into the IN list as given, so the caller must pass it already quoted and
		// comma separated, for example 'apple','pear'. Only ph is decoded, and rows come back in
		// database order rather than in the order of words.
		String sql = "select word, format, ph, example, chinese from word where word in ("
				+ words + ")";
		try {
			SQLiteConnection con = DbUtil.getSmeCon(bookId, smeId);
			SQLiteStatement st = con.prepare(sql);
			while (st.step()) {
				WordEntity w = new WordEntity();
				int i = 0;
				w.setWord(st.columnString(i++));
				w.setFormat(st.columnString(i++));
				w.setPh(EncryptUtil.decode(st.columnString(i++)));
				w.setExample(st.columnString(i++));
				w.setChinese(st.columnString(i++));
				list.add(w);
			}
			con.dispose();
		} catch (Exception e) {
			Log.e(Tag, "bookId:" + bookId + ", smeId:" + smeId + ", sql:" + sql,
					e);
		}
		return list;
	}

	public static List<WordEntity> querySmeWords(String words) {
		// Same query as the three-argument form, on the course stored in CurSme.
		return querySmeWords(CurSme.get().getBookId(), CurSme.get().getSmeId(),
				words);
	}

	public static List<String> querySmeWordsWord() {
		String bookId = CurSme.get().getBookId();
		String smeId = CurSme.get().getSmeId();
		return querySmeWordsWord(bookId, smeId);
	}

	public static List<String> querySmeWordsWord(String bookId, String smeId) {
		List<String> list = new ArrayList<String>();
		try {
			String sql = "select word from word";
			SQLiteConnection con = DbUtil.getSmeCon(bookId, smeId);
			SQLiteStatement st = con.prepare(sql);
			while (st.step()) {
				list.add(st.columnString(0));
			}
			con.dispose();
		} catch (Exception e) {
			Log.e(Tag, "bookId:" + bookId + ", smeId:" + smeId, e);
		}
		return list;
	}

	/**
	 * 查询出当前课程包含的所有单元名
	 * 
	 * @param bookId
	 * @return
	 */
	public static List<Map<String, String>> querySmeCas(String bookId, String sme) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// The stored sme is encoded, so the plain name is encoded before binding; each row becomes
		// one text entry, for example 单元3 (20个单词) for ca 3 and wordCount 20.
		String sql = "select ca, wordCount from ca where bookId = ? and sme = ?";
		try {
			SQLiteConnection con = DbUtil.getHighDbCon();
			SQLiteStatement st = con.prepare(sql);
			st.bind(1, bookId);
			st.bind(2, EncryptUtil.encode(sme));
			while (st.step()) {
				String ca = st.columnString(0);
				String wordCount = st.columnString(1);
				String text = "单元" + ca + " (" + wordCount + "个单词)";
				Map<String, String> m = new HashMap<String, String>();
				m.put("text", text);
				list.add(m);
			}
			con.dispose();
		} catch (Exception e) {
			Log.e(Tag, sql, e);
		}
		return list;
	}

	/**
	 * 根据unit查询出该单元下的所有单词
	 * 
	 * @param unit
	 * @return
	 */
	public static List<WordEntity> queryUnitWords(int unit) {
		List<WordEntity> list = new ArrayList<WordEntity>();
		String bookId = CurSme.get().getBookId();
		String sme = CurSme.get().getSme();
		String smeId = CurSme.get().getSmeId();
		// unit is an int, so it is appended straight into the SQL and only sme is bound; sme is
		// encoded to match its stored form.
		String sql = "select * from " + Table_Word + " where sme = ? and ca = "
				+ unit;
		try {
			SQLiteConnection con = DbUtil.getSmeCon(bookId, smeId);
			SQLiteStatement st = con.prepare(sql);
			st.bind(1, EncryptUtil.encode(sme));
			while (st.step()) {
				WordEntity w = new WordEntity();
				int i = 0;
				w.setId(st.columnString(i++));
				w.setWord(st.columnString(i++));
				w.setFormat(st.columnString(i++));
				// Columns 3 to 5 of select * are skipped; the reads after them depend on the word
				// table keeping this order, with ph at 6 and phoneticA at 12.
				i++;
				i++;
				i++;
				w.setPh(EncryptUtil.decode(st.columnString(i++)));
				w.setMm(EncryptUtil.decode(st.columnString(i++)));
				w.setExample(st.columnString(i++));
				w.setChinese(st.columnString(i++));
				w.setExampleMp3(st.columnString(i++));
				w.setPhoneticE(st.columnString(i++));
				w.setPhoneticA(st.columnString(i++));
				// bookId and smeId are not read from the row but copied from CurSme, so each
				// entity records the course it was loaded from.
				w.setBookId(bookId);
				w.setSmeId(smeId);
				list.add(w);
			}
			con.dispose();
		} catch (Exception e) {
			Log.e(Tag, sql, e);
		}
		return list;
	}

	/**
	 * 根据bookId, sme查询课程id
	 * 
	 * @param bookId
	 * @param sme
	 * @return
	 */
	public static String findSmeId(String bookId, String sme) {
		// The empty string is returned when no curriculum row matches or the query fails; with
		// several matches the last id wins.
		String smeId = "";
		String sql = "select id from curriculum where bookId = ? and sme = ?";
		try {
			SQLiteConnection con = DbUtil.getHighDbCon();
			SQLiteStatement st = con.prepare(sql);
			st.bind(1, bookId);
			st.bind(2, EncryptUtil.encode(sme));
			while (st.step()) {
				smeId = st.columnString(0);
			}
			con.dispose();
		} catch (Exception e) {
			Log.e(Tag, sql, e);
		}
		return smeId;
	}

	/**
	 * 根据bookId, smeId 查询sme名称
	 * 
	 * @param bookId
	 * @param smeId
	 * @return
	 */
	public static String findSme(String bookId, String smeId) {
		String sme = "";
		String sql = "select sme from curriculum where bookId = ? and id = ?";
		try {
			SQLiteConnection con = DbUtil.getHighDbCon();
			SQLiteStatement st = con.prepare(sql);
			st.bind(1, bookId);
			st.bind(2, smeId);
			while (st.step()) {
				// The course name is stored encoded and is decoded on read; the empty default is
				// returned when nothing matches.
				sme = EncryptUtil.decode(st.columnString(0));
			}
			con.dispose();
		} catch (Exception e) {
			Log.e(Tag, sql, e);
		}
		return sme;
	}

	/**
	 * 保存生词
	 * 
	 * @param bookId
	 * @param word
	 */
	public static void saveHardword(String bookId, String word) {
		// The new WordID is one above the current maximum: an empty maximum gives 1, and a maximum
		// of 7 gives 8.
		String maxId = getHardwordMaxId();
		if (StringUtil.isEmpty(maxId)) {
			maxId = "1";
		} else {
			maxId = Integer.valueOf(maxId) + 1 + "";
		}
		String addDate = StringUtil.getDateFormat();
		// Values go in positional order word, addDate, LibID, WordID, the same order
		// queryHardwords reads back; maxId is appended to the SQL as a literal.
		String sql = "insert into " + Dao.Table_Hardword + " values(?,?,?,"
				+ maxId + ")";
		try {
			SQLiteConnection con = DbUtil.getHardwordCon();
			SQLiteStatement st = con.prepare(sql);
			st.bind(1, word);
			st.bind(2, addDate);
			st.bind(3, bookId);
			st.step();
			con.dispose();
		} catch (Exception e) {
			Log.e(Tag, sql, e);
		}

	}

	/**
	 * 删除某章节的某个生词
	 * 
	 * @param bookId
	 * @param word
	 */
	public static void deleteHardword(String bookId, String word) {
		// Removes only rows that match both LibID and Word, so other books keep their copy of the
		// same word.
		String sql = "delete from " + Dao.Table_Hardword
				+ " where LibID = ? and Word = ?";
		try {
			SQLiteConnection con = DbUtil.getHardwordCon();
			SQLiteStatement st = con.prepare(sql);
			st.bind(1, bookId);
			st.bind(2, word);
			st.step();
			con.dispose();
		} catch (Exception e) {
			Log.e(Tag, sql, e);
		}
	}

	/**
	 * 根据单词本或者章节判断该生词是否存在
	 * 
	 * @param bookId
	 * @param word
	 * @return null if not
	 */
	public static HardwordEntity findHardword(String bookId, String word) {
		HardwordEntity hardword = null;
		String sql = "select * from " + Dao.Table_Hardword
				+ " where LibID = ? and Word = ?";
		try {
			SQLiteConnection con = DbUtil.getHardwordCon();
			SQLiteStatement st = con.prepare(sql);
			st.bind(1, bookId);
			st.bind(2, word);
			// Columns are read by index: 0 Word, 1 AddDate, 2 LibID, 3 WordID. If several rows
			// match, the last one is returned, and null means no match.
			while (st.step()) {
				hardword = new HardwordEntity();
				hardword.setWordId(st.columnString(3));
				hardword.setBookId(st.columnString(2));
				hardword.setWord(st.columnString(0));
				hardword.setAddDate(st.columnString(1));
			}
			con.dispose();
		} catch (Exception e) {
			Log.e(Tag, sql, e);
		}
		return hardword;
	}

	public static String getHardwordMaxId() {
		String maxId = "";
		// max always yields one row, so the empty default is left only when the query throws;
		// saveHardword maps an empty value to WordID 1.
		String sql = "select max(WordID) from " + Dao.Table_Hardword;
		try {
			SQLiteConnection con = DbUtil.getHardwordCon();
			SQLiteStatement st = con.prepare(sql);
			while (st.step()) {
				maxId = st.columnString(0);
			}
			con.dispose();
		} catch (Exception e) {
			Log.e(Tag, sql, e);
		}
		return maxId;
	}

	/**
	 * 查询生词表
	 * 
	 * @return
	 */
	public static List<HardwordEntity> queryHardwords() {
		List<HardwordEntity> list = new ArrayList<HardwordEntity>();
		String sql = "select * from " + Dao.Table_Hardword;
		try {
			SQLiteConnection con = DbUtil.getHardwordCon();
			SQLiteStatement st = con.prepare(sql);
			while (st.step()) {
				HardwordEntity w = new HardwordEntity();
				int i = 0;
				w.setWord(st.columnString(i++));
				w.setAddDate(st.columnString(i++));
				w.setBookId(st.columnString(i++));
				w.setWordId(st.columnString(i++));
				list.add(w);
			}
			con.dispose();
		} catch (Exception e) {
			Log.e(Tag, sql, e);
		}
		return list;
	}

	/**
	 * 生词本的个数
	 * 
	 * @return
	 */
	public static int countHardword() {
		int count = 0;
		String sql = "select count(*) from " + Dao.Table_Hardword;
		try {
			SQLiteConnection con = DbUtil.getHardwordCon();
			SQLiteStatement st = con.prepare(sql);
			while (st.step()) {
				// count(*) yields exactly one row; 0 is kept only if the query fails.
				count = st.columnInt(0);
			}
			con.dispose();
		} catch (Exception e) {
			Log.e(Tag, sql, e);
		}
		return count;
	}

	/**
	 * 单词大全 在所以词库中搜索单词
	 * 
	 * @param sword
	 * @return
	 */
	public static WordEntity findBookword(String bookId, String sword) {
		WordEntity wordE = null;
		String sql = "select * from " + Dao.Table_Word + " where word = ?";
		try {
			// Searches each course database of the book in turn and stops at the first course
			// whose word table contains sword.
			List<SQLiteConnection> cons = DbUtil.getBookSmeCons(bookId);
			for (SQLiteConnection con : cons) {
				SQLiteStatement st = con.prepare(sql);
				st.bind(1, sword);
				// 课程id
				String smeId = con.getDatabaseFile().getName()
						.replace(".db", "");
				while (st.step()) {
					wordE = new WordEntity();
					int i = 0;
					wordE.setId(st.columnString(i++));
					wordE.setWord(st.columnString(i++));
					wordE.setFormat(st.columnString(i++));
					// The same column layout as queryUnitWords: columns 3 to 5 are skipped, and ph
					// through phoneticA sit at 6 to 12.
					i++;
					i++;
					i++;
					wordE.setPh(EncryptUtil.decode(st.columnString(i++)));
					wordE.setMm(EncryptUtil.decode(st.columnString(i++)));
					wordE.setExample(st.columnString(i++));
					wordE.setChinese(st.columnString(i++));
					wordE.setExampleMp3(st.columnString(i++));
					wordE.setPhoneticE(st.columnString(i++));
					wordE.setPhoneticA(st.columnString(i++));
					wordE.setBookId(bookId);
					wordE.setSmeId(smeId);
					// Before returning the first match, every connection in the list is disposed,
					// not only the current one.
					for (SQLiteConnection c : cons) {
						c.dispose();
					}
					return wordE;
				}
				Log.d("Dao findBookword", bookId + "," + sword);
				// With no match, this course's connection is disposed and the search moves to the
				// next; if no course matches, null is returned.
				con.dispose();
			}
		} catch (Exception e) {
			Log.e(Tag, sql, e);
		}
		return wordE;
	}

}
