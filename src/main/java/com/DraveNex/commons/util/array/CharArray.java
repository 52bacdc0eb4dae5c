/*
 * Keeps a growable sequence of char values in a backing array m_array, with m_nowSize counting the
 * elements in use and m_length recording the capacity to allocate next. The backing array is
 * created on the first add, doubled when an append overflows it, shrunk when removals leave it at
 * most three-eighths full, and set to null when the last element is removed or clear runs. Appends
 * find a missing or full array by catching the NullPointerException or IndexOutOfBoundsException
 * that the store or copy raises, then rebuild the array and store again. Reads report an
 * out-of-range position with 65535, null or 0 instead of throwing.
 */
package com.DraveNex.commons.util.array;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.serialize.SerializeUtil;

import java.io.Serializable;
import java.util.Arrays;

/**
 * char配列クラス
 */
public class CharArray implements Serializable{
    /** serialVersionUID */
    private static final long serialVersionUID = SerializeUtil.serialVersionUID(CharArray.class.getName());
    /** 配列 */
    private char[] m_array = null;
    /** 配列初期サイズ */
    private int m_startLength = 16;
    /** 配列サイズ */
    private int m_length = 16;
    /** 配列に保持している要素数 */
    private int m_nowSize = 0;
    ////////////////////////////////////////////////////////////////////////
    /**
     * コンストラクタ
     */
    public CharArray(){
    }

    /**
     * コンストラクタ<br>
     * @param   length   配列サイズ
     */
    public CharArray(int length){
        // Sizes outside 2 to 9999 fall back to 16, so new CharArray(1) and new CharArray(20000)
        // both start at 16; the value is kept in m_startLength so clear can restore it.
        m_startLength = (length >= 2 && length <= 9999) ? length : 16;
        m_length = m_startLength;
    }
    ////////////////////////////////////////////////////////////////////////
    /**
     * デストラクタ
     */
    protected final void finalize() throws Exception {
        try{
            // Any exception from clear is swallowed, so finalization does not pass it on.
            clear();
        }catch (Exception e){
        }
    }
    ////////////////////////////////////////////////////////////////////////
    /**
     * 全要素消去
     */
    public final void clear(){
        // Nulling the array makes the next add allocate a fresh one of m_startLength slots, which
        // gives back capacity grown by earlier adds.
        m_array = null;
        m_length = m_startLength;
        m_nowSize = 0;
    }
    ////////////////////////////////////////////////////////////////////////
    /**
     * 要素追加（末尾に追加）<br>
     * ※enterがNullの場合はInputException
     * @param   enter   追加するオブジェクト
     */
    public final void add(Character enter) throws InputException{
        // The boxed form rejects null here, because unboxing it would raise NullPointerException
        // instead of InputException.
        if (enter == null){
            throw new InputException("引数は不正です");
        }
        add(enter.charValue());
    }

    /**
     * 要素追加（末尾に追加）<br>
     * @param   enter   追加するオブジェクト
     */
    public final void add(char enter){
        char[] info =(char[])null;
        char[] tmp =(char[])null;

        // Fields are copied into locals so that m_array and m_length are only written once a new
        // array is ready.
        info = m_array;
        int length = m_length;
        int nowSize = m_nowSize;

        try{
            // The store itself is the capacity check: a null array or a full one makes it throw,
            // and a handler below builds the array and stores again.
            info[nowSize] = enter;
        }catch (NullPointerException nul){
            // Reached only while nothing is held, since m_array is null only before the first add
            // or after the count drops to zero, so the new array uses the current m_length.
            info = new char[length];
            info[nowSize] = enter;
            m_array = info;
        }catch (IndexOutOfBoundsException io){
            // Capacity doubles: with all 16 slots filled, storing at index 16 throws, a 32-slot
            // array is made, and the 16 chars are copied before the new one goes in at 16.
            length *= 2;
            tmp = info;
            info = new char[length];
            System.arraycopy(tmp,0,info,0,nowSize);
            info[nowSize] = enter;
            m_length = length;
            m_array = info;
        }finally {
            tmp = (char[])null;
            info = (char[])null;
        }
        // The count rises after whichever path stored the char, so it keeps pointing at the next
        // free slot.
        m_nowSize ++;
    }

    /**
     * char配列連結（末尾に追加）
     */
    public final void add(char[] enter) throws InputException{
        try{
            // A length of -1 reads all of enter.
            add(0,-1,enter);
        }catch (InputException in){
            throw in;
        }
    }

    /**
     * char配列連結<br>
     * @param   offset  enterの読み込み開始位置
     * @param   enter   連結するchar配列
     */
    public final void add(int offset,char[] enter) throws InputException{
        try{
            // A length of -1 reads from offset to the end of enter.
            add(offset,-1,enter);
        }catch (InputException in){
            throw in;
        }
    }

