/*
 * Runs a periodic check over registered NetAgentElement objects on a LoopThread that calls
 * execution() repeatedly. create() clears old state, makes the lock object in m_sync, refreshes
 * NetConfig, sets the interval and starts the loop, so it must run before the locked accessors
 * work. Each loop call runs a full pass once m_interval milliseconds have passed since the
 * previous pass ended. A pass removes elements that are no longer in use, restores down elements
 * whose address is present again, and marks up elements down when their address disappears. The
 * pass is driven by NetConfig when its useObject() is true and by NowAddress otherwise.
 * m_interval, m_beforeTime and m_man are shared with the public methods under m_sync's lock.
 */
package com.DraveNex.commons.net;

import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.BaseException;
import com.DraveNex.commons.exception.ExecutionException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.thread.ExecutionThread;
import com.DraveNex.commons.thread.LoopThread;
import com.DraveNex.commons.thread.Synchronized;
import com.DraveNex.commons.util.UtilCom;
import com.DraveNex.commons.util.array.ObjectArray;

/**
 * <p>タイトル: NetAgentThread クラス</p>
 * <p>説明: ネットワーク管理スレッドクラス</p>
 */
class NetAgentThread extends ExecutionThread {
	/**
	 * <p>最低インターバル定数</p>
	 */
	private static final int MIN_INTERVAL = 3500;
	
	/**
	 * <p>インターバル変数</p>
	 */
	private int m_interval = 0;
	
	/**
	 * <p>前回実行時変数</p>
	 */
	private long m_beforeTime = 0;
	
	/**
	 * <p>管理配列変数</p>
	 */
	private final ObjectArray m_man = new ObjectArray();
	
	/**
	 * <p>ループスレッド変数</p>
	 */
	private final LoopThread m_thread = new LoopThread();
	
	/**
	 * <p>同期化オブジェクト変数</p>
	 */
	private final Synchronized m_sync = new Synchronized();
	
	//=========================================================================
	/**
	 * <p>NetAgentThread - デフォルトコンストラクタ</p>
	 */
	public NetAgentThread() {
		return;
	}
	
	/**
	 * <p>ファイナライズ処理</p>
	 * @exception Exception 全ての例外を示します。
	 */
	protected final void finalize() throws Exception {
		try {
			// Any exception from clear() is ignored here.
			clear();
		} catch (Exception t) {
			// No process
		}
	}
	
	/**
	 * <p>作成処理</p>
	 * <p>引数なしは、リファレンス規定値が使用されます。</p>
	 * @exception AccessException 取得時の例外
	 */
	public final void create() throws AccessException {
		// An interval of 0 is raised to MIN_INTERVAL, giving 3500 ms.
		create(0);
	}
	
	/**
	 * <p>作成処理</p>
	 * @param interval インターバル値([ms]単位)(0は規定値)
	 * @exception AccessException 取得時の例外
	 */
	public final void create(int interval) throws AccessException {
		// 再使用のためクリアしてから作成
		clear();
		// clear() ends by calling m_sync.clear(), so the lock object is created only after it. The
		// synchronized block below needs that object.
		m_sync.create();
		try {
			// コンフィグクラスのデーター更新
			NetConfig.getInstance().flush();
			
			synchronized(m_sync.get()) {
				// Values below MIN_INTERVAL are raised to it. For example, 1000 becomes 3500,
				// while 5000 stays 5000.
				m_interval = interval < MIN_INTERVAL ? MIN_INTERVAL : interval;
				
				// This object is registered as the ExecutionThread whose callbacks the loop calls.
				// The data argument is null, and no callback in this class reads it.
				m_thread.create((ExecutionThread)this,
									(Object)null);
				
				// スレッドの開始
				m_thread.startThread();
			}
		} catch (BaseException be) {
			// On any failure the state is reset before the exception is wrapped, so a
			// half-finished create leaves nothing registered.
			clear();
			throw new AccessException(be);
		} catch (Exception t) {
			clear();
			throw new AccessException(t);
		}
		return;
	}
	
	/**
	 * <p>クリア処理</p>
	 */
	public final void clear() {
		try {
			synchronized(m_sync.get()) {
				// m_thread is cleared first, and then every element is taken down through
				// clearElements before the list and timing values are reset.
				m_thread.clear();
				
				clearElements();
				
				m_man.clear();
				m_interval  = 0;
				m_beforeTime = 0;
			}
		} catch (Exception t) {
			// If getting or locking the sync object throws, the same resets run without the lock.
			m_thread.clear();
			clearElements();
			m_man.clear();
			m_interval  = 0;
			m_beforeTime = 0;
		} finally {
			// After this, the locked methods that fail on m_sync.get() fall into their catch
			// blocks and return 0 or false, or do nothing, until create() runs again.
			m_sync.clear();
		}
		return;
	}
	
