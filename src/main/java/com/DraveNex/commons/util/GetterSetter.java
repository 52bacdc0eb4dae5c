package com.DraveNex.commons.util;

import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.InputException;

import java.lang.reflect.Method;

/**
 * <b>オブジェクト情報利用クラス</b>
 * <p>
 * オブジェクト情報に対する参照・設定機能を提供します<br>
 * <br>
 * この機能を使用する場合、以下の事項に注意してください<br>
 * 1) getter、setterはsetAccessibleを行った上で呼び出します<br>
 * <br>
 * 2) 個々のgetter・setterの参照・呼び出しで発生したエラーは無視され、
 * その箇所では参照・設定が行われません<br>
 * <br>
 * 3) getterはgetXxxを優先し、存在しない場合にisXxxを参照します<br>
 */
public class GetterSetter
{
	/**
	 * This caches Object's class as the stop point for superclass walks and is filled on first
	 * use.
	 */
	static	Class	objectClass			= null;

	/** サブ名称(Getter) **/
	private	static	final	String	NAME_GET	= "get";
	/** サブ名称(Setter) **/
	private	static	final	String	NAME_SET	= "set";
	/** サブ名称(IS) **/
	private	static	final	String	NAME_IS		= "is";
	/** 名称タイプ(Setter) **/
	private	static	final	int		TYPE_SET	= 0;
	/** 名称タイプ(Getter) **/
	private	static	final	int		TYPE_GET	= 1;
	/** 名称タイプ(IS) **/
	private	static	final	int		TYPE_IS	= 2;

	/**
	 * <o>コンストラクタ</o>
	 */
	private GetterSetter()
	{
		super();
	}

	/**
	 * <b>getter参照</b>
	 * <p>
	 * 指定オブジェクトから、指定名(センシティブ)+"get"から始まる名前のGETter参照を行う<br>
	 * <br>
	 * <B>【注意事項】</B><br>
	 * getXxxがあった場合、isXxxは参照しない事。判定拒否
	 * 
	 * @param in					オブジェクト
	 * @param names					名前リスト
	 * 
	 * @return	参照結果(存在しなければnull)
	 * 
	 * @exception	InputException	不正な引数
	 * @exception	AccessException	getterのアクセスエラーが発生
	 */
	public final static Object[] getter(Object in, String[] names) throws InputException, AccessException
	{
		// mode false searches only public methods, inherited ones included.
		return getter(in, false, names);
	}
	/**
	 * <b>getter参照(テール含む)</b>
	 * <p>
	 * 指定オブジェクトから、指定名(センシティブ)+"get"から始まる名前のGETter参照を行う<br>
	 * 判定するメソッドは、スーパークラス(Objectを除く)で宣言されたものも含む
	 * 
	 * @param in					オブジェクト
	 * @param names					名前リスト
	 * 
	 * @return	参照結果(存在しなければnull)
	 * 
	 * @exception	InputException	不正な引数
	 * @exception	AccessException	getterのアクセスエラーが発生
	 */
	public final static Object[] getterByAll(Object in, String[] names) throws InputException, AccessException
	{
		// mode true searches declared methods of any visibility on the class and each superclass
		// below Object.
		return getter(in, true, names);
	}

	/**
	 * <b>setter設定</b>
	 * <p>
	 * 指定オブジェクトに、指定名(センシティブ)+"set"から始まる名前のSETter設定を行う<br>
	 * 
	 * @param out					オブジェクト
	 * @param names					フィールド名リスト
	 * @param objs					値オブジェクトリスト
	 * 
	 * @exception	InputException	不正な引数
	 * @exception	AccessException	setterのアクセス・設定エラーが発生
	 */
	public final static void setter(Object out, String[] names, Object[] objs) throws InputException, AccessException
	{
		setter(out, false, names, objs);
	}
	/**
	 * <b>setter設定(テール含む)</b>
	 * <p>
	 * 指定オブジェクトに、指定名(センシティブ)+"set"から始まる名前のSETter設定を行う<br>
	 * 判定するメソッドは、スーパークラス(Objectを除く)で宣言されたものも含む
	 * 
	 * @param out					オブジェクト
	 * @param names					フィールド名リスト
	 * @param objs					値オブジェクトリスト
	 * 
	 * @exception	InputException	不正な引数
	 * @exception	AccessException	setterのアクセス・設定エラーが発生
	 */
	public final static void setterByAll(Object out, String[] names, Object[] objs) throws InputException, AccessException
	{
		setter(out, true, names, objs);
	}

