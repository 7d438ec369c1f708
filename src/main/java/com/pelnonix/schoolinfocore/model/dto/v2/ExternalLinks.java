/*
 * Holds a set of outward link strings, one for each of four social networks plus a webpage, a
 * market redirector and an Android link, along with a flag for how the webpage opens. It is a
 * plain mutable bean: each field is read and written only through its own getter and setter, with
 * no checks or derived values.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

public class ExternalLinks {
    /**
     * Each link starts as null and stays null until its setter is called. No link string is
     * validated or normalized here, so callers reading a getter must handle null.
     */
    private String facebookLink;
    private String twitterLink;
    private String pinterestLink;
    private String instagramLink;
    private String webpageLink;
    private String marketRedirectorLink;
    private String androidLink;
    
    /**
     * Primitive boolean, so it reads false until setOpenWebpageInBrowser(true) is called.
     */
    private boolean openWebpageInBrowser;

    public String getFacebookLink() {
        return facebookLink;
    }

    public void setFacebookLink(String facebookLink) {
        this.facebookLink = facebookLink;
    }

    public String getTwitterLink() {
        return twitterLink;
    }

    public void setTwitterLink(String twitterLink) {
        this.twitterLink = twitterLink;
    }

    public String getPinterestLink() {
        return pinterestLink;
    }

    public void setPinterestLink(String pinterestLink) {
        this.pinterestLink = pinterestLink;
    }

    public String getInstagramLink() {
        return instagramLink;
    }

    public void setInstagramLink(String instagramLink) {
        this.instagramLink = instagramLink;
    }

    public String getWebpageLink() {
        return webpageLink;
    }

    public void setWebpageLink(String webpageLink) {
        this.webpageLink = webpageLink;
    }

    public String getMarketRedirectorLink() {
        return marketRedirectorLink;
    }

    public void setMarketRedirectorLink(String marketRedirectorLink) {
        this.marketRedirectorLink = marketRedirectorLink;
    }

    public String getAndroidLink() {
        return androidLink;
    }

    public void setAndroidLink(String androidLink) {
        this.androidLink = androidLink;
    }

    public boolean isOpenWebpageInBrowser() {
        return openWebpageInBrowser;
    }

    public void setOpenWebpageInBrowser(boolean openWebpageInBrowser) {
        this.openWebpageInBrowser = openWebpageInBrowser;
    }
}
