/*
 * Carries one public code string; the no-argument constructor leaves it null.
 */
package com.zaltenia.marketlibrary.model;

public class CodeUpdateEntity extends BaseEntity{

    public String code;

    public CodeUpdateEntity() {
    }

    public CodeUpdateEntity(String code) {
        this.code = code;
    }
}
