package com.DraveNex.commons.beans;

import com.DraveNex.commons.conv.MD5;
import com.DraveNex.commons.def.BaseDef;
import com.DraveNex.commons.def.DraveNexDef;
import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.serialize.SerializeUtil;
import com.DraveNex.commons.util.GetterSetter;
import com.DraveNex.commons.util.UtilCom;

/**
 * Bean利用管理クラス
 */
public class CommonsBean {

	/**CB32指定が無い場合に使用するデフォルト文字列 */
	private static final String DEF_LOAD_CB32 = "def/bean/insert";

	/**CB32ファイルのヘッダー文字列 */
	private static final String CB32_HEADER = "\\\\\\\\@";

	/**CB32独自のファイル位置を特定する文字列 */
	private static String CB32_PLUS = null;

	/**CB32ファイル独自の文字列 */
	private static final String CB32_PLUS_FIRST = "@[";

	/**CB32ファイル独自の文字列 */
	private static final String CB32_PLUS_END = "]////";

	/**CB32ファイル独自の文字列 */
	private static final String CB32DEF_PLUS = "6pbao8c0do050346x2sx1x025617c8ph";

	/**
	 * コンストラクタ
	 */
	private CommonsBean() {
		// Only static methods are offered, so the class is never instantiated.
		super();
	}

	/**
	 * Beanを操作するオブジェクトを生成する。
	 *
	 * @param name Beanのクラス名
	 * @return Beanインターフェースを継承したオブジェクト
	 * @throws InputException 引数が不正な場合に投げられます。
	 * @throws AccessException インスタンスが生成できない時に投げられます。
	 */
	public static final BaseBean create (String name) throws InputException, AccessException {
		return create(name, null);
	}

	/**
	 * Beanを操作するオブジェクトを生成する。
	 *
	 * @param name Beanのクラス名
	 * @param loader 使用するクラスローダー
	 * @return Beanインターフェースを継承したオブジェクト
	 * @throws InputException 引数が不正な場合に投げられます。
	 * @throws AccessException インスタンスが生成できない時に投げられます。
	 */
	public static final BaseBean create (String name, ClassLoader loader) throws InputException, AccessException {
		Object ret = null;
		ret = UtilCom.createObject(name, loader);
		// instanceof is false for null as well, so a null result from createObject is reported as
		// AccessException rather than returned.
		if (!(ret instanceof BaseBean)) {
			throw new AccessException(new StringBuffer().
				append("指定オブジェクト名(").
				append(name).
				append(")はBaseBeanではありません").
				toString());
		}
		return (BaseBean)ret;
	}

	/**
	 * 指定ファイルにBeanオブジェクトをSerial化で保存する。
	 *
	 * @param name Serial化ファイル名
	 * @param bean Beanオブジェクト
	 * @throws InputException 引数が不正な場合に投げられます。
	 * @throws AccessException IOが出来ない時に投げられます。
	 */
	public static final void save(String name, BaseBean bean) throws InputException, AccessException {
		// Overloads without cb32 pass null, which selects DEF_LOAD_CB32. Overloads without mode
		// pass true.
		save(true, (String)null, name, bean);
	}

	/**
	 * 指定ファイルにBeanオブジェクトをSerial化で保存する。
	 *
	 * @param mode FLASEはファイル再構築
	 * @param name Serial化ファイル名
	 * @param bean Beanオブジェクト
	 * @throws InputException 引数が不正な場合に投げられます。
	 * @throws AccessException IOが出来ない時に投げられます。
	 */
	public static final void save(boolean mode, String name, BaseBean bean) throws InputException, AccessException {
		save(mode, (String)null, name, bean);
	}

	/**
	 * 指定ファイルにBeanオブジェクトをSerial化で保存する。
	 *
	 * @param cb32 ファイル生成特定データ
	 * @param name Serial化ファイル名
	 * @param bean Beanオブジェクト
	 * @throws InputException 引数が不正な場合に投げられます。
	 * @throws AccessException IOが出来ない時に投げられます。
	 */
	public static final void save(String cb32, String name, BaseBean bean) throws InputException, AccessException {
		save(true, cb32, name, bean);
	}

	/**
	 * 指定ファイルにBeanオブジェクトをSerial化で保存する。
	 *
	 * @param mode FLASEはファイル再構築
	 * @param cb32 ファイル生成特定データ
	 * @param name Serial化ファイル名
	 * @param bean Beanオブジェクト
	 * @throws InputException 引数が不正な場合に投げられます。
	 * @throws AccessException IOが出来ない時に投げられます。
	 */
	public static final void save(boolean mode, String cb32, String name, BaseBean bean) throws InputException, AccessException {
		// All save overloads end here, and the string handed to SerializeUtil is always the result
		// of createCB32.
		SerializeUtil.putCb32Serialize(mode, createCB32(cb32), name, bean);
	}

	/**
	 * 指定ファイルのSerialデータをBeanオブジェクトにして返す。
	 *
	 * @param name Serial化ファイル名
	 * @return Serialデータから生成したBeanオブジェクト
	 * @throws InputException 引数が不正な場合に投げられます。
	 * @throws AccessException IOが出来ない時、またはBeanオブジェクトでない時に投げられます。
	 */
	public static final BaseBean load(String name)  throws InputException, AccessException {
		return load(true, (String)null, name);
	}

