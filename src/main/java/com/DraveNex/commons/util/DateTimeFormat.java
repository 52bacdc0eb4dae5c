/*
 * Converts between a DateTime value and text laid out by a pattern such as "YYYY/MM/DD hh:mm:ss".
 * create() splits the pattern into parallel segment arrays (m_class types and m_reg literal text)
 * plus a bitmask of the fields found. getString() walks those segments to render the held
 * m_timestamp with zero padding, and set(String) walks the same segments to read numbers back into
 * a scratch DateTime. Most public methods lock on the object from m_sync.get() and turn a
 * NullPointerException, such as from a missing lock or a format never created, into a default
 * result. create() must run, directly or through the String constructor, before formatting or
 * parsing does anything.
 */
package com.DraveNex.commons.util;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.exception.ReadSyntaxException;
import com.DraveNex.commons.thread.Synchronized;
import com.DraveNex.commons.util.array.IntArray;
import com.DraveNex.commons.util.array.ObjectArray;

import java.util.Calendar;

/**
 *
 * <p>Title: DateTimeFormat.java</p>
 * <p>Description: 時分秒、年月日、日付文字のフォーマットを行うクラス<br>
 * 本クラスは、格納クラスのため、スレッドセーフを実装する</p>
 */
public class DateTimeFormat {
  /**
   * Pattern tokens: a run of exactly this many copies of the character becomes one field. Matching
   * is case-sensitive, so "YYYY" is a four-digit year while "yy" is two digits, and "MM" (month)
   * differs from "mm" (minutes).
   */
  public static final String FORMAT_YEAR_2        = "yy";
  public static final String FORMAT_YEAR_4        = "YYYY";
  public static final String FORMAT_MONTH         = "MM";
  public static final String FORMAT_DAY           = "DD";
  public static final String FORMAT_HOUR          = "hh";
  public static final String FORMAT_MINUTES       = "mm";
  public static final String FORMAT_SECOND        = "ss";
  public static final String FORMAT_MILLISECOND   = "SSSS";
  public static final String FORMAT_WEEK_TO_ENGLISH  = "ww";
  public static final String FORMAT_WEEK_TO_JAPAN    = "WW";
  public static final String FORMAT_GREGORIO      = "GG";

  /**
   * Each field type is a distinct bit, so analisys_Format can OR the fields it finds into
   * m_clsMask and isType can test several at once; for example TYPE_MONTH | TYPE_DAY is 0x0C.
   */
  public static final int TYPE_YEAR_2       = 0x00000001;
  public static final int TYPE_YEAR_4       = 0x00000002;
  public static final int TYPE_MONTH        = 0x00000004;
  public static final int TYPE_DAY          = 0x00000008;
  public static final int TYPE_HOUR         = 0x00000010;
  public static final int TYPE_MINUTES      = 0x00000020;
  public static final int TYPE_SECOND       = 0x00000040;
  public static final int TYPE_MILLISECOND  = 0x00000080;
  public static final int TYPE_WEEK_TO_ENGLISH = 0x00010000;
  public static final int TYPE_WEEK_TO_JAPAN   = 0x00020000;
  public static final int TYPE_GREGORIO     = 0x00040000;

  /**
   * Marks a literal segment; it is the sign bit, apart from every field bit, and analisys_Format
   * never ORs it into m_clsMask.
   */
  private static final int TYPE_NOT_FORMAT   = 0x80000000;

  /**
   * Scanner states in analisys_Format: CHAR_NOT means no run is open (at the start or right after
   * a field closed), and CHAR_ETC means the last character was plain text, so the next field must
   * first emit a literal segment.
   */
  private static final char CHAR_NOT      = 0xFFFE;
  private static final char CHAR_ETC      = 0xFFFF;

  /**
   * Each token character is paired with a run length taken from the matching FORMAT_ string, so
   * editing a FORMAT_ constant changes how many characters the scanner demands.
   */
  private static final char CHAR_YEAR_2   = 'y';
  private static final int LEN_YEAR_2     = FORMAT_YEAR_2.length();
  private static final char CHAR_YEAR_4   = 'Y';
  private static final int LEN_YEAR_4     = FORMAT_YEAR_4.length();
  private static final char CHAR_MONTH    = 'M';
  private static final int LEN_MONTH      = FORMAT_MONTH.length();
  private static final char CHAR_DAY      = 'D';
  private static final int LEN_DAY        = FORMAT_DAY.length();
  private static final char CHAR_HOUR     = 'h';
  private static final int LEN_HOUR       = FORMAT_HOUR.length();
  private static final char CHAR_MINUTES  = 'm';
  private static final int LEN_MINUTES    = FORMAT_MINUTES.length();
  private static final char CHAR_SECOND   = 's';
  private static final int LEN_SECOND     = FORMAT_SECOND.length();
  private static final char CHAR_MILLISECOND  = 'S';
  private static final int LEN_MILLISECOND    = FORMAT_MILLISECOND.length();
  private static final char CHAR_WEEK_TO_ENGLISH = 'w';
  private static final int LEN_WEEK_TO_ENGLISH   = FORMAT_WEEK_TO_ENGLISH.length();
  private static final char CHAR_WEEK_TO_JAPAN   = 'W';
  private static final int LEN_WEEK_TO_JAPAN     = FORMAT_WEEK_TO_JAPAN.length();
  private static final char CHAR_GREGORIO        = 'G';
  private static final int LEN_GREGORIO          = FORMAT_GREGORIO.length();

