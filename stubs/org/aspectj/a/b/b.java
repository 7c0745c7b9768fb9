/*
 * Stand-in for the shrunk copy of AspectJ's runtime that the app is woven with: the factory of
 * signatures, static parts and join points. Only the members that the app calls.
 */
package org.aspectj.a.b;

import java.lang.reflect.Modifier;

import org.aspectj.lang.a;

public class b {

    private final String file;
    private final Class<?> type;

    public b(String file, Class<?> type) {
        this.file = file;
        this.type = type;
    }

    /** A method signature, as text. modifiers is hexadecimal; parameter names and exceptions are not shown. */
    public String a(String modifiers, String name, String declaringType, String parameterTypes,
            String parameterNames, String exceptionTypes, String returnType) {
        return Modifier.toString(Integer.parseInt(modifiers, 16)) + " " + returnType + " "
                + declaringType + "." + name + "(" + parameterTypes + ")";
    }

    public a.a_2 a(String kind, String signature, int line) {
        return new a.a_2(kind, signature, file + ":" + line + " (" + type.getName() + ")");
    }

    public static a a(a.a_2 staticPart, Object self, Object target, Object arg) {
        return new a(staticPart, self, arg);
    }
}
