/*
 * Records a URL together with the URL it resolved to, its content type and whether it is available
 * offline; isPdf is the only derived check.
 */
package com.pelnonix.schoolinfocore.model.local;

public class UrlCache
{
    private String originalUrl;

    public String getOriginalUrl()
    {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl)
    {
        this.originalUrl = originalUrl;
    }

    private String resolvedUrl;

    public String getResolvedUrl()
    {
        return resolvedUrl;
    }

    public void setResolvedUrl(String resolvedUrl)
    {
        this.resolvedUrl = resolvedUrl;
    }

    private String contentType;

    public String getContentType()
    {
        return contentType;
    }

    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }

    private boolean offlineAvailable;

    public boolean isOfflineAvailable()
    {
        return offlineAvailable;
    }

    public void setOfflineAvailable(boolean offlineAvailable)
    {
        this.offlineAvailable = offlineAvailable;
    }

    public boolean isPdf()
    {
        // Exact, case-sensitive match: a null type, or a value such as "application/pdf;
        // charset=binary" or "Application/PDF", gives false.
        return this.contentType != null && this.contentType.equals("application/pdf");
    }
}
