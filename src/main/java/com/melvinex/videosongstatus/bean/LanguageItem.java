/*
 * Holds one language row from the server list: its id and its name, both strings, fixed once
 * built.
 */
package com.melvinex.videosongstatus.bean;

public class LanguageItem {

    private String id, language;

    public LanguageItem(String id, String language) {
        this.id = id;
        this.language = language;
    }

    public String getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }
}
