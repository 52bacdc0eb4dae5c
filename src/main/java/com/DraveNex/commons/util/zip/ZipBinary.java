/*
 * Packs a byte range into a ZIP archive that holds one entry, and unpacks the first entry of a ZIP
 * archive back into bytes, using java.util.zip streams over in-memory arrays. One shared instance
 * serves all calls. The compression overloads forward to a full form that also takes a compression
 * level, passing -1. The decompression overloads forward with offset 0. Each full form checks the
 * range, runs the streams inside try and maps ZipException and IOException to AccessException, and
 * when compressing also IllegalArgumentException to InputException. It closes its streams in
 * finally and ignores close failures.
 */
package com.DraveNex.commons.util.zip;

import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.InputException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 圧縮・解凍に関するユーティリティを提供する
 *
 */
public class ZipBinary
{

    /* *********************************************************************
     * public 定数 (全インスタンスで共通)
     * ******************************************************************* */
    // なし
    /* *********************************************************************
     * protected 定数(全インスタンスで共通)
     * ******************************************************************* */
    // なし
    /* *********************************************************************
     * private 定数(全インスタンスで共通)
     * ******************************************************************* */
    /**
     * 解凍対象のデータをためる領域の単位長(bytes)
     */
    private static final int BUF_LENGTH = 1024;
    /**
     * zipエントリー名
     */
    private static final String NAME_ZIP_ENTRY = "binary";
    /**
     * シングルトン
     */
    private static final ZipBinary SNGL = new ZipBinary();
    /* *********************************************************************
     * public 変数 (全インスタンスで共通)
     * ******************************************************************* */
    // なし
    /* *********************************************************************
     * protected 変数 (全インスタンスで共通)
     * ******************************************************************* */
    // なし
    /* *********************************************************************
     * private 変数(全インスタンスで共通)
     * ******************************************************************* */
    // なし
    /* *********************************************************************
     * public 変数 (インスタンスごと)
     * ******************************************************************* */
    // なし
    /* *********************************************************************
     * protected 変数 (インスタンスごと)
     * ******************************************************************* */
    // なし
    /* *********************************************************************
     * private 変数(インスタンスごと)
     * ******************************************************************* */
    // なし
    /* *********************************************************************
     * protected メソッド(オーバライド用)
     * ******************************************************************* */
    // なし
    /* *********************************************************************
     * protected メソッド
     * ******************************************************************* */
    // なし
    /* *********************************************************************
     * private メソッド
     * ******************************************************************* */
    // なし
    /* *********************************************************************
     * public createXに仕様差のあるメソッド (これもオーバライド不可)
     * ******************************************************************* */
    /**
     * インスンタンスを獲得する
     *
     * @return 自インスタンス
     */
    public final static ZipBinary getInstance() {
        // Returns the instance built at class initialization; the class keeps no state between
        // calls.
        return SNGL;
    }
    /* *********************************************************************
     * public メソッド (これらもオーバライド不可)
     * ******************************************************************* */
    /**
     * 入力バイナリデータをzipに圧縮したバイナリデータを獲得する
     *
     * @param binary 入力バイナリデータ
     * @return 圧縮バイナリデータ
     * @throws InputException 入力値不備(高) AccessException リソースアドレス設定不備(高)
     */
    public final byte[] convertBinaryByZip(byte[] binary)
            throws InputException, AccessException {
        // 引数チェック

        if (binary == null) {
            // The null check comes before the forward because binary.length is read to build the
            // whole-array range; the level -1 that is forwarded selects the Deflater default
            // compression.
            throw new InputException("引数は不正です");
        }
        // 圧縮バイナリデータ獲得

        return convertBinaryByZip(binary, 0, binary.length, -1);
    }

    /**
     * 入力バイナリデータをzipに圧縮したバイナリデータを獲得する
     *
     * @param binary 入力バイナリデータ
     * @param length 変換する入力バイナリ長
     * @return 圧縮バイナリデータ
     * @throws InputException 入力値不備(高) AccessException リソースアドレス設定不備(高)
     */
    public final byte[] convertBinaryByZip(byte[] binary, int length)
            throws InputException, AccessException {
        // 引数チェック

        if (binary == null) {
            throw new InputException("引数は不正です");
        }
        // 圧縮バイナリデータ獲得

        return convertBinaryByZip(binary, 0, length, -1);
    }

