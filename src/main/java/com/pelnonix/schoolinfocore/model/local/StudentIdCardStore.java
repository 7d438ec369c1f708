/*
 * Pairs an organization id with one StudentIdCard so a card can be kept per organization. Both
 * fields are set by the constructor and can be replaced later, and the card reference is stored
 * exactly as passed, null included.
 */
package com.pelnonix.schoolinfocore.model.local;

import com.pelnonix.schoolinfocore.model.dto.StudentIdCard;

public class StudentIdCardStore
{
    private int orgId;

    public int getOrgId()
    {
        return orgId;
    }

    public void setOrgId(int orgId)
    {
        this.orgId = orgId;
    }

    private StudentIdCard studentIdCard;

    public StudentIdCard getStudentIdCard()
    {
        return studentIdCard;
    }

    public void setStudentIdCard(StudentIdCard studentIdCard)
    {
        this.studentIdCard = studentIdCard;
    }

    public StudentIdCardStore(int orgId, StudentIdCard studentIdCard)
    {
        this.orgId = orgId;
        this.studentIdCard = studentIdCard;
    }
}