  private static final String ETC_TYPE_CODE = "?";
  /**
   * Zero-pad sources for getString: the prefix taken is this string minus the value's digit count,
   * so 7 becomes "0"+"7" with ADD_REG_2 and "000"+"7" with ADD_REG_4.
   */
  private static final String ADD_REG_2     = "00";
  private static final String ADD_REG_4     = "0000";

  /**
   * Used as chkLen while no run is open, so the nowLen >= chkLen test can never fire on plain
   * text.
   */
  private static final int NOT_CHK_LENGTH   = Integer.MAX_VALUE;

  /**
   * Parallel tables: entry k of DATE_TIME_HEADER, DATE_TIME_LENGTH and DATE_TIME_DEFINES all
   * describe the same field, so any reordering must be applied to all three.
   */
  private static final char DATE_TIME_HEADER[] = {
        CHAR_YEAR_2
      , CHAR_YEAR_4
      , CHAR_MONTH
      , CHAR_DAY
      , CHAR_HOUR
      , CHAR_MINUTES
      , CHAR_SECOND
      , CHAR_MILLISECOND
      , CHAR_WEEK_TO_ENGLISH
      , CHAR_WEEK_TO_JAPAN
      , CHAR_GREGORIO
  };

  private static final int DATE_TIME_LENGTH[] = {
        LEN_YEAR_2
      , LEN_YEAR_4
      , LEN_MONTH
      , LEN_DAY
      , LEN_HOUR
      , LEN_MINUTES
      , LEN_SECOND
      , LEN_MILLISECOND
      , LEN_WEEK_TO_ENGLISH
      , LEN_WEEK_TO_JAPAN
      , LEN_GREGORIO
  };
  private static final int DATE_TIME_DEFINES[] = {
        TYPE_YEAR_2
      , TYPE_YEAR_4
      , TYPE_MONTH
      , TYPE_DAY
      , TYPE_HOUR
      , TYPE_MINUTES
      , TYPE_SECOND
      , TYPE_MILLISECOND
      , TYPE_WEEK_TO_ENGLISH
      , TYPE_WEEK_TO_JAPAN
      , TYPE_GREGORIO
  };

  //メンバ
  private String m_format         = null;          //フォーマット情報
  /**
   * Length of m_format, used only to size getString's buffer.
   */
  private int m_length            = 0;             //フォーマット当情報の全文字列

  /**
   * Parallel to m_reg: m_class[k] is the segment type, and m_reg[k] holds the literal text of a
   * TYPE_NOT_FORMAT segment or "" for a field segment. Both are null until create succeeds.
   */
  private int[] m_class           = null;             //解析情報格納情報
  private String[] m_reg          = null;             //解析情報格納情報の登録情報(基本はString)

  /**
   * OR of every field type that completed a full run in the current format.
   */
  private int m_clsMask           = 0;

  /**
   * Held time value. It is final, so clear() empties it in place rather than replacing it, and
   * get() hands out a copy instead of this object.
   */
  private final DateTime m_timestamp = new DateTime();
  private final Synchronized m_sync  = new Synchronized();

  /**
   * コンストラクタ
   */
  public DateTimeFormat() {}
  /**
   * Builds and parses the format at once. Any failure, including a syntax error, is swallowed and
   * leaves the object cleared, so a rejected pattern shows up later as null from getFormat() and
   * getString().
   */
  public DateTimeFormat(String format) {
    try {
      this.create(format); //API Call
    }catch (Exception t) {
      this.clear(); //API Call
    }
    return;
  }

  /**
   * GCの遅延開放対応
   * @throws Exception
   */
  protected final void finalize() throws Exception {
    // Clears state when the collector finalizes the object; errors are ignored because nothing
    // could act on them there.
    try {
      this.clear(); //API Call;
    }catch(Exception e) {}
  }

  /**
   * クラスの生成
   * @param format String フォーマット情報
   */
  public final void create(String format)
                throws InputException, ReadSyntaxException {
    // Clearing first drops any previous pattern and time; the lock is then recreated before the
    // new pattern is parsed under it. A NullPointerException during parsing clears again, while
    // input and syntax errors propagate with the pattern fields still empty.
    this.clear(); //API Call
    /* syncオブジェクトの生成 */
    m_sync.create();
    try {
      synchronized (m_sync.get()) {
        //フォーマットの解析
        this.analisys_Format(format); //API Call
      }
    }catch(NullPointerException nul) {
      this.clear(); //API Call
    }catch(InputException in) {
      throw in;
    }catch(ReadSyntaxException rs) {
      throw rs;
    }
    return;
  }

