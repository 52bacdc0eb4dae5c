package com.DraveNex.commons.util;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.serialize.SerializeUtil;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日付時刻処理
 * <br>
 * 設定可能な日時範囲はLong範囲内に限定されます。<br>
 * (Long.MIN_VALUE～Long.MAX_VALUE)<br>
 */
public class DateTime implements Serializable {
    /** 日曜日、JP */
    public static final String WEEK_JP_SUNDAY = "日";

    /** 日曜日、ENG */
    public static final String WEEK_ENG_SUNDAY = "SUN";

    /** 月曜日、JP */
    public static final String WEEK_JP_MONDAY = "月";

    /** 月曜日、ENG */
    public static final String WEEK_ENG_MONDAY = "MON";

    /** 火曜日、JP */
    public static final String WEEK_JP_TUESDAY = "火";

    /** 火曜日、ENG */
    public static final String WEEK_ENG_TUESDAY = "TUE";

    /** 水曜日、JP */
    public static final String WEEK_JP_WEDNESDAY = "水";

    /** 水曜日、ENG */
    public static final String WEEK_ENG_WEDNESDAY = "WED";

    /** 木曜日、JP */
    public static final String WEEK_JP_THURSDAY = "木";

    /** 木曜日、ENG */
    public static final String WEEK_ENG_THURSDAY = "THU";

    /** 金曜日、JP */
    public static final String WEEK_JP_FRIDAY = "金";

    /** 金曜日、ENG */
    public static final String WEEK_ENG_FRIDAY = "FRI";

    /** 土曜日、JP */
    public static final String WEEK_JP_SATURDAY = "土";

    /** 土曜日、ENG */
    public static final String WEEK_ENG_SATURDAY = "SAT";

    /** 西暦 A.D */
    public static final String EAR_AD = "A.D";

    /** 西暦 B.C */
    public static final String EAR_BC = "B.C";

    /** 不明 */
    public static final String ETC_CODE = "?";

    /**
     * Serial Version UID
     */
    private static final long serialVersionUID = SerializeUtil.serialVersionUID(DateTime.class.getName());

    // Local Value
    // ============================================================
    /** 情報 */
    private Calendar m_cal = null;

    /** 地方コード */
    private Locale m_locale = null;

    /** タイムゾーンコード */
    private TimeZone m_timezone = null;

    /** 西暦情報 */
    private String m_ear = ETC_CODE;

    /** 曜日(日本語) */
    private String m_weekJp = ETC_CODE;

    /** 曜日(英語) */
    private String m_weekEng = ETC_CODE;

    // Constructor
    // ============================================================
    /**
     * デフォルトコンストラクタ
     * <br>
     * 日時情報は初期化された状態になります。<br>
     */
    public DateTime() {
	// A null locale or time zone means clear() falls back to the JVM default for that part.
	m_locale = null;
	m_timezone = null;
	clear();
    }

    /**
     * 地方コード設定コンストラクタ
     * @param locale 地方コード(jaとか)
     */
    public DateTime(Locale locale) {
	m_locale = locale;
	m_timezone = null;
	clear();
    }

    /**
     * タイムゾーン設定コンストラクタ
     * @param timezone タイムゾーンコード(JPとか)
     */
    public DateTime(TimeZone timezone) {
	m_locale = null;
	m_timezone = timezone;
	clear();
    }

    /**
     * 地方コード＋タイムゾーン設定コンストラクタ
     * @param locale 地方コード(jaとか)
     * @param timezone タイムゾーンコード(JPとか)
     */
    public DateTime(Locale locale, TimeZone timezone) {
	m_locale = locale;
	m_timezone = timezone;
	clear();
    }

    // Method
    // ============================================================
    /**
     * 日時情報を初期化
     */
    public final void clear() {
	// The calendar is rebuilt rather than reused, so a later locale or time zone takes effect
	// here. The week and era caches go back to "?" until they are next read.
	m_cal = null;
	m_ear = ETC_CODE;
	m_weekJp = ETC_CODE;
	m_weekEng = ETC_CODE;

	// Picks the GregorianCalendar constructor by which of locale and time zone are set. A null in
	// either one means the JVM default is used.
	if (m_locale != null) {
	    if (m_timezone != null) {
		m_cal = new GregorianCalendar(m_timezone, m_locale);
	    } else {
		m_cal = new GregorianCalendar(m_locale);
	    }
	} else {
	    if (m_timezone != null) {
		m_cal = new GregorianCalendar(m_timezone);
	    } else {
		m_cal = new GregorianCalendar();
	    }
	}
	// The new calendar starts at the current instant. Clearing it leaves every field unset, so
	// reads fall back to the epoch defaults until the setters fill them in.
	m_cal.clear();
    }

