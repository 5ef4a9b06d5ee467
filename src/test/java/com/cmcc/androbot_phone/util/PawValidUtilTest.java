package com.cmcc.androbot_phone.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PawValidUtilTest {

    private static Object ret(String password) {
        return PawValidUtil.paw_valid("13900001111", "13900001111", password).get("ret");
    }

    @Test
    public void passwordRuleChecksLengthThenMixOfClasses() {
        assertEquals(99, ret("abc123"));           // shorter than 8
        assertEquals(99, ret("abcdefgh12345678")); // longer than 15
        assertEquals(99, ret("12345678"));         // digits only
        assertEquals(99, ret("abcdefgh"));         // lowercase only
        assertEquals(1, ret("asdfg123"));
        assertEquals(1, ret("ABCD_efg"));
    }
}