    /**
     * 入力バイナリデータをzipに圧縮したバイナリデータを獲得する
     *
     * @param binary 入力バイナリデータ
     * @param offset 変換開始位置
     * @param length 変換する入力バイナリ長
     * @return 圧縮バイナリデータ
     * @throws InputException 入力値不備(高) AccessException リソースアドレス設定不備(高)
     */
    public final byte[] convertBinaryByZip(byte[] binary, int offset,
            int length)
            throws InputException, AccessException {
        // 引数チェック

        if (binary == null) {
            throw new InputException("引数は不正です");
        }
        // 圧縮バイナリデータ獲得

        return convertBinaryByZip(binary, offset, length, -1);
    }

    /**
     * 入力バイナリデータをzipに圧縮したバイナリデータを獲得する
     *
     * @param binary 入力バイナリデータ
     * @param offset 変換開始位置
     * @param length 変換する入力バイナリ長
     * @param level 圧縮レベル (0 - 9)
     * @return 圧縮バイナリデータ
     * @throws InputException 入力値不備(高) AccessException リソースアドレス設定不備(高)
     */
    public final byte[] convertBinaryByZip(byte[] binary, int offset,
            int length, int level)
            throws InputException, AccessException {
        // 変数の定義

        ByteArrayOutputStream buf;
        ZipOutputStream zip;
        ZipEntry entry;
        byte[] ret;
        // len is assigned inside the argument check so the later clauses can compare against it.
        int len;

        buf = null;
        zip = null;
        entry = null;
        // The check below accepts only a non-empty array and a range that lies inside it; a
        // 10-byte array with offset 8 and length 3 fails, since 8 + 3 = 11 exceeds 10.
        ret = null;
        // 引数チェック

        if (((binary == null)
                || ((len = binary.length) <= 0)
                || (offset < 0)
                || (offset > len)
                || (length <= 0)
                || (length > len) || ((offset + length) > len))) {
            throw new InputException("引数は不正です");
        }
        // 圧縮バイナリデータ獲得

        try {
            // インスタンス化
            buf = new ByteArrayOutputStream();
            zip = new ZipOutputStream(buf);
            // Every archive made here holds exactly one entry, always named by NAME_ZIP_ENTRY; the
            // decompression side reads the first entry without looking at its name.
            entry = new ZipEntry(NAME_ZIP_ENTRY);

            // 圧縮レベル
            zip.setMethod(ZipOutputStream.DEFLATED);
            // setLevel accepts -1, the Deflater default, or 0 through 9; any other level throws
            // IllegalArgumentException, which is reported below as InputException.
            zip.setLevel(level);

            // zipに圧縮エントリーを追加
            zip.putNextEntry(entry);

            // 圧縮データを出力
            zip.write(binary, offset, length);
            // The order matters: putNextEntry comes before the write, closeEntry completes the
            // entry's compressed data and sizes, and finish then writes the central directory, all
            // before toByteArray reads buf.
            zip.closeEntry();
            // finish leaves buf open, so its full contents can still be copied out on the next
            // step.
            zip.finish();

            // 圧縮データ
            ret = buf.toByteArray();
        } catch (IllegalArgumentException ia) {
            // An invalid level or range that reaches the stream is reported as an input fault.
            throw new InputException(ia);
        } catch (ZipException ze) {
            throw new AccessException(ze);
        } catch (IOException io) {
            throw new AccessException(io);
        } finally {
            // zip is closed before buf; close failures are ignored and do not replace the returned
            // array.
            try {
                zip.close();
            } catch (Exception e) {
            }

            try {
                buf.close();
            } catch (Exception e) {
            }
            buf = null;
            zip = null;
            entry = null;
        }
        // 結果を返す

        return ret;
    }

