package com.DraveNex.commons.net;

import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.InputException;

/**
 * <p>タイトル: NetAgent クラス(シングルトン)</p>
 * <p>説明: ネットワーク管理クラス</p>
 */
public class NetAgent {
	/**
	 * <p>スレッド管理エレメント変数</p>
	 */
	private final NetAgentThread m_thread = new NetAgentThread();
	
	/**
	 * <p>シングルトンインスタンス変数</p>
	 */
	private static final NetAgent SNGL = new NetAgent();
	
	//=========================================================================
	/**
	 * <p>NetAgent - デフォルトコンストラクタ</p>
	 */
	private NetAgent() {
		super();
		
		// The singleton is built eagerly and any failure to start the thread is swallowed. The
		// agent can therefore exist without a running thread, which isExec() reveals.
		try {
			m_thread.create();
		} catch (Exception t) {
			// No process
		}
		
		return;
	}
	
	/**
	 * <p>ファイナライズ処理</p>
	 * @exception Exception 全ての例外を示します。
	 */
	protected final void finalize() throws Exception {
		try {
			// Clearing stops the loop thread and downs and exits every registered element.
			m_thread.clear();
		} catch (Exception t) {
			// No process
		}
	}
	
	/**
	 * <p>インスタンスを取得</p>
	 * @return NetAgent オブジェクトが返されます
	 */
	public static final NetAgent getInstance() {
		return SNGL;
	}
	
	/**
	 * <p>エレメントを破棄</p>
	 */
	public final void destroyElements() {
		// Registered elements are downed, exited and removed, but the loop thread keeps running.
		m_thread.destroyElements();
		return;
	}
	
	/**
	 * <p>エレメントを追加</p>
	 * <p>※ローカルアドレスが未初期化の場合、登録しません</p>
	 * @param elem エレメント変数
	 * @exception InputException 引数が不正な場合に返ります
	 * @exception AccessException エージェント登録に失敗
	 */
	public final void add(NetAgentElement elem)
								throws InputException, AccessException {
		m_thread.add(elem);
		return;
	}
	
	/**
	 * <p>インターバルを設定</p>
	 * <p>※最低インターバルはNetAgentThread.MIN_INTERVAL値固定</p>
	 * @param value 設定値
	 */
	public final void setInterval(int value) {
		m_thread.setInterval(value);
		return;
	}
	
	/**
	 * <p>インターバルを取得</p>
	 * @return 現在のインターバル値が返ります
	 */
	public final int getInterval() {
		return m_thread.getInterval();
	}
	
	/**
	 * <p>登録数を取得</p>
	 * @return 登録数が返ります
	 */
	public final int size() {
		return m_thread.size();
	}
	
	/**
	 * <p>スレッドが動作中か確認</p>
	 * @return スレッド動作中時に返ります
	 */
	public final boolean isExec() {
		return m_thread.isThread();
	}
}
