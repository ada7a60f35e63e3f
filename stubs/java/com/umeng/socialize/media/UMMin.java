// Stand-in for the UMeng share SDK (not served by any registry): a WeChat mini program to share, kept as given.
package com.umeng.socialize.media;

public class UMMin {

    private final String mUrl;
    private String mTitle;
    private String mDescription;
    private String mPath;
    private String mUserName;
    private UMImage mThumb;

    public UMMin(String url) {
        mUrl = url;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }
}
