/*
 * Wraps a throwable's stack trace in a StackTrace view whose accessors take a level index, with 0
 * as the throw site and 1 as its caller. Each accessor goes through get, which checks the level
 * against size, and splits the frame's class name into package and simple name. clear drops the
 * array, after which every accessor fails.
 */
package com.DraveNex.commons.exception;

/**
 * 例外に関するユーティリティクラスです。
 *
 */
public class ExceptionUtil
{

	/**
	 * 例外のスタックトレースを要素毎に分解したオブジェクトを返します。<br>
	 * 要素0は例外の発生位置、要素1はその呼び出し元です。
	 * @param t 対象の例外
	 * @return スタックトレース
	 * @throws InputException 引数が不正な場合
	 */
	public static final StackTrace getPauseStackTrace(final Throwable t) throws InputException
	{
		if (t == null) {
			throw new InputException("引数が不正です");
		}
		return new PauseStackTrace(t.getStackTrace());
	}

	private ExceptionUtil() {}

	/**
	 * java.lang.StackTraceElementの配列を保持するスタックトレースです。
	 */
	private static final class PauseStackTrace implements StackTrace
	{
		/**
		 * スタックトレースの要素
		 */
		private StackTraceElement[] m_trace;

		private PauseStackTrace(final StackTraceElement[] trace) {
			m_trace = trace;
		}

		public int size() {
			return (m_trace == null) ? 0 : m_trace.length;
		}

		/**
		 * 指定の要素を返します。
		 */
		private StackTraceElement get(final int traceLevel) throws InputException {
			// After clear, size is 0, so every level fails here.
			if (traceLevel < 0 || traceLevel >= size()) {
				throw new InputException("指定の範囲(" + traceLevel + ")は存在しません");
			}
			return m_trace[traceLevel];
		}

		public String getPackage(final int traceLevel) throws InputException {
			String name = get(traceLevel).getClassName();
			int pnt = name.lastIndexOf('.');
			// For example, "a.b.C" gives "a.b". A class with no dot gives an empty string.
			return (pnt == -1) ? "" : name.substring(0, pnt);
		}

		public String getObject(final int traceLevel) throws InputException {
			String name = get(traceLevel).getClassName();
			// With no dot, lastIndexOf gives -1, so the substring starts at 0 and the whole name
			// is kept.
			return name.substring(name.lastIndexOf('.') + 1);
		}

		public String getMethod(final int traceLevel) throws InputException {
			return get(traceLevel).getMethodName();
		}

		public String getLine(final int traceLevel) throws InputException {
			// The number is turned into text as is, so a frame without line info yields a negative
			// number string.
			return String.valueOf(get(traceLevel).getLineNumber());
		}

		public void clear() {
			m_trace = null;
		}
	}
}
