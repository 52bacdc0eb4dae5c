package com.DraveNex.commons.net;

import com.DraveNex.commons.exception.InputException;

import java.net.InetAddress;

/**
 * マルチキャスト通信のオペレータが提供するIFです。
 *
 */
public interface BaseMultiCast {

	//
	// デフォルトポート番号
	static final int DEF_PORT = 5500;

	//
	// デフォルトバッファサイズ
	static final int BUFFER = 64 * 1024 -1;
	/**
	 * BUFFER is 64 * 1024 - 1 = 65535 bytes, the largest value an unsigned 16-bit length can hold.
	 * It is used as the receive buffer size when open is called without one. DEF_TTL of 1 keeps
	 * datagrams from being forwarded past the first router. An explicit TTL given to setTTL must
	 * be in 1..128, which matches MultiCastUtil.MIN_TTL and MAX_TTL. DEF_PORT 5500 is the port
	 * open() binds when no port is passed. Buffer sizes larger than BUFFER cannot hold more than
	 * one datagram can carry, so raising this constant gains nothing for a single receive.
	 */
	static final int DEF_BUFFER = BUFFER;

	//
	// デフォルトTTL(time to live)値
	static final byte DEF_TTL = (byte)0x01;

	/**
	 * マルチキャストバインドを行います。
	 * @exception NotBindException バインド例外
	 */
	void open()
		throws NotBindException;

	/**
	 * マルチキャストバインドを行います。
	 * @param port ポート
	 * @exception InputException 入力エラー
	 * @exception NotBindException バインド例外
	 */
	void open(
        int port)
		throws InputException,
		NotBindException;

	/**
	 * マルチキャストバインドを行います。
	 * <p>TTLはデフォルト値になります。
	 * @param port ポート
	 * @param buffer 受信バッファサイズ
	 * @exception InputException 入力エラー
	 * @exception  NotBindException バインド例外
	 */
	void open(
        int port,
        int buffer)
		throws InputException,
		NotBindException;
	/**
	 * マルチキャストバインドを行います。
	 * @param port ポート
	 * @param buffer 受信バッファサイズ
	 * @param  ttl スドルホップ制限値
	 * @exception InputException 入力エラー
	 * @exception  NotBindException バインド例外
	 */
	void open(
		int port,
		int buffer,
		byte ttl)
		throws InputException,
		NotBindException;

	/**
	 * バインドをクローズします。
	 */
	void close();

	/**
	 * マルチキャストグループに参加します。
	 * @param iface 利用インターフェース
	 * @exception InputException 入力エラー
	 * @exception  NotInterfaceException インターフェース例外
	 */
	void setInterface(InetAddress iface)
		throws InputException,
		NotInterfaceException;

	/**
	 * マルチキャストグループから脱退します。
	 */
	void leaveGroup();

	/**
	 * データグラムを送信します。
	 * @param datagram 送信データグラム
	 * @exception InputException 入力エラー
	 * @exception UndefineBindException 未バインド例外
	 */
	void send(
		byte[] datagram)
		throws InputException,
		UndefineBindException;

	/**
	 * データグラムを送信します。
	 * @param datagram 送信データグラム
	 * @param ttl スドルホップ制限値
	 * @exception InputException 入力エラー
	 * @exception UndefineBindException 未バインド例外
	 */
	void send(
		byte[] datagram,
		byte ttl)
		throws InputException,
		UndefineBindException;

	/**
	 * 受信状態へ移行します。
	 * @param remote 受信先接続アドレスと受信データ
	 @exception InputException 入力エラー
	 @exception UndefineBindException 未バインド例外
	 @exception ConnectTimeoutException タイムアウト例外
	 */
	byte[] receive(
		ConnectAddress remote)
		throws InputException,
		UndefineBindException,
		ConnectTimeoutException;

	/**
	 * 受信状態へ移行します。
	 * @param remote 受信先接続アドレスと受信データ
	 * @param timeout タイムアウト時間
	 @exception InputException 入力エラー
	 @exception UndefineBindException 未バインド例外
	 @exception ConnectTimeoutException タイムアウト例外
	 */
	byte[] receive(
		ConnectAddress remote,
		int timeout)
		throws InputException,
		UndefineBindException,ConnectTimeoutException;

	/**
	 * 受信状態へ移行します。
	 * @param remote 受信先接続アドレスと受信データ
	 @exception InputException 入力エラー
	 @exception UndefineBindException 未バインド例外
	 @exception ConnectTimeoutException タイムアウト例外
	 */
	int receive(
		byte[] datagram,
		ConnectAddress remote)
		throws InputException,
		UndefineBindException,ConnectTimeoutException;

	/**
	 * 受信状態へ移行します。
	 * @param remote 受信先接続アドレスと受信データ
	 * @param timeout タイムアウト時間
	 @exception InputException 入力エラー
	 @exception UndefineBindException 未バインド例外
	 @exception ConnectTimeoutException タイムアウト例外
	 */
	int receive(
		byte[] datagram,
		ConnectAddress remote,
		int timeout)
		throws InputException,
		UndefineBindException,
        ConnectTimeoutException;

    /**
     * ソケットのTTL値をセットします。
     * @param ttl スドルホップ制限値 1 <= ttl <= 128
     * @exception InputException 入力例外
     */
    void setTTL(int ttl) throws InputException;

    /**
     * マルチキャスト時に設定したインターフェースを取得します。
     *<p>マルチキャスト以外では利用できません。
     * @return インターフェース
     */
    InetAddress getInterface();

    /**
     * バインドアドレスとポート番号を取得します。
     * @param local バインドアドレスとポート番号
     */
    void getLocal(ConnectAddress local);

    /**
     * バインドアドレスとポート番号を取得します。
     * @return バインドアドレスとポート番号
     */
    ConnectAddress getLocal();

    /**
     * バインドアドレスを取得します。
     * @return アドレス
     */
    InetAddress getLocalAddress();

    /**
     * バインドポート番号を取得します。
     * @return ポート番号
     */
    int getLocalPort();

    /**
     * 受信バッファサイズを取得します。
     * @return バッファサイズ
     */
    int getBuffer();

    /**
     * TTLを取得します。
     * @return TTL値
     */
    int getTTL();

    /**
     * マルチキャストグループへの参加状態を取得します。
     * @return 参加状態
     */
    boolean isGroup();

    /**
     * バインドしているかの状態を取得します。
     * @return 状態
     */
    boolean isOpen();
}
