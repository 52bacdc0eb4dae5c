package com.DraveNex.commons.net.mgc;

import com.DraveNex.commons.net.ConnectAddress;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * Mgc内でやりとりされるサーバ情報の公開インターフェース
 */
public interface MgcValue extends Comparable , Serializable{

	//---- 定数群
	/** TCPプロトコル */
	public static final int PROTOCOL_TYPE_TCP = 1;
	/** UDPプロトコル */
	public static final int PROTOCOL_TYPE_UDP = 2;
	/** マルチキャストプロトコル */
	public static final int PROTOCOL_TYPE_MCAST = 3;
	
	/**
	 * サーバ名を取得する
	 * @return サーバ名(未使用時にnull)
	 */
	public String getServerName();
	
	/**
	 * サーバユニークIDを取得する
	 * @return サーバユニークID(未使用時に-1)
	 */
	public int getServerID();
	
	/**
	 * プロトコルタイプを取得する
	 * @return プロトコルタイプ(未使用時に-1)
	 * 			PROTOCOL_TYPE_TCP->tcp
	 * 			PROTOCOL_TYPE_UDP->udp
	 * 			PROTOCOL_TYPE_MCAST->mcast
	 */
	public int getProtocolType();
	
	/**
	 * bindアドレスを取得する
	 * @return アドレス(未使用時にnull)
	 */
	public InetAddress getBindAddress();
	
	/**
	 * bindポートを取得する
	 * @return ポート(未使用時に-1)
	 */
	public int getBindPort();
	
	/**
	 * bind情報を参照渡しで保持させる
	 * @return true:取得完了 / false:未使用時
	 */
	public boolean getBind(ConnectAddress addr);

	/**
	 * 最終更新時刻を取得する
	 * @return 最終更新時刻(未使用時に-1)
	 */
	public long getUpdateTime();

	/**
	 * 現在のサーバ接続ユーザ数を取得する
	 * @return 現在のサーバ接続ユーザ数(未使用時に-1)
	 */
	public int getConnectCount();
	
	/**
	 * 接続が確立された時間を取得する
	 * @return 接続が確立された時間(ミリ秒)(未使用時に-1)
	 */
	public long getDefaultTime();
	
	/**
	 * 直前の到達時間を取得する
	 * @return 直前の到達時間(未使用時に-1)
	 */
	public int getBeforeResponse();
	
	/**
	 * 利用有無を取得する
	 * @return true:利用中 / false:未使用
	 */
	public boolean isUse();

}