    /**
     * char配列連結（末尾に追加）<br>
     * @param   enter   char配列
     * @param   length  lengthの読み込み長
     */
    public final void add(char[] enter,int length) throws InputException{
        try{
            // A length that is zero, negative or too long reads all of enter.
            add(0,length,enter);
        }catch (InputException in){
            throw in;
        }
    }

    /**
     * char配列連結<br>
     * @param   offset  enterの読み込み開始位置
     * @param   enter   char配列
     * @param   length  lengthの読み込み長
     */
    public final void add(int offset,int length,char[] enter) throws InputException{
        char[] info =(char[])null;
        char[] tmp =(char[])null;
        int valueLen;
        // 引数チェック
        if (enter == null
             || (valueLen=enter.length)<=0
        ){
            // An empty enter is rejected along with a null one, so the offset check below always
            // has at least one element to index.
            throw new InputException("引数は不正です");
        }
        if (offset < 0
                || offset >= valueLen){
            // offset must name a real element of enter; otherwise nothing is appended.
            throw new InputException("引数は不正です");
        }
        // 読み込み長チェック
        length =
                    ((length > 0)
                    && (length + offset <= valueLen)) ? length : (valueLen-offset);
        // 要素追加
        info = m_array;

        // The read length is clamped first: with a 10-char enter and offset 3, a length of 5 reads
        // 5 chars, but a length of 9 runs past the end (3+9>10) and reads the remaining 7.
        int arrayLen = m_length;
        int nowSize = m_nowSize;

        try{
            // System.arraycopy throws NullPointerException when m_array is null and
            // IndexOutOfBoundsException when nowSize+length passes the capacity, copying nothing
            // in either case, so the handlers can rebuild and copy again.
            System.arraycopy(enter,offset,info,nowSize,length);
        }catch (NullPointerException nul){
            // With nothing held, capacity doubles until it is strictly larger than length: from
            // 16, a 16-char read gives 32 and a 40-char read gives 64.
            while(arrayLen <= length){
                arrayLen *= 2;
            }
            info = new char[arrayLen];
            System.arraycopy(enter,offset,info,nowSize,length);
            m_length = arrayLen;
            m_array = info;
        }catch (IndexOutOfBoundsException io){
            // The new capacity must exceed the held and added counts together: 10 held plus 10
            // added in 16 slots gives createLen 20, and 16 doubles once to 32.
            int createLen = length + nowSize;
            // 2のべき乗で増加
            while(arrayLen <= createLen){
                arrayLen *=2;
            }
            tmp = info;
            info = new char[arrayLen];
            // Held chars are copied first, then enter's slice lands right after them at nowSize.
            System.arraycopy(tmp,0,info,0,nowSize);
            System.arraycopy(enter,offset,info,nowSize,length);
            m_length = arrayLen;
            m_array = info;
        }finally {
            tmp = (char[])null;
            info = (char[])null;
        }
        // The count grows by the clamped length, not by the value the caller passed.
        m_nowSize += length;
    }
    ////////////////////////////////////////////////////////////////////////
    /**
     * 要素設定<br>
     * ※要素番号が不正の場合、enterがNullの場合はInputException
     * @param   no      要素番号
     * @param   enter   配列に格納する値
     */
    public final void set(int no,Character enter) throws InputException{
        if (enter == null){
            throw new InputException("引数は不正です");
        }
        set(no,enter.charValue());
    }

