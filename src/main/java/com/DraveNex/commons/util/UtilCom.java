package com.DraveNex.commons.util;

import com.DraveNex.commons.def.BaseDef;
import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.ExecutionException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.thread.ThreadManager;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 共通ユーティリティ<br>
 * 文字列操作、待機、乱数等の共通処理を提供します<br>
 */
public class UtilCom
{

	/** アイドル待機時間(ミリ秒)<br> */
	private static final long IDLE_TIME = 10L;

	/** 乱数オブジェクト<br> */
	private static final SecureRandom RANDOM = new SecureRandom();

	/** ランダム文字列用(数字)<br> */
	private static final String RANDOM_NUMBER = "0123456789";
	/** ランダム文字列用(英小文字)<br> */
	private static final String RANDOM_LOWER = "abcdefghijklmnopqrstuvwxyz";
	/** ランダム文字列用(英大文字)<br> */
	private static final String RANDOM_UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/**
	 * コンストラクタ<br>
	 */
	private UtilCom() {
	}

	/**
	 * 前後の空白(半角スペース、タブ、改行、全角スペース)を除去します<br>
	 * @param str 対象文字列
	 * @return 除去後の文字列
	 * @throws InputException 引数がnullの場合
	 */
	public static final String trimPlus(String str) throws InputException
	{
		if (str == null) {
			throw new InputException("引数は不正です");
		}
		int st = 0;
		int ed = str.length();
		while (st < ed && isSpace(str.charAt(st))) {
			st++;
		}
		while (ed > st && isSpace(str.charAt(ed - 1))) {
			ed--;
		}
		return str.substring(st, ed);
	}

	/** 空白文字判定<br> */
	private static final boolean isSpace(char c)
	{
		return c <= ' ' || c == BaseDef.SPACE2.charAt(0);
	}

	/**
	 * 短い待機を行い、ThreadManagerで管理中のスレッドであれば終了要求を確認します<br>
	 * @throws ExecutionException スレッドが終了を要求された場合
	 */
	public static final void idleTime() throws ExecutionException
	{
		sleep((int)IDLE_TIME);
		if (ThreadManager.getInstance().getState(Thread.currentThread()) != null) {
			ThreadManager.isExit();
		}
	}

