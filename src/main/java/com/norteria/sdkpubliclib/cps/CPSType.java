/*
 * Enum groups, each naming the single login, register or pay kind.
 */
package com.norteria.sdkpubliclib.cps;

public class CPSType {
    public enum LoginState {ACCOUNT}

    public enum RegisterType {ACCOUNT}

    public enum PayType {UNION}
}
