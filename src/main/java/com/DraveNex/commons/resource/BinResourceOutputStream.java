package com.DraveNex.commons.resource;

import com.DraveNex.commons.exception.InputException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * DraveNex Framework で使用する、"BinResourceOutputStream"を表現する。
 *
 *
 */
public class BinResourceOutputStream extends OutputStream
{
  /** private Constructor */
  private BinResourceOutputStream() {}

  /**
   * public Constructor <BR>
   * BinResourceOutputStream オブジェクトを作成します。 <BR>
   * close()をコールしても、引数のBinResourceは解放されません。 <BR>
   *
   * @param  resource   [BinResource]   対象(バイナリ参照)
   * @exception  DraveNex.commons.exception.InputException
   *             入力エラーの場合
   * @exception  DraveNex.commons.exception.BaseException [Base]
   *				正常終了以外
   */
  public BinResourceOutputStream(BinResource resource)
    throws InputException
  {
    // closeMode is false, so close() does not clear the given resource.
    this(false, resource, 0);
  }


  /**
   * public Constructor <BR>
   * BinResourceOutputStream オブジェクトを作成します。 <BR>
   *
   * @param  closeMode  [boolean]        false：closeメソッドで閉じない。
   * @param  resource   [BinResource]   対象(バイナリ参照)
   * @exception  DraveNex.commons.exception.InputException
   *             入力エラーの場合
   * @exception  DraveNex.commons.exception.BaseException [Base]
   *				正常終了以外
   */
  public BinResourceOutputStream(boolean closeMode, BinResource resource)
    throws InputException
  {
    this(closeMode, resource, 0);
  }


  /**
   * public Constructor <BR>
   * BinResourceOutputStream オブジェクトを作成します。 <BR>
   *
   * @param  closeMode  [boolean]        false：closeメソッドで閉じない。
   * @param  resource   [BinResource]   対象(バイナリ参照)
   * @param  seek       [int]           開始位置
   * @exception  DraveNex.commons.exception.InputException
   *             入力エラーの場合
   * @exception  DraveNex.commons.exception.BaseException [Base]
   *				正常終了以外
   */
  public BinResourceOutputStream(boolean closeMode, BinResource resource, int seek)
    throws InputException
  {
    if ((resource == null) ||
        (resource.isUse() == false))
      throw new InputException("引数は不正です");

    // 使用情報の設定
    m_resource  = resource;
    m_closeMode = closeMode;
    // A negative seek starts writing at 0. No upper limit against the resource size is checked
    // here.
    m_seek      = (seek <= 0) ? 0 : seek;
  }



  /** 【Override Method】 destructor */
  protected final void finalize()
    throws Exception
  {
    try {
      // Exceptions are swallowed so finalization never propagates a failure.
      this.close();
    } catch (Exception e) {
    }
  }


  /** {@link java.io.OutputStream} 継承メソッド <BR>
   *
   *
   * @return  なし
   */
  public final void close()
  {
    // 必要に応じてリソースを開放する
    if ((m_closeMode == true) &&
        (m_resource != null))
      m_resource.clear();

    // リソース解放
    m_resource = null;

    // After close, m_resource is null. write(int) and the array writes then throw
    // IOException.
    m_seek      = 0;
    m_closeMode = false;
  }


  /** {@link java.io.OutputStream} 継承メソッド <BR>
   * 出力ストリームをフラッシュして、バッファーしている全ての出力バイトを強制的に書き出します。 <BR>
   * BinResourceではフラッシュが発生しないので本メソッドをコールしても何も処理されません。
   *
   * @return なし
   */
  public final void flush()
    throws IOException
  {
    // OutputStream.flush() does nothing, so this call has no effect.
    super.flush();
  }


  /** {@link java.io.OutputStream} 継承メソッド <BR>
   * 指定したバイトを、この出力ストリームに書き出します。
   *
   *
   * @param     b [int]   書き出すバイト
   * @return  なし
   * @exception  java.io.IOException
   *             入出力例外発生時
   * @exception  DraveNex.commons.exception.BaseException [Base]
   *				正常終了以外
   */
  public final void write(int b)
    throws IOException
  {
    try {
      // A failure of set() is reported as IOException. The position advances only when set()
      // returns, so a failed byte is neither written nor counted.
      m_resource.set(m_seek, (byte)(b & 0xFF));
      m_seek++;
    } catch (Exception e) {
      throw new IOException(e.getMessage());
    }
  }


  /** {@link java.io.OutputStream} 継承メソッド <BR>
   * 指定した配列からこの出力ストリームにバイトを書き出します。
   *
   *
   * @param     b [byte[]]  バイトの配列
   * @return  なし
   * @exception  java.io.IOException
   *             入出力例外発生時
   * @exception  DraveNex.commons.exception.BaseException [Base]
   *				正常終了以外
   */
  public final void write(byte[] b)
    throws IOException
  {
    // A null array raises NullPointerException here, before the bounds check.
    this.write(b, 0, b.length);
  }


  /** {@link java.io.OutputStream} 継承メソッド <BR>
   * 指定した配列の offset 位置から、バイトをこの出力ストリームに書き出します。
   *
   *
   * @param     bArray [byte[]]  バイトの配列
   * @param     off     [int]     開始オフセット
   * @param     len     [int]     書き出すバイト数
   * @return  なし
   * @exception  java.io.IOException
   *             入出力例外発生時
   * @exception  DraveNex.commons.exception.BaseException [Base]
   *				正常終了以外
   */
  public final void write(byte[] bArray, int off, int len)
    throws IOException
  {
    // off、lenのチェック
    if ((off | len | (off + len) | (bArray.length - (off + len))) < 0)
      throw new IndexOutOfBoundsException("引数は不正です");

    // 要求された長さのチェック（チェックOKの場合、何もせず本メソッドの処理を終了する）
    if (len == 0)
      return;

    // 書出し処理
    try {
      // リソース更新
      m_resource.setBinary(m_seek, bArray, off, len);

      // 出力位置の更新
      m_seek += len;
    } catch (Exception e) {
      // The position moves by len only after setBinary() returns. On failure it stays put and only
      // the message is kept.
      throw new IOException(e.getMessage());
    }
  }


  /**
   * 変数"m_resource"の値を取得します。
   * @return	"m_resource"
   */
  public final BinResource getBinResource()
  {
    return m_resource;
  }


  /** リソースの拡張サイズ */
  private static final int ADD_SIZE = 1024;

  /** {@link com.DraveNex.commons.resource.BinResource} 情報 */
  private BinResource m_resource = null;

  /** {@link com.DraveNex.commons.resource.BinResource} 位置情報 */
  private int m_seek = 0;

  /** closeメソッド使用有無 */
  private boolean m_closeMode = false;
}