	/**
	 * <b>同一変数間コピー</b>
	 * <p>
	 * srcとdest間のgetter,setter経由でのコピーを行う<br>
	 * 1)srcにgetterはあるが、destにsetterがない場合は、コピーされない<br>
	 * 2)destにsetterはあるが、srcにgetterがない場合は、コピーされない<br>
	 * 3)srcにisXxx()が存在する場合、src.isXxx()→dest.setXxx()
	 * の変換コピーが行われるので、注意が必要<br>
	 * 4)setIsXxx()は走査しない<br>
	 * 
	 * @param src					参照元オブジェクト
	 * @param dest					設定先オブジェクト
	 * 
	 * @exception	InputException	不正な引数
	 * @exception	AccessException	getter/setterの参照・アクセスエラーが発生
	 */
	public final static void copy(Object src, Object dest) throws InputException, AccessException
	{
		copy(false, src, dest);
	}
	/**
	 * <b>同一変数間コピー(テール含む)</b>
	 * <p>
	 * srcとdest間のgetter,setter経由でのコピーを行う<br>
	 * ※判定するメソッドは、スーパークラス(Objectを除く)で宣言されたものも含む<br>
	 * 1)srcにgetterはあるが、destにsetterがない場合は、コピーされない<br>
	 * 2)destにsetterはあるが、srcにgetterがない場合は、コピーされない<br>
	 * 3)srcにisXxx()が存在する場合、src.isXxx()→dest.setXxx()
	 * の変換コピーが行われるので、注意が必要<br>
	 * 
	 * @param src					参照元オブジェクト
	 * @param dest					設定先オブジェクト
	 * 
	 * @exception	InputException	不正な引数
	 * @exception	AccessException	getter/setterの参照・アクセスエラーが発生
	 */
	public final static void copyByAll(Object src, Object dest) throws InputException, AccessException
	{
		copy(true, src, dest);
	}

	/**
	 * <b>フィールド型取得</b>
	 * <p>
	 * 指定フィールドに対するtypeを参照する<br>
	 * 
	 * @param in					対象オブジェクト
	 * @param name					フィールド名
	 * 
	 * @return	フィールド型
	 * 
	 * @exception	InputException	引数不正
	 */
	public final static Class getType(Object in, String name) throws InputException
	{
		return setterParam(false, in, name);
	}
	/**
	 * <b>フィールド型取得(テール含む)</b>
	 * <p>
	 * 指定フィールドに対するtypeを参照する<br>
	 * 
	 * @param in					対象オブジェクト
	 * @param name					フィールド名
	 * 
	 * @return	フィールド型
	 * 
	 * @exception	InputException	引数不正
	 */
	public final static Class getTypeAll(Object in, String name) throws InputException
	{
		return setterParam(true, in, name);
	}

	/**
	 * <b>getter参照</b>
	 * <p>
	 * 指定フィールドに対するgetterを参照する<br>
	 * 
	 * @param in					対象オブジェクト
	 * @param mode					先祖参照
	 * @param names					フィールド名リスト
	 * 
	 * @return	参照結果(存在しなければnull)
	 * 
	 * @exception	InputException	引数不正
	 * @exception	AccessException	getterのアクセスエラーが発生
	 */
	private final static Object[] getter(Object in, boolean mode, String[] names) throws InputException, AccessException
	{
		String				methodName	= null;
		Class[]				cArgs		= null;
		Class				thisClass	= null;
		Method				md			= null;
		Object[]			ret			= null;
		int					len			= 0;


		// A null object or a null or empty name array is rejected. Individual null or empty names
		// are only skipped.
		if (in == null || names == null || (len = names.length) <= 0)
			throw new InputException("引数は不正です");

		thisClass = in.getClass();
		cArgs	= new Class[1];
		// There is one result slot per name, in the same order. A slot left null means either no
		// usable getter, a failure, or a getter that returned null.
		ret		= new Object[len];
		try
		{
			for (int i=0;i<len;i++)
			{
				try
				{
					if (names[i] == null || names[i].length() <= 0)
						continue;

					methodName = convertName(TYPE_GET, names[i]);
					// A missing or void getXxx falls back to isXxx. A failed isXxx lookup ends
					// this name in the catch below and leaves its slot null.
					try { md = getMethod(mode, thisClass, cArgs, methodName, null); }
					catch (AccessException ae) { md = null; }
					if (md == null)
					{
						methodName = convertName(TYPE_IS, names[i]);
						md = getMethod(mode, thisClass, cArgs, methodName, null);
						if (md == null)
							continue;
					}

					if (md != null)
					{
						// This allows non-public getters found by declared-method search to be
						// invoked.
						md.setAccessible(true);
						// A null argument array is treated by Method.invoke as no arguments.
						ret[i] = md.invoke(in, null);
					}
				}
				catch (Exception e)	{}
			}
			return ret;
		}
		catch (Exception e)
		{
			throw new AccessException(e);
		}
		finally
		{
			methodName	= null;
			cArgs		= null;
			thisClass	= null;
			md			= null;
		}
	}

