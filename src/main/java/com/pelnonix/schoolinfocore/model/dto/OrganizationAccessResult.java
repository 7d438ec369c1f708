/*
 * Organization access result type that declares no fields or methods.
 */
package com.pelnonix.schoolinfocore.model.dto;

public class OrganizationAccessResult {
}