    /**
     * zip圧縮された入力バイナリデータを解凍したデータを獲得する
     *
     * @param zbin 圧縮バイナリデータ
     * @return 解凍データ
     * @throws InputException 入力値不備(高) AccessException リソースアドレス設定不備(高)
     */
    public final byte[] convertZipByBinary(byte[] zbin)
            throws InputException, AccessException {
        // 引数チェック

        if (zbin == null) {
            throw new InputException("引数は不正です");
        }
        // 解凍バイナリデータ獲得

        return convertZipByBinary(zbin, 0, zbin.length);
    }

    /**
     * zip圧縮された入力バイナリデータを解凍したデータを獲得する
     *
     * @param zbin 圧縮バイナリデータ
     * @param length 変換する入力バイナリ長
     * @return 解凍データ
     * @throws InputException 入力値不備(高) AccessException リソースアドレス設定不備(高)
     */
    public final byte[] convertZipByBinary(byte[] zbin, int length)
            throws InputException, AccessException {
        // 引数チェック

        if (zbin == null) {
            throw new InputException("引数は不正です");
        }
        // 解凍バイナリデータ獲得

        return convertZipByBinary(zbin, 0, length);
    }

    /**
     * zip圧縮された入力バイナリデータを解凍したデータを獲得する
     *
     * @param zbin 圧縮バイナリデータ
     * @param offset 変換対象開始位置
     * @param length 変換する入力バイナリ長
     * @return 解凍データ
     * @throws InputException 入力値不備(高) AccessException リソースアドレス設定不備(高)
     */
    public final byte[] convertZipByBinary(byte[] zbin, int offset,
            int length)
            throws InputException, AccessException {
        // 変数の定義

        ByteArrayInputStream bIn;        // 入力データ
        ByteArrayOutputStream bOut;       // 解凍結果利用
        ZipInputStream zip;        // zip圧縮
        byte[] tmp;        // 解凍データ利用
        byte[] ret;        // 結果
        int len;        // 入力バイナリ
        // len is set during the argument check, and len1 is the byte count of each read.
        int len1;       // 解凍データ利用

        bIn = null;
        bOut = null;
        zip = null;
        tmp = null;
        // The range rules below match the compression form.
        ret = null;
        // 引数チェック

        if (((zbin == null)
                || ((len = zbin.length) <= 0)
                || (offset < 0)
                || (offset > len)
                || (length <= 0)
                || (length > len) || ((offset + length) > len))) {
            throw new InputException("引数は不正です");
        }
        // 解凍バイナリデータ獲得

        try {
            // インスタンス化
            bIn = new ByteArrayInputStream(zbin, offset, length);
            bOut = new ByteArrayOutputStream();
            // bIn covers only the bytes of zbin from offset for length bytes, so the archive must
            // begin exactly at offset.
            zip = new ZipInputStream(bIn);

            // 先頭のエントリーを取得
            if (zip.getNextEntry() == null) {
                // Input with no entry is rejected; this exception passes unchanged through the
                // AccessException clause below, and the finally block still closes the streams.
                throw new AccessException("対象のエントリー情報は存在しません");
            }
            // 解凍データを入力
            tmp = new byte[BUF_LENGTH];

            // ZipInputStream returns -1 at the end of the current entry, so only the first entry
            // is decompressed and any later entries are ignored.
            while ((len1 = zip.read(tmp)) >= 0) {
                bOut.write(tmp, 0, len1);
            }

            ret = bOut.toByteArray();
        } catch (ZipException ze) {
            throw new AccessException(ze);
        } catch (IOException io) {
            throw new AccessException(io);
        } catch (AccessException ac) {
            throw ac;
        } finally {
            try {
                // Close failures are ignored.
                zip.close();
            } catch (Exception e) {
            }

            try {
                bIn.close();
            } catch (Exception e) {
            }

            try {
                bOut.close();
            } catch (Exception e) {
            }
            bIn = null;
            bOut = null;
            zip = null;
            tmp = null;
        }

        // ret is set only when the try block completes, since every failure path throws.
        return ret;
    }
    /* *********************************************************************
     * private コンストラクタ
     * ******************************************************************* */
    /**
     * コンストラクタ
     */
    private ZipBinary() {
    }
}