  /**
   * クリア
   */
  public final void clear() {
    // Fields are reset without taking the lock; m_timestamp is emptied in place because it is
    // final.
    m_sync.clear();
    m_format  = null;  //フォーマット情報
    m_length  = 0;
    m_class   = null;
    m_reg     = null;
    m_clsMask = 0;
    m_timestamp.clear();
    return;
  }

  /**
   * 自分の時間設定
   */
  public final void setNow(){
    try {
      synchronized(m_sync.get()) {
        // Sets the held time to now; nothing happens if the lock is unavailable.
        m_timestamp.nowTimestamp();
      }
    }catch(NullPointerException nul) {}
    return;
  }

  /**
   * 日付設定
   * @param time Calendar
   */
  public final void set(Calendar time) throws InputException{
    try {
      synchronized(m_sync.get()) {
        // Conversion is delegated to DateTime. A NullPointerException, for example from a missing
        // lock, is ignored, while an InputException from the conversion is passed on.
        m_timestamp.setCalendarObject(time); //API Call
      }
    }catch(NullPointerException nul) {
    }catch(InputException in) {
      throw in;
    }
    return;
  }

  /**
   * 日付設定
   * @param time DateTime
   */
  public final void set(DateTime time) throws InputException{
    // A null argument is rejected before locking.
    if (time == null) {
      throw new InputException("引数は不正です");
    }
    try {
      synchronized(m_sync.get()) {
        // Only the millisecond value is copied, so later changes to the argument do not affect
        // this object.
        m_timestamp.setTime(time.getTime());
      }
    }catch(NullPointerException nul) {
    }
    return;
  }

  /**
   * 時間設定
   * @param time long
   */
  public final void set(long time){
    try {
      synchronized(m_sync.get()) {
        m_timestamp.setTime(time);
      }
    }catch(NullPointerException nul) {
    }
    return;
  }

