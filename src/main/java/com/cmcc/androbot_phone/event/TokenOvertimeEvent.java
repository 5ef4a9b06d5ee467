/*
 * Class with no members; only its type tells instances apart.
 */
package com.cmcc.androbot_phone.event;

public class TokenOvertimeEvent {
}
