/*
 * Latest release info: version text, download URL and change notes, each read-only text.
 */
package com.dordenex.yuegeche.dealer.obj;

/**
 * Latest app version.
 */
public class VersionObj {
    private String versions;
    private String url;
    private String content;

    public String getVersions() { return versions; }
    public String getUrl() { return url; }
    public String getContent() { return content; }
}