	/**
	 * <p>エレメントを破棄</p>
	 */
	public final void destroyElements() {
		try {
			synchronized(m_sync.get()) {
				// Elements are taken down and the list is emptied, but the loop thread and the
				// interval are left as they are.
				clearElements();
			}
		} catch (Exception t) {
			// No process
		}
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
		String addr = null;
		String str  = null;
		
		// Precondition: elem must be non-null, report isUse() as true, and have a non-null local
		// address. Otherwise an InputException is thrown before any state changes.
		if (elem == null || !elem.isUse() ||
			(addr = elem.getLocalAddress()) == null) {
			throw new InputException("引数は不正です");
		}
		
		try {
			// A loopback element is restored at once and never added to m_man, so the periodic
			// pass never checks it. This branch does not take the lock.
			if (addr.equals("127.0.0.1")) {
				// コンフィグに存在しないOSを考慮
				if (NetConfig.getInstance().useObject()) {
					// コンフィグからエレメントにローカルIFを設定
					elem.setAdapter(NetConfig.getInstance()
									.getAddressByAdapter(addr));
				}
				// エレメントのローカルIFと保存IPは一致のはず
				elem.restore(addr);
				
			} else {
				synchronized(m_sync.get()) {
					// アドレスが未初期化の場合は、仮登録リストへ登録
					if (addr.equals("0.0.0.0")) {
						m_man.add(elem);
					} else {
						// コンフィグに存在しないOSを考慮
						if (NetConfig.getInstance().useObject()) {
							// コンフィグからエレメントにローカルIFを設定
							str = NetConfig.getInstance()
								.getAddressByAdapter(addr);
							// When NetConfig maps no adapter to addr, the element is still added
							// but left without setAdapter or restore.
							if (str != null) {
								elem.setAdapter(str);
								// エレメントのローカルIFと保存IPは一致のはず
								elem.restore(addr);
							}
							// コンフィグからオブジェクトを取得できない場合も、
							// エージェントのみ起動しておく
							m_man.add(elem);
							
						} else { // コンフィグに存在しないOSの場合の正常処理
							// エレメントのローカルIFと保存IPは一致のはず
							elem.restore(addr);
							// When NetConfig is unusable, the element is restored with its own
							// address and then monitored through NowAddress.
							m_man.add(elem);
						}
					}
				}
			}
		} catch (InputException in) {
			// An InputException from the element is wrapped, and so is any other exception.
			throw new AccessException(in);
		} catch (Exception t) {
			// InputException and every other exception reach the caller as AccessException, so an
			// InputException leaving add comes only from the argument check above.
			throw new AccessException(t);
		} finally {
			addr = null;
			str  = null;
		}
		
		return;
	}
	
	/**
	 * <p>インターバルを設定</p>
	 * <p>※最低インターバルはNetAgentThread.MIN_INTERVAL値固定</p>
	 * @param value 設定値
	 */
	public final void setInterval(int value) {
		try {
			synchronized(m_sync.get()) {
				// The same clamp as in create: any value under 3500 becomes 3500.
				m_interval = value < MIN_INTERVAL ?
										MIN_INTERVAL : value;
			}
		} catch (Exception t) {
			// No process
		}
		
		return;
	}
	
	/**
	 * <p>インターバルを取得</p>
	 * @return 現在のインターバル値が返ります
	 */
	public final int getInterval() {
		int ret;
		
		try {
			synchronized(m_sync.get()) {
				ret = m_interval;
			}
		} catch (Exception t) {
			// A failure to get or lock the sync object gives 0.
			ret = 0;
		}
		
		return ret;
	}
	
	/**
	 * <p>登録数を取得</p>
	 * @return 登録数が返ります
	 */
	public final int size() {
		int ret;
		
		try {
			synchronized(m_sync.get()) {
				ret = m_man.size();
			}
		} catch (Exception t) {
			// A failure to get or lock the sync object gives 0.
			ret = 0;
		}
		
		return ret;
	}
	
	/**
	 * <p>スレッドが動作中か確認</p>
	 * @return スレッド動作中時に返ります
	 */
	public final boolean isThread() {
		boolean ret;
		
		try {
			synchronized(m_sync.get()) {
				ret = m_thread.isThread();
			}
		} catch (Exception t) {
			// A failure to get or lock the sync object gives false.
			ret = false;
		}
		
		return ret;
	}
	
	/**
	 * <p>初期化処理</p>
	 * @param data 任意データ
	 * @exception ExecutionException スレッド処理中の例外
	 */
	protected final void init(Object data) throws ExecutionException {
		// 処理なし
	}
	
