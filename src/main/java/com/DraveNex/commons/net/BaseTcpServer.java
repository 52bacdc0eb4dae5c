package com.DraveNex.commons.net;

import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.util.array.ObjectArray;

import java.net.InetAddress;

/**
 * 通信のオペレータが提供するIFです。
 *
 */
public interface BaseTcpServer {

	/**
	 * 公開処理を行います。
	 * @param port ポート
	 @exception InputException 入力エラー
	 @exception AccessException アクセス例外
	 */
	void open(int port)
		throws InputException, AccessException;

	/**
	 * 公開処理を行います。
	 * @param port ポート
	 * @param traffic タイムアウト値
	 @exception InputException 入力エラー
	 @exception AccessException アクセス例外
	 */
	void open(
	    int port,
	    long traffic)
		throws InputException, AccessException;

	/**
	 * 公開処理を行います。
	 * @param port ポート
	 * @param maxConnect 最大接続可能数
	 * @exception InputException 入力エラー
	 * @exception AccessException アクセス例外
	 */
	void open(
	    int port,
	    int maxConnect)
		throws InputException, AccessException;

	/**
	 * 公開処理を行います。
	 * @param port ポート
	 * @param maxConnect 最大接続可能数
	 * @param traffic タイムアウト値
	 * @exception InputException 入力エラー
	 * @exception AccessException アクセス例外
	 */
	void open(
	    int port,
	    int maxConnect,
	    long traffic)
		throws InputException, AccessException;

	/**
	 * 公開処理を行います。
	 * @param port ポート
	 * @param bindAddr IPバインドアドレス
	 @exception InputException 入力エラー
	 @exception AccessException アクセス例外
	 */
	void open(
	    int port,
	    InetAddress bindAddr)
		throws InputException, AccessException;

	/**
	 * 公開処理を行います。
	 * @param port ポート
	 * @param traffic タイムアウト値
	 * @param bindAddr IPバインドアドレス
	 @exception InputException 入力エラー
	 @exception AccessException アクセス例外
	 */
	void open(
	    int port,
	    long traffic,
	    InetAddress bindAddr)
		throws InputException, AccessException;

	/**
	 * 公開処理を行います。
	 * @param port ポート
	 * @param maxConnect 最大接続可能数
	 * @param bindAddr IPバインドアドレス
	 @exception InputException 入力エラー
	 @exception AccessException アクセス例外
	 */
	void open(
	    int port,
	    int maxConnect,
	    InetAddress bindAddr)
		throws InputException, AccessException;

	/**
	 * 公開処理を行います。
	 * @param port ポート
	 * @param maxConnect 最大接続可能数
	 * @param traffic タイムアウト値
	 * @param bindAddr IPバインドアドレス
	 * @exception InputException 入力エラー
	 * @exception AccessException アクセス例外
	 */
	void open(
	    int port,
	    int maxConnect,
	    long traffic,
	    InetAddress bindAddr)
		throws InputException, AccessException;

	/**
	 * 公開を終了します。
	 */
	void close();

	/**
	 * タイムアウト値を設定します。
	 * @param traffic タイムアウト値
	 * @exception InputException 入力エラー
	 */
	void setTimeout(
        long traffic)
	    throws InputException;

	/**
	 * 受信バッファサイズを設定します。
	 * @param buffer バッファサイズ
	 * @exception InputException 入力エラー
	 */
	void setBuffer(
        int buffer)
	    throws InputException;

	/**
	 * 接続しているクライエントの数を取得します。
	 * @return 数
	 */
	int getAccept(ObjectArray remote);

    /**
     * タイムアウト値を取得します。
     * @return タイムアウト値
     */
    long getTimeout();

   /**
    * 最大接続数を取得します。
    * @return 最大接続数
    */
   int getMaxConnect();

   /**
    * 受信バッファサイズを取得します。
    * @return 受信バッファサイズ
    */
   int getBuffer();

   /**
    * 公開アドレスとポート番号を取得します。
    * @param bindAddress アドレスとポート番号
    */
   void getBindAddress(ConnectAddress bindAddress);

	/**
	 * 公開状態となっているかの状態を取得します。
	 * @return 公開状態
	 */
	boolean isAccept();

	/**
	 * 接続状態となっているかの状態を取得します。
	 * @return 接続状態
	 */
	boolean isConnect();

}