    /**
     * 要素設定<br>
     * ※要素番号が不正の場合はInputException
     * @param   no      要素番号
     * @param   enter   配列に格納する値
     */
    public final void set(int no,char enter) throws InputException{
        // Only held positions can be overwritten, so set cannot append; no equal to size() is
        // rejected.
        int nowLen = m_nowSize;
        // 要素数不正
        if ((no < 0) || (no >= nowLen)){
            throw new InputException("引数は不正です");
        }
        m_array[no] = enter;
    }
    ////////////////////////////////////////////////////////////////////////
    /**
     * 要素削除<br>
     * ※要素番号が不正の場合は65535が返る
     * @param   no      要素番号
     * @return  char    削除した要素
     */
    public final char remove(int no){
        char[] info =(char[])null;
        char[] tmp =(char[])null;
        char ret = ((char)65535);
        int nowSize = m_nowSize;
        int length = m_length;
        // 指定no番目が保持要素番号の範囲外
        if ((no < 0) || (no >= nowSize) || (nowSize==0)){
            // 65535 is also a char that can be stored, so the return value alone cannot tell a
            // failed remove from removing that value.
            return ((char)65535);
        }
        info = m_array;
        // The removed char is read before any shifting overwrites its slot.
        ret = info[no];
        // 空へ
        info[no] = (char)0;
        // 0番目の要素を削除
        if (no == 0){
            //　1番目から末尾までを1つ前へ移動
            tmp = info;
            // Source and destination are the same array; System.arraycopy copies as if through a
            // temporary, so this overlapping left shift moves every later char one place down.
            System.arraycopy(tmp,1,info,0, nowSize-1);
            // 最後の要素を0に
            info[nowSize-1] = (char)0;
        // （配列末尾-削除要素番号）が1以外（削除要素が配列の途中にあるとき）
        }else{
            // Removing the last held element needs no shift, because its slot was already cleared
            // to 0 above.
            if ((nowSize - no) != 1){
                // no番目まではそのまま
                tmp = info;
                System.arraycopy(tmp,0,info,0,no);
                // no番目から最後までを1つ前に移動
                System.arraycopy(tmp,no+1,info,no, nowSize-(no+1));
                // 最後の要素を0へ
                info[nowSize-1] = (char)0;
            }
        }
        // 要素削除後の数を確定
        nowSize --;
        // 要素数が０でない かつ 配列サイズ×0.375 >= 要素数　配列サイズを1/2に変更
        if ((nowSize != 0)&&((length * 0.75) * 0.5) >= nowSize){
            // Shrinks once at most three-eighths of the slots are in use: with 32 slots and 12
            // left, 32*0.375 is 12, so the array halves to 16 and its first 16 slots, the 12 chars
            // plus cleared ones, are copied.
            int newLength = length / 2;
            tmp = new char[newLength];
            System.arraycopy(info,0,tmp,0,newLength);
            info = (char[])null;
            info = tmp;
            m_length = newLength;
        }
        // 要素数が0になった場合 保持配列を捨てる
        else if (nowSize == 0){
            // The next add allocates from m_length, which keeps its current value here instead of
            // going back to the start size.
            info = (char[])null;
        }
        m_array = info;
        m_nowSize = nowSize;
        info = (char[])null;
        tmp = (char[])null;
        return ret;
    }

    /**
     * 要素範囲削除<br>
     * ※読み込み開始位置が要素範囲外の場合はnull<br>
     * ※読み込み開始位置から長さが要素範囲外の場合は現在要素長分のみ返す<br>
     * @param   no      要素削除開始番号
     * @param   length  削除長
     * @return  char[]  削除した要素
     */
    public final char[] remove(int no,int length){
        char[] info =(char[])null;
        char[] tmp =(char[])null;
        char[] ret =(char[])null;
        int nowSize = m_nowSize;
        int arrayLen = m_length;
        // 指定no番目が保持要素番号の範囲外
        if ((no < 0) || (no >= nowSize) || (nowSize==0)){
            // An out-of-range start returns null and leaves the held elements untouched.
            return null;
        }
        // 読み込み長チェック
        length =
                    ((length > 0)
                    && (length + no <= nowSize)) ? length : (nowSize - no);
        // Length is clamped as in get: with 10 held, no 4 and length 8 run past the end, so the 6
        // chars at positions 4 to 9 are removed.
        info = m_array;
        // 削除配列を生成
        ret = new char[length];
        // The removed range is copied out before the shift overwrites it.
        System.arraycopy(info,no,ret,0,length);
        // 0番目の要素を削除
        if (no == 0){
            //　length番目から末尾までを先頭へ移動
            tmp = info;
            // The chars after the removed prefix move to the front; the stale copies left at the
            // end are zeroed below.
            System.arraycopy(tmp,no+length,info,0, nowSize-length);
        }
        // （配列末尾-削除開始番号）がlength以外（削除要素が配列の途中にあるとき）
        else {
            // When the range reaches the end, nothing follows it, so no shift is needed and the
            // clearing below blanks it.
            if ((nowSize - no) != length){
                // no番目まではそのまま
                tmp = info;
                System.arraycopy(tmp,0,info,0,no);
                // （no番目＋length）から最後までをno番目に移動
                System.arraycopy(tmp,no+length,info,no, (nowSize-(no+length)));
            }
        }
        // 末尾のlength分をクリア
        Arrays.fill(info,nowSize-length,nowSize,(char)0);
        // 要素削除後の数を確定
        nowSize -= length;
        // 要素数が０でない かつ 配列サイズ×0.375 >= 要素数　配列サイズを縮小
        if (nowSize != 0
                &&(arrayLen * 0.75) * 0.5 >= nowSize){
            // The new capacity comes from halving until it is at or below three-eighths of the old
            // capacity, then doubling once: 16 slots with 6 left gives a target of 6, 16 halves to
            // 8 then 4, and doubling yields 8.
            int newLength = (int)((arrayLen * 0.75) * 0.5);
            while(arrayLen > newLength){
                arrayLen /= 2;
            }
            arrayLen *= 2;
            tmp = new char[arrayLen];
            // Only the first arrayLen slots are kept; the held count is at most the three-eighths
            // target, which is below arrayLen, so every held char fits.
            System.arraycopy(info,0,tmp,0,arrayLen);
            info = (char[])null;
            info = tmp;
            m_length = arrayLen;
        }
        // 要素数が0になった場合 保持配列を捨てる
        else if(nowSize == 0){
            info = (char[])null;
        }
        m_array = info;
        m_nowSize = nowSize;
        info = (char[])null;
        tmp = (char[])null;
        return ret;
    }
    ////////////////////////////////////////////////////////////////////////
    /**
     * 要素取得（対象要素Noのコピー返却）<br>
     * ※要素範囲外の場合は65535を返します<br>
     * @param   no      読み込み開始要素番号
     * @return  char    取得要素
     */
    public final char get(int no){
        // 指定no番目が保持要素番号の範囲外
        if ((no < 0) || (no >= m_nowSize)){
            return ((char)65535);
        }
        return m_array[no];
    }

