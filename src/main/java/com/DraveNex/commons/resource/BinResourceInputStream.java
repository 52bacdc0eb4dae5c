package com.DraveNex.commons.resource;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.util.array.IntArray;

import java.io.IOException;
import java.io.InputStream;

/**
 * DraveNex Framework で使用する、"BinResourceInputStream"を表現する。
 *
 *
 */
public class BinResourceInputStream extends InputStream
{
  /** private Constructor */
  private BinResourceInputStream() {}

  /**
   * public Constructor <BR>
   * BinResourceInputStream オブジェクトを作成します。 (closeメソッドで、BinResourceを閉じない。) <BR>
   * EOFの有無は、このクラスのavailable()を使用して、確認できます。 <BR>
   *
   * @param  resource   [BinResource]   対象(バイナリ参照)
   * @exception  DraveNex.commons.exception.InputException
   *             入力エラーの場合
   * @exception  DraveNex.commons.exception.BaseException [Base]
   *				正常終了以外
   */
  public BinResourceInputStream(BinResource resource)
    throws InputException
  {
    // Delegates with closeMode false, so close() leaves the given resource intact for the caller.
    this(false, resource);
  }


  /**
   * public Constructor <BR>
   * BinResourceInputStream オブジェクトを作成します。 <BR>
   * EOFの有無は、このクラスのavailable()を使用して、確認できます。 <BR>
   *
   * @param  closeMode  [boolean]        false：closeメソッドで閉じない。
   * @param  resource   [BinResource]   対象(バイナリ参照)
   * @exception  DraveNex.commons.exception.InputException
   *             入力エラーの場合
   * @exception  DraveNex.commons.exception.BaseException [Base]
   *				正常終了以外
   */
  public BinResourceInputStream(boolean closeMode, BinResource resource)
    throws InputException
  {
    this(closeMode, resource, 0);
  }


  /**
   * public Constructor <BR>
   * BinResourceInputStream オブジェクトを作成します。 <BR>
   * EOFの有無は、このクラスのavailable()を使用して、確認できます。 <BR>
   *
   * @param  closeMode  [boolean]        false：closeメソッドで閉じない。
   * @param  resource   [BinResource]   対象(バイナリ参照)
   * @param  seek       [int]           読込み開始位置
   * @exception  DraveNex.commons.exception.InputException
   *             入力エラーの場合
   * @exception  DraveNex.commons.exception.BaseException [Base]
   *				正常終了以外
   */
  public BinResourceInputStream(boolean closeMode, BinResource resource, int seek)
    throws InputException
  {
    // A null resource or one whose isUse() is false fails here, not on the first read.
    if ((resource == null) ||
        (resource.isUse() == false))
      throw new InputException("引数は不正です");

    // 現在のデータを開放
    this.close();

    // 使用情報の設定
    m_resource  = resource;
    // The close() above only restores the default fields, because m_closeMode is still false and
    // no resource is cleared.
    m_closeMode = closeMode;
    // A negative seek is treated as 0. A seek past the end is kept and gives an empty stream,
    // since read() returns -1 whenever m_length <= m_seek.
    m_seek      = (seek <= 0) ? 0 : seek;
    // The end position is the whole resource size, so reading always stops at size() wherever it
    // starts.
    m_length    = resource.size();
  }


  /**
   * public Constructor <BR>
   * BinResourceInputStream オブジェクトを作成します。 (closeメソッドで、BinResourceを閉じない。) <BR>
   *
   * @param  resource   [BinResource]   対象(バイナリ参照)
   * @param  seek       [int]           読込み開始位置
   * @param  length     [int]           読込みサイズ
   * @exception  DraveNex.commons.exception.InputException
   *             入力エラーの場合
   * @exception  DraveNex.commons.exception.BaseException [Base]
   *				正常終了以外
   */
  public BinResourceInputStream(BinResource resource, int seek, int length)
    throws InputException
  {
    this(false, resource, seek, length);
  }