	/**
	 * <b>setter設定</b>
	 * <p>
	 * 指定フィールドに対するsetterを設定する<br>
	 * フィールド名と設定値の数が合わない場合はエラーとし、個々の設定で
	 * エラーが発生した場合は無視する<br>
	 * 
	 * @param out					対象オブジェクト
	 * @param mode					先祖参照
	 * @param names					フィールド名リスト
	 * @param objs					設定値リスト
	 * 
	 * @exception	InputException	引数不正
	 * @exception	AccessException	setterのアクセスエラーが発生
	 */
	private final static void setter(Object out, boolean mode, String[] names, Object[] objs) throws InputException, AccessException
	{
		String				methodName	= null;
		Object[]			oArgs		= null;
		Class[]				cArgs		= null;
		Class				thisClass	= null;
		Method				md			= null;
		int					len			= 0;

		// Both arrays must be non-null and non-empty, and must be the same length (checked next).
		// Failures of individual setters are ignored.
		if (out == null || names == null || (len = names.length) <= 0 || objs == null || objs.length <= 0)
			throw new InputException("引数は不正です");

		if (objs.length != len)
			throw new InputException("フィールド名とオブジェクト数が一致しません");

		thisClass = out.getClass();
		cArgs	= new Class[1];
		oArgs	= new Object[1];
		try
		{
			for (int i=0;i<len;i++)
			{
				if (names[i] == null || names[i].length() <= 0)
					continue;

				try
				{
					methodName = convertName(TYPE_SET, names[i]);
					// The setter is chosen by the exact runtime class of the value, so a
					// setXxx(Object) is not found for a String value. For a wrapper such as
					// Integer, setXxx(Integer) is tried first, then setXxx(int). A null value
					// becomes a no-arg lookup, so null is never passed to a setter.
					md = getMethod(mode, thisClass, cArgs, methodName, objs[i]);

					if (md != null)
					{
						// oArgs is reused across names and overwritten before each invoke.
						oArgs[0] = objs[i];
						md.setAccessible(true);
						md.invoke(out, oArgs);
					}
				}
				catch (Exception e)	{}
			}
			return;
		}
		catch (Exception e)
		{
			throw new AccessException(e);
		}
		finally
		{
			methodName	= null;
			oArgs		= null;
			cArgs		= null;
			thisClass	= null;
			md			= null;
		}
	}

	/**
	 * <b>setter型参照</b>
	 * <p>
	 * 指定フィールドに対するsetterを形の参照を行う<br>
	 * 
	 * @param mode					テール参照
	 * @param target				対象オブジェクト
	 * @param name					フィールド名
	 * 
	 * @return	setterのフィールド型(タイプ停止時null)
	 * 
	 * @exception	InputException	引数不正
	 */
	private final static Class setterParam(boolean mode, Object target, String name) throws InputException
	{
		Class[]		params	= null;
		Class		ret		= null;

		// This asks for the first method named setXxx with exactly one parameter. With mode true
		// only the runtime class's own declared methods are searched, not its superclasses.
		params = getParam(mode, target, name, 1, 0);
		if (params != null && params.length == 1)
			ret	= params[0];
		return ret;
	}

	/**
	 * <b>getter型参照</b>
	 * <p>
	 * 指定フィールドに対するgetter型の参照を行う<br>
	 * 
	 * @param mode					テール参照
	 * @param target				対象オブジェクト
	 * @param name					フィールド名
	 * 
	 * @return	getterのフィールド型(タイプ停止時null)
	 * 
	 * @exception	InputException	引数不正
	 */
	private final static Class getterReturn(boolean mode, Object target, String name) throws InputException
	{
		return getReturn(mode, target, name);
	}

