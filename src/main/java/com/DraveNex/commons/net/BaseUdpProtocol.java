package com.DraveNex.commons.net;

import com.DraveNex.commons.exception.InputException;

import java.net.InetAddress;

/**
 * UDP通信のオペレータが提供するIFです。
 *
 */
public interface BaseUdpProtocol {

	/**
	 * 最大受信バッファ長
	 */
	static final int BUF_LENGTH = 64 * 1024 -1;

	/**
	 * モード
	 */
	static final int NOT_MODE = 0x0;
	/**
	 * Modes are bit flags for openTo. Test a mode with mode & SND_MODE or mode & RCV_MODE, not
	 * with equality.
	 */
	static final int SND_MODE = 0x1;
	/**
	 * RCV_MODE occupies its own bit, so it can be combined with SND_MODE.
	 */
	static final int RCV_MODE = 0x2;
	/**
	 * ALL_MODE equals SND_MODE | RCV_MODE (1 | 2 = 3). NOT_MODE (0) has neither bit set, so no
	 * direction is enabled. BUF_LENGTH is 65535, the largest receive buffer these methods take.
	 */
	static final int ALL_MODE = 0x3;

	/**
	 * デフォルトのバインドを行います。.
	 * @param port ポート
	 @exception NotBindException バインド例外
	 */
	void open(int port)
		throws NotBindException;

	/**
	 * デフォルトのバインドを行います。.
	 * @param port ポート
	 @param bufferSize 書き込み先のバッファサイズ
	 @exception InputException 入力エラー
	 @exception NotBindException バインド例外
	 */
	void open(
        int port,
        int bufferSize)
		throws InputException,
		NotBindException;

	/**
	 * デフォルトのバインドを行います。.
	 * @param port ポート
	 @param bufferSize 書き込み先のバッファサイズ
	 @param address バインドアドレス
	 @exception InputException 入力エラー
	 @exception NotBindException バインド例外
	 */
	void open(
        int port,
        int bufferSize,
        InetAddress address)
		throws InputException,
		NotBindException;

	/**
	 * デフォルトのバインドを行います。.
	 * @param port ポート
	 * @param mode モード
	 @exception NotBindException バインド例外
	 */
	void openTo(
        int port,
        int mode)
		throws NotBindException;

	/**
	 * デフォルトのバインドを行います。.
	 * @param port ポート
	 * @param mode モード
	 @param bufferSize 書き込み先のバッファサイズ
	 @exception InputException 入力エラー
	 @exception NotBindException バインド
	 */
	void openTo(
        int port,
        int mode,
        int bufferSize)
		throws InputException,
		NotBindException;

	/**
	 * デフォルトのバインドを行います。.
	 * @param port ポート
	 * @param mode モード
	 @param bufferSize 書き込み先のバッファサイズ
	 @param address バインドアドレス
	 @exception InputException 入力エラー
	 @exception NotBindException バインド
	 */
	void openTo(
        int port,
        int mode,
        int bufferSize,
        InetAddress address)
		throws InputException,
		NotBindException;

	/**
	 * デフォルトのバインドをクローズします。.
	 */
	void close();

	/**
	 * UDPの送信指定を行います。.
	 * @param datagram データ
	 * @param remote 送信先アドレスとポート番号
	 @exception InputException 入力エラー
	 @exception UndefineBindException 未バインド例外
	 */
	void send(
		byte[] datagram,
		ConnectAddress remote)
		throws InputException,
		UndefineBindException;

	/**
	 * UDPの送信指定を行います。.
	 * @param datagram データ
	 * @param remote 送信先アドレス
	 * @param port 送信先ポート番号
	 @exception InputException 入力エラー
	 @exception UndefineBindException 未バインド例外
	 */
	void send(
		byte[] datagram,
		InetAddress remote,
		int port)
		throws InputException,
		UndefineBindException;

	/**
	 * UDPの受信指定を行います。.
	 * @param remote 送信元アドレスとポート番号
	 */
	byte[] receive(ConnectAddress remote)
		throws UndefineBindException,
		ConnectTimeoutException;

	/**
	 * UDPの受信指定を行います。.
	 * <p/>
	 * @param remote 送信元アドレスとポート番号
	 * @param traffic タイムアウト値
	 * @exception UndefineBindException 未バインド例外
	 @exception ConnectTimeoutException タイムアウト例外
	 */
	byte[] receive(
		ConnectAddress remote,
		int traffic)
		throws UndefineBindException,
		ConnectTimeoutException;

	/**
	 * UDPの受信指定を行います。.
	 * @param datagram 格納先バッファ
	 * @param remote 送信元アドレスとポート番号
	 @exception InputException 入力エラー
	 @exception UndefineBindException 未バインド例外
	 @exception ConnectTimeoutException タイムアウト例外
	 */
	int receive(
		byte[] datagram,
		ConnectAddress remote)
		throws InputException,
		UndefineBindException,
		ConnectTimeoutException;

	/**
	 * UDPの受信指定を行います。.
	 * @param datagram 格納先バッファ
	 * @param remote 送信元アドレスとポート番号
	 * @param traffic タイムアウト値
	 @exception InputException 入力エラー
	 @exception UndefineBindException 未バインド例外
	 @exception ConnectTimeoutException タイムアウト例外
	 */
	int receive(
		byte[] datagram,
		ConnectAddress remote,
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
	 * バインドアドレスとポート番号を取得します。
	 * @return バインドアドレスとポート番号
	 */
	ConnectAddress getLocal();

	/**
	 * バインドアドレスを取得します。
	 * @return バインドアドレス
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
	 * バインドしているかの状態を取得します。
	 * @return 状態
	 */
	boolean isOpen();
}