    /**
     * 西暦モードの設定
     * @param mode A.D ＝ 西暦 ｔｒｕｅ or  B.C ＝ 紀元前 false
     */
    public final void setGregorioMode(boolean mode) {
	// m_ear is set here for completeness, but getGregorio() always recomputes it from the
	// calendar's ERA field.
	if (mode) {
	    m_cal.set(Calendar.ERA, GregorianCalendar.AD);
	    m_ear = EAR_AD;
	} else {
	    m_cal.set(Calendar.ERA, GregorianCalendar.BC);
	    m_ear = EAR_BC;
	}
    }

    /**
     * 西暦モードの取得
     * @return A.D ＝ 西暦 ｔｒｕｅ or  B.C ＝ 紀元前 false
     */
    public final boolean getGregorioMode() {
	// False means BC. Any other era value would also give false.
	return m_cal.get(Calendar.ERA) == GregorianCalendar.AD;
    }

    /**
     * 年の設定
     * @param year 年
     */
    public final void setYear(int year) {
	// The calendar stays lenient, so out-of-range values roll over when fields are next computed.
	// For example, month 13 becomes January of the next year, and day 31 in February spills into
	// March.
	m_cal.set(Calendar.YEAR, year);
    }

    /**
     * 年の取得
     * @return 年
     */
    public final int getYear() {
	return m_cal.get(Calendar.YEAR);
    }

    /**
     * 月の設定(1起点)
     * @param month 月
     */
    public final void setMonth(int month) {
	// Calendar.MONTH counts from 0, so setMonth(1) stores 0 (January). getMonth() adds the 1 back.
	m_cal.set(Calendar.MONTH, month - 1);
    }

    /**
     * 月の取得(1起点)
     * @return 月
     */
    public final int getMonth() {
	int ret = 0;
	ret = m_cal.get(Calendar.MONTH) + 1;
	return ret;
    }

    /**
     * 日の設定(1起点)
     * @param day 日
     */
    public final void setDay(int day) {
	m_cal.set(Calendar.DAY_OF_MONTH, day);
    }