	/**
	 * <b>同一変数間コピー</b>
	 * <p>
	 * srcとdest間のgetter,setter経由でのコピーを行う<br>
	 * 
	 * @param mode					先祖参照
	 * @param src					参照元オブジェクト
	 * @param dest					設定先オブジェクト
	 * 
	 * @exception	InputException	不正な引数
	 * @exception	AccessException	getter/setterの参照・アクセスエラーが発生
	 */
	private final static void copy(boolean mode, Object src, Object dest) throws InputException, AccessException
	{
		Method[]			all			= null;
		Class				objCls		= null;
		Class				srcClass	= null;
		Class				srcNext		= null;
		Class				destClass	= null;

		if (src == null || dest == null)
			throw new InputException("引数は不正です");

		try
		{
			// The walk copies each level's declared methods, from the runtime class up to but not
			// including Object.
			if (mode)
			{
				objCls		= objectClass;
				if (objCls == null)
				{
					try
					{
						objCls = Class.forName("java.lang.Object");
					}
					catch (ClassNotFoundException e)
					{
						throw new NoClassDefFoundError(e.getMessage());
					}
					objectClass = objCls;
				}
				srcClass	= src.getClass();
				destClass	= dest.getClass();

				srcNext = srcClass;
				while (true)
				{
					all = srcNext.getDeclaredMethods();

					copyMethod(mode, src, srcNext, dest, destClass, all);

					// srcNext is advanced before the test. The null check ends the walk when src
					// is a plain Object, whose superclass is null.
					if (objCls.equals(srcNext = srcNext.getSuperclass()) || srcNext == null)
						break;
				}
			}
			else
			{
				srcClass	= src.getClass();
				destClass	= dest.getClass();
				// getMethods includes inherited public methods, so one pass covers the hierarchy.
				// getClass is among them, and its value is offered to setClass on dest.
				all			= srcClass.getMethods();

				copyMethod(mode, src, srcClass, dest, destClass, all);
			}
		}
		catch (Exception e)
		{
			throw new AccessException(e);
		}
		finally
		{
			all			= null;
			srcClass	= null;
			srcNext		= null;
			destClass	= null;
		}
	}

	/**
	 * <b>フィールド型参照</b>
	 * <p>
	 * 指定されたオブジェクト・フィールド名から、そのフィールドのメソッドに定義された
	 * パラメータを配列参照する<br>
	 * 
	 * @param mode					先祖参照
	 * @param target				対象オブジェクト
	 * @param name					対象フィールド名
	 * @param paramLen				パラメータ数(0は項目数問わず)
	 * @param next					何個目のフィールドを参照するか(複数パラメータ)
	 * 
	 * @return	パラメータ型配列
	 * 
	 * @exception	InputException	不正な引数
	 */
	private final static Class[] getParam(boolean mode, Object target, String name, int paramLen, int next) throws InputException
	{
		Method[]			md	= null;
		Class[]				ret	= null;

		if (target == null || name == null || name.length() <= 0 || next < 0)
			throw new InputException("引数は不正です");

		try
		{
			// The name becomes setXxx, so only setter parameters are inspected.
			name = convertName(TYPE_SET, name);

			if (mode)		md = target.getClass().getDeclaredMethods();
			else			md = target.getClass().getMethods();

			int len;
			// With paramLen 0 the next-th same-named method (zero-based) is taken regardless of
			// parameter count. getDeclaredMethods and getMethods return no particular order.
			if (paramLen <= 0)
			{
				if (md != null && (len = md.length) > 0)
				{
					int j = 0;
					for (int i=0;i<len;i++)
					{
						if (name.equals(md[i].getName()))
						{
							if (j >= next)
							{
								ret = md[i].getParameterTypes();
								break;
							}
							j++;
						}
					}
				}
			}
			else
			{
				if (md != null && (len = md.length) > 0)
				{
					int j = 0;
					for (int i=0;i<len;i++)
					{
						if (name.equals(md[i].getName()))
						{
							// Only overloads with exactly paramLen parameters count toward next.
							// ret is reset after each non-selected match, so a miss returns null.
							if ((ret = md[i].getParameterTypes()) != null && ret.length == paramLen)
							{
								if (j >= next)
									break;

								j++;
							}
							ret = null;
						}
					}
				}
			}
			return ret;
		}
		catch (Exception e)
		{
			ret = null;
		}
		finally
		{
			md = null;
		}
		return ret;
	}

