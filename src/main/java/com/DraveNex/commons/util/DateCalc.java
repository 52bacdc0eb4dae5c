package com.DraveNex.commons.util;

import com.DraveNex.commons.exception.InputException;

/*------------------------------------------------------------------------*/
/**
 * 日付計算のＡＰＩ群。
 */
/*------------------------------------------------------------------------*/

public class DateCalc {

	// /////////////////////////////////////////////////////////////////////////
	// Common constants.

	/**
	 * 曜日(日曜日)を表す時の値。
	 */
	public static final int SUNDAY = 1;

	/**
	 * 曜日(月曜日)を表す時の値。
	 */
	public static final int MONDAY = 2;

	/**
	 * 曜日(火曜日)を表す時の値。
	 */
	public static final int TUESDAY = 3;

	/**
	 * 曜日(水曜日)を表す時の値。
	 */
	public static final int WEDNESDAY = 4;

	/**
	 * 曜日(木曜日)を表す時の値。
	 */
	public static final int THURSDAY = 5;

	/**
	 * 曜日(金曜日)を表す時の値。
	 */
	public static final int FRIDAY = 6;

	/**
	 * 曜日(土曜日)を表す時の値。
	 */
	public static final int SATURDAY = 7;

	// /////////////////////////////////////////////////////////////////////////
	// Static fields.

	/**
	 * 月情報のテーブル。
	 */
	private final static int[][] MONTH_TABLE = {
			{ 31 , 28 , 31 , 30 , 31 , 30 , 31 , 31 , 30 , 31 , 30 , 31} ,
			{ 31 , 29 , 31 , 30 , 31 , 30 , 31 , 31 , 30 , 31 , 30 , 31}};

	/**
	 * 日本曜日名のテーブル。
	 */
	private final static String[] WEEK_JP = { "?" , "日" , "月" , "火" ,
			"水" , "木" , "金" , "土"};

	/**
	 * 英語曜日名のテーブル。
	 */
	private final static String[] WEEK_ENG = { "?" , "sunday" , "monday" ,
			"tuesday" , "wednesday" , "thursday" , "friday" , "saturday"};

	// /////////////////////////////////////////////////////////////////////////
	// Static public methods.

