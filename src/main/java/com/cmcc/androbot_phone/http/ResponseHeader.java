/*
 * Callback for handing over a token string read from a response.
 */
package com.cmcc.androbot_phone.http;

public class ResponseHeader {
    public interface HeaderToken {
        void setToken(String token);
    }
}
