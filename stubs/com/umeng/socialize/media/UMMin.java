// Stand-in for the Umeng share SDK's UMMin (com.umeng.socialize.media): a WeChat mini-program card;
// the URL is the page shown where mini programs can't open, path and user name the program's.
package com.umeng.socialize.media;

public class UMMin extends BaseMediaObject {
    private final String url;
    private String path;
    private String userName;

    public UMMin(String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
