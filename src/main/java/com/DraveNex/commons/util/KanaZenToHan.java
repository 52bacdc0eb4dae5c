/*
 * Converts katakana between fullwidth and halfwidth forms one character at a time, in the
 * direction chosen by a flag. convert walks the string and passes each position to zenToHan or
 * hanToZen; each returns replacement text, or null to keep the character. A fullwidth voiced
 * letter such as ガ becomes two halfwidth characters, ｶﾞ, so output can grow. Going the other way,
 * a halfwidth letter followed by a voiced or semi-voiced mark merges into one fullwidth letter, so
 * output can shrink. hanToZen reports a merge through a one-element boolean array, which convert
 * reads to skip the mark already used.
 */
package com.DraveNex.commons.util;

/*************************************************
[クラスの説明]
    本クラスは、
      カナの全角半角変換を行います。
*************************************************/
public class KanaZenToHan{

    /***********************************************
    [メソッドの説明]
        カナの全角半角変換を行います。
    [引数の説明]
        final boolean p_flgMode : trueの場合は全角から半角、
                                  falseの場合は半角から全角です。
        final String p_strValue : 変換対象の文字列です。
    ***********************************************/
    public static final String convert(final boolean p_flgMode,
                                       final String p_strValue) {
        // A one-element array lets hanToZen pass back a flag; when it is true, the next character
        // was already consumed by a merge.
        boolean[] nextFilter = (boolean[])null;
        String one = null;
        StringBuffer buf = null;
        int len;
        // The length is taken inside the condition. A null input returns null and an empty string
        // returns an empty string, and no buffer is built in either case.
        if ((p_strValue != null) && (( len = p_strValue.length() ) > 0)) {
            nextFilter = new boolean[1];
            nextFilter[0] = false;
            buf = new StringBuffer();
            // Each index is visited once and output is appended in order, so the result keeps the
            // order of the input.
            for(int i=0; i<len; i++) {
                // Skips a mark that the previous hanToZen call already merged and clears the flag,
                // so the character after it is handled normally. Example: for "ﾊﾟﾝ", index 0 gives
                // パ and sets the flag, index 1 is skipped, and index 2 gives ン, which yields "パン".
                if (nextFilter[0]) {
                    nextFilter[0] = false;
                } else if (p_flgMode) {
                    // This direction never sets the skip flag, because each fullwidth character
                    // maps on its own; ガ gives the two characters ｶﾞ.
                    one = KanaZenToHan.zenToHan(p_strValue,i);
                    // Characters with no mapping, such as Latin letters, hiragana or kanji, are
                    // copied unchanged.
                    if (one == null) {
                        buf.append( p_strValue.charAt(i) );
                    } else {
                        buf.append(one);
                    }
                } else {
                    // hanToZen may look one character ahead and set nextFilter[0] to consume that
                    // character.
                    one = KanaZenToHan.hanToZen(nextFilter,p_strValue,i);
                    // null keeps the original character, which covers a mark that no letter could
                    // absorb. Example: "ﾅﾞ" gives ナ followed by the unchanged ﾞ, because hanToZen
                    // has no voiced form for ﾅ.
                    if (one == null) {
                        buf.append( p_strValue.charAt(i) );
                    } else {
                        buf.append(one);
                    }
                }
            }
        } else if (p_strValue != null) {
            return "";
        } else {
            // null input gives null rather than an empty string, so callers can tell the two cases
            // apart.
            return null;
        }
        // buf is set in the only branch that does not return early, so it is not null here.
        return buf.toString();
    }

