package com.DraveNex.commons.net;

import com.DraveNex.commons.exception.InputException;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;

/**
 * 通信のオペレータが提供するIFです。
 *
 */
public interface BaseTcpProtocol {

	/**
	 * 接続を行います。
	 * @param address 接続先IPアドレス
	 * @param port 接続先ポート
	 @exception InputException 入力エラー
	 @exception NotConnectException 接続例外
	 */
	void connect(InetAddress address, int port)
		throws InputException,NotConnectException;

	/**
	 * 接続を行います。
	 * @param address 接続先IPアドレス
	 * @param port 接続先ポート
	 * @param bindAddress バインド先IPアドレス
	 * @param bindPort バインドポート
	 @exception InputException 入力エラー
	 @exception NotBindException バインド例外
	 @exception NotConnectException 接続例外
	 */
	void connect(
		InetAddress address,
		int port,
		InetAddress bindAddress,
		int bindPort)
		throws InputException,
		NotBindException,
		NotConnectException;

	/**
	 * 接続を行います。
	 * @param address 接続先IPアドレス
	 * @param port 接続先ポート
	 * @param traffic タイムアウト
	 @exception InputException 入力エラー
	 @exception NotConnectException 接続例外
	 */
	void connect(
		InetAddress address,
		int port,
		int traffic) throws InputException,NotConnectException;

	/**
	 * 接続を行います。
	 * @param address 接続先IPアドレス
	 * @param port 接続先ポート
	 * @param bindAddress バインド先IPアドレス
	 * @param bindPort バインドポート
	 * @param traffic タイムアウト
	 @exception InputException 入力エラー
	 @exception NotBindException バインド例外
	 @exception NotConnectException 接続例外
	 */
	void connect(
		InetAddress address,
		int port,
		InetAddress bindAddress,
		int bindPort,
		int traffic)
		throws InputException,
		NotBindException,
		NotConnectException;

	/**
	 * 接続を切断します。
	 */
	void disconnect();

	/**
	 * 接続先へ送信を行います。
	 * @param src データ
	 @exception InputException 入力エラー
	 @exception UndefineBindException 未バインド例外
	 */
	void send(
        byte[] src)
		throws InputException,
        UndefineBindException;

	/**
	 * 接続先へ送信を行います。
	 * @param src データ
	 @exception InputException 入力エラー
	 @exception UndefineBindException 未バインド例外
	 */

	void send(
        byte[] src,int byteLength)
		throws InputException,
        UndefineBindException;

	/**
	 * 接続先へ送信を行います。
	 * @param src データ
	 @exception InputException 入力エラー
	 @exception UndefineBindException 未バインド例外
	 */

	void send(
        byte[] src,
        int offset,
        int length)
		throws InputException,
        UndefineBindException;

	/**
	 * 接続先へ受信を行います。
	 * @param traffic タイムアウト
	 @exception UndefineBindException 未バインド例外
	 @exception ConnectTimeoutException タイムアウト例外
	 */
	byte[] receive(int traffic)
		throws UndefineBindException,
		ConnectTimeoutException;

	/**
	 * 接続先へ受信を行います。
	 * @param out 受信先データ
	 * @param traffic タイムアウト
	 @exception InputException 入力エラー
	 @exception UndefineBindException 未バインド例外
	 @exception ConnectTimeoutException タイムアウト例外
	 */
	void receive(
	    ByteArrayOutputStream out,
	    int traffic)
		throws InputException,
		UndefineBindException,
		ConnectTimeoutException;

    /**
     * バインドアドレスとポート番号を取得します。
     * @param local バインドアドレスとポート番号
     */
    void getLocal(ConnectAddress local);

    /**
     * 接続先アドレスとポート番号を取得します。
     * @param connect 接続先アドレスとポート番号
     */
    void getConnect(ConnectAddress connect);

    /**
     * 受信バッファサイズを取得します。
     * @return バッファサイズ
     */
    int getBuffer();

    /**
     * 最後にメッセージを受信した時間を取得します。
     * @return 時間
     */
    long getLastTime();

	/**
	 * 接続しているかの状態を取得します。
	 * @return 状態
	 */
	boolean isConnect();

}