	/**
	 * CPUを他の処理に空けます(プロセス空け)<br>
	 */
	public static final void cpuCreate()
	{
		try {
			Thread.sleep(1L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * 指定ミリ秒待機します<br>
	 * @param time 待機時間(ミリ秒)
	 * @throws ExecutionException 待機が中断された場合
	 */
	public static final void sleep(int time) throws ExecutionException
	{
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new ExecutionException(e);
		}
	}

	/**
	 * 破棄処理用の待機を行います<br>
	 * @param time 待機時間(ミリ秒)
	 * @throws ExecutionException 待機が中断された場合
	 */
	public static final void idleSleep(long time) throws ExecutionException
	{
		sleep((int)time);
	}

	/**
	 * 区切り文字のいずれかで文字列を分割します<br>
	 * 空の要素は含まれません<br>
	 * @param src 対象文字列
	 * @param delims 区切り文字群
	 * @return 分割結果(String)
	 * @throws InputException 引数が不正な場合
	 */
	public static final ArrayList pauseString(String src, String delims) throws InputException
	{
		ArrayList ret = new ArrayList();
		pauseString(ret, src, delims);
		return ret;
	}

	/**
	 * 区切り文字のいずれかで文字列を分割し、追加します<br>
	 * @param out 格納先
	 * @param src 対象文字列
	 * @param delims 区切り文字群
	 * @throws InputException 引数が不正な場合
	 */
	public static final void pauseString(ArrayList out, String src, String delims) throws InputException
	{
		if (out == null || src == null || delims == null) {
			throw new InputException("引数は不正です");
		}
		int len = src.length();
		int st = 0;
		for (int i = 0; i <= len; i++) {
			if (i == len || delims.indexOf(src.charAt(i)) != -1) {
				if (i > st) {
					out.add(src.substring(st, i));
				}
				st = i + 1;
			}
		}
	}

	/**
	 * 文字列を行単位に分割します<br>
	 * @param src 対象文字列
	 * @return 行一覧(String)
	 * @throws InputException 引数が不正な場合
	 */
	public static final ArrayList pauseEnter(String src) throws InputException
	{
		return pauseString(src, "\r\n");
	}

	/**
	 * 0から指定値未満の乱数を取得します<br>
	 * @param n 上限(含まない)
	 * @return 乱数
	 */
	public static final int random(int n)
	{
		return (n <= 0) ? 0 : RANDOM.nextInt(n);
	}

	/**
	 * ランダムな文字列を生成します<br>
	 * @param len 文字数
	 * @param number 数字を使う場合true
	 * @param lower 英小文字を使う場合true
	 * @param upper 英大文字を使う場合true
	 * @return ランダム文字列
	 * @throws InputException 引数が不正な場合
	 */
	public static final String randomString(int len, boolean number, boolean lower, boolean upper)
		throws InputException
	{
		StringBuffer chars = new StringBuffer();
		if (number) chars.append(RANDOM_NUMBER);
		if (lower) chars.append(RANDOM_LOWER);
		if (upper) chars.append(RANDOM_UPPER);
		if (len <= 0 || chars.length() <= 0) {
			throw new InputException("引数は不正です");
		}
		StringBuffer buf = new StringBuffer(len);
		for (int i = 0; i < len; i++) {
			buf.append(chars.charAt(random(chars.length())));
		}
		return buf.toString();
	}

	/**
	 * 現在日時を文字列で取得します<br>
	 * @return [年,月,日,時,分,秒,ミリ秒,曜日,タイムゾーン]
	 */
	public static final String[] getNowTimestampByString()
	{
		String[] ret = new String[9];
		getNowTimestampByString(ret);
		return ret;
	}

	/**
	 * 現在日時を文字列で設定します<br>
	 * @param out 格納先[年,月,日,時,分,秒,ミリ秒,曜日,タイムゾーン](長さが足りない分は設定しない)
	 */
	public static final void getNowTimestampByString(String[] out)
	{
		Calendar cal = Calendar.getInstance();
		String[] now = {
			String.valueOf(cal.get(Calendar.YEAR)),
			String.valueOf(cal.get(Calendar.MONTH) + 1),
			String.valueOf(cal.get(Calendar.DAY_OF_MONTH)),
			String.valueOf(cal.get(Calendar.HOUR_OF_DAY)),
			String.valueOf(cal.get(Calendar.MINUTE)),
			String.valueOf(cal.get(Calendar.SECOND)),
			String.valueOf(cal.get(Calendar.MILLISECOND)),
			String.valueOf(cal.get(Calendar.DAY_OF_WEEK)),
			cal.getTimeZone().getID()
		};
		System.arraycopy(now, 0, out, 0, Math.min(now.length, out.length));
	}

	/**
	 * 実行中のJVMのクラスパスを取得します<br>
	 * @return クラスパス一覧(String)、存在しない場合null
	 * @throws InputException 取得できない場合
	 */
	public static final ArrayList getClassPath() throws InputException
	{
		String cp = System.getProperty("java.class.path");
		if (cp == null || cp.length() <= 0) {
			return null;
		}
		return pauseString(cp, File.pathSeparator);
	}

	/**
	 * 文字列中の全ての対象文字列を置換します<br>
	 * @param src 対象文字列
	 * @param from 置換前文字列
	 * @param to 置換後文字列
	 * @return 置換結果
	 * @throws InputException 引数が不正な場合
	 */
	public static final String changeString(String src, String from, String to) throws InputException
	{
		if (src == null || from == null || from.length() <= 0 || to == null) {
			throw new InputException("引数は不正です");
		}
		return src.replace(from, to);
	}

	/**
	 * クラス名からオブジェクトを生成します<br>
	 * @param name クラス名
	 * @param loader クラスローダー(nullの場合はデフォルト)
	 * @return 生成したオブジェクト
	 * @throws InputException 引数が不正な場合
	 * @throws AccessException 生成できない場合
	 */
	public static final Object createObject(String name, ClassLoader loader)
		throws InputException, AccessException
	{
		if (name == null || name.length() <= 0) {
			throw new InputException("引数は不正です");
		}
		try {
			Class cls = (loader == null) ? Class.forName(name) : Class.forName(name, true, loader);
			return cls.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new AccessException(e);
		}
	}

	/**
	 * 16進数文字列をバイナリに変換します<br>
	 * @param hex 16進数文字列("FFFFFF00"等)
	 * @return バイナリ
	 * @throws InputException 引数が不正な場合
	 */
	public static final byte[] convertString16ToBinary(String hex) throws InputException
	{
		if (hex == null || (hex.length() & 1) != 0) {
			throw new InputException("引数は不正です");
		}
		byte[] ret = new byte[hex.length() / 2];
		try {
			for (int i = 0; i < ret.length; i++) {
				ret[i] = (byte)Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
			}
		} catch (NumberFormatException e) {
			throw new InputException(e);
		}
		return ret;
	}

}