	/**
	 * <b>getter型参照</b>
	 * <p>
	 * 指定フィールドに対するgetter型の参照を行う<br>
	 * 
	 * @param mode					先祖参照
	 * @param target				対象オブジェクト
	 * @param name					フィールド名
	 * 
	 * @return	getterのフィールド型(タイプ停止時null)
	 * 
	 * @exception	InputException	引数不正
	 */
	private final static Class getReturn(boolean mode, Object target, String name) throws InputException
	{
		String				methodName	= null;
		Method				md			= null;
		Class				thisClass	= null;
		Class[]				cArgs		= null;
		Class				ret			= null;

		if (target == null || name == null || name.length() <= 0)
			throw new InputException("引数は不正です");

		try
		{
			cArgs		= new Class[1];
			thisClass	= target.getClass();
			methodName	= convertName(TYPE_GET, name);
			md = getMethod(mode, thisClass, cArgs, methodName, null);
			if (md == null)
			{
				methodName	= convertName(TYPE_IS, name);
				md = getMethod(mode, thisClass, cArgs, methodName, null);
			}

			if (md != null)
				ret = md.getReturnType();
		}
		catch (Exception e)
		{
			ret = null;
		}
		finally
		{
			methodName	= null;
			md			= null;
			thisClass	= null;
			cArgs		= null;
			ret			= null;
		}

		return ret;
	}

	/**
	 * <b>名称変換</b>
	 * <p>
	 * 指定モードに基づいてメソッド名に変換する<br>
	 * 
	 * @param mode					変換モード
	 * @param name					フィールド名
	 * 
	 * @return	変換メソッド名
	 */
	private final static String convertName(int mode, String name)
	{
		String			dat			= null;
		StringBuffer	buf			= null;

		if (name == null || name.length() <= 0)
			return null;

		if (mode == TYPE_SET)			dat = NAME_SET;
		else if (mode == TYPE_GET)		dat = NAME_GET;
		else if (mode == TYPE_IS)		dat = NAME_IS;
		else							dat = NAME_GET;

		buf = new StringBuffer();
		buf.append(dat);
		// Only the first character is upper-cased, e.g. "name" gives "getName", "xCoord" gives
		// "setXCoord", "URL" gives "getURL".
		buf.append(name.substring(0,1).toUpperCase()).append(name.substring(1));
		return buf.toString();
	}

	/**
	 * <b>参照名称変換</b>
	 * <p>
	 * 指定名称の参照先を示す名称に変換する<br>
	 * 
	 * @param name					メソッド名
	 * 
	 * @return	変換後メソッド名
	 */
	private final static String changeName(String name)
	{
		String			dat			= null;
		StringBuffer	buf			= null;

		if (name == null || name.length() <= 0)
			return null;

		// Maps a source method name to its counterpart, e.g. "getName" to "setName", "isActive" to
		// "setActive", "setX" to "getX". The prefix test is case-sensitive with no check for a
		// following capital, so "issue" becomes "setsue".
		if (name.indexOf(NAME_GET) == 0)
		{
			dat = NAME_SET;
			buf	= new StringBuffer(dat).append(name.substring(NAME_GET.length()));
		}
		else if (name.indexOf(NAME_SET) == 0)
		{
			dat = NAME_GET;
			buf	= new StringBuffer(dat).append(name.substring(NAME_SET.length()));
		}
		else if (name.indexOf(NAME_IS) == 0)
		{
			dat = NAME_SET;
			buf	= new StringBuffer(dat).append(name.substring(NAME_IS.length()));
		}
		else
			return null;

		return buf.toString();
	}

