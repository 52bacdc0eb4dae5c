package com.DraveNex.commons.io.env;

import com.DraveNex.commons.io.IODef;

import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

/**
 * 環境変数を展開してRandomAccessFileを開くオブジェクトです。
 *
 */
public class EnvRandomAccessFile extends RandomAccessFile {

    /**
     * ファイル名の環境変数($(NAME))を展開して開きます。
     *
     * @param name ファイル名
     * @param mode アクセスモード("r", "rw"等)
     * @throws FileNotFoundException ファイルが開けない場合
     */
    public EnvRandomAccessFile(String name, String mode) throws FileNotFoundException {
        super(
              IODef.
              convertEnvName(
               name),
              mode);
    }

}