  /**
   * 時間設定
   * @param format String フォーマットされた時間文字列
   */
  public final void set(String format)
          throws InputException, ReadSyntaxException {

    int[] cls       = null;
    String[] reg    = null;
    int len         = 0;
    int addIndex    = 0;
    int tmp         = 0;
    int index       = 0;
    String nowChk   = null;
    DateTime dt     = null;

    if (format == null || (len = format.length()) <= 0) {
      throw new InputException("引数は不正です");
    }
    nowChk = format;
    // Fields are read back in pattern order: index tracks how far into the input the scan has got,
    // each segment works on the remainder nowChk, and addIndex is how many characters that segment
    // consumed. Values land in the scratch dt and are copied into m_timestamp only after every
    // segment has parsed, so a ReadSyntaxException leaves the held time unchanged.
    dt = new DateTime();
    try {
      synchronized(m_sync.get()) {
        cls = m_class;
        reg = m_reg;
        dt.clear();
        // From here len is the number of segments, not the input length. A format never created
        // leaves reg null, and the resulting NullPointerException ends the call silently with the
        // time unchanged.
        len = reg.length;
        index = 0;
        for (int i = 0 ; i < len ; i++) {
          nowChk = format.substring(index);
          switch (cls[i]) {
          case TYPE_YEAR_2: /* 年 */
            // checkIndexNumber returns the count of leading digits, or -1 when the remainder is
            // empty or starts with a non-digit; the count is then capped at the field width.
            if ((addIndex = checkIndexNumber(0, nowChk)) == -1) {
              throw new ReadSyntaxException(
                  "対象のフォーマット(" + format + "内の年(2)情報は" +
                  "は存在しません(index : " + index + ")");
            }
            // Capping means "12345" under yy consumes only "12", leaving "345" for the following
            // segment.
            if (addIndex >= LEN_YEAR_2) {
              addIndex = LEN_YEAR_2;
            }
            // The two digits are placed in the current century by integer division: with current
            // year C, C / 100 * 100 is added, so during the years 2000 to 2099 an input of 87
            // becomes 2087.
            tmp = Integer.parseInt(nowChk.substring(0,addIndex)) +     //値
                  Calendar.getInstance().get(Calendar.YEAR) / 100 * 100; //補正値
            dt.setYear(tmp);
            break;
          case TYPE_YEAR_4: /* 年 */
            if ((addIndex = checkIndexNumber(0, nowChk)) == -1) {
              throw new ReadSyntaxException(
                  "対象のフォーマット(" + format + "内の年(4)情報は" +
                  "は存在しません(index : " + index + ")");
            }
            if (addIndex >= LEN_YEAR_4) {
              addIndex = LEN_YEAR_4;
            }
            // Up to four digits are taken as the full year with no century adjustment, so "87"
            // here means year 87.
            tmp = Integer.parseInt(nowChk.substring(0,addIndex));
            dt.setYear(tmp);
            break;
          case TYPE_MONTH: /* 月 */
            if ((addIndex = checkIndexNumber(0, nowChk)) == -1) {
              throw new ReadSyntaxException(
                  "対象のフォーマット(" + format + "内の月情報は" +
                  "は存在しません(index : " + index + ")");
            }
            if (addIndex >= LEN_MONTH) {
              addIndex = LEN_MONTH;
            }
            tmp = Integer.parseInt(nowChk.substring(0,addIndex));
            dt.setMonth(tmp);
            break;
          case TYPE_DAY: /* 日 */
            if ((addIndex = checkIndexNumber(0, nowChk)) == -1) {
              throw new ReadSyntaxException(
                  "対象のフォーマット(" + format + "内の日情報は" +
                  "は存在しません(index : " + index + ")");
            }
            if (addIndex >= LEN_DAY) {
              addIndex = LEN_DAY;
            }
            tmp = Integer.parseInt(nowChk.substring(0,addIndex));
            dt.setDay(tmp);
            break;
          case TYPE_HOUR: /* 時 */
            if ((addIndex = checkIndexNumber(0, nowChk)) == -1) {
              throw new ReadSyntaxException(
                  "対象のフォーマット(" + format + "内の時情報は" +
                  "は存在しません(index : " + index + ")");
            }
            // Example with pattern "hh:mm" and input "7:05": the hour reads 1 digit (7) and index
            // becomes 1; the literal consumes ":" (index 2); the minutes then read "05" as 5.
            if (addIndex >= LEN_HOUR) {
              addIndex = LEN_HOUR;
            }
            tmp = Integer.parseInt(nowChk.substring(0,addIndex));
            dt.setHour(tmp);
            break;
          case TYPE_MINUTES:  /* 分 */
            if ((addIndex = checkIndexNumber(0, nowChk)) == -1) {
              throw new ReadSyntaxException(
                  "対象のフォーマット(" + format + "内の分情報は" +
                  "は存在しません(index : " + index + ")");
            }
            if (addIndex >= LEN_MINUTES) {
              addIndex = LEN_MINUTES;
            }
            tmp = Integer.parseInt(nowChk.substring(0,addIndex));
            dt.setMinutes(tmp);
            break;
          case TYPE_SECOND: /* 秒 */
            if ((addIndex = checkIndexNumber(0, nowChk)) == -1) {
              throw new ReadSyntaxException(
                  "対象のフォーマット(" + format + "内の秒情報は" +
                  "は存在しません(index : " + index + ")");
            }
            if (addIndex >= LEN_SECOND) {
              addIndex = LEN_SECOND;
            }
            tmp = Integer.parseInt(nowChk.substring(0,addIndex));
            dt.setSecond(tmp);
            break;
          case TYPE_MILLISECOND:  /* ミリ秒 */
            if ((addIndex = checkIndexNumber(0, nowChk)) == -1) {
              throw new ReadSyntaxException(
                  "対象のフォーマット(" + format + "内のミリ秒情報は" +
                  "は存在しません(index : " + index + ")");
            }
            // Milliseconds take up to four digits and are stored as read, so "0005" gives 5.
            if (addIndex >= LEN_MILLISECOND) {
              addIndex = LEN_MILLISECOND;
            }
            tmp = Integer.parseInt(nowChk.substring(0,addIndex));
            dt.setMilliSecond(tmp);
            break;
          case TYPE_WEEK_TO_ENGLISH: /* 週情報 */
          case TYPE_WEEK_TO_JAPAN: /* 週情報 */
          case TYPE_GREGORIO:  /* 西暦 */
            // These segments carry no digits, so the code scans forward from here. Each Gregorio
            // segment sets the era from whichever of 'A' or 'B' comes later in the remainder (true
            // for 'A'). The first segment that is neither week nor Gregorio decides addIndex, the
            // offset where its text starts: checkIndex supplies the offset of a literal's first
            // character, and getIndexNumber the offset of a number's first digit. With no such
            // segment, addIndex stays 0 and nothing is consumed.
            tmp = i;
            addIndex = 0;
            while (true) { //西暦チェック
              if (len <= tmp) {
                break;
              }
              if (cls[tmp] == TYPE_GREGORIO) {
                // 'A' wins when it occurs and either 'B' is absent or 'A' comes later. When
                // neither letter occurs, the else branch throws because 'B' is missing.
                if (nowChk.indexOf("A.D".charAt(0)) >
                    nowChk.indexOf("B.C".charAt(0))) {
                  if (nowChk.indexOf("A.D".charAt(0)) == -1) {
                    throw new ReadSyntaxException(
                      "対象のフォーマット(" + format + "内の、西暦区分(" +
                      "A.D" + "は存在しません(index : " +
                      index + ")");
                  }
                  dt.setGregorioMode(true);
                }
                else {
                  if (nowChk.indexOf("B.C".charAt(0)) == -1) {
                    throw new ReadSyntaxException(
                      "対象のフォーマット(" + format + "内の、西暦区分(" +
                      "B.C" + "は存在しません(index : " +
                      index + ")");
                  }
                  dt.setGregorioMode(false);
                }
              }
              else if (cls[tmp] != TYPE_WEEK_TO_ENGLISH &&
                  cls[tmp] != TYPE_WEEK_TO_JAPAN) {
                //次の区分の開始位置を取得
                if (cls[tmp] == TYPE_NOT_FORMAT) {
                  addIndex = checkIndex(addIndex, nowChk, reg[tmp]);
                  break;
                }
                addIndex = getIndexNumber(addIndex, nowChk);
                break;
              }
              // Week and Gregorio segments are stepped over so the search reaches the next segment
              // with content of its own.
              tmp++;
            }
            break;
          case TYPE_NOT_FORMAT: /* 直値 */
             // checkIndex gives where the literal's first character next occurs in the remainder,
             // so only a result of 0 means the literal starts exactly here. Only that first
             // character is compared. An exhausted input also yields 0 and passes.
             if ((addIndex = checkIndex(0, nowChk, reg[i])) != 0) {  //成功状態
              throw new ReadSyntaxException(
                  "対象のフォーマット(" + format  + "内に、フォーマット区分(" +
                  reg[i] + "は存在しないか不正な情報が存在します(index : " +
                  index + ")");
            }
            // The full literal length is consumed, capped at what is left so the next substring
            // never starts past the input end.
            addIndex = Math.min(reg[i].length(), nowChk.length());
            break;
          default:
            throw new ReadSyntaxException(
                "対象のフォーマット(" + format + "内に、不正なフォーマットタイプ(" +
                reg[i] + "が存在します(index : " + index+ ")");
          }
          index += addIndex;
        }
        // Commit point, reached only when every segment has parsed.
        m_timestamp.setTime(dt.getTime());
      }  //syn
    }catch(NullPointerException nul) {
    }catch (ReadSyntaxException rs){
      throw rs;
    }finally {
      try {
        // The scratch DateTime is cleared on every exit, success or failure.
        dt.clear();
      }catch(Exception e) {}
      cls = null;
      reg = null;
      nowChk  = null;
      dt      = null;
    }
    return;
  }