	/**
	 * <b>メソッド一括コピー</b>
	 * <p>
	 * srcとdest間のgetter,setter経由でのコピーを行う<br>
	 * 
	 * @param mode					先祖参照
	 * @param src					参照元オブジェクト
	 * @param srcClass				設定元クラス
	 * @param dest					設定先オブジェクト
	 * @param destClass				設定先クラス
	 * @param all					設定元オブジェクトメソッド一括
	 * 
	 * @exception	AccessException	アクセスエラーが発生
	 */
	private final static void copyMethod(boolean mode, Object src, Class srcClass, Object dest, Class destClass, Method[] all) throws AccessException
	{
		Method				md			= null;
		String				methodSrc	= null;
		String				methodDest	= null;
		Object[]			oArgs		= new Object[1];
		Class[]				cArgs		= new Class[1];
		int					len			= 0;


		try
		{
			if (all != null && (len = all.length) > 0)
			{
				for (int i=0;i<len;i++)
				{
					methodSrc = all[i].getName();
					// Only non-void methods with no parameters and a get, set or is prefix qualify
					// as sources.
					if (!Void.TYPE.equals(all[i].getReturnType()) && all[i].getParameterTypes().length == 0 && (methodDest = changeName(methodSrc)) != null)
					{
						try
						{
							all[i].setAccessible(true);
							// The getter runs before the setter lookup because the setter is
							// chosen by the runtime class of the returned value. A null return
							// becomes a no-arg lookup, and nothing is set.
							oArgs[0] = all[i].invoke(src, null);
							
							md = getMethod(mode, destClass, cArgs, methodDest, oArgs[0]);
							if (md != null)
							{
								md.setAccessible(true);
								md.invoke(dest, oArgs);
							}
						}
						catch (Exception e) { }
					}
				}
			}
		}
		catch (Exception e)
		{
			throw new AccessException(e);
		}
		finally
		{
			md			= null;
			methodSrc	= null;
			methodDest	= null;
			oArgs		= null;
			cArgs		= null;
		}
		return;
	}

	/**
	 * <b>メソッド参照</b>
	 * <p>
	 * 指定されたクラス・名称から、そのメソッドを取り出します<br>
	 * objは下記工程で参照します<br>
	 * 1)nullの場合は引数無しのメソッド(戻り値がvoidの場合はnull)<br>
	 * 2)Object型の場合はそのクラスを引数とするsetter<br>
	 * 3)プリミティブのラッパー型の場合はラッパー型、次にプリミティブ型を引数とするsetter<br>
	 * 
	 * @param mode					先祖参照
	 * @param thisClass				対象クラス
	 * @param args					引数型格納用配列
	 * @param name					参照メソッド名
	 * @param obj					メソッド引数(引数の無いメソッドの場合はnull)
	 * 
	 * @return	メソッド
	 * 
	 * @exception	AccessException	メソッドが存在しない・条件を満たさない
	 */
	private final static Method getMethod(boolean mode, Class thisClass, Class[] args, String name, Object obj) throws AccessException
	{
		int					pm			= 0;
		Class				objCls		= null;
		Class				next		= null;
		Method				ret			= null;


		objCls = objectClass;
		if (objCls == null)
		{
			try
			{
				objCls = Class.forName("java.lang.Object");
			}
			catch (ClassNotFoundException e)
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
			objectClass = objCls;
		}
		next = thisClass;
		// pm is -1 for null (no-arg lookup), 0 for any non-wrapper (exact runtime class), or 1 to
		// 8 for wrappers (wrapper type first, then the matching primitive).
		pm = getPMType(obj);
		// Each class's declared methods are tried from thisClass upward. Reaching Object, or a
		// null superclass, throws AccessException, so methods declared on Object itself are never
		// returned.
		if (mode)
		{
			// Objectに到達するまでスーパークラスを遡って検索する
			while (true)
			{
				try
				{
					if (pm == -1)
					{
						ret = next.getDeclaredMethod(name, null);
						// A void no-arg method cannot serve as a getter, so null is returned.
						if (void.class.equals(ret.getReturnType()))
							return null;
						return ret;
					}
					else if (pm == 0)
					{
						args[0] = obj.getClass();
						ret = next.getDeclaredMethod(name, args);
						if (void.class.equals(ret.getReturnType()))
							return ret;
					}
					else
					{
						try
						{
							args[0] = obj.getClass();
							ret = next.getDeclaredMethod(name, args);
							if (void.class.equals(ret.getReturnType()))
								return ret;
							ret = null;
						}
						catch (Exception e) { ret = null; }
						if (ret == null)
						{
							args[0] = getPMClass(pm);
							ret = next.getDeclaredMethod(name, args);
							if (void.class.equals(ret.getReturnType()))
								return ret;
						}
					}
				}
				catch (Exception ee)
				{
					ret = null;
				}

				if (objCls.equals(next = next.getSuperclass()) || next == null)
					throw new AccessException("オブジェクト["+thisClass.getName()+"]に対して、メソッド名["+name+"]の処理条件は存在しません");
			}
		}
		else
		{
			// Only public methods of thisClass and its supertypes are seen here, and a missing
			// method throws AccessException rather than returning null.
			if (pm == -1)
			{
				try
				{
					ret = thisClass.getMethod(name, null);
					if (void.class.equals(ret.getReturnType()))
						return null;
				}
				catch (Exception e) { throw new AccessException(e); }
			}
			else if (pm == 0)
			{
				try
				{
					args[0] = obj.getClass();
					ret = thisClass.getMethod(name, args);
					// A setter must return void here, so a setter that returns a value is rejected
					// with AccessException.
					if (!void.class.equals(ret.getReturnType()))
						throw new AccessException("対象名["+thisClass.getName()+"]のsetter["+name+"]に対して戻り値が存在します");
				}
				catch (AccessException ae) { throw ae; }
				catch (Exception e) { throw new AccessException(e); }
			}
			else
			{
				try
				{
					args[0] = obj.getClass();
					ret = thisClass.getMethod(name, args);
					// A non-void wrapper-typed match is dropped so that the primitive overload
					// still gets a chance.
					if (!void.class.equals(ret.getReturnType()))
						ret = null;
				}
				catch (Exception e) { ret = null; }
				if (ret == null)
				{
					args[0] = getPMClass(pm);
					try
					{
						ret = thisClass.getMethod(name, args);
						if (!void.class.equals(ret.getReturnType()))
							throw new AccessException("対象名["+thisClass.getName()+"]のsetter["+name+"]に対して戻り値が存在します");
					}
					catch (AccessException ae) { throw ae; }
					catch (Exception e) { throw new AccessException(e); }
				}
			}
		}
		return ret;
	}