    /**
     * 要素範囲取得（対象範囲分のコピー返却）<br>
     * ※要素範囲外の場合はnullを返します<br>
     * @param   no      読み込み開始要素番号
     * @param   length  読み込み可能長(-1時全要素数)
     * @return  char[]  取得要素配列
     */
    public final char[] get(int no,int length){
        char[] ret =(char[])null;
        // 指定no番目が保持要素番号の範囲外
        int nowSize = m_nowSize;
        if ((no < 0) || (no >= nowSize)){
            // Null marks an out-of-range start; an in-range start always yields at least one char.
            return null;
        }
        // 読み込み長チェック
        length =
                    ((length > 0)
                    && (length + no <= nowSize)) ? length : (nowSize - no);
        // 配列生成
        ret = new char[length];
        // 配列に格納
        System.arraycopy(m_array,no,ret,0,length);
        // The result is a fresh array, so changing it does not reach the held elements.
        return ret;
    }

    /**
     * 要素範囲取得（対象範囲分のコピー渡し）<br>
     * @param   out     コピーしたデータを渡すchar配列
     * @param   no      読み込み開始要素番号
     * @return  int     コピーしたデータ長
     */
    public final int get(char[] out,int no){
        int nowSize = m_nowSize;
        // 読み込み長チェック
        if (out == null
                || (no < 0)
                || (no >= nowSize)){
            // A null out, or a start outside the held range, copies nothing and returns 0.
            return (0);
        }
        // The copy is bounded by both out's length and the chars left: with 10 held, no 7 and a
        // 5-slot out, 3 chars are copied and 3 is returned.
        int ret = out.length;
        // 読み込み長チェック
        ret =
                    (ret + no <= nowSize) ? ret : (nowSize - no);
        // 配列に格納
        System.arraycopy(m_array,no,out,0,ret);
        return ret;
    }
    ////////////////////////////////////////////////////////////////////////
    /**
     * 要素ソート
     */
    public final void sort(){
        // With nothing held, m_array may be null, so sorting is skipped.
        if (m_nowSize == 0){
            return;
        }
        // Only the held slots are sorted, which leaves the zeroed tail where it is.
        Arrays.sort(m_array,0,m_nowSize);
    }
    ////////////////////////////////////////////////////////////////////////
    /**
     * 対象値の要素番号を返却
     * ->※<-一致要素がない場合は-1返却
     * @param   key     対象値
     * @return  int     要素番号
     */
    public final int indexOf(char key){
        return indexOf(key,0);
    }

    /**
     * 対象値の要素番号を返却<br>
     * ※検索開始index以降の要素をソートしたコピー内で検索する
     * ->※<-一致要素がない場合は-1返却
     * @param   key     対象値
     * @param   index   検索開始index
     * @return  int     要素番号
     */
    public final int indexOf(char key,int index){
        int ret;

        // An empty holder answers -1 without reading m_array, which may be null.
        if (m_nowSize != 0){
            // The elements index..size()-1 are searched in order, so the result is the first
            // matching position in m_array, or -1.
            ret = -1;
            for (int i = index; i < m_nowSize; i++) {
                if (m_array[i] == key) {
                    ret = i;
                    break;
                }
            }
        }else{
            ret = -1;
        }
        return ret;
    }
    ////////////////////////////////////////////////////////////////////////
    /**
     * 要素呼び出し<br>
     * ※値をそのまま返しているので要素の変更が他の要素に反映<br>
     * @return  char[]  保持要素群
     */
    public final char[] getObjects(){
        // The backing array itself is returned: it is null while empty and can be longer than
        // size(), and writing into it changes held elements directly.
        return m_array;
    }
    ////////////////////////////////////////////////////////////////////////
    /**
     * 配列に保持されている要素カウントを返す。
     * @return  int     配列に保持されている要素カウント
     */
    public final int size(){
        return m_nowSize;
    }


}
