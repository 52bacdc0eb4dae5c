/*
 * Runs as a thread body that reads lines from the given reader and appends each non-empty one to
 * the given array while holding the lock from the supplied Synchronized object. It stops at end of
 * stream or on any failure other than an interrupted read, then drops all three references.
 */
package com.DraveNex.commons.net.ftp;

import com.DraveNex.commons.thread.Synchronized;
import com.DraveNex.commons.util.array.ObjectArray;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InterruptedIOException;

/**
 * リーダーバッファ
 * 
 * 
 *
 */
class ReaderBuffer implements Runnable
{
	// ---------------------------------------------------------------------
	// 定数・制御変数定義
	// ---------------------------------------------------------------------

	BufferedReader m_reader = null;
	ObjectArray m_array = null;
	Synchronized m_read2Sync = null;

	//コンストラクタ
	public ReaderBuffer(BufferedReader in,ObjectArray ary, Synchronized sync)
	{
		//セット
		m_reader	= in;
		m_array		= ary;
		m_read2Sync = sync;
	}

	/**
	 * スレッド main処理
	 */
	public void run()
	{
		//リーダーを効率化
		String tmp = null;		//バッファにいれるだけなので解放

		//棒ループ
		while(true)
		{
			try
			{
				//読み込み
				tmp = null;
				tmp =  m_reader.readLine();
				//終端(サーバ切断)で終了
				if(tmp == null)
				{
					// A null from readLine means end of stream, so the loop ends without taking
					// the lock.
					break;
				}
				//読み込み
				synchronized(m_read2Sync.get())
				{
					// Empty lines are never queued. Only non-empty lines reach m_array.
					if(tmp != null && tmp.length() > 0 )
					{
						m_array.add(tmp);
					}
				}
			}	//読み込み
			catch(InterruptedIOException ii)
			{
				// An InterruptedIOException, such as a read timeout, just restarts the loop; any
				// other failure ends it through the breaks below.
				continue;	//いわゆるcontinue
			}
			catch(IOException io)
			{
				break;		//いわゆるbreak
			}
			catch(Exception t){	break; }
		}
		//インスタンス破棄
		m_reader = null;
		m_array  = null;
		m_read2Sync = null;

	}

	
}