    /**
     * Maps one fullwidth katakana character at p_intPoint to its halfwidth text, one or two
     * characters long, and returns null for anything not in the table. A voiced letter comes out
     * as its base letter plus ﾞ, and a semi-voiced letter as its base letter plus ﾟ; for example ボ
     * gives ﾎﾞ and ポ gives ﾎﾟ, and ヴ gives ｳﾞ. The long vowel mark ー gives ｰ.
     */
    private final static String zenToHan(final String p_strChar,
                                         final int p_intPoint) {
        char p_ch;
        try {
            // An index outside the string throws, and the catch turns that into a null result;
            // convert passes only indexes below the length.
            p_ch = p_strChar.charAt(p_intPoint);
            // Every case returns at once, so no case falls through into the next even though there
            // are no break statements.
            switch(p_ch) {
                // ァ
                    case '\u30a1':return "ｧ";
                // ア
                    case '\u30a2':return "ｱ";
                // ィ
                    case '\u30a3':return "ｨ";
                // イ
                    case '\u30a4':return "ｲ";
                // ゥ
                    case '\u30a5':return "ｩ";
                // ウ
                    case '\u30a6':return "ｳ";
                // ェ
                    case '\u30a7':return "ｪ";
                // エ
                    case '\u30a8':return "ｴ";
                // ォ
                    case '\u30a9':return "ｫ";
                // オ
                    case '\u30aa':return "ｵ";
                // カ
                    case '\u30ab':return "ｶ";
                // ガ
                    case '\u30ac':return "ｶﾞ";
                // キ
                    case '\u30ad':return "ｷ";
                // ギ
                    case '\u30ae':return "ｷﾞ";
                // ク
                    case '\u30af':return "ｸ";
                // グ
                    case '\u30b0':return "ｸﾞ";
                // ケ
                    case '\u30b1':return "ｹ";
                // ゲ
                    case '\u30b2':return "ｹﾞ";
                // コ
                    case '\u30b3':return "ｺ";
                // ゴ
                    case '\u30b4':return "ｺﾞ";
                // サ
                    case '\u30b5':return "ｻ";
                // ザ
                    case '\u30b6':return "ｻﾞ";
                // シ
                    case '\u30b7':return "ｼ";
                // ジ
                    case '\u30b8':return "ｼﾞ";
                // ス
                    case '\u30b9':return "ｽ";
                // ズ
                    case '\u30ba':return "ｽﾞ";
                // セ
                    case '\u30bb':return "ｾ";
                // ゼ
                    case '\u30bc':return "ｾﾞ";
                // ソ
                    case '\u30bd':return "ｿ";
                // ゾ
                    case '\u30be':return "ｿﾞ";
                // タ
                    case '\u30bf':return "ﾀ";
                // ダ
                    case '\u30c0':return "ﾀﾞ";
                // チ
                    case '\u30c1':return "ﾁ";
                // ヂ
                    case '\u30c2':return "ﾁﾞ";
                // ッ
                    case '\u30c3':return "ｯ";
                // ツ
                    case '\u30c4':return "ﾂ";
                // ヅ
                    case '\u30c5':return "ﾂﾞ";
                // テ
                    case '\u30c6':return "ﾃ";
                // デ
                    case '\u30c7':return "ﾃﾞ";
                // ト
                    case '\u30c8':return "ﾄ";
                // ド
                    case '\u30c9':return "ﾄﾞ";
                // ナ
                    case '\u30ca':return "ﾅ";
                // ニ
                    case '\u30cb':return "ﾆ";
                // ヌ
                    case '\u30cc':return "ﾇ";
                // ネ
                    case '\u30cd':return "ﾈ";
                // ノ
                    case '\u30ce':return "ﾉ";
                // ハ
                    case '\u30cf':return "ﾊ";
                // バ
                    case '\u30d0':return "ﾊﾞ";
                // パ
                    case '\u30d1':return "ﾊﾟ";
                // ヒ
                    case '\u30d2':return "ﾋ";
                // ビ
                    case '\u30d3':return "ﾋﾞ";
                // ピ
                    case '\u30d4':return "ﾋﾟ";
                // フ
                    case '\u30d5':return "ﾌ";
                // ブ
                    case '\u30d6':return "ﾌﾞ";
                // プ
                    case '\u30d7':return "ﾌﾟ";
                // ヘ
                    case '\u30d8':return "ﾍ";
                // ベ
                    case '\u30d9':return "ﾍﾞ";
                // ペ
                    case '\u30da':return "ﾍﾟ";
                // ホ
                    case '\u30db':return "ﾎ";
                // ボ
                    case '\u30dc':return "ﾎﾞ";
                // ポ
                    case '\u30dd':return "ﾎﾟ";
                // マ
                    case '\u30de':return "ﾏ";
                // ミ
                    case '\u30df':return "ﾐ";
                // ム
                    case '\u30e0':return "ﾑ";
                // メ
                    case '\u30e1':return "ﾒ";
                // モ
                    case '\u30e2':return "ﾓ";
                // ャ
                    case '\u30e3':return "ｬ";
                // ヤ
                    case '\u30e4':return "ﾔ";
                // ュ
                    case '\u30e5':return "ｭ";
                // ユ
                    case '\u30e6':return "ﾕ";
                // ョ
                    case '\u30e7':return "ｮ";
                // ヨ
                    case '\u30e8':return "ﾖ";
                // ラ
                    case '\u30e9':return "ﾗ";
                // リ
                    case '\u30ea':return "ﾘ";
                // ル
                    case '\u30eb':return "ﾙ";
                // レ
                    case '\u30ec':return "ﾚ";
                // ロ
                    case '\u30ed':return "ﾛ";
                // ワ
                    case '\u30ef':return "ﾜ";
                // ヲ
                    case '\u30f2':return "ｦ";
                // ン
                    case '\u30f3':return "ﾝ";
                // ヴ
                    case '\u30f4':return "ｳﾞ";
                // ー
                    case '\u30fc':return "ｰ";
            }
        } catch(Exception e) {}
        // Reached for any character without a case and after any exception; convert then copies
        // the input character.
        return null;
    }

