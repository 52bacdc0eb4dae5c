/*
 * Computes message digests with java.security.MessageDigest, using the algorithm name the caller
 * passes in, either by streaming an InputStream or over a range of a byte array. The byte-array
 * overloads funnel into the four-argument forms with offset 0. Results come back as raw digest
 * bytes or as a lowercase hex string. Each call creates its own MessageDigest, so nothing is
 * shared between calls, and every failure surfaces as InputException.
 */
package com.DraveNex.commons.conv;

import com.DraveNex.commons.exception.InputException;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * メッセージダイジェストクラスのユーティリティークラスです。
 *
 */
class Digest {

    /**
     * 内部バッファー
     */
    private static final int BUFFER = 1024;

    /**
     * デジェスト値を返します。
     * @param digest ダイジェスト種別
     * @param stream ストリーム
     * @return ダイジェスト値
     * @throws InputException
     */
    public static final byte[] convert(final String digest, final InputStream stream) throws InputException {
        // input may still be null when finally runs. The close there has its own catch-all, so an
        // early failure such as an unknown algorithm name still surfaces as the InputException
        // thrown from the catch.
        BufferedInputStream input = null;
        MessageDigest digester = null;
        byte[] buf = null;
        byte[] value = null;
        int len = 0;

        // Only a null stream is rejected here; an empty stream is accepted and yields the digest
        // of zero bytes.
        if (stream == null) {
            throw new InputException("引数は不正です");
        }

        try {
            digester = MessageDigest.getInstance(digest);
            input = new BufferedInputStream(stream);
            buf = new byte[BUFFER];

            // read returns -1 at end of stream, which ends the loop. Each pass feeds at most
            // BUFFER (1024) bytes, so a 2500-byte stream is hashed in several chunks whose lengths
            // sum to 2500.
            while ((len = input.read(buf)) > 0) {
                digester.update(buf, 0, len);
            }

            value = digester.digest();

        }
        catch (Exception ex) {
            value = null;
            // Wraps every failure, including an unknown algorithm name and IOException while
            // reading.
            throw new InputException(ex);
        }
        finally {
            // Closing the buffered wrapper also closes the caller's stream, so the stream cannot
            // be reused after this call.
            try { input.close(); } catch (Exception ex) {}
            input = null;
            buf = null;
            digester = null;
        }

        return value;
    }

    /**
     * デジェスト値を返します。
     * @param digest ダイジェスト種別
     * @param bin バイナリーデータ
     * @return ダイジェスト値
     * @throws InputException
     */
    public static final byte[] convertBinary(final String digest, final byte[] bin) throws InputException {
        int len = 0;

        // A null or zero-length array is rejected; otherwise the whole array, offset 0 to length,
        // is digested.
        if (bin != null && (len = bin.length) > 0) {
            return convertBinary(digest, bin, 0, len);
        }
        else {
            throw new InputException("引数は不正です");
        }
    }

    /**
     * デジェスト値を返します。
     * @param digest ダイジェスト種別
     * @param bin バイナリーデータ
     * @param length 長さ
     * @return ダイジェスト値
     * @throws InputException
     */
    public static final byte[] convertBinary(final String digest, final byte[] bin, final int length) throws InputException {
        return convertBinary(digest, bin, 0, length);
    }

    /**
     * デジェスト値を返します。
     * @param digest ダイジェスト種別
     * @param bin バイナリーデータ
     * @param offset オフセット
     * @param length 長さ
     * @return ダイジェスト値
     * @throws InputException
     */
    public static final byte[] convertBinary(final String digest, final byte[] bin, final int offset, final int length) throws InputException {
        MessageDigest digester = null;
        byte[] value = null;

        // Only null or empty arrays and negative offset or length are checked here. If offset plus
        // length runs past the array, update throws, and the catch turns that into InputException.
        // A length of 0 on a non-empty array gives the digest of empty input.
        if ((bin != null && bin.length > 0) && offset >= 0 && length >= 0) {
            try {
                digester = MessageDigest.getInstance(digest);
                digester.update(bin, offset, length);
                value = digester.digest();
                digester = null;
            }
            catch (Exception ex) {
                value = null;
                throw new InputException(ex);
            }
            finally {
                digester = null;
            }
        }
        else {
            throw new InputException("引数は不正です");
        }

        return value;
    }

    /**
     * デジェスト値を文字列で返します。
     * @param digest ダイジェスト種別
     * @param bin バイナリーデータ
     * @return ダイジェスト値
     * @throws InputException
     */
    public static final String convert(final String digest, final byte[] bin) throws InputException {
        int len = 0;

        if (bin != null && (len = bin.length) > 0) {
            return convert(digest, bin, 0, len);
        }
        else {
            throw new InputException("引数は不正です");
        }
    }

    /**
     * デジェスト値を文字列で返します。
     * @param digest ダイジェスト種別
     * @param bin バイナリーデータ
     * @param length 長さ
     * @return ダイジェスト値
     * @throws InputException
     */
    public static final String convert(final String digest, final byte[] bin, final int length) throws InputException {
        return convert(digest, bin, 0, length);
    }

    /**
     * デジェスト値を文字列で返します。
     * @param digest ダイジェスト種別
     * @param bin バイナリーデータ
     * @param offset オフセット
     * @param length 長さ
     * @return ダイジェスト値
     * @throws InputException
     */
    public static final String convert(final String digest, final byte[] bin, final int offset, final int length) throws InputException {
        byte[] digesta = null;
        StringBuffer buf = null;
        MessageDigest digester = null;
        String value = null;
        int len = 0;

        if ((bin != null && bin.length > 0) && offset >= 0 && length >= 0) {
            try {
                digester = MessageDigest.getInstance(digest);
                digester.update(bin, offset, length);
                digesta = digester.digest();
                len = digesta.length;
                // The capacity is only a starting size; the text ends up two characters per byte,
                // so a 16-byte MD5 digest becomes 32 characters.
                buf = new StringBuffer(len);

                for (int i = 0; i < len; i++) {
                    // Masking before shifting keeps negative bytes from sign-extending, and
                    // writing each nibble separately keeps leading zeros. For example 0x0A gives
                    // "0" then "a", and -1 (0xFF) gives "f" then "f".
                    buf.append(Integer.toString((digesta[i] & 0xf0) >> 4, 16));
                    buf.append(Integer.toString(digesta[i] & 0x0f, 16));
                }

                value = buf.toString();

            } catch (Exception ex) {
                value = null;
                throw new InputException(ex);
            } finally {
                digester = null;
                digesta = null;
                buf = null;
            }
        }
        else {
            throw new InputException("引数は不正です");
        }

        return value;
    }

    /**
     * コンストラクタです。
     */
    private Digest() {}
}
