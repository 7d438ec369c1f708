/*
 * Pairs an organization id with a next-index counter in a plain mutable holder that checks neither
 * number, so any bounds or wrap-around are up to callers.
 */
package com.pelnonix.schoolinfocore.model.local;

public class SponsorIndex
{
    private int nextIndex;

    public int getNextIndex()
    {
        return nextIndex;
    }

    public void setNextIndex(int nextIndex)
    {
        this.nextIndex = nextIndex;
    }

    private int orgId;

    public int getOrgId()
    {
        return orgId;
    }

    public void setOrgId(int orgId)
    {
        this.orgId = orgId;
    }

    public SponsorIndex(int nextIndex, int orgId)
    {
        this.nextIndex = nextIndex;
        this.orgId = orgId;
    }
}
