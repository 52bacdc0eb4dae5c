/*
 * Reads os.name once, when the single shared instance is built, and turns it into an integer kind
 * code. getName maps a code back to a display name. Matching is case-insensitive and by substring,
 * and the tests run in a fixed order, so the first match wins.
 */
package com.DraveNex.commons.sys;

import java.util.Locale;

/**
 * 実行中のOS判定<br>
 * システムプロパティ「os.name」からOS種別コードを判定します<br>
 */
public class Os
{

	/** OS種別:不明 */
	private static final int OS_UNKNOWN = 0;
	/** OS種別:UNIX(Linux, BSD等) */
	private static final int OS_UNIX = 1;
	/** OS種別:command.com系(MS-DOS, Windows 3.x) */
	private static final int OS_DOS = 16;
	/** OS種別:Windows NT系 */
	private static final int OS_WINNT = 33;
	/** OS種別:Windows 9x系 */
	private static final int OS_WIN9X = 34;
	/** OS種別:OS/2 */
	private static final int OS_OS2 = 49;
	/** OS種別:NetWare */
	private static final int OS_NETWARE = 257;
	/** OS種別:UNIX互換(Mac OS X等) */
	private static final int OS_UNIX_LIKE = 289;
	/** OS種別:OpenVMS */
	private static final int OS_VMS = 321;

	/** 唯一のインスタンス */
	private static final Os SNGL = new Os();

	/** 判定したOS種別 */
	private final int m_os;

	/**
	 * コンストラクタ<br>
	 */
	private Os() {
		// An absent property becomes an empty string, which passes no test and gives the unknown
		// code 0.
		m_os = convertOS(System.getProperty("os.name", ""));
	}

	/**
	 * インスタンス取得<br>
	 * @return Osオブジェクト
	 */
	public static final Os getInstance() {
		return SNGL;
	}

	/**
	 * 実行中のOS種別を取得します<br>
	 * @return OS種別コード
	 */
	public final int getOS() {
		return m_os;
	}

	/**
	 * OS種別コードの名前を取得します<br>
	 * @param os OS種別コード
	 * @return OS名
	 */
	public final String getName(int os) {
		switch (os) {
			case OS_UNIX:		return "UNIX";
			case OS_DOS:		return "MS-DOS";
			case OS_WINNT:		return "Windows NT";
			case OS_WIN9X:		return "Windows 9x";
			case OS_OS2:		return "OS/2";
			case OS_NETWARE:	return "NetWare";
			case OS_UNIX_LIKE:	return "UNIX互換";
			case OS_VMS:		return "OpenVMS";
			// Code 0 and unlisted codes fall back to the running system's os.name, not to a name
			// tied to the given code.
			default:			return System.getProperty("os.name", "unknown");
		}
	}

	/**
	 * OS名からOS種別コードを判定します<br>
	 * @param name OS名
	 * @return OS種別コード
	 */
	private static final int convertOS(String name) {
		String n = name.toLowerCase(Locale.US);
		if (n.startsWith("windows")) {
			// For example, "Windows 98" lowercases to contain "98" and gives 34. This check runs
			// before the 3.1 check.
			if (n.indexOf("95") != -1 || n.indexOf("98") != -1 || n.indexOf(" me") != -1) {
				return OS_WIN9X;
			}
			// Any other Windows name, such as "windows 10", gives 33. Only names containing "3.1"
			// give 16.
			return (n.indexOf("3.1") != -1) ? OS_DOS : OS_WINNT;
		}
		if (n.indexOf("os/2") != -1) return OS_OS2;
		if (n.indexOf("netware") != -1) return OS_NETWARE;
		if (n.indexOf("openvms") != -1) return OS_VMS;
		// Any name containing "mac" stops here, before the UNIX list is tried.
		if (n.indexOf("mac") != -1) return OS_UNIX_LIKE;
		if (n.indexOf("linux") != -1 || n.indexOf("bsd") != -1 || n.indexOf("sunos") != -1
				|| n.indexOf("solaris") != -1 || n.indexOf("aix") != -1 || n.indexOf("hp-ux") != -1) {
			return OS_UNIX;
		}
		return OS_UNKNOWN;
	}

}
