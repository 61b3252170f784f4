/*
 * Supplies MainActivity's PermissionHelper with a callback declaring no members.
 */
package com.example.magictools;

import app.permission.PermissionHelper;

public final class MainPermissionCallback implements PermissionHelper.PermissionCallback {
}
