package com.cisco.cti.protocol;

import java.lang.reflect.Field;

/**
 * Shows the order in which this JVM reports declared fields: "abc" is declaration order. The
 * message codec sorts fields by name, so it does not depend on it.
 */
public class JVMDiagnosticClass
{
    /**
     * Only the names of these fields matter; renaming, adding or moving one changes what
     * getSignature returns.
     */
    public int a;
    public int b;
    public int c;

    /**
     * Java does not specify the order of getDeclaredFields. "abc" means declaration order, while
     * "cab" would show reordering.
     */
    public static String getSignature()
    {
        StringBuffer sb = new StringBuffer();
        Field[] f = JVMDiagnosticClass.class.getDeclaredFields();
        for (int i = 0; i < f.length; i++)
            sb.append(f[i].getName());
        return sb.toString();
    }
}