	/**
	 * <p>終了処理</p>
	 * @param data 任意データ
	 * @exception ExecutionException スレッド処理中の例外
	 */
	protected final void exit(Object data) throws ExecutionException {
		// 処理なし
	}
	
	/**
	 * <p>停止処理</p>
	 * @param data 任意データ
	 * @exception ExecutionException スレッド処理中の例外
	 */
	protected final void stop(Object data) throws ExecutionException {
		// 処理なし
	}
	
	/**
	 * <p>実行処理</p>
	 * @param data 任意データ
	 * @exception ExecutionException スレッド処理中の例外
	 */
	protected final void execution(Object data) throws ExecutionException {
		// idleTime runs on every loop call, even when the interval has not yet passed.
		try {
			// アイドルタイム
			UtilCom.idleTime();
			
			// インターバルの確認
			long before;
			synchronized(m_sync.get()) {
				// m_beforeTime is 0 after create, so the first pass runs on the first call. If a
				// pass ends at 10000 with a 3500 interval, the next one starts once the clock
				// reaches 13500.
				before = m_beforeTime + m_interval;
	        }
			if (before <= System.currentTimeMillis()) {
				if (NetConfig.getInstance().useObject()) {
					// Net系オブジェクトが使用可能の場合
					useNetInterface();
				} else {
					// Net系オブジェクトが使用不可の場合
					notNetInterface();
				}
				
				synchronized(m_sync.get()) {
					// 前回実行時間の更新
					m_beforeTime = System.currentTimeMillis();
				}
			}
		} catch (NullPointerException nul) {
			// A NullPointerException raised while checking is passed to the loop as an
			// ExecutionException at LEVEL_STOP. Any ExecutionException already thrown is passed on
			// as is.
			throw new ExecutionException(nul, ExecutionException.LEVEL_STOP);
		} catch (ExecutionException ee) {
			throw ee;
		}
		
		return;
	}
	
	/**
	 * <p>全エレメントを破棄</p>
	 */
	private final void clearElements() {
		ObjectArray ary    = null;
		NetAgentElement  pause = null;
		
		ary = m_man;
		try {
			// down() is called before exitAgent() for each element. An exception from any element
			// ends the loop, and the finally block still empties the list.
			int len = ary.size();
			for (int i=0; i < len; i++) { 
				pause = (NetAgentElement)ary.get(i);
				pause.down();
				pause.exitAgent();
			}
		} catch (Exception t) {
			// No process
		} finally {
			if (ary != null) {
				ary.clear();
			}
			ary = null;
		}
		
		return;
	}
	
	/**
	 * <p>ネットワークオブジェクトを取得できる場合の処理</p>
	 * @exception ExecutionException 実行時の例外
	 */
	private final void useNetInterface() throws ExecutionException {
		String addr         = null;
		String adapterName  = null;
		ObjectArray ary        = null;
		NetAgentElement  element    = null;
		
		try {
			// コンフィグデーター更新
			NetConfig.getInstance().flush();
			
			synchronized(m_sync.get()) {
				// The lock is held for the whole pass, so add() and destroyElements() wait until it
				// ends.
				ary = m_man;
			// The lock is taken around the loop, so add() and destroyElements() wait until the
			// pass ends.
			int len = ary.size();
			
			// ここからのループも同期化して行う
			for (int i=len - 1; i >= 0; i--) {
				try {
					element = (NetAgentElement)ary.get(i);
					
					addr        = element.getLocalAddress();
					adapterName = element.getAdapter();
					
					// 終了判断
					if (!element.isUse()) {
						// 自エレメントの登録抹消(フラグだけOFFでは実行するため)
						ary.remove(i);
						element.down();
						element.exitAgent();
					// 復旧可能状態か確認
					} else if (element.isDown()) {
						// IPの未決定時
						if (adapterName == null) {
							addr = getUseNetInterface();
							if (addr != null) {
								NowAddress.getInstance().flush();
								// adapterを取得し、存在する場合のみ開く
								adapterName = NetConfig.getInstance()
										.getAddressByAdapter(addr);
								if (adapterName != null) {
									element.setAdapter(adapterName);
									// 例外処理としてdown時に0.0.0.0が取得される
									// ことがあり、その時は繰り越す(今回は未検出)
									if (NowAddress.getInstance()
										.getLocalAddress()
										.equals("0.0.0.0")) {
										// アイドル解放
										UtilCom.idleTime();
									} else {
										element.restore(addr);
									}
								} else {
									// If no adapter maps to that address, the element is taken
									// down and exited but is not removed from the list.
									element.down();
									element.exitAgent();
								}
							}
						// アダプタ名で取得し、設定上のアダプタか
						} else if (NetConfig.getInstance()
								.isUseAdapter(adapterName)) {
							NowAddress.getInstance().flush();
							// When its adapter is configured, addr is taken from NetConfig for
							// adapterName with argument 0. Restore waits while NowAddress reports
							// 0.0.0.0.
							addr = NetConfig.getInstance()
										.getAdapterByAddress(
																adapterName, 0);
							// 例外処理としてdown時に0.0.0.0が取得されることが
							// あり、その時は繰り越す
							if (NowAddress.getInstance()
								.getLocalAddress()
								.equals("0.0.0.0")) {
								// アイドル解放
								UtilCom.idleTime();
							} else {
								element.restore(addr);
							}
						}
						
					// アダプタの生存確認
					} else if (!element.isDown() && 
								!NetConfig.getInstance().isUseAddress(addr)) {
						// ダウンを宣言
						NowAddress.getInstance().flush();
						// An up element whose address is no longer among NetConfig's addresses is
						// marked down, and later passes restore it once the address returns.
						element.down();
					}
				} catch (Exception tt) {
					// 予期せぬ例外に対するフィルター
					try {
						// A failure on one element takes that element down and exits it. The loop
						// then continues with the next index and does not remove the element.
						element.down();
						element.exitAgent();
					} catch (Exception t) {
						// No process
					}
				} finally {
					element = null;
					addr        = null;
					adapterName = null;
				}
			}
			}
		} catch (NullPointerException nul) {
			throw new ExecutionException(nul, ExecutionException.LEVEL_STOP);
		} finally {
			addr        = null;
			adapterName = null;
			ary         = null;
			element     = null;
		}
		
		return;
	}
	
