/*
 * Declares an empty public class with no fields or methods.
 */
package com.cmcc.androbot_phone;

public class RobotConfig {
}
