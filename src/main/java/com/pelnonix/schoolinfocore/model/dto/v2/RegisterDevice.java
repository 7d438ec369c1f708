/*
 * Declares an empty type with no fields or methods.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

public class RegisterDevice {
}