	/**
	 * <p>ネットワークオブジェクトを取得できない場合の処理</p>
	 * @exception ExecutionException 実行時の例外
	 */
	private final void notNetInterface() throws ExecutionException {
		String addr         = null;
		ObjectArray ary        = null;
		NetAgentElement  element    = null;
		
		try {
			synchronized(m_sync.get()) {
				ary = m_man;
			// This path runs when NetConfig is unusable and relies only on NowAddress. The element
			// and its address are read outside the inner try, so a NullPointerException there ends
			// the pass at LEVEL_STOP.
			int len = ary.size();
			
			for (int i=len - 1; i >= 0; i--) {
				element = (NetAgentElement)ary.get(i);
				
				addr = element.getLocalAddress();
				try {
					// 終了判断
					if (!element.isUse()) {
						// 自エレメントの登録抹消(フラグだけOFFでは実行するため)
						ary.remove(i);
						element.down();
						element.exitAgent();
					// 復旧可能状態か確認
					} else if (element.isDown()) {
						// IPの未決定時
						if (addr.equals("0.0.0.0")) {
							addr = NowAddress.getInstance().getLocalAddress();
							if (!addr.equals("0.0.0.0")) {
								element.restore(addr);
							}
						} else {
							// 要素の登録アドレス生存確認
							if (NowAddress.getInstance().isUse(addr)) {
								// ネット接続IPのデーター更新
								NowAddress.getInstance().flush();
								element.restore(addr);
							}
						}
					// アダプタの生存確認
					} else if (!element.isDown() && 
								!NowAddress.getInstance().isUse(addr)) {
						// ダウンを宣言
						NowAddress.getInstance().flush();
						// An up element whose address NowAddress no longer reports as in use is
						// marked down.
						element.down();
					}
				} catch (Exception tt) {
					// 予期せぬ例外に対するフィルター
					try {
						// A failure on one element takes that element down and exits it. The loop
						// then continues with the next index and does not remove the element.
						element.down();
						element.exitAgent();
					} catch (Exception t) {
						// No process
					}
				} finally {
					element = null;
					addr    = null;
				}
			}
			}
		} catch (NullPointerException nul) {
			throw new ExecutionException(nul, ExecutionException.LEVEL_STOP);
		} finally {
			addr    = null;
			ary     = null;
			element = null;
		}
		
		return;
	}
	
	/**
	 * <p>使用されているネットワークインターフェースを取得</p>
	 * @return 使用されているアドレスが返ります(未取得時はnullが返ります)
	 */
	private static final String getUseNetInterface() {
		String[] addrs  = (String[])null;
		String   ret    = null;
		int      len;
		
		if ((addrs = NetConfig.getInstance().getAddress()) != null) {
			len = addrs.length;
			for (int i=0; i < len; i++) {
				if (!addrs[i].equals("0.0.0.0") &&
					!addrs[i].equals("127.0.0.1")) {
					ret = addrs[i];
					break;
				}
			}
		}
		addrs = (String[])null;
		
		return ret;
	}
}