  /**
   * 時間を取得
   * @return long 時間
   */
  public final long getTime() {
    long ret = 0;
    try {
      synchronized(m_sync.get()) {
        ret = m_timestamp.getTime(); //API Call
      }
    }catch(NullPointerException nul) {
      // -1 is returned when a NullPointerException occurs, such as when m_sync.get() yields no
      // lock.
      ret = -1;
    }
    return ret;
  }

  /**
   * タイムデータを取得する
   * @return DateTime
   */
  public final DateTime get() {
    DateTime ret = null;
    try {
      // A new DateTime carrying the same milliseconds is returned, so changing the result never
      // alters this object; the result is null when the lock is unavailable.
      ret = new DateTime();
      synchronized(m_sync.get()) {
        ret.setTime(m_timestamp.getTime());
      }
    }catch(NullPointerException nul) {
      ret = null;
    }
    return ret;
  }

  /**
   * 時間指定による文字列の取得処理
   * @param time long
   */
  public final String getString(long time) {
    String ret = null;
    try {
      synchronized(m_sync.get()) {
        // Both calls lock again on m_sync.get(). Java monitors are reentrant, so when that call
        // returns the same object, another thread cannot replace the time set here before it is
        // formatted. Any exception, including a missing format, yields null.
        this.set(time); //API Call
        ret = this.getString(); //API Call
      }
    }catch (Exception t) {
      ret = null;
    }
    return ret;
  }

  /**
   * フォーマット時間を取得する
   * @return String フォーマット時間
   */
  public final String getString() {
    StringBuffer buf = null;
    String tmp = null;

    String ret = null;
    int[] cls = null;
    String[] reg = null;
    DateTime dtime = null;
    int len = 0, tmpLen = 0;
    try {
      synchronized(m_sync.get()) {
        //正常時
        buf = new StringBuffer(m_length * 2);
        // Segments are rendered in order. Numeric fields are zero-padded to their width, week and
        // era text come straight from DateTime, and literal segments append their stored text.
        // Before create succeeds, reg is null, so reg.length throws and the result is null.
        dtime = m_timestamp;
        cls = m_class;
        reg = m_reg;
        len = reg.length;
        for(int i = 0; i < len; i++) {
          switch (cls[i]) {
          case TYPE_MILLISECOND: //ミリ秒
            tmp = String.valueOf(dtime.getMilliSecond());
            // Pad example: millisecond 45 gives "45", so ADD_REG_4.substring(2) adds "00",
            // producing "0045".
            buf.append(ADD_REG_4.substring(tmp.length()));
            buf.append(tmp);
            break;
          case TYPE_SECOND: //秒
            tmp = String.valueOf(dtime.getSecond());
            buf.append(ADD_REG_2.substring(tmp.length()));
            buf.append(tmp);
            break;
          case TYPE_MINUTES: //分
            tmp = String.valueOf(dtime.getMinutes());
            buf.append(ADD_REG_2.substring(tmp.length()));
            buf.append(tmp);
            break;
          case TYPE_HOUR: //時
            tmp = String.valueOf(dtime.getHour());
            buf.append(ADD_REG_2.substring(tmp.length()));
            buf.append(tmp);
            break;
          case TYPE_DAY: //日
            tmp = String.valueOf(dtime.getDay());
            buf.append(ADD_REG_2.substring(tmp.length()));
            buf.append(tmp);
            break;
          case TYPE_MONTH: //月
            tmp = String.valueOf(dtime.getMonth());
            buf.append(ADD_REG_2.substring(tmp.length()));
            buf.append(tmp);
            break;
          case TYPE_YEAR_4: //年(4)
            tmp = String.valueOf(dtime.getYear());
            // Only the last four digits of the year are kept: year 12345 gives tmpLen 1 and
            // "2345", while year 5 gives tmpLen -3, keeps "5" and pads it to "0005".
            tmpLen = tmp.length() - LEN_YEAR_4;
            tmp = tmp.substring(tmpLen < 0 ? 0 : tmpLen);
            buf.append(ADD_REG_4.substring(tmp.length()));
            buf.append(tmp);
            break;
          case TYPE_YEAR_2: //年(2)
            tmp = String.valueOf(dtime.getYear());
            // The same trimming at width two: year 1987 keeps "87", and year 7 becomes "07".
            tmpLen = tmp.length() - LEN_YEAR_2;
            tmp = tmp.substring(tmpLen < 0 ? 0 : tmpLen);
            buf.append(ADD_REG_2.substring(tmp.length()));
            buf.append(tmp);
            break;
          case TYPE_WEEK_TO_ENGLISH:
            // The ww token passes false and the WW token passes true; the text for each comes from
            // DateTime.getWeek.
            buf.append(dtime.getWeek(false));
            break;
          case TYPE_WEEK_TO_JAPAN:
            buf.append(dtime.getWeek(true));
            break;
          case TYPE_GREGORIO: //西暦
            buf.append(dtime.getGregorio());
            break;
          default:
            // Only TYPE_NOT_FORMAT segments reach here, since every field type has its own case;
            // their literal text is copied unchanged.
            buf.append(reg[i]);
            break;
          }
        }
        ret = buf.toString();
      }
    }catch(NullPointerException nul) {
      ret = null;
    }finally {
      buf   = null;
      tmp   = null;
      cls   = null;
      reg   = null;
      dtime = null;
    }
    return ret;
  }