    /**
     * 日の取得(1起点)
     * @return 日
     */
    public final int getDay() {
	return m_cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 時の設定
     * @param hour 時
     */
    public final void setHour(int hour) {
	// HOUR_OF_DAY is the 24-hour field, 0 to 23, not the 12-hour HOUR field.
	m_cal.set(Calendar.HOUR_OF_DAY, hour);
    }

    /**
     * 時の取得
     * @return 時
     */
    public final int getHour() {
	return m_cal.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 分の設定
     * @param minutes 分
     */
    public final void setMinutes(int minutes) {
	m_cal.set(Calendar.MINUTE, minutes);
    }

    /**
     * 分の取得
     * @return 分
     */
    public final int getMinutes() {
	return m_cal.get(Calendar.MINUTE);
    }

    /**
     * 秒の設定
     * @param second 秒
     */
    public final void setSecond(int second) {
	m_cal.set(Calendar.SECOND, second);
    }

    /**
     * 秒の取得
     * @return 秒
     */
    public final int getSecond() {
	return m_cal.get(Calendar.SECOND);
    }

    /**
     * ミリ秒の設定
     * @param milliSecond ミリ秒
     */
    public final void setMilliSecond(int milliSecond) {
	m_cal.set(Calendar.MILLISECOND, milliSecond);
    }

    /**
     * ミリ秒の取得
     * @return ミリ秒
     */
    public final int getMilliSecond() {
	return m_cal.get(Calendar.MILLISECOND);
    }

    /**
     * 曜日を取得。
     * @param mode 日本語 true or 英語大文字 false
     * @return 曜日
     */
    public final String getWeek(boolean mode) {
	// The weekday cache is refreshed from the calendar on every call, so it never reflects an
	// earlier date.
	getWeekCode(m_cal);
	return mode ? m_weekJp : m_weekEng;
    }

    /**
     * A.D B.C を取得 西暦は "A.D" 紀元前は "B.C" が返却されます。
     * @return A.D or B.C
     */
    public final String getGregorio() {
	// The era is recomputed from the calendar on every call. Whatever setGregorioMode() stored in
	// m_ear is overwritten here.
	setEarCode(m_cal);
	return m_ear;
    }

    // -----------
    /**
     * 時間の設定(long)
     * @param time エポック(1970年01月01日)からミリ秒で指定されたlong
     */
    public final void setTime(long time) {
	// カレンダー情報を初期化しておく
	m_cal.clear();

	// Dateでセットを行う
	m_cal.setTime(new Date(time));
    }

    /**
     * 時間の取得(long)
     * @return エポック(1970年01月01日)からミリ秒で指定されたlong
     */
    public final long getTime() {
	// The millisecond value is computed from the current fields, read in this object's own time
	// zone.
	return m_cal.getTime().getTime();
    }

    /**
     * 自己オブジェクトを設定(Calendar)
     * @param date 自己オブジェクト
     * @throws InputException 引数が不正の時に発生
     */
    public final void setCalendarObject(Calendar date) throws InputException {
	// A null argument is rejected with InputException, so callers get the checked exception and
	// not a NullPointerException.
	if (date == null) {
	    throw new InputException("引数が不正です");
	}

	// Field values are copied, not the instant. A Calendar in a different time zone keeps its
	// wall-clock reading here, so getTime() can come out shifted by the zone difference.
	setCalendarInfo(date, m_cal);
    }

    /**
     * 自己オブジェクトを取得(Calendar)
     * @return 自己オブジェクト
     */
    public final Calendar getCalendarObject() {
	// Each call returns a separate Calendar, so changing it does not change this object.
	return getCalendarInfo();
    }

    /**
     * 自己オブジェクトを設定(Date)
     * @param date 自己オブジェクト
     * @throws InputException 引数が不正の時に発生
     */
    public final void setDateObject(Date date) throws InputException {
	if (date == null) {
	    throw new InputException("引数が不正です");
	}

	// Only the epoch milliseconds are taken from the Date. Its fields are then recomputed in this
	// object's time zone.
	setTime(date.getTime());
    }

    /**
     * 自己オブジェクトを取得(Date)
     * @return 自己オブジェクト
     */
    public final Date getDateObject() {
	// A new Date is built on each call from the current fields.
	return new Date(getTime());
    }

    /**
     * 自己オブジェクトを設定(Time)
     * @param time 自己オブジェクト
     * @throws InputException 引数が不正の時に発生
     */
    public final void setTimeObject(Time time) throws InputException {
	if (time == null) {
	    throw new InputException("引数が不正です");
	}

	// Time.getTime() carries the full epoch milliseconds, so any date part it holds is kept, not
	// just the time of day.
	setTime(time.getTime());
    }

    /**
     * 自己オブジェクトを取得(Time)
     * @return 自己オブジェクト
     */
    public final Time getTimeObject() {
	return new Time(getTime());
    }

    /**
     * 自己オブジェクトを設定(Timestamp)
     * @param time 自己オブジェクト
     * @throws InputException 引数が不正の時に発生
     */
    public final void setTimestampObject(Timestamp time) throws InputException {
	if (time == null) {
	    throw new InputException("引数が不正です");
	}

	// Timestamp.getTime() gives whole milliseconds, so any finer precision in the nanos field is
	// dropped.
	setTime(time.getTime());
    }

    /**
     * 自己オブジェクトを取得(Timestamp)
     * @return 自己オブジェクト
     */
    public final Timestamp getTimestampObject() {
	// Nanoseconds come back only as the millisecond part, with nothing finer.
	return new Timestamp(getTime());
    }

    /**
     * 本日の年月日時分秒ミリ秒を設定
     */
    public final void nowTimestamp() {
	// Stores the current instant, read in this object's time zone.
	setTime(System.currentTimeMillis());
    }

    /**
     * toString変換
     */
    public final String toString() {
	// The format is "[era]Y/M/D H:m:s.ms(weekday)" with no zero padding, so 9:05 prints as 9:5 and
	// 5 ms prints as .5.
	String ret = null;
	StringBuffer buf = null;
	Calendar cal = null;

	buf = new StringBuffer();

	cal = m_cal;
	buf.append("[");
	// getGregorio() and getWeek() also refresh the cached era and weekday as a side effect.
	buf.append(getGregorio());
	buf.append("]");

	buf.append(cal.get(Calendar.YEAR));
	buf.append("/");
	buf.append(cal.get(Calendar.MONTH) + 1);
	buf.append("/");
	buf.append(cal.get(Calendar.DAY_OF_MONTH));
	buf.append(" ");
	buf.append(cal.get(Calendar.HOUR_OF_DAY));
	buf.append(":");
	buf.append(cal.get(Calendar.MINUTE));
	buf.append(":");
	buf.append(cal.get(Calendar.SECOND));
	buf.append(".");
	buf.append(cal.get(Calendar.MILLISECOND));
	buf.append("(");
	buf.append(getWeek(true));
	buf.append(")");

	ret = buf.toString().trim();

	buf = null;
	cal = null;

	return ret;
    }

    // 内部処理機能
    // ========================================
    /**
     * Calendarオブジェクトの情報を移行します。
     * @param src 元日時情報
     * @param dest 先日時情報
     */
    private static final void setCalendarInfo(Calendar src, Calendar dest) {
	// Clearing first means fields that are not copied, such as the weekday, cannot linger from an
	// earlier value in dest.
	dest.clear();
	dest.set(Calendar.YEAR, src.get(Calendar.YEAR));
	dest.set(Calendar.MONTH, src.get(Calendar.MONTH));
	dest.set(Calendar.DAY_OF_MONTH, src.get(Calendar.DAY_OF_MONTH));
	dest.set(Calendar.HOUR_OF_DAY, src.get(Calendar.HOUR_OF_DAY));
	dest.set(Calendar.MINUTE, src.get(Calendar.MINUTE));
	dest.set(Calendar.SECOND, src.get(Calendar.SECOND));
	dest.set(Calendar.MILLISECOND, src.get(Calendar.MILLISECOND));
	// YEAR is the year within the era, so ERA has to travel with it. Without it, a BC year would
	// read back as AD.
	dest.set(Calendar.ERA, src.get(Calendar.ERA));
    }

    /**
     * Calendarオブジェクトを取得します。
     * @return 自身の情報を映したCalendarオブジェクト
     */
    private final Calendar getCalendarInfo() {
	Calendar ret = null;
	// This uses the JVM default zone and locale, not this object's own. The copied fields are read
	// as wall-clock values in that default zone.
	ret = new GregorianCalendar();
	setCalendarInfo(m_cal, ret);
	return ret;
    }

    /**
     * 曜日コードの設定
     * @param date 日付
     */
    private final void getWeekCode(Calendar date) {
	// Reading DAY_OF_WEEK makes the calendar compute it from the other fields. An unexpected value
	// falls back to "?".
	switch (date.get(Calendar.DAY_OF_WEEK)) {
	    case Calendar.SUNDAY:
		m_weekJp = WEEK_JP_SUNDAY;
		m_weekEng = WEEK_ENG_SUNDAY;
		break;

	    case Calendar.MONDAY:
		m_weekJp = WEEK_JP_MONDAY;
		m_weekEng = WEEK_ENG_MONDAY;
		break;

	    case Calendar.TUESDAY:
		m_weekJp = WEEK_JP_TUESDAY;
		m_weekEng = WEEK_ENG_TUESDAY;
		break;

	    case Calendar.WEDNESDAY:
		m_weekJp = WEEK_JP_WEDNESDAY;
		m_weekEng = WEEK_ENG_WEDNESDAY;
		break;

	    case Calendar.THURSDAY:
		m_weekJp = WEEK_JP_THURSDAY;
		m_weekEng = WEEK_ENG_THURSDAY;
		break;

	    case Calendar.FRIDAY:
		m_weekJp = WEEK_JP_FRIDAY;
		m_weekEng = WEEK_ENG_FRIDAY;
		break;

	    case Calendar.SATURDAY:
		m_weekJp = WEEK_JP_SATURDAY;
		m_weekEng = WEEK_ENG_SATURDAY;
		break;

	    default:
		m_weekJp = ETC_CODE;
		m_weekEng = ETC_CODE;
		break;
	}
    }

    /**
     * 西暦コードの設定
     * @param date 日付
     */
    private final void setEarCode(Calendar date) {
	// An unexpected era value falls back to "?".
	switch (date.get(Calendar.ERA)) {
	    case GregorianCalendar.BC:
		m_ear = EAR_BC;
		break;
	    case GregorianCalendar.AD:
		m_ear = EAR_AD;
		break;
	    default:
		m_ear = ETC_CODE;
		break;
	}
    }
}
