/*
 * Exposes one custom permission name as a string constant for Java code.
 */
package com.qm.FitemAll;

public final class Manifest
{

    public Manifest()
    {
    }

    public static final class permission
    {

        public static final String KW_SDK_BROADCAST = "com.qmhd.game.yhdd.permission.KW_SDK_BROADCAST";
    }
}