	/**
	 * 指定ファイルのSerialデータをBeanオブジェクトにして返す。
	 *
	 * @param mode FLASEはファイル再構築
	 * @param name Serial化ファイル名
	 * @return Serialデータから生成したBeanオブジェクト
	 * @throws InputException 引数が不正な場合に投げられます。
	 * @throws AccessException IOが出来ない時、またはBeanオブジェクトでない時に投げられます。
	 */
	public static final BaseBean load(boolean mode, String name)  throws InputException, AccessException {
		return load(mode, (String)null, name);
	}

	/**
	 * 指定ファイルのSerialデータをBeanオブジェクトにして返す。
	 *
	 * @param cb32 ファイル生成特定データ
	 * @param name Serial化ファイル名
	 * @return Serialデータから生成したBeanオブジェクト
	 * @throws InputException 引数が不正な場合に投げられます。
	 * @throws AccessException IOが出来ない時、またはBeanオブジェクトでない時に投げられます。
	 */
	public static final BaseBean load(String cb32, String name)  throws InputException, AccessException {
		return load(true, cb32, name);
	}

	/**
	 * 指定ファイルのSerialデータをBeanオブジェクトにして返す。
	 *
	 * @param mode FLASEはファイル再構築
	 * @param cb32 ファイル生成特定データ
	 * @param name Serial化ファイル名
	 * @return Serialデータから生成したBeanオブジェクト
	 * @throws InputException 引数が不正な場合に投げられます。
	 * @throws AccessException IOが出来ない時、またはBeanオブジェクトでない時に投げられます。
	 */
	public static final BaseBean load(boolean mode, String cb32, String name) throws InputException, AccessException {
		Object ret = null;
		// All load overloads end here. The object read back must implement BaseBean, or
		// AccessException is thrown.
		ret = SerializeUtil.getCb32Serialize(mode, createCB32(cb32), name);
		if (!(ret instanceof BaseBean)) {
			throw new AccessException(new StringBuffer().
				append("ロード対象のオブジェクト(").
				append(name).
				append(")はBaseBeanではありません").
				toString());
		}
		return (BaseBean)ret;
	}

	/**
	 * Beanオブジェクトのgetter()からObject配列を返す。
	 *
	 * @param in Beanオブジェクト
	 * @param names getter()配列
	 * @return getter()して取得したObject[]配列
	 */
	public static final Object[] getter(BaseBean in, String[] names) throws InputException, AccessException {
		return GetterSetter.getter(in, names);
	}

	/**
	 * Beanオブジェクトのsetter()にObject配列で更新する
	 *
	 * @param out Beanオブジェクト
	 * @param names setter()配列
	 * @param objs 更新オブジェクト配列
	 */
	public static final void setter(BaseBean out, String[] names, Object[] objs) throws InputException, AccessException {
		GetterSetter.setter(out, names, objs);
	}

	/**
	 * Beanオブジェクトの内容を複写する。
	 *
	 * @param src コピー元のBeanオブジェクト
	 * @param dest コピー先のBeanオブジェクト
	 * @throws InputException 引数が不正な場合に投げられます。
	 * @throws AccessException getter/setterの取得に失敗すると投げられます。
	 */
	public static final void copy(BaseBean src, BaseBean dest) throws InputException, AccessException {
		GetterSetter.copy(src, dest);
	}

	/**
	 * .Beanファイルの指定を特定化するための処理。
	 *
	 * @param name ファイル指定文字列
	 * @return 特定化された文字列
	 */
	private static final String createCB32(String name) {
		String ret = null;
		StringBuffer buf = null;
		// CB32_PLUS is built once, on first use, and reused after that. Every path created in this
		// process therefore carries the same suffix, taken from the separators, charset and server
		// name at that first call.
		if (CB32_PLUS == null) {
			buf = new StringBuffer();
			buf.append(CB32_PLUS_FIRST);
			buf.append(createCB32_PLUS());
			buf.append(CB32_PLUS_END);
			CB32_PLUS = buf.toString();
			buf = null;
		}
		buf = new StringBuffer();
		buf.append(CB32_HEADER);
		// A null or empty name falls back to DEF_LOAD_CB32, so calls without a name share one
		// default location. Example: createCB32("x") gives CB32_HEADER + "x" + "@[" + digest +
		// "]////".
		if (name != null && name.length() > 0) {
			buf.append(name);
		} else {
			buf.append(DEF_LOAD_CB32);
		}
		buf.append(CB32_PLUS);
		ret = buf.toString();
		buf = null;
		return ret;
	}

	/**
	 * 特定化データ作成のための処理。
	 *
	 * @return 特定化データ
	 */
	private static final String createCB32_PLUS() {
		StringBuffer buf = null;
		String ret = null;
		buf = new StringBuffer();
		buf.append(BaseDef.FILE_SEPARATOR);
		buf.append(BaseDef.PATH_SEPARATOR);
		buf.append(BaseDef.ENTER_SEPARATOR);
		buf.append(BaseDef.THIS_CHARSET);
		buf.append("$");
		buf.append(DraveNexDef.getInstance().getName());
		try {
			// Any exception while hashing falls back to the fixed CB32DEF_PLUS, so the suffix is
			// still built when the digest fails.
			ret = MD5.convert(buf.toString().getBytes("UTF8"));
		} catch (Exception e) {
			ret = CB32DEF_PLUS;
		} finally {
			buf = null;
		}
		return ret;
	}

}
