/*
 * Holds an update URL and a forced-update flag; toString prints only the URL.
 */
package com.brabevan.repair.section.account.entity;

public class InfoVersionEntity {
    public String url;
    public int isMustUpdate; //	是否强制更新

    @Override
    public String toString() {
        return "InfoVersionEntity [url=" + url + "  ]";
    }
}
