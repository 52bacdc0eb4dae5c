package com.DraveNex.commons.net.mgc;

import com.DraveNex.commons.net.ConnectAddress;

import java.net.InetAddress;

/**
 * <P>このインタフェースは、Mgc通信を行うクライアントを制御するためのメッソドです。</p>
 */
public interface MgcManager {
	/**
	 * <p>対象サーバ情報のサーバIDを戻します。</p>
	 * @param serverName サーバ名
	 * @return サーバID
	 */
	int getServerID(final String serverName);

	/**
	 * <p>対象サーバ情報のプロトコルタイプを戻します。</p>
	 * @param serverName サーバ名
	 * @return プロトコルタイプ
	 */
	int getProtocolType(final String serverName);

	/**
	 * <p>対象サーバ情報のコネクト情報を戻します。</p>
	 * @param connect サーバコネクト情報
	 * @param serverName サーバ名
	 * @return true:サーバコネクト情報、false:見つからない
	 */
	boolean getConnectAddress(final ConnectAddress connect, final String serverName);

	/**
	 * <p>対象サーバ情報の接続回数を戻します。</p>
	 * @param serverName サーバ名
	 * @return 接続回数
	 */
	int getConnectCount(final String serverName);

	/**
	 * <p>対象サーバ情報の前回の応答電文までの時間を戻します。</p>
	 * @param serverName サーバ名
	 * @return 前回の応答電文までの時間
	 */
	int getBeforeResponse(final String serverName);

	/**
	 * <p>対象サーバ情報を配列で取得します。</p>
	 * @param serverName サーバ名
	 * @return サーバ情報配列
	 */
	MgcValue[] get(final String serverName);

	/**
	 * <p>サーバ情報の個数を取得します。</p>
	 * @param serverName サーバ名
	 * @return 個数
	 */
	int getSize(final String serverName);


	/**
	 * <p>全サーバ情報を配列で取得します。</p>
	 * @return サーバ情報配列
	 */
	MgcValue[] getAll();

	/**
	 * <p>全サーバ情報の個数を取得します。</p>
	 * @return 個数
	 */
	int getAllSize();

	/**
	 * <p>全サーバ名を取得します。</p>
	 * @return サーバ名配列
	 */
	String[] getServerNames();

	/**
	 * <p>サーバ名の個数を取得します。</p>
	 * @return 個数
	 */
	int getServerSize();


	/**
	 * <p>シリアライズ用の名前を戻します。</p>
	 * @return シリアライズ名
	 */
	String getSerializeName();

	/**
	 * <p>指定の電文がこのMGCサーバ用か判断します。</p>
	 * @param serverName サーバ名
	 * @param inetAddress 電文受信したIPアドレス
	 * @param curPort ソケットポート
	 * @return true:使用対象
	 */
	boolean isUseMgc(final String serverName,
	                 final InetAddress inetAddress,
	                 final int curPort);
}
