/*
 * Declares exactly three clearance constants: MANAGER, EMPLOYEE and ADMIN.
 */
package com.example.saggazza;

enum Clearance{
    MANAGER,
    EMPLOYEE,
    ADMIN
}
