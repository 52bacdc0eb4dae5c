package com.DraveNex.commons.io;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.util.UtilCom;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;

/**
 * ファイル操作共通処理<br>
 * ファイル名の環境変数($(NAME))は展開して扱います<br>
 */
public class IOCom
{

	/**
	 * コンストラクタ<br>
	 */
	private IOCom() {
	}

	/**
	 * 環境変数を展開したファイルを取得します<br>
	 * @param name ファイル名
	 * @return ファイル
	 * @throws InputException 引数が不正な場合
	 */
	private static final File toFile(String name) throws InputException
	{
		if (name == null || name.length() <= 0) {
			throw new InputException("引数は不正です");
		}
		return new File(IODef.convertEnvName(name));
	}

	/**
	 * ディレクトリを生成します(親ディレクトリも含む)<br>
	 * @param name ディレクトリ名
	 * @throws InputException 引数が不正な場合
	 * @throws DirectoryAccessException 生成できない場合
	 */
	public static final void mkdirs(String name) throws InputException, DirectoryAccessException
	{
		File dir = toFile(name);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new DirectoryAccessException("ディレクトリ(" + name + ")を生成できません");
		}
	}

	/**
	 * ディレクトリの存在を確認します<br>
	 * @param name ディレクトリ名
	 * @return true=存在する
	 * @throws InputException 引数が不正な場合
	 */
	public static final boolean isDirExists(String name) throws InputException
	{
		return toFile(name).isDirectory();
	}

	/**
	 * ファイルの存在を確認します<br>
	 * @param name ファイル名
	 * @return true=存在する
	 * @throws InputException 引数が不正な場合
	 * @throws FileAccessException アクセスできない場合
	 */
	public static final boolean isFileExists(String name) throws InputException, FileAccessException
	{
		try {
			return toFile(name).isFile();
		} catch (SecurityException e) {
			throw new FileAccessException(e);
		}
	}

	/**
	 * ファイルが読み込み可能か確認します<br>
	 * @param name ファイル名
	 * @return true=読み込み可能
	 * @throws InputException 引数が不正な場合
	 */
	public static final boolean isRead(String name) throws InputException
	{
		File f = toFile(name);
		return f.isFile() && f.canRead();
	}

	/**
	 * ディレクトリの絶対パスを取得します<br>
	 * @param name ディレクトリ名
	 * @return 絶対パス
	 * @throws InputException 引数が不正な場合
	 */
	public static final String getFullPath(String name) throws InputException
	{
		return toFile(name).getAbsolutePath();
	}

	/**
	 * ファイルを削除します<br>
	 * @param name ファイル名
	 * @throws InputException 引数が不正な場合
	 * @throws FileAccessException 削除できない場合
	 */
	public static final void deleteFile(String name) throws InputException, FileAccessException
	{
		File f = toFile(name);
		if (f.exists() && !f.delete()) {
			throw new FileAccessException("ファイル(" + name + ")を削除できません");
		}
	}

	/**
	 * ファイルの内容を全て読み込みます<br>
	 * @param name ファイル名
	 * @return ファイル内容
	 * @throws InputException 引数が不正な場合
	 * @throws FileAccessException 読み込めない場合
	 */
	public static final byte[] getFile(String name) throws InputException, FileAccessException
	{
		try {
			return Files.readAllBytes(toFile(name).toPath());
		} catch (IOException e) {
			throw new FileAccessException(e);
		}
	}

	/**
	 * ファイルを新規に作成し、内容を書き込みます<br>
	 * @param name ファイル名
	 * @param bin 書き込む内容
	 * @throws InputException 引数が不正な場合
	 * @throws FileAccessException 書き込めない場合
	 */
	public static final void setFile(String name, byte[] bin) throws InputException, FileAccessException
	{
		setFile(name, true, bin);
	}

	/**
	 * ファイルに内容を書き込みます<br>
	 * @param name ファイル名
	 * @param newFile true=新規作成(上書き), false=追加書き込み
	 * @param bin 書き込む内容
	 * @throws InputException 引数が不正な場合
	 * @throws FileAccessException 書き込めない場合
	 */
	public static final void setFile(String name, boolean newFile, byte[] bin)
		throws InputException, FileAccessException
	{
		if (bin == null) {
			throw new InputException("引数は不正です");
		}
		try (FileOutputStream out = new FileOutputStream(toFile(name), !newFile)) {
			out.write(bin);
		} catch (IOException e) {
			throw new FileAccessException(e);
		}
	}

	/**
	 * ファイルの最終更新時間を取得します<br>
	 * @param name ファイル名
	 * @return 最終更新時間(ミリ秒)
	 * @throws InputException 引数が不正な場合
	 * @throws FileAccessException ファイルが存在しない場合
	 */
	public static final long getLastTime(String name) throws InputException, FileAccessException
	{
		File f = toFile(name);
		if (!f.isFile()) {
			throw new FileAccessException("ファイル(" + name + ")は存在しません");
		}
		return f.lastModified();
	}

	/**
	 * ファイルのサイズを取得します<br>
	 * @param name ファイル名
	 * @return ファイルサイズ(存在しない場合0)
	 * @throws InputException 引数が不正な場合
	 */
	public static final long getFileLength(String name) throws InputException
	{
		return toFile(name).length();
	}

	/**
	 * 設定ファイルから「key = value」形式の項目値を取得します<br>
	 * (設定ファイル自身の文字コード設定項目を読むためのものです)<br>
	 * @param name ファイル名
	 * @param key 項目名
	 * @return 項目値、存在しない場合null
	 * @throws InputException 引数が不正な場合
	 * @throws FileAccessException 読み込めない場合
	 */
	public static final String getValue(String name, String key) throws InputException, FileAccessException
	{
		if (key == null || key.length() <= 0) {
			throw new InputException("引数は不正です");
		}
		String line;
		try (BufferedReader in = new BufferedReader(new FileReader(toFile(name),
				java.nio.charset.StandardCharsets.ISO_8859_1))) {
			while ((line = in.readLine()) != null) {
				int eq = line.indexOf('=');
				if (eq > 0 && UtilCom.trimPlus(line.substring(0, eq)).equalsIgnoreCase(key)) {
					return UtilCom.trimPlus(line.substring(eq + 1));
				}
			}
		} catch (IOException e) {
			throw new FileAccessException(e);
		}
		return null;
	}

}