	/*------------------------------------------------------------------------*/
	/**
	 * 指定年がうるう年であるかを判定する。
	 * 
	 * @param year
	 *            年を西暦で指定。
	 * 
	 * @return true の場合はうるう年、false の場合は平年を示す。
	 */
	/*------------------------------------------------------------------------*/
	public static final boolean checkLeapYear( final int year ) {

		// Gregorian rule: 1900 is a common year, 2000 and 2004 are leap years.
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	// /////////////////////////////////////////////////////////////////////////
	// Static public methods.

	/*------------------------------------------------------------------------*/
	/**
	 * 指定年までにうるう年が発生する回数を取得する。
	 * 
	 * @param year
	 *            年を西暦で指定。
	 * 
	 * @return 指定年までに発生するうるう年の回数
	 */
	/*------------------------------------------------------------------------*/
	public static final int getLeapYearSize( final int year ) {

		// This counts the leap years from 1 to year inclusive, e.g. 2000 gives 500 - 20 + 5 = 485.
		final int ret = (year / 4 - year / 100 + year / 400);
		return ret;
	}

	/*------------------------------------------------------------------------*/
	/**
	 * 指定の曜日を取得する。
	 * 
	 * @param year
	 *            年を西暦で指定。
	 * @param month
	 *            月を1月〜12月表現で指定。
	 * @param day
	 *            日を指定。
	 * 
	 * @return 実行結果を示す曜日結果
	 * @throws InputException
	 *             入力例外
	 */
	/*------------------------------------------------------------------------*/
	public static final int getDaysToWeek(
			final int year , final int month , final int day )
	throws InputException {

		try {
			// A month outside 1 to 12 or a day beyond the month's length is rejected here; the
			// year itself has no range check.
			checkDays(year , month , day);
		} catch (final InputException in) {
			throw in;
		}

		return (daysToWeek(year , month , day));
	}

	/*------------------------------------------------------------------------*/
	/**
	 * 指定の曜日を取得する。
	 * 
	 * @param lang
	 *            取得する曜日を文字列表記にする場合の言語指定。 {@code true} の場合は日本語。{@code false} の場合は英語。
	 * @param year
	 *            年を西暦で指定。
	 * @param month
	 *            月を1月〜12月表現で指定。
	 * @param day
	 *            日を指定。
	 * 
	 * @return 実行結果を示す曜日結果
	 * @throws InputException
	 *             入力例外
	 */
	/*------------------------------------------------------------------------*/
	public static final String getDaysToWeek(
			final boolean lang , final int year , final int month ,
			final int day ) throws InputException {

		try {
			checkDays(year , month , day);
		} catch (final InputException in) {
			throw in;
		}

		// daysToWeek returns 1 to 7, so the "?" entry at index 0 of both tables is not reached for
		// a checked date.
		return (lang == true) ? WEEK_JP[daysToWeek(year , month , day)] : WEEK_ENG[daysToWeek(
				year , month , day)];
	}

	/*------------------------------------------------------------------------*/
	/**
	 * 指定の月の日数を取得する。
	 * 
	 * @param year
	 *            年を西暦で指定。
	 * @param month
	 *            月を1月〜12月表現で指定。
	 * 
	 * @return 実行結果を示す日数結果
	 * @throws InputException
	 *             入力例外
	 */
	/*------------------------------------------------------------------------*/
	public static final int getDaysOfMonth( final int year , final int month )
	throws InputException {

		try {
			// A month outside 1 to 12 causes an index error, which is reported as InputException.
			final int ret = checkLeapYear(year) ? MONTH_TABLE[1][month - 1] : MONTH_TABLE[0][month - 1];
			return ret;

		} catch (final Exception t) {
			throw new InputException("引数は不正です");
		}
	}

	// /////////////////////////////////////////////////////////////////////////
	// Static public methods.

	/*------------------------------------------------------------------------*/
	/**
	 * 指定の日付の西暦ベースの通算日数を取得する。
	 * 
	 * @param year
	 *            年を西暦で指定。
	 * @param month
	 *            月を1月〜12月表現で指定。
	 * @param day
	 *            日を指定。
	 * 
	 * @return 指定日の西暦ベースの通算結果
	 * @throws InputException
	 *             入力例外
	 */
	/*------------------------------------------------------------------------*/
	public static final int getDaysOfAD(
			final int year , final int month , final int day )
	throws InputException {

		int y , m;
		y = year;
		m = month;

		try {
			checkDays(y , m , day);
		} catch (final InputException in) {
			throw in;
		}

		// January and February count as months 13 and 14 of the previous year, so a leap day falls
		// at the end of the counted year.
		if (m <= 2) {
			y--;
			m += 12;
		}

		// ガウス記号を没にして、整理するとこんな感じになる。
		final int ret = y * 365 + y / 4 - y / 100 + y / 400 + (13 * m + 8) / 5 + 28 * m - 34 - 365 + day;
		return ret;
	}

	/*------------------------------------------------------------------------*/
	/**
	 * 指定日付の差分結果を取得する。
	 * 
	 * @param srcYear
	 *            引く方の年を西暦で指定。
	 * @param srcMonth
	 *            引く方の月を1月〜12月表現で指定。
	 * @param srcDay
	 *            引く方の日を指定。
	 * @param dstYear
	 *            引かれる方の年を西暦で指定。
	 * @param dstMonth
	 *            引かれる方の月を1月〜12月表現で指定。
	 * @param dstDay
	 *            引かれる方の日を指定。
	 * 
	 * @return 指定日の差分結果
	 * @throws InputException
	 *             入力例外
	 */
	/*------------------------------------------------------------------------*/
	public static final int getDaysDiff(
			final int srcYear , final int srcMonth , final int srcDay ,
			final int dstYear , final int dstMonth , final int dstDay )
	throws InputException {

		try {

			// The result is positive when src is later. For example, 2000-03-01 minus 2000-02-28
			// is 2 because 2000 has a 29 February.
			final int ret =
				getDaysOfAD(srcYear , srcMonth , srcDay) - getDaysOfAD(
						dstYear , dstMonth , dstDay);

			return ret;

		} catch (final InputException in) {
			throw in;
		}
	}

	/*------------------------------------------------------------------------*/
	/**
	 * 西暦日数から各日付の変換をする。
	 * 
	 * @param year
	 *            年を西暦で取得。
	 * @param month
	 *            月を1月〜12月表現で取得。
	 * @param day
	 *            日を取得。
	 * @param ad
	 *            西暦通算結果。
	 * @throws InputException
	 *             入力例外
	 */
	/*------------------------------------------------------------------------*/
	public static final void getADToDays(
			final int[] year , final int[] month , final int[] day ,
			final int ad ) throws InputException {

		int[] monTbl;
		monTbl = null;

		if (ad < 0) {
			throw new InputException("マイナス変換はサポートされていません");
		}

		if (year == null || month == null || day == null) {
			throw new InputException("引数は不正です");
		}

		// ad is the day number from getDaysOfAD, so ad = 1 gives 0001-01-01. The results are
		// written to element 0 of each array.
		int tp = ad;
		int tpYear = 1;

		// tp is 0-based from here on: 0 is the first day of tpYear.
		tp--;

		for (;;) {

			if (tp >= 0 && tp < (checkLeapYear(tpYear) ? 366 : 365)) {

				break;
			}

			// The year is first estimated as if all years had 365 days. Then the exact days
			// between the two years, leap days included, are subtracted. The loop repeats until tp
			// lies inside one year. Example: ad = 366 gives tp = 365, so yt = 2 and tp = 365 - 365
			// = 0, i.e. 0002-01-01.
			final int yt = tpYear + tp / 365 - (tp % 365 < 0 ? 1 : 0);
			tp -= (yt - tpYear) * 365 + ((yt - 1) / 4 - (yt - 1) / 100 + (yt - 1) / 400) - ((tpYear - 1) / 4 - (tpYear - 1) / 100 + (tpYear - 1) / 400);
			tpYear = yt;
		}

		monTbl = checkLeapYear(tpYear) ? MONTH_TABLE[1] : MONTH_TABLE[0];

		int i = 0;
		for (;;) {

			// Month lengths are subtracted in turn, leaving tp as the 0-based day within month i.
			if (i >= 12 || tp < monTbl[i]) {

				break;
			}

			tp -= monTbl[i];
			i++;
		}

		year[0] = tpYear;
		month[0] = i + 1;
		day[0] = tp + 1;

		monTbl = null;
	}

	/*------------------------------------------------------------------------*/
	/**
	 * 指定の年月日に日数を加算する。 <br>
	 * 現在よりも過去 (マイナス) の情報も設定可能。
	 * 
	 * @param year
	 *            加算対象の年を西暦で取得。
	 * @param month
	 *            加算対象の月を1月〜12月表現で取得。
	 * @param day
	 *            加算対象の日を取得。
	 * @param n
	 *            日数加算加減
	 * 
	 * @throws InputException
	 *             入力例外
	 */
	/*------------------------------------------------------------------------*/
	public static final void getDaysToAdd(
			final int[] year , final int[] month , final int[] day ,
			int n ) throws InputException {

		try {

			// n may be negative. The sum is a day number, so a result below 0 is rejected by
			// getADToDays. The same arrays carry the input date and receive the result.
			n += getDaysOfAD(year[0] , month[0] , day[0]);

			getADToDays(year , month , day , n);

		} catch (final NullPointerException nul) {
			// A null array or an empty one with no element 0 is reported as InputException. A
			// missing element surfaces as a different exception and is not converted here.
			throw new InputException("引数は不正です");
		} catch (final InputException in) {
			throw in;
		}
	}

	// /////////////////////////////////////////////////////////////////////////
	// Private methods.

	/*------------------------------------------------------------------------*/
	/**
	 * 指定の曜日を取得する。
	 * 
	 * @param year
	 *            年を西暦で指定。
	 * @param month
	 *            月を1月〜12月表現で指定。
	 * @param day
	 *            日を指定。
	 * 
	 * @return 実行結果を示す曜日結果 ({@link #SUNDAY} 〜 {@link #SATURDAY})
	 */
	/*------------------------------------------------------------------------*/
	private static final int daysToWeek(
			final int year , final int month , final int day ) {

		int y , m;
		y = year;
		m = month;

		if (m <= 2) {
			y--;
			m += 12;
		}

		// ガウス記号を没にして、整理するとこんな感じになる。
		final int ret = (y + y / 4 - y / 100 + y / 400 + (13 * m + 8) / 5 + day) % 7 + 1;
		// 1 means SUNDAY and 7 SATURDAY. For 2000-01-01: y = 1999, m = 13, so (1999 + 499 - 19 + 4
		// + 35 + 1) % 7 + 1 = 7, a Saturday.
		return ret;
	}

	/*------------------------------------------------------------------------*/
	/**
	 * 指定の年,月,日の範囲チェックを行う。
	 * 
	 * @param year
	 *            年を西暦で指定。
	 * @param month
	 *            月を1月〜12月表現で指定。
	 * @param day
	 *            日を指定。
	 * 
	 * @throws InputException
	 *             入力例外
	 */
	/*------------------------------------------------------------------------*/
	private static final void checkDays(
			final int year , final int month , final int day )
	throws InputException {

		try {

			if (checkLeapYear(year)) {

				// February's limit depends on the leap-year rule, so 1900-02-29 is rejected and
				// 2000-02-29 is accepted.
				if (day <= 0 || day > MONTH_TABLE[1][month - 1]) {
					throw new InputException("引数は不正です");
				}

			} else if (day <= 0 || day > MONTH_TABLE[0][month - 1]) {
				throw new InputException("引数は不正です");
			}

		} catch (final InputException in) {
			throw in;
		} catch (final Exception t) {
			// An index error from a month outside 1 to 12 ends up here and becomes InputException.
			throw new InputException("引数は不正です");
		}
	}

	/*------------------------------------------------------------------------*/
	/**
	 * コンストラクタ。
	 */
	/*------------------------------------------------------------------------*/
	private DateCalc() {

		/*
		 * 処理無し。
		 */
	}
}
