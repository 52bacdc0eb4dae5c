/*
 * Carries one command result: session id, result code and message, a mode flag, and content bytes
 * with their charset and MIME type. lock() freezes only the content, mode and charset; the other
 * setters write regardless of the lock. destroy() returns every field to its initial value and
 * also clears the lock, and finalize calls it.
 */
package com.DraveNex;

import com.DraveNex.commons.resource.BinResource;

/** 処理結果を保持するJavaBeanです。
 */
public class JRcResponseBean {

	/** デフォルトのキャラクタセット */
	public static final String DEFAULT_CHARSET = "UTF8";
	/** デフォルトのMime種別 */
	public static final String DEFAULT_MIME_TYPE = "text/plain";

	/** セッション識別子 */
	private long sessionID = -1;
	/** 処理結果 */
	private int result = -1;
	/** 処理結果メッセージ */
	private String resultMessage = null;
	/** モード */
	private boolean mode = false;
	/** 取得コンテンツの文字キャラクタセット */
	private String charset = DEFAULT_CHARSET;
	/** 取得コンテンツのMime種別 */
	private String mimeType = DEFAULT_MIME_TYPE;
	/** 取得コンテンツ */
	private BinResource binary = null;
	/** JavaBeanデータ保護用ロック */
	private boolean lock = false;

	/**
	 * JRcResponseBeanのインスタンスを生成します。
	 */
	public JRcResponseBean() {
		super();
	}

	protected final void finalize() throws Exception {
		// Any exception from destroy is swallowed here.
		try {
			destroy();
		} catch (Exception ee) {
		}
	}

	/** JRcResponseBeanが保持するデータを消去します。*/
	public void destroy()
	{
		sessionID = -1;
		result = -1;
		resultMessage = null;
		mode = false;
		charset = DEFAULT_CHARSET;
		mimeType = DEFAULT_MIME_TYPE;
		binary = null;
		// The lock is reset too, so a destroyed bean accepts every setter again.
		lock = false;
	}

	/** 処理結果として設定されたコンテンツデータを返します。*/
	public BinResource getBinary()
	{
		return binary;
	}
	
	/** 処理結果として設定されるコンテンツデータを設定します。
	 */
	public void setBinary(BinResource binary)
	{
		// While locked, the call is ignored silently, with no exception.
		if(!lock) {
			this.binary = binary;
		}
	}

	/** 処理結果として設定されたモードを返します。 */
	public boolean isMode()
	{
		return mode;
	}

	/** 処理結果で設定されるモードを設定します。
	 * @param mode モード
	 */
	public void setMode(boolean mode)
	{
		if(!lock) {
			this.mode = mode;
		}
	}
	
	/** 処理結果で設定されたコンテンツキャラクタセットを返します。*/
	public String getCharset() 
	{
		return charset;
	}
	
	/** 処理結果で設定されるコンテンツキャラクタセットを設定します。
	 * @param charset コンテンツ文字種別
	 */
	public void setCharset(String charset) 
	{
		if(!lock) {
			this.charset = charset;
		}
	}

	/** 処理結果で設定されたMime種別を返します。*/
	public String getMimeType() {
		return mimeType;
	}

	/** 処理結果で設定されるMime種別を設定します。
	 * @param mimeType コンテンツMime種別
	 */
	public void setMimeType(String mimeType) {
		// Not guarded by the lock, unlike setBinary, setMode and setCharset; the result, message
		// and session id setters behave the same way.
		this.mimeType = mimeType;
	}

	/** 処理結果として設定された処理結果値を返します。*/
	public int getResult() {
		return result;
	}

	/** 処理結果で設定される処理結果値を設定します。
	 * @param result コマンド実行の結果情報
	 */
	public void setResult(int result) {
		this.result = result;
	}

	/** 処理結果として設定された処理結果メッセージを返します。*/
	public String getResultMessage() {
		return resultMessage;
	}

	/** 処理結果で設定される処理結果メッセージを設定します。
	 * @param resultMessage コマンド実行の結果メッセージ
	 */
	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	/** 処理結果として設定されたセッション識別IDを返します。*/
	public long getSessionID() {
		return sessionID;
	}

	/** 処理結果で設定されるセッション識別IDを設定します。
	 * @param sessionID セッション識別ID
	 */
	public void setSessionID(long sessionID) {
		this.sessionID = sessionID;
	}

	/** 本JavaBeanの設定内容の有効性をチェックします。
	 * 有効と判断される基準は、バイナリデータが設定されており、キャラクタセットの
	 * 設定値が有効であることです。
	 */
	public boolean isBean()
	{
		// A fresh bean returns false because it has no content. A null or empty charset also makes
		// it false even when content is set.
		if(binary == null  || charset == null || charset.length() <= 0) {
			return false;
		}
		return true;
	}

	/** JavaBeansの設定内容を固定します。
	 * 本メソッドを実行した場合は、setBinary()、setMode()、setCharset()
	 * は何もしなくなります。
	 */
	public void lock()
	{
		// The lock only blocks setBinary, setMode and setCharset; getters and destroy still work.
		lock = true;
	}
	
	/** JavaBeansの設定内容の固定を取り消します。
	 * lock()メソッドで設定した内容の固定を取り消し、再び本JavaBeansの設定値の
	 * 設定ができる様になります。
	 */
	public void unlock()
	{
		lock = false;
	}
	
	/** JavaBeansの設定内容が固定されているかをチェックします。
	 * @return true - 設定内容は固定されている
	 * false - 設定内容は固定されていない
	 */
	public boolean isLock()
	{
		return lock;
	}
}
