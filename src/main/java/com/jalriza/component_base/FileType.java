/*
 * Lists the file kinds the app handles, each pairing a numeric code from 1 to 9 with the lowercase
 * name that getExtension returns.
 */
package com.jalriza.component_base;

/**
 * 文件类型
 */
public enum FileType {
    IMAGE(1, "image"),
    VIDEO(2, "video"),
    WORD(3, "word"),
    EXCEL(4, "excel"),
    PPT(5, "ppt"),
    CAD(6, "cad"),
    TXT(7, "txt"),
    PDF(8, "pdf"),
    AUDIO(9, "audio")
    ;

    private int code;
    private String extension;

    FileType(int code, String extension) {
        this.code = code;
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }
}
