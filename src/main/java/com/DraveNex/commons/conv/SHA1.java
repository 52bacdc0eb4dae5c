package com.DraveNex.commons.conv;

import com.DraveNex.commons.exception.InputException;

import java.io.InputStream;

/**
 * SHA1メッセージダイジェストクラスのユーティリティークラスです。
 *
 */
public class SHA1 {

    /**
     * ダイジェスト種別
     */
    private static final String DIGEST_TYPE = "SHA1";

    /**
     * デジェスト値を返します。
     * @param stream ストリーム
     * @return ダイジェスト値
     * @throws InputException
     */
    public static final byte[] convert(final InputStream stream) throws InputException {
        // Returns the 20-byte digest. The stream is read to its end and then closed.
        return Digest.convert(DIGEST_TYPE, stream);
    }

    /**
     * デジェスト値を返します。
     * @param bin バイナリーデータ
     * @return ダイジェスト値
     * @throws InputException
     */
    public static final byte[] convertBinary(final byte[] bin) throws InputException {
        // A null or empty array throws InputException; an unknown algorithm name does too.
        return Digest.convertBinary(DIGEST_TYPE, bin);
    }

    /**
     * デジェスト値を返します。
     * @param bin バイナリーデータ
     * @param length 長さ
     * @return ダイジェスト値
     * @throws InputException
     */
    public static final byte[] convertBinary(final byte[] bin, final int length) throws InputException {
        return Digest.convertBinary(DIGEST_TYPE, bin, length);
    }

    /**
     * デジェスト値を返します。
     * @param bin バイナリーデータ
     * @param offset オフセット
     * @param length 長さ
     * @return ダイジェスト値
     * @throws InputException
     */
    public static final byte[] convertBinary(final byte[] bin, final int offset, final int length) throws InputException {
        return Digest.convertBinary(DIGEST_TYPE, bin, offset, length);
    }

    /**
     * デジェスト値を文字列で返します。
     * @param bin バイナリーデータ
     * @return ダイジェスト値
     * @throws InputException
     */
    public static final String convert(final byte[] bin) throws InputException {
        // Returns 40 lowercase hex characters, two per digest byte, high nibble first.
        return Digest.convert(DIGEST_TYPE, bin);
    }

    /**
     * デジェスト値を文字列で返します。
     * @param bin バイナリーデータ
     * @param length 長さ
     * @return ダイジェスト値
     * @throws InputException
     */
    public static final String convert(final byte[] bin, final int length) throws InputException {
        return Digest.convert(DIGEST_TYPE, bin, length);
    }

    /**
     * デジェスト値を文字列で返します。
     * @param bin バイナリーデータ
     * @param offset オフセット
     * @param length 長さ
     * @return ダイジェスト値
     * @throws InputException
     */
    public static final String convert(final byte[] bin, final int offset,final int length) throws InputException {
        // offset and length must be non-negative and stay within a non-empty array, otherwise
        // InputException is thrown.
        return Digest.convert(DIGEST_TYPE, bin, offset, length);
    }

    /**
     * コンストラクタです。
     */
    private SHA1() {}
}