  /**
   * フォーマット済み情報取得
   * @return String Format
   */
  public final String getFormat() {
    String ret = null;
    try {
      synchronized(m_sync.get()) {
        // Returns the pattern as given to create, or null if none was accepted.
        ret = m_format;
      }
    }catch(NullPointerException nul) {
      ret = null;
    }
    return ret;
  }

  /**
   * 情報格納仕様チェック
   * @param type int
   * @return boolean
   */
  public final boolean isType(int type)
                     throws InputException {
    boolean ret = false;
    try {
      synchronized(m_sync.get()) {
        // Every bit of type must be present: with format "hh:mm", isType(TYPE_HOUR | TYPE_MINUTES)
        // is true but isType(TYPE_HOUR | TYPE_SECOND) is false. A type of 0 matches whenever the
        // lock is available.
        ret = (m_clsMask & type) == type;
      }
    }catch(NullPointerException nul) {
      ret = false;
    }
    return ret;
  }

  /**
   * 文字列取得
   * @return String
   */
  public final String toString() {
    // Same output as getString(), so it is null when no format has been created.
    return this.getString(); //API: Call
  }

  /**
   * フォーマットの解析処理
   * @param format String
   */
  private final void analisys_Format(String format)
                       throws InputException, ReadSyntaxException {
    ObjectArray objAry = null;
    IntArray typeAry   = null;

    Object tmp[] = null;
    int intTmp[] = null;
    int len = 0;
    int pnt = 0;
    int sx  = 0;

    char nowChk = CHAR_NOT;

    char[] chrFormat = null;
    int nowLen = 0;
    int befEd  = 0;

    int i = 0;
    int chkLen    = NOT_CHK_LENGTH;
    int type      = TYPE_NOT_FORMAT;
    int beforeType= TYPE_NOT_FORMAT;
    int mask      = 0;

    if (format == null) {
      throw new InputException("引数は不正です");
    }
    // The pattern is scanned once while an open run is tracked: nowChk is the run's character, sx
    // its start, nowLen its length so far and chkLen the length it must reach. When a run reaches
    // that length it becomes a field segment, and any plain text since the previous field (from
    // befEd to sx) is first emitted as a literal segment.
    len = format.length();
    chrFormat = new char[len];
    format.getChars(0, len,chrFormat, 0);
    typeAry   = new IntArray();
    objAry    = new ObjectArray();
    try {
      for(; i < len; i++, pnt++) {
        switch (chrFormat[i]) {
        case CHAR_YEAR_4:
          if (nowChk != CHAR_YEAR_4) {
            // beforeType records whether text is pending. If the scanner was on plain text or on a
            // different token character, a literal must come before this field; if a field has
            // just closed (CHAR_NOT), nothing is pending. A run cut short by another token
            // character is thus folded into the literal.
            beforeType = nowChk != CHAR_NOT ? TYPE_NOT_FORMAT: TYPE_YEAR_4;
            sx       = i;
            nowLen  = 1;
            nowChk  = CHAR_YEAR_4;
            chkLen  = LEN_YEAR_4;
            type  = TYPE_YEAR_4;
          }
          else {
            nowLen++;
          }
          break;
        case CHAR_YEAR_2:
          if (nowChk != CHAR_YEAR_2) {
            beforeType = nowChk != CHAR_NOT ? TYPE_NOT_FORMAT: TYPE_YEAR_2;
            sx       = i;
            nowLen  = 1;
            nowChk  = CHAR_YEAR_2;
            chkLen  = LEN_YEAR_2;
            type  = TYPE_YEAR_2;
          }
          else {
            nowLen++;
          }
          break;
        case CHAR_MONTH:
          if (nowChk != CHAR_MONTH) {
            beforeType = nowChk != CHAR_NOT ? TYPE_NOT_FORMAT: TYPE_MONTH;
            sx      = i;
            nowLen  = 1;
            nowChk  = CHAR_MONTH;
            chkLen  = LEN_MONTH;
            type  = TYPE_MONTH;
          }
          else {
            nowLen++;
          }
          break;
        case CHAR_DAY:
          if (nowChk != CHAR_DAY) {
            beforeType = nowChk != CHAR_NOT ? TYPE_NOT_FORMAT: TYPE_DAY;
            sx      = i;
            nowLen  = 1;
            nowChk  = CHAR_DAY;
            chkLen  = LEN_DAY;
            type  = TYPE_DAY;
          }
          else {
            nowLen++;
          }
          break;
        case CHAR_HOUR:
          if (nowChk != CHAR_HOUR) {
            beforeType = nowChk != CHAR_NOT ? TYPE_NOT_FORMAT: TYPE_HOUR;
            sx       = i;
            nowLen  = 1;
            nowChk  = CHAR_HOUR;
            chkLen  = LEN_HOUR;
            type  = TYPE_HOUR;
          }
          else {
            nowLen++;
          }
          break;
        case CHAR_MINUTES:
          if (nowChk != CHAR_MINUTES) {
            beforeType = nowChk != CHAR_NOT ? TYPE_NOT_FORMAT: TYPE_MINUTES;
            sx       = i;
            nowLen  = 1;
            nowChk  = CHAR_MINUTES;
            chkLen  = LEN_MINUTES;
            type  = TYPE_MINUTES;
          }
          else {
            nowLen++;
          }
          break;
        case CHAR_SECOND:
          if (nowChk != CHAR_SECOND) {
            beforeType = nowChk != CHAR_NOT ? TYPE_NOT_FORMAT: TYPE_SECOND;
            sx       = i;
            nowLen  = 1;
            nowChk  = CHAR_SECOND;
            chkLen  = LEN_SECOND;
            type  = TYPE_SECOND;
          }
          else {
            nowLen++;
          }
          break;
        case CHAR_MILLISECOND:
          if (nowChk != CHAR_MILLISECOND) {
            beforeType = nowChk != CHAR_NOT ? TYPE_NOT_FORMAT: TYPE_MILLISECOND;
            sx       = i;
            nowLen  = 1;
            nowChk  = CHAR_MILLISECOND;
            chkLen  = LEN_MILLISECOND;
            type  = TYPE_MILLISECOND;
          }
          else {
            nowLen++;
          }
          break;
        case CHAR_WEEK_TO_ENGLISH:
          if (nowChk != CHAR_WEEK_TO_ENGLISH) {
            beforeType = nowChk != CHAR_NOT ? TYPE_NOT_FORMAT: TYPE_WEEK_TO_ENGLISH;
            sx       = i;
            nowLen  = 1;
            nowChk  = CHAR_WEEK_TO_ENGLISH;
            chkLen  = LEN_WEEK_TO_ENGLISH;
            type  = TYPE_WEEK_TO_ENGLISH;
          }
          else {
            nowLen++;
          }
          break;
        case CHAR_WEEK_TO_JAPAN:
          if (nowChk != CHAR_WEEK_TO_JAPAN) {
            beforeType = nowChk != CHAR_NOT ? TYPE_NOT_FORMAT: TYPE_WEEK_TO_JAPAN;
            sx       = i;
            nowLen  = 1;
            nowChk  = CHAR_WEEK_TO_JAPAN;
            chkLen  = LEN_WEEK_TO_JAPAN;
            type  = TYPE_WEEK_TO_JAPAN;
          }
          else {
            nowLen++;
          }
          break;
        case CHAR_GREGORIO:
          if (nowChk != CHAR_GREGORIO) {
            beforeType = nowChk != CHAR_NOT ? TYPE_NOT_FORMAT: TYPE_GREGORIO;
            sx       = i;
            nowLen  = 1;
            nowChk  = CHAR_GREGORIO;
            chkLen  = LEN_GREGORIO;
            type  = TYPE_GREGORIO;
          }
          else {
            nowLen++;
          }
          break;
        default:
          // Any other character is plain text. The open run is abandoned, so a short run such as a
          // lone "Y" before "/" stays inside the surrounding literal.
          sx          = 0;
          nowLen      = 0;
          nowChk      = CHAR_ETC;
          chkLen      = NOT_CHK_LENGTH;
          type        = TYPE_NOT_FORMAT;
          beforeType  = TYPE_NOT_FORMAT;
        }

        // Example "YYYY/MM": the four Y close a field and befEd becomes 4; "/" sets CHAR_ETC; the
        // second M closes MM after emitting the literal "/" from 4 to 5. The segments are YEAR_4,
        // "/", MONTH.
        if (nowLen >= chkLen) {
          if (beforeType == TYPE_NOT_FORMAT) {
            typeAry.add(TYPE_NOT_FORMAT);
            objAry.add(format.substring(befEd, sx));
          }
          mask |= type;
          typeAry.add(type);
          // Field segments store "" so that m_reg and m_class stay the same length.
          objAry.add("");
          // befEd moves past the field, and beforeType = type marks that no text is pending yet.
          befEd = sx + chkLen;
          sx          = 0;
          nowLen      = 0;
          nowChk      = CHAR_NOT;
          chkLen      = NOT_CHK_LENGTH;
          beforeType  = type;
          type        = TYPE_NOT_FORMAT;
        }
      }
      //最終パーツのリザルトライン
      if (beforeType == TYPE_NOT_FORMAT) {
        typeAry.add(TYPE_NOT_FORMAT);
        objAry.add(format.substring(befEd,len));
      }
      m_format = format;
      m_length = m_format.length();
      m_clsMask = mask;
      // The segments are copied into arrays of exactly the segment count, the length that
      // getString and set(String) loop over.
      m_class = typeAry.getObjects();
      tmp = objAry.getObjects();
      intTmp = typeAry.getObjects();
      len = objAry.size();
      m_reg = new String[len];
      m_class = new int[len];
      for (i = 0 ; i < len ; i++) {
        m_reg[i] = (String)tmp[i];
        m_class[i] = intTmp[i];
      }
    }catch(InputException in) {
      // An InputException from the array helpers becomes a ReadSyntaxException reporting pnt,
      // which advances together with i and so is the pattern position reached.
      this.clear();
      throw new ReadSyntaxException(
        "フォーマット情報(" + format + ")の位置[" + pnt + "]で文法不正です");
    }finally {
      objAry = null;
      typeAry= null;
      tmp = null;
      intTmp = null;
      chrFormat = null;
    }
    return;
  }