  /**
   * public Constructor <BR>
   * BinResourceInputStream オブジェクトを作成します。 <BR>
   *
   * @param  closeMode  [boolean]        false：closeメソッドで閉じない。
   * @param  resource   [BinResource]   対象(バイナリ参照)
   * @param  seek       [int]           読込み開始位置
   * @param  length     [int]           読込みサイズ
   * @exception  DraveNex.commons.exception.InputException
   *             入力エラーの場合
   * @exception  DraveNex.commons.exception.BaseException [Base]
   *				正常終了以外
   */
  public BinResourceInputStream(boolean closeMode, BinResource resource, int seek, int length)
    throws InputException
  {
    // Unlike the three-argument form, a negative seek or a non-positive length is rejected instead
    // of adjusted.
    if ((resource == null) ||
        (resource.isUse() == false) ||
        (seek < 0) ||
        (length <= 0))
      throw new InputException("引数は不正です");

    // 現在のデータを開放
    this.close();

    // リソース割込み
    int resourceLen = resource.size();
    m_resource = resource;

    // 使用情報の設定
    m_closeMode = closeMode;
    m_seek   = seek;
    // m_length is an absolute end position, not a count: seek + length, cut at the resource size.
    // With size 100, seek 90 and length 20 the end is 100; with seek 10 and length 20 it is 30.
    m_length = (resourceLen < (seek + length)) ? resourceLen : seek + length;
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


  /** {@link java.io.InputStream} 継承メソッド <BR>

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

    // With m_length at -1 after close, both read methods return -1 without touching the released
    // resource.
    m_seek   = 0;
    m_length = -1;
    m_mark.clear();
    m_closeMode = false;
  }


  /** {@link java.io.InputStream} 継承メソッド <BR>
   *
   *
   * @return  <DL>
   *           <DT>int
   *           <DD>読み込んだ文字。データが存在しない場合は -1。
   *          </DL>
   * @exception  java.io.IOException
   *             入出力例外発生時
   * @exception  DraveNex.commons.exception.BaseException [Base]
   *				正常終了以外
   */
  public final int read()
    throws IOException
  {
    int ret = 0;

    try {
      if (m_length <= m_seek) {
        ret = -1;
      } else {
        // Masking with 0xFF maps a negative byte into 128..255, so a stored byte -1 reads as 255
        // and -1 only means end of data.
        ret = m_resource.get(m_seek) & 0xFF;
        m_seek++;
      }

    } catch (Exception e) {
      // Any failure in the resource access is reported as an IOException.
      throw new IOException(e.getMessage());
    }

    return ret;
  }



  /** {@link java.io.InputStream} 継承メソッド <BR>
   *
   *
   * @param     bArray  [byte[]]  格納先のバイト配列
   * @return  <DL>
   *           <DT>int
   *           <DD>読み取ったバイト数を表す整数。ファイルの終わりに達した場合は -1。
   *          </DL>
   * @exception  java.io.IOException
   *             入出力例外発生時
   * @exception  DraveNex.commons.exception.BaseException [Base]
   *				正常終了以外
   */
  public final int read(byte[] bArray)
    throws IOException
  {
    return this.read(bArray, 0, bArray.length);
  }



  /** {@link java.io.InputStream} 継承メソッド <BR>
   *
   *
   * @param     bArray  [byte[]]  格納先のバイト配列
   * @param     off     [int]     配列に格納を開始するオフセット
   * @param     len     [int]     読み取る最大バイト数
   * @return  <DL>
   *           <DT>int
   *           <DD>読み取ったバイト数を表す整数。ファイルの終わりに達した場合は -1。
   *          </DL>
   * @exception  java.io.IOException
   *             入出力例外発生時
   * @exception  DraveNex.commons.exception.BaseException [Base]
   *				正常終了以外
   */
  public final int read(byte[] bArray, int off, int len)
    throws IOException
  {
    // The bounds test below ORs the values so any negative one sets the sign bit, which also
    // catches off + len overflowing int. off 2 and len 5 on a 6-byte array give 6 - 7 = -1 and
    // throw.
    int ret = 0;

    // off、lenのチェック
    if ((off | len | (off + len) | (bArray.length - (off + len))) < 0)
      throw new IndexOutOfBoundsException("引数は不正です");

    // 要求された長さのチェック（チェックOKの場合、何もせず本メソッドの処理を終了する）
    if (len == 0)
      return 0;

    // 読み取り処理
    try {
      // A request that reaches the end is shortened to the bytes left: m_length 10, m_seek 7 and
      // len 5 read 3 bytes. At the end itself, -1 is returned with no resource call.
      if (m_length <= (m_seek + len)) {
        // ファイルの終わりを通過してしまう場合
        ret = (m_length <= m_seek) ? -1 : m_resource.getBinary(bArray, m_seek, off, m_length - m_seek);
      } else {
        // 通常処理
        ret = m_resource.getBinary(bArray, m_seek, off, len);
      }

      // 戻り値が取得出来た場合、読み取り位置を戻り値分だけ進める
      m_seek += (ret <= 0) ? 0 : ret;

    } catch (Exception e) {
      // Only the message is kept. The position is not advanced, because the increment runs only
      // after getBinary() returns.
      throw new IOException(e.getMessage());
    }

    return ret;
  }




  /** {@link java.io.InputStream} 継承メソッド <BR>
   *
   *
   * @param     l [long]    読み捨てるバイト数
   * @return  <DL>
   *           <DT>long
   *           <DD>読み捨てたバイト数を表す数。
   *          </DL>
   * @exception  java.io.IOException
   *             入出力例外発生時
   * @exception  DraveNex.commons.exception.BaseException [Base]
   *				正常終了以外
   */
  public final long skip(long l)
    throws IOException
  {
    long ret = 0;

    try {
      // A zero or negative count skips nothing and returns 0.
      if (l > 0) {
        int seek = m_seek;
        int len  = m_length;
        // The sum is computed in long, so a huge l cannot overflow. The skip is cut at the end:
        // m_length 10, m_seek 4 and l 100 return 6 and leave m_seek at 10.
        if (len <= seek + l) {
          ret = (len <= seek) ? 0 : len - seek;
          m_seek = len;
        } else {
          ret = l;
          // The compound assignment narrows back to int. l is below m_length - m_seek here, so the
          // result fits.
          m_seek += l;
        }
      }
    } catch (Exception e) {
      ret = 0;
    }

    return ret;
  }



  /** {@link java.io.InputStream} 継承メソッド <BR>
   *
   *
   * @return  <DL>
   *           <DT>int
								<DD>読み込むことが可能なバイト数を表す整数
   *          </DL>
   * @exception  java.io.IOException
   *             入出力例外発生時
   * @exception  DraveNex.commons.exception.BaseException [Base]
   *				正常終了以外
   */
  public final int available()
    throws IOException
  {
    int ret = 0;

    try {
      // Counts only up to the end position fixed at construction, not to the end of the whole
      // resource.
      ret = (m_length <= m_seek) ? 0 : m_length - m_seek;
    } catch (Exception e) {
      ret = 0;
    }

    return ret;
  }



  /** {@link java.io.InputStream} 継承メソッド <BR>
   *
   *
   * @param     readlimit [int]   読み出し制限数
   * @return  なし
   */
  public final void mark(int readlimit)
  {
    // readlimitの位置を設定する
    try {
      // The stored mark is the current position, replacing any earlier mark. It is kept only if it
      // lies in [0, m_length]; otherwise nothing is recorded.
      int seek = m_seek;
      m_mark.clear();
      if ((seek >= 0) &&
          (seek <= m_length))
        m_mark.add(seek);
    } catch (Exception e) {
    }
  }



  /** {@link java.io.InputStream} 継承メソッド <BR>
   *
   *
   * @return  なし
   * @exception  java.io.IOException
   *             入出力例外発生時
   */
  public final void reset()
    throws IOException
  {
    // reset() takes and removes the mark set by the latest mark(). It can be returned to once.
    try {
      // マークスタックが0だった場合、例外をスローする
      if (m_mark.size() == 0)
        throw new IOException("マークした位置情報は存在しません");

      // 開始位置の変更
      m_seek = m_mark.remove(0);
    } catch (IOException io) {
      // Only the missing-mark error reaches the caller. Any other failure is ignored and the
      // position is left unchanged.
      throw io;
    } catch (Exception e) {
    }
  }



  /** {@link java.io.InputStream} 継承メソッド <BR>
   *
   *
   * @return  <DL>
   *           <DT>boolean
   *           <DD>呼び出し元がこのストリームで mark/reset をサポートしている場合は true
   *          </DL>
   * @exception  なし
   */
  public final boolean markSupported()
  {
    return true;
  }


  /**
   * 変数"m_resource"の値を取得します。
   * @return	"m_resource"
   */
  public final BinResource getBinResource()
  {
    // Returns null after close().
    return m_resource;
  }

  /** {@link com.DraveNex.commons.resource.BinResource} 情報 */
  private BinResource m_resource = null;

  /** {@link com.DraveNex.commons.resource.BinResource} 位置情報 */
  private int m_seek = 0;

  /** {@link com.DraveNex.commons.resource.BinResource} サイズ情報 */
  private int m_length = -1;

  /** mark() メソッド情報 */
  private final IntArray m_mark = new IntArray();

  /** closeメソッド使用有無 */
  private boolean m_closeMode = false;
}