	/**
	 * <b>メソッド型定義番号</b>
	 * <p>
	 * 指定されたオブジェクトから、そのメソッドを返すべき型を定義する<br>
	 * -1: アタッチなし<br>
	 * 0:  Object<br>
	 * 1:  プリミティブ型(boolean)<br>
	 * 2:  プリミティブ型(byte)<br>
	 * 3:  プリミティブ型(char)<br>
	 * 4:  プリミティブ型(short)<br>
	 * 5:  プリミティブ型(int)<br>
	 * 6:  プリミティブ型(long)<br>
	 * 7:  プリミティブ型(float)<br>
	 * 8:  プリミティブ型(double)<br>
	 * 無効な値nullは-1<br>
	 * 
	 * @param obj					対象オブジェクト(nullは無効値)
	 */
	private final static int getPMType(Object obj)
	{
		// The numbers match the cases in getPMClass. Any non-wrapper class, String included, is 0.
		int		ret		= 0;
		
		if (obj == null)			ret = -1;
		else if (obj instanceof Boolean)		ret = 1;
		else if (obj instanceof Byte)			ret = 2;
		else if (obj instanceof Character)		ret = 3;
		else if (obj instanceof Short)			ret = 4;
		else if (obj instanceof Integer)		ret = 5;
		else if (obj instanceof Long)			ret = 6;
		else if (obj instanceof Float)			ret = 7;
		else if (obj instanceof Double)			ret = 8;
		else									ret = 0;
		return ret;
	}

	/**
	 * <b>プリミティブ型クラス取得</b>
	 * <p>
	 * 指定されたプリミティブ型のIDから、該当するタイプクラスを返す<br>
	 * 無効なIDはnullを返す<br>
	 * 
	 * @param pm					プリミティブ型ID
	 * 
	 * @return	プリミティブ型クラス
	 */
	private final static Class getPMClass(int pm)
	{
		Class		ret		= null;
		
		switch (pm)
		{
			// getMethod only calls this with 1 to 8, and 0 falls to the default and yields null.
			case -1:	ret = void.class;		break;
			case 1:		ret = boolean.class;	break;
			case 2:		ret = byte.class;		break;
			case 3:		ret = char.class;		break;
			case 4:		ret = short.class;		break;
			case 5:		ret = int.class;		break;
			case 6:		ret = long.class;		break;
			case 7:		ret = float.class;		break;
			case 8:		ret = double.class;		break;
				default:	break;
		}
		return ret;
	}
}