    /**
     * Maps the halfwidth katakana at p_intPoint to one fullwidth character, reading the next
     * character when there is one. p_flgMode is an output: element 0 is set true only when that
     * next character, the voiced mark U+FF9E or the semi-voiced mark U+FF9F, has been merged into
     * the result.
     */
    private final static String hanToZen(final boolean[] p_flgMode,
                                         final String p_strChar,
                                         final int p_intPoint) {
        // Cleared first so that a true value from an earlier call cannot make convert skip a
        // character.
        p_flgMode[0] = false;
        char p_ch;
        try {
            p_ch = p_strChar.charAt(p_intPoint);
            // At the last position there is no following character to read, and the other branch
            // would read past the end; here only plain letters are mapped and the flag stays
            // false, so a trailing ｶ gives カ.
            if ((p_intPoint+1) >= p_strChar.length()) {
                // This table has no voiced forms because no mark can follow the last character.
                switch(p_ch) {
                    // ｧ
                        case '\uff67':return "ァ";
                    // ｱ
                        case '\uff71':return "ア";
                    // ｨ
                        case '\uff68':return "ィ";
                    // ｲ
                        case '\uff72':return "イ";
                    // ｩ
                        case '\uff69':return "ゥ";
                    // ｳ
                        case '\uff73':return "ウ";
                    // ｪ
                        case '\uff6a':return "ェ";
                    // ｴ
                        case '\uff74':return "エ";
                    // ｫ
                        case '\uff6b':return "ォ";
                    // ｵ
                        case '\uff75':return "オ";
                    // ｶ
                        case '\uff76':return "カ";
                    // ｷ
                        case '\uff77':return "キ";
                    // ｸ
                        case '\uff78':return "ク";
                    // ｹ
                        case '\uff79':return "ケ";
                    // ｺ
                        case '\uff7a':return "コ";
                    // ｻ
                        case '\uff7b':return "サ";
                    // ｼ
                        case '\uff7c':return "シ";
                    // ｽ
                        case '\uff7d':return "ス";
                    // ｾ
                        case '\uff7e':return "セ";
                    // ｿ
                        case '\uff7f':return "ソ";
                    // ﾀ
                        case '\uff80':return "タ";
                    // ﾁ
                        case '\uff81':return "チ";
                    // ｯ
                        case '\uff6f':return "ッ";
                    // ﾂ
                        case '\uff82':return "ツ";
                    // ﾃ
                        case '\uff83':return "テ";
                    // ﾄ
                        case '\uff84':return "ト";
                    // ﾅ
                        case '\uff85':return "ナ";
                    // ﾆ
                        case '\uff86':return "ニ";
                    // ﾇ
                        case '\uff87':return "ヌ";
                    // ﾈ
                        case '\uff88':return "ネ";
                    // ﾉ
                        case '\uff89':return "ノ";
                    // ﾊ
                        case '\uff8a':return "ハ";
                    // ﾋ
                        case '\uff8b':return "ヒ";
                    // ﾌ
                        case '\uff8c':return "フ";
                    // ﾍ
                        case '\uff8d':return "ヘ";
                    // ﾎ
                        case '\uff8e':return "ホ";
                    // ﾏ
                        case '\uff8f':return "マ";
                    // ﾐ
                        case '\uff90':return "ミ";
                    // ﾑ
                        case '\uff91':return "ム";
                    // ﾒ
                        case '\uff92':return "メ";
                    // ﾓ
                        case '\uff93':return "モ";
                    // ｬ
                        case '\uff6c':return "ャ";
                    // ﾔ
                        case '\uff94':return "ヤ";
                    // ｭ
                        case '\uff6d':return "ュ";
                    // ﾕ
                        case '\uff95':return "ユ";
                    // ｮ
                        case '\uff6e':return "ョ";
                    // ﾖ
                        case '\uff96':return "ヨ";
                    // ﾗ
                        case '\uff97':return "ラ";
                    // ﾘ
                        case '\uff98':return "リ";
                    // ﾙ
                        case '\uff99':return "ル";
                    // ﾚ
                        case '\uff9a':return "レ";
                    // ﾛ
                        case '\uff9b':return "ロ";
                    // ﾜ
                        case '\uff9c':return "ワ";
                    // ｦ
                        case '\uff66':return "ヲ";
                    // ﾝ
                        case '\uff9d':return "ン";
                    // ｰ
                        case '\uff70':return "ー";
                }
            } else {
                // 0 means no mark follows, 1 means a voiced mark follows, and 2 means a
                // semi-voiced mark follows.
                int point = 0;
                // This branch is taken only when p_intPoint+1 is inside the string, so this read
                // stays in bounds.
                char buf = p_strChar.charAt((p_intPoint+1));
                // U+FF9E is the halfwidth voiced mark ﾞ and U+FF9F is the halfwidth semi-voiced
                // mark ﾟ, the same characters that zenToHan appends.
                if (buf == '\uff9e') {
                    point = 1;
                } else if (buf == '\uff9f') {
                    point = 2;
                }
                // Letters that cannot carry a mark ignore point and leave the flag false, so
                // convert copies the mark after them unchanged; the letters that can carry one
                // check point and set the flag when they merge.
                switch(p_ch) {
                    // ｦ
                        case '\uff66':return "ヲ";
                    // ｧ
                        case '\uff67':return "ァ";
                    // ｱ
                        case '\uff71':return "ア";
                    // ｨ
                        case '\uff68':return "ィ";
                    // ｲ
                        case '\uff72':return "イ";
                    // ｩ
                        case '\uff69':return "ゥ";
                    // ｳ
                        case '\uff73':if (point == 1) {
                                          // Only a voiced mark turns ｳ into ヴ; with a semi-voiced
                                          // mark after it, ｳ stays ウ and the mark is kept.
                                          p_flgMode[0] = true;
                                          return "ヴ";
                                      }
                                      // Returned when no mark follows, or when the mark is ﾟ.
                                      return "ウ";
                    // ｪ
                        case '\uff6a':return "ェ";
                    // ｴ
                        case '\uff74':return "エ";
                    // ｫ
                        case '\uff6b':return "ォ";
                    // ｵ
                        case '\uff75':return "オ";
                    // ｬ
                        case '\uff6c':return "ャ";
                    // ｭ
                        case '\uff6d':return "ュ";
                    // ｮ
                        case '\uff6e':return "ョ";
                    // ｯ
                        case '\uff6f':return "ッ";
                    // ｰ
                        case '\uff70':return "ー";
                    // ｶ
                        case '\uff76':if (point == 1) {
                                          // ｶ through ﾄ take only the voiced mark; with ﾟ after
                                          // them the plain letter is returned and the ﾟ stays in
                                          // the output, so "ｶﾟ" gives カ followed by ﾟ.
                                          p_flgMode[0] = true;
                                          // Setting the flag makes convert skip the ﾞ that was
                                          // just combined into ガ.
                                          return "ガ";
                                      }
                                      // Plain カ when the next character is not ﾞ; the flag stays
                                      // false, so that character is converted on its own.
                                      return "カ";
                    // ｷ
                        case '\uff77':if (point == 1) {
                                          p_flgMode[0] = true;
                                          return "ギ";
                                      }
                                      return "キ";
                    // ｸ
                        case '\uff78':if (point == 1) {
                                          p_flgMode[0] = true;
                                          return "グ";
                                      }
                                      return "ク";
                    // ｹ
                        case '\uff79':if (point == 1) {
                                          p_flgMode[0] = true;
                                          return "ゲ";
                                      }
                                      return "ケ";
                    // ｺ
                        case '\uff7a':if (point == 1) {
                                          p_flgMode[0] = true;
                                          return "ゴ";
                                      }
                                      return "コ";
                    // ｻ
                        case '\uff7b':if (point == 1) {
                                          p_flgMode[0] = true;
                                          return "ザ";
                                      }
                                      return "サ";
                    // ｼ
                        case '\uff7c':if (point == 1) {
                                          p_flgMode[0] = true;
                                          return "ジ";
                                      }
                                      return "シ";
                    // ｽ
                        case '\uff7d':if (point == 1) {
                                          p_flgMode[0] = true;
                                          return "ズ";
                                      }
                                      return "ス";
                    // ｾ
                        case '\uff7e':if (point == 1) {
                                          p_flgMode[0] = true;
                                          return "ゼ";
                                      }
                                      return "セ";
                    // ｿ
                        case '\uff7f':if (point == 1) {
                                          p_flgMode[0] = true;
                                          return "ゾ";
                                      }
                                      return "ソ";
                    // ﾀ
                        case '\uff80':if (point == 1) {
                                          p_flgMode[0] = true;
                                          return "ダ";
                                      }
                                      return "タ";
                    // ﾁ
                        case '\uff81':if (point == 1) {
                                          p_flgMode[0] = true;
                                          // ﾁ with ﾞ gives ヂ, the reverse of the pair zenToHan
                                          // produces for that letter.
                                          return "ヂ";
                                      }
                                      return "チ";
                    // ﾂ
                        case '\uff82':if (point == 1) {
                                          p_flgMode[0] = true;
                                          return "ヅ";
                                      }
                                      return "ツ";
                    // ﾃ
                        case '\uff83':if (point == 1) {
                                          p_flgMode[0] = true;
                                          return "デ";
                                      }
                                      return "テ";
                    // ﾄ
                        case '\uff84':if (point == 1) {
                                          p_flgMode[0] = true;
                                          return "ド";
                                      }
                                      return "ト";
                    // ﾅ
                        case '\uff85':return "ナ";
                    // ﾆ
                        case '\uff86':return "ニ";
                    // ﾇ
                        case '\uff87':return "ヌ";
                    // ﾈ
                        case '\uff88':return "ネ";
                    // ﾉ
                        case '\uff89':return "ノ";
                    // ﾊ
                        case '\uff8a':if (point == 1) {
                                          // ﾊ through ﾎ accept both marks: point 1 gives the
                                          // voiced form and point 2 gives the semi-voiced form.
                                          // "ﾎﾞ" gives ボ and "ﾎﾟ" gives ポ, and each consumes two
                                          // input characters.
                                          p_flgMode[0] = true;
                                          return "バ";
                                      } else if (point == 2) {
                                          p_flgMode[0] = true;
                                          return "パ";
                                      }
                                      // No mark follows, so ハ is returned and the next character
                                      // is converted by itself.
                                      return "ハ";
                    // ﾋ
                        case '\uff8b':if (point == 1) {
                                          p_flgMode[0] = true;
                                          return "ビ";
                                      } else if (point == 2) {
                                          p_flgMode[0] = true;
                                          return "ピ";
                                      }
                                      return "ヒ";
                    // ﾌ
                        case '\uff8c':if (point == 1) {
                                          p_flgMode[0] = true;
                                          return "ブ";
                                      } else if (point == 2) {
                                          p_flgMode[0] = true;
                                          return "プ";
                                      }
                                      return "フ";
                    // ﾍ
                        case '\uff8d':if (point == 1) {
                                          p_flgMode[0] = true;
                                          return "ベ";
                                      } else if (point == 2) {
                                          p_flgMode[0] = true;
                                          return "ペ";
                                      }
                                      return "ヘ";
                    // ﾎ
                        case '\uff8e':if (point == 1) {
                                          p_flgMode[0] = true;
                                          return "ボ";
                                      } else if (point == 2) {
                                          p_flgMode[0] = true;
                                          return "ポ";
                                      }
                                      return "ホ";
                    // ﾏ
                        case '\uff8f':return "マ";
                    // ﾐ
                        case '\uff90':return "ミ";
                    // ﾑ
                        case '\uff91':return "ム";
                    // ﾒ
                        case '\uff92':return "メ";
                    // ﾓ
                        case '\uff93':return "モ";
                    // ﾔ
                        case '\uff94':return "ヤ";
                    // ﾕ
                        case '\uff95':return "ユ";
                    // ﾖ
                        case '\uff96':return "ヨ";
                    // ﾗ
                        case '\uff97':return "ラ";
                    // ﾘ
                        case '\uff98':return "リ";
                    // ﾙ
                        case '\uff99':return "ル";
                    // ﾚ
                        case '\uff9a':return "レ";
                    // ﾛ
                        case '\uff9b':return "ロ";
                    // ﾜ
                        case '\uff9c':return "ワ";
                    // ﾝ
                        case '\uff9d':return "ン";
                }
            }
        } catch(Exception nul) {}
        // Reached for characters without a case, including a mark on its own and non-katakana
        // input, and after any exception.
        return null;
    }
}
