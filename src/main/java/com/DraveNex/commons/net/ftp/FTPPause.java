package com.DraveNex.commons.net.ftp;

/**
 * ＦＴＰパッシブ情報クラス
 *
 */
class FTPPause
{
	// ---------------------------------------------------------------------
	// 制御変数
	// ---------------------------------------------------------------------
	private boolean m_mode	= false;	// 空きならtrue : クライアントのみtrue
	private int m_owner	= 0;		// 占有者のport番号
	private long m_size	= 0;		// 占有しているサイズ-1はその先無限
	private long m_date	= 0;		// 占有時間


	/**
	 * The private constructor forces callers to supply all four values.
	 */
	private FTPPause(){/*NOP*/};

	/**
	 * コンストラクタ
	 * @param mode	空きfalse
	 * @param oder	占有者
	 * @param size	サイズ
	 * @param date	占有時間
	 */
	public FTPPause(boolean mode,int oder,long size,long date)
	{
		this.m_mode		= mode;
		this.m_owner	= oder;
		this.m_date		= date;

		// When mode is true, the size argument is ignored and -1 is stored, meaning unbounded.
		if(m_mode){m_size = -1;}
		else	 {m_size = size;}

	}

	/**
	 * m_modeの取得
	 * @return boolean
	 */
	public final boolean getMode(){return m_mode;}

	/**
	 * 占有者の取得
	 * @return int
	 */
	public final int getOwner(){ return m_owner;}

	/**
	 * サイズ取得
	 * @return long
	 */
	public final long getSize(){ return m_size;}

	/**
	 * 時間取得
	 * @return long
	 */
	public final long getDate(){return m_date;}
	
}
