package com.galdelin.ntc.entity;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * A country in the country code list: its name (what the list is indexed by) and mobile code.
 */
public class CountryEntity implements IndexableEntity {
    /**
     * The same field is shown and indexed by, so the list's setFieldIndexBy replaces the displayed
     * name.
     */
    private String nick;
    private String mobile;

    public CountryEntity(String nick, String mobile) {
        this.nick = nick;
        this.mobile = mobile;
    }

    public String getNick() {
        return nick;
    }

    public String getMobile() {
        return mobile;
    }

    @Override
    public String getFieldIndexBy() {
        return nick;
    }

    @Override
    public void setFieldIndexBy(String indexField) {
        // Whatever the list sets here, getNick and getFieldIndexBy then return.
        nick = indexField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
        // The list keeps the sort key itself; the name stays as shown.
    }
}
