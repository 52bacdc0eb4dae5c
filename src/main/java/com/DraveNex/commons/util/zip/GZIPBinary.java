/*
 * Compresses and decompresses data in GZIP format, either between byte arrays or between
 * BinResource objects, through one shared instance that has no fields. Every conversion has a full
 * form that takes an offset and a length. The shorter overloads check for null and forward to it
 * with offset 0 and either the whole size or the given length. Each full form checks the range,
 * stacks java.util.zip streams over the source or sink, pushes the bytes through and closes the
 * streams in a finally block that ignores close failures. IllegalArgumentException becomes
 * InputException when compressing, while ZipException and other IOException become
 * AccessException.
 */
package com.DraveNex.commons.util.zip;

import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.resource.BinResource;
import com.DraveNex.commons.resource.BinResourceInputStream;
import com.DraveNex.commons.resource.BinResourceOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipException;

/**
 * GZIP圧縮・解凍に関するユーティリティを提供する
 *
 */
public class GZIPBinary
{
// *************************************************************************
// public 定数 (全インスタンスで共通)
// *************************************************************************
//  なし

// *************************************************************************
// protected 定数(全インスタンスで共通)
// *************************************************************************
//  なし

// *************************************************************************
// private 定数(全インスタンスで共通)
// *************************************************************************
/**
 * 解凍対象のデータをためる領域の単位長(bytes)
 */
private static final int BUF_LENGTH = 1024;

/**
 * シングルトン
 */
private static final GZIPBinary SNGL = new GZIPBinary();

// *************************************************************************
// public 変数 (全インスタンスで共通)
// *************************************************************************
//  なし

// *************************************************************************
// protected 変数 (全インスタンスで共通)
// *************************************************************************
//  なし

// *************************************************************************
// private 変数(全インスタンスで共通)
// *************************************************************************
//  なし

// *************************************************************************
// public 変数 (インスタンスごと)
// *************************************************************************
//  なし

// *************************************************************************
// protected 変数 (インスタンスごと)
// *************************************************************************
//  なし

// *************************************************************************
// private 変数(インスタンスごと)
// *************************************************************************
//  なし

// *************************************************************************
// protected メソッド(オーバライド用)
// *************************************************************************
//  なし

// *************************************************************************
// protected メソッド
// *************************************************************************
//  なし

// *************************************************************************
// private メソッド
// *************************************************************************
//    なし

// *************************************************************************
// public createXに仕様差のあるメソッド (これもオーバライド不可)
// *************************************************************************
/**
 * インスンタンスを獲得する
 * 
 * @return  自インスタンス
 */
public final static GZIPBinary getInstance()
{
    // The instance is built once when the class is initialized, and the class keeps no state
    // between calls, so every caller gets this same object.
    return SNGL;
}

// *************************************************************************
// public メソッド (これらもオーバライド不可)
// *************************************************************************
/**
 * GZIPにより圧縮された入力バイナリデータを圧縮したバイナリデータを獲得する
 * 
 * @param   binary      : 入力バイナリデータ
 * @return  圧縮バイナリデータ
 * @throws  InputException  入力値不備(高)
 *          AccessException リソースアドレス設定不備(高)
 */
public final byte[] convertBinaryByGZIP(byte[] binary)
    throws InputException, AccessException
{
// ************************************************************
// 引数チェック
// ************************************************************
    if (binary == null)
        throw new InputException("引数は不正です");

// ************************************************************
// 圧縮バイナリデータ獲得
// ************************************************************
    return convertBinaryByGZIP(binary, 0, binary.length);
}

/**
 * GZIPにより圧縮された入力バイナリデータを圧縮したバイナリデータを獲得する
 * 
 * @param   binary      : 入力バイナリデータ
 * @param   length      : 変換する入力バイナリ長
 * @return  圧縮バイナリデータ
 * @throws  InputException  入力値不備(高)
 *          AccessException リソースアドレス設定不備(高)
 */
public final byte[] convertBinaryByGZIP(byte[] binary, int length)
    throws InputException, AccessException
{
// ************************************************************
// 引数チェック
// ************************************************************
    if (binary == null)
        throw new InputException("引数は不正です");

// ************************************************************
// 圧縮バイナリデータ獲得
// ************************************************************
    return convertBinaryByGZIP(binary, 0, length);
}

/**
 * GZIPにより圧縮された入力バイナリデータを圧縮したバイナリデータを獲得する
 * 
 * @param   binary      : 入力バイナリデータ
 * @param   offset      : 変換開始位置
 * @param   length      : 変換する入力バイナリ長
 * @return  圧縮バイナリデータ
 * @throws  InputException  入力値不備(高)
 *          AccessException リソースアドレス設定不備(高)
 */
public final byte[] convertBinaryByGZIP(byte[] binary, int offset,
                                        int length)
    throws InputException, AccessException
{
// ************************************************************
// 変数の定義
// ************************************************************
    byte[]                  ret;
    ByteArrayOutputStream   bin;
    GZIPOutputStream        zip;
    BufferedOutputStream    buf;
    // len is assigned inside the argument check, so the later clauses of that check can compare
    // offset and length against the array length.
    int                     len;

    // The streams start as null so that the finally block can refer to them; a stream that was
    // never built throws NullPointerException on close, and the empty catch there swallows it.
    bin = null;
    zip = null;
    buf = null;
    // The check below rejects a null or empty array, a negative offset, a non-positive length and
    // any range that ends past the array; for example, a 10-byte array allows offset 4 with length
    // 6 but not length 7, since 4 + 7 = 11 exceeds 10.
    ret = null;

// ************************************************************
// 引数チェック
// ************************************************************
    if (((binary == null) ||
        ((len = binary.length) <= 0) ||
        (offset < 0) ||
        (offset > len) ||
        (length <= 0) ||
        (length > len) || ((offset + length) > len)))
        throw new InputException("引数は不正です");

// ************************************************************
// 圧縮バイナリデータ獲得
// ************************************************************
    try
    {
        // インスタンス化
        bin = new ByteArrayOutputStream();
        // The chain runs buf -> zip -> bin: writes go into buf, zip deflates them and the GZIP
        // bytes collect in bin, starting with the header that the GZIPOutputStream constructor
        // writes.
        zip = new GZIPOutputStream(bin);
        buf = new BufferedOutputStream(zip);

        // 圧縮データを出力
        buf.write(binary, offset, length);
        // The flush must come before finish: it moves the bytes still held in buf into zip, or
        // finish would end the deflate stream and write the trailer without them.
        buf.flush();
        // finish writes the remaining deflated data and the GZIP trailer into bin without closing
        // it, so toByteArray below sees a complete GZIP stream.
        zip.finish();

        // 圧縮データ
        ret = bin.toByteArray();
    }
    catch (IllegalArgumentException ia)
    {
        // An IllegalArgumentException raised by the streams is reported as an input fault rather
        // than an access fault.
        throw new InputException(ia);
    }
    catch (ZipException ze)
    {
        // ZipException is caught before IOException because it is a subclass; in the reverse order
        // this clause would be unreachable and the code would not compile.
        throw new AccessException(ze);
    }
    catch (IOException io)
    {
        throw new AccessException(io);
    }
    finally
    {
        // Each close has its own try, so a failure in one still lets the others run; close
        // exceptions are thrown away and do not replace the returned array or an exception already
        // on its way out.
        try
        {
            bin.close();
        }
        catch (Exception e)
        {
        }

        try
        {
            zip.close();
        }
        catch (Exception e)
        {
        }

        try
        {
            buf.close();
        }
        catch (Exception e)
        {
        }

        bin = null;
        buf = null;
        zip = null;
    }

// ************************************************************
// 結果を返す
// ************************************************************
    return ret;
}

/**
 * GZIPにより圧縮された入力リソースデータを圧縮したデータ長を獲得する
 * 
 * @param   out     : 出力リソースデータ
 * @param   binary  : 入力リソースデータ
 * @return  圧縮データ長
 * @throws  InputException  入力値不備(高)
 *          AccessException リソースアドレス設定不備(高)
 */
public final int convertBinaryByGZIP(BinResource out, BinResource binary)
    throws InputException, AccessException
{
    // isUse is checked here before size() is called on binary; the output resource is checked only
    // by the four-argument form.
    if ((binary == null) || (binary.isUse() == false))
        throw new InputException("引数は不正です");

    // Forwards the whole resource, offset 0 and length binary.size(), to the full form.
    return convertBinaryByGZIP(out, binary, 0, binary.size());
}

/**
 * GZIPにより圧縮された入力リソースデータを圧縮したデータ長を獲得する
 * 
 * @param   out     : 出力リソースデータ
 * @param   binary  : 入力リソースデータ
 * @param   length      : 変換する入力バイナリ長
 * @return  圧縮データ長
 * @throws  InputException  入力値不備(高)
 *          AccessException リソースアドレス設定不備(高)
 */
public final int convertBinaryByGZIP(BinResource out, BinResource binary, 
                                     int length)
    throws InputException, AccessException
{
    if ((binary == null) || (binary.isUse() == false))
        throw new InputException("引数は不正です");

    // Compresses the first length bytes of binary, starting at offset 0.
    return convertBinaryByGZIP(out, binary, 0, length);
}

/**
 * GZIPにより圧縮された入力リソースデータを圧縮したデータ長を獲得する
 * 
 * @param   out     : 出力リソースデータ
 * @param   binary  : 入力リソースデータ
 * @param   offset      : 変換開始位置
 * @param   length      : 変換する入力バイナリ長
 * @return  圧縮データ長
 * @throws  InputException  入力値不備(高)
 *          AccessException リソースアドレス設定不備(高)
 */
public final int convertBinaryByGZIP(BinResource out, BinResource binary, 
                                     int offset, int length)
    throws InputException, AccessException
{
// ************************************************************
// 変数の定義
// ************************************************************
    byte[]                      tmp;
    BinResourceOutputStream     bin;
    GZIPOutputStream            zip;
    BufferedOutputStream        buf;
    // all receives binary.size() inside the argument check and bounds offset and length by the
    // same rules as the array form.
    int                         all;

    tmp = null;
    bin = null;
    zip = null;
    // The check below also rejects a null or unused out, so a bad output resource raises
    // InputException before anything is written to it.
    buf = null;

// ************************************************************
// 引数チェック
// ************************************************************
    if (((out == null) ||
        (out.isUse() == false) ||
        (binary == null) ||
        (binary.isUse() == false) ||
        ((all = binary.size()) <= 0) ||
        (offset < 0) ||
        (offset > all) ||
        (length <= 0) ||
        (length > all) || ((offset + length) > all)))
        throw new InputException("引数は不正です");

// ************************************************************
// 圧縮バイナリデータ獲得
// ************************************************************
    try
    {
        // インスタンス化
        out.reset();
        // With out reset just above, the chain buf -> zip -> bin writes the GZIP bytes into out,
        // and out.size() after finishing is returned as the compressed length.
        bin = new BinResourceOutputStream(false, out);
        zip = new GZIPOutputStream(bin);
        buf = new BufferedOutputStream(zip);

        // 圧縮データを出力
        tmp = new byte[BUF_LENGTH];

        int pnt;
        int len;

        // pnt is the read position in binary, starting at offset, and length is reused as the
        // count of bytes still to copy.
        pnt = offset;

        // データを単位毎処理
        while (true)
        {
            // Each pass asks for at most BUF_LENGTH bytes: with offset 100 and length 2500 the
            // requests are 1024, 1024 and 452, pnt moves 100, 1124, 2148, 2600, and the loop ends
            // when length reaches 0.
            len = ((length <= BUF_LENGTH) ? length : BUF_LENGTH);
            if (len <= 0)
                break;
            // The count that getBinary returns, not the count requested, is what gets written and
            // what advances pnt and reduces length.
            len = binary.getBinary(tmp, pnt, 0, len);
            buf.write(tmp, 0, len);

            pnt += len;
            length -= len;
        }

        // As in the array form, flushing buf before finish keeps buffered input from being left
        // out of the GZIP stream.
        buf.flush();
        // finish completes the trailer in out, so the out.size() read next already counts every
        // compressed byte, before the finally block closes anything.
        zip.finish();

        // 圧縮データ
        return out.size();
    }
    catch (IllegalArgumentException ia)
    {
        // Exceptions are mapped here the same way as in the array form.
        throw new InputException(ia);
    }
    catch (ZipException ze)
    {
        throw new AccessException(ze);
    }
    catch (IOException io)
    {
        throw new AccessException(io);
    }
    finally
    {
        try
        {
            // Here the streams are closed from the outermost inward; failures are ignored,
            // including NullPointerException for a stream that was never built.
            buf.close();
        }
        catch (Exception e)
        {
        }

        try
        {
            zip.close();
        }
        catch (Exception e)
        {
        }

        try
        {
            bin.close();
        }
        catch (Exception e)
        {
        }

        buf = null;
        zip = null;
        bin = null;
        tmp = null;
    }
}

/**
 * GZIPにより圧縮された入力バイナリデータを解凍したデータを獲得する
 * 
 * @param   zbin        : 圧縮バイナリデータ
 * @return  解凍データ
 * @throws  InputException  入力値不備(高)
 *          AccessException リソースアドレス設定不備(高)
 */
public final byte[] convertGZIPByBinary(byte[] zbin)
    throws InputException, AccessException
{
// ************************************************************
// 引数チェック
// ************************************************************
    if (zbin == null)
        throw new InputException("引数は不正です");

// ************************************************************
// 解凍バイナリデータ獲得
// ************************************************************
    return convertGZIPByBinary(zbin, 0, zbin.length);
}

/**
 * GZIPにより圧縮された入力バイナリデータを解凍したデータを獲得する
 * 
 * @param   zbin        : 圧縮バイナリデータ
 * @param   length      : 変換する入力バイナリ長
 * @return  解凍データ
 * @throws  InputException  入力値不備(高)
 *          AccessException リソースアドレス設定不備(高)
 */
public final byte[] convertGZIPByBinary(byte[] zbin, int length)
    throws InputException, AccessException
{
// ************************************************************
// 引数チェック
// ************************************************************
    if (zbin == null)
        throw new InputException("引数は不正です");

// ************************************************************
// 解凍バイナリデータ獲得
// ************************************************************
    return convertGZIPByBinary(zbin, 0, length);
}

/**
 * GZIPにより圧縮された入力バイナリデータを解凍したデータを獲得する
 * 
 * @param   zbin        : 圧縮バイナリデータ
 * @param   offset      : 変換対象開始位置
 * @param   length      : 変換する入力バイナリ長
 * @return  解凍データ
 * @throws  InputException  入力値不備(高)
 *          AccessException リソースアドレス設定不備(高)
 */
public final byte[] convertGZIPByBinary(byte[] zbin, int offset,
                                        int length)
    throws InputException, AccessException
{
// ************************************************************
// 変数の定義
// ************************************************************
    byte[]                  ret;        // 結果
    ByteArrayInputStream    bIn;        // 入力データ
    ByteArrayOutputStream   bOut;       // 解凍結果利用
    GZIPInputStream         zip;        // zip圧縮
    BufferedInputStream     buf;        // バッファ
    byte[]                  tmp;        // 解凍データ利用
    // len receives the array length during the argument check, and len1 holds the byte count of
    // each read.
    int                     len;        // 入力バイナリ
    int                     len1;       // 解凍データ利用

    bIn = null;
    bOut = null;
    zip = null;
    buf = null;
    tmp = null;
    // The argument rules match the compression form: the array must be non-empty and the range
    // from offset to offset + length must lie inside it.
    ret = null;

// ************************************************************
// 引数チェック
// ************************************************************
    if (((zbin == null) ||
        ((len = zbin.length) <= 0) ||
        (offset < 0) ||
        (offset > len) ||
        (length <= 0) ||
        (length > len) || ((offset + length) > len)))
        throw new InputException("引数は不正です");

// ************************************************************
// 解凍バイナリデータ獲得
// ************************************************************
    try
    {
        // インスタンス化
        bIn = new ByteArrayInputStream(zbin, offset, length);
        bOut = new ByteArrayOutputStream();
        // Building GZIPInputStream reads and checks the GZIP header from the slice at once, so
        // input that is not GZIP fails here with ZipException or IOException, which become
        // AccessException; bIn exposes only the bytes from offset to offset + length.
        zip = new GZIPInputStream(bIn);
        buf = new BufferedInputStream(zip);

        // 解凍データを入力
        tmp = new byte[BUF_LENGTH];

        // The decompressed size is not known beforehand, so up to BUF_LENGTH bytes per pass are
        // added to bOut until read returns -1 at the end of the stream.
        while ((len1 = buf.read(tmp)) >= 0)
        {
            bOut.write(tmp, 0, len1);
        }

        bOut.flush();
        ret = bOut.toByteArray();
        return ret;
    }
    catch (ZipException ze)
    {
        throw new AccessException(ze);
    }
    catch (IOException io)
    {
        throw new AccessException(io);
    }
    finally
    {
        // Close failures are ignored; if the header check threw, zip and buf are still null and
        // the resulting NullPointerException is swallowed as well.
        try
        {
            zip.close();
        }
        catch (Exception e)
        {
        }

        try
        {
            buf.close();
        }
        catch (Exception e)
        {
        }

        try
        {
            bIn.close();
        }
        catch (Exception e)
        {
        }

        try
        {
            bOut.close();
        }
        catch (Exception e)
        {
        }

        bIn = null;
        bOut = null;
        zip = null;
        buf = null;
        tmp = null;
    }
}

/**
 * GZIPにより圧縮された入力バイナリデータを解凍したバイナリデータ長を獲得する
 * 
 * @param   out         : 解凍結果バイナリデータ
 * @param   zbin        : 圧縮バイナリデータ
 * @return  解凍データ長
 * @throws  InputException  入力値不備(高)
 *          AccessException リソースアドレス設定不備(高)
 */
public final int convertGZIPByBinary(BinResource out, BinResource zbin)
    throws InputException, AccessException
{
// ************************************************************
// 引数チェック
// ************************************************************
    if (zbin == null)
        throw new InputException("引数は不正です");

// ************************************************************
// 解凍バイナリデータ獲得
// ************************************************************
    return convertGZIPByBinary(out, zbin, 0, zbin.size());
}

/**
 * GZIPにより圧縮された入力バイナリデータを解凍したバイナリデータ長を獲得する
 * 
 * @param   out         : 解凍結果バイナリデータ
 * @param   zbin        : 圧縮バイナリデータ
 * @param   length          : 変換する入力バイナリ長
 * @return  解凍データ長
 * @throws  InputException  入力値不備(高)
 *          AccessException リソースアドレス設定不備(高)
 */
public final int convertGZIPByBinary(BinResource out, BinResource zbin,
                                     int length)
    throws InputException, AccessException
{
// ************************************************************
// 引数チェック
// ************************************************************
    if (zbin == null)
        throw new InputException("引数は不正です");

// ************************************************************
// 解凍バイナリデータ長獲得
// ************************************************************
    return convertGZIPByBinary(out, zbin, 0, length);
}

/**
 * GZIPにより圧縮された入力バイナリデータを解凍したバイナリデータ長を獲得する
 * 
 * @param   out         : 解凍結果バイナリデータ
 * @param   zbin        : 圧縮バイナリデータ
 * @param   offset      : 変換対象開始位置
 * @param   length          : 変換する入力バイナリ長
 * @return  解凍データ長
 * @throws  InputException  入力値不備(高)
 *          AccessException リソースアドレス設定不備(高)
 */
public final int convertGZIPByBinary(BinResource out, BinResource zbin,
                                     int offset, int length)
    throws InputException, AccessException
{
// ************************************************************
// 変数の定義
// ************************************************************
    BinResourceInputStream      bIn;        // 入力データ
    BinResourceOutputStream     bOut;       // 解凍結果利用
    GZIPInputStream             zip;        // zip圧縮
    BufferedInputStream         buf;        // バッファ
    BufferedOutputStream        bufOut;     // デコードバッファ
    byte[]                      tmp;        // 解凍データ利用
    // len receives zbin.size() during the argument check.
    int                         len;        // 入力バイナリ
    int                         len1;       // 解凍データ利用

    bIn = null;
    bOut = null;
    zip = null;
    buf = null;
    bufOut = null;
    // The check below applies the array form's range rules to zbin; out is used as given.
    tmp = null;

// ************************************************************
// 引数チェック
// ************************************************************
    if (((zbin == null) ||
        ((len = zbin.size()) <= 0) ||
        (offset < 0) ||
        (offset > len) ||
        (length <= 0) ||
        (length > len) || ((offset + length) > len)))
        throw new InputException("引数は不正です");

// ************************************************************
// 解凍バイナリデータ長獲得
// ************************************************************
    try
    {
        // インスタンス化
        out.reset();
        // The input stream is limited to offset and length within zbin, and out is reset just
        // above, before any decompressed byte is written to it.
        bIn = new BinResourceInputStream(false, zbin, offset, length);
        bOut = new BinResourceOutputStream(false, out);
        // The GZIP header is read and checked here, so malformed input fails before any
        // decompressed byte reaches out.
        zip = new GZIPInputStream(bIn);
        buf = new BufferedInputStream(zip);
        // Decompressed bytes pass through bufOut on their way to out, so some may sit in its
        // buffer until it is flushed.
        bufOut = new BufferedOutputStream(bOut);

        // 解凍データを入力
        tmp = new byte[BUF_LENGTH];

        while ((len1 = buf.read(tmp)) >= 0)
        {
            bufOut.write(tmp, 0, len1);
        }

        // This flush is required before out.size(): without it, up to a buffer's worth of
        // decompressed bytes would still be in bufOut and the returned length would be short.
        bufOut.flush();
        return out.size();
    }
    catch (ZipException ze)
    {
        throw new AccessException(ze);
    }
    catch (IOException io)
    {
        throw new AccessException(io);
    }
    finally
    {
        // Failures while closing are ignored, as are NullPointerExceptions for streams that were
        // not yet built when an exception was thrown.
        try
        {
            zip.close();
        }
        catch (Exception e)
        {
        }

        try
        {
            buf.close();
        }
        catch (Exception e)
        {
        }

        try
        {
            bIn.close();
        }
        catch (Exception e)
        {
        }

        try
        {
            bOut.close();
        }
        catch (Exception e)
        {
        }

        try
        {
            bufOut.close();
        }
        catch (Exception e)
        {
        }

        bIn = null;
        bOut = null;
        zip = null;
        buf = null;
        bufOut = null;
        tmp = null;
    }
}

// *************************************************************************
// private コンストラクタ
// *************************************************************************
/**
 * コンストラクタ
 */
private GZIPBinary()
{
}
}