  /**
   * 文字
   * @param index int 探索開始場所
   * @param format String
   * @param chk String
   * @return int 開始場所
   */
  private final static int checkIndex(int index, String format, String chk) {
    char[] formatChr = null;
    char[] chkChr  = null;
    int len = format.length();
    int chkLen = chk.length();
    int ret = 0;
    int j   = 0;

    // Returns 0 when chk or format is empty or index is past the end. Otherwise it returns the
    // position of the first character at or after index that equals chk's first character, or -1
    // if there is none, since the loop stops at the first match. For example, checkIndex(0,
    // "-:05", ":") returns 1.
    if (chkLen > 0) {
      if (len > 0) {
        if (index < len) {
          formatChr = new char[len];
          chkChr = new char[chkLen];
          format.getChars(0, len, formatChr, 0);
          chk.getChars(0, chkLen, chkChr, 0);
          ret = -1;
          for (int i = index ; i < len ; i++) {
            if (formatChr[i] != chkChr[j]) {
              ret = -1;
              continue;
            }
            ret = ret == -1 ? i : ret;
            if (chkLen >= ++j) {
              break;
            }
          }
        }
      }
    }
    formatChr = null;
    chkChr  = null;
    return ret;
  }
  /**
   * 数値チェック
   * @param index int
   * @param format String
   * @return int -1:該当なし
   */
  private final static int checkIndexNumber(int index, String format) {
    char[] formatChr = null;
    int len = format.length();
    int ret = 0;
    // Counts the digits starting at index: "05x" gives 2 and "123" gives 3, while a non-digit
    // first character, an empty string or an index past the end gives -1.
    if (len > 0) {
      if (index < len) {
        formatChr = new char[len];
        format.getChars(0, len, formatChr, 0);
        for (int i = index ; i < len ; i++) {
          if (formatChr[i] < '0' || formatChr[i] > '9') {
            ret = ret == 0 ? -1 : ret;
            break;
          }
          ret++;
        }
      }
      else {
        ret = -1;
      }
    }
    else {
      ret = -1;
    }
    formatChr = null;
    return ret;
  }
  /**
   * 数値取得
   * @param index int
   * @param format String
   * @return int -1:該当なし
   */
  private final static int getIndexNumber(int index, String format) {
    char[] formatChr = null;
    int len = format.length();
    int ret = 0;
    // Returns the position of the first digit at or after index, or -1 when there is none, the
    // string is empty or index is past the end; for example, "Mon 12" gives 4.
    if (len != 0) {
      if (index < len) {
        formatChr = new char[len];
        format.getChars(0, len, formatChr, 0);
        ret = -1;
        for (int i = index ; i < len ; i++) {
          if (formatChr[i] < '0' || formatChr[i] > '9') {
            continue;
          }
          ret = i;
          break;
        }
      }
      else {
        ret = -1;
      }
    }
    else {
      ret = -1;
    }
    formatChr = null;
    return ret;
  }
}
