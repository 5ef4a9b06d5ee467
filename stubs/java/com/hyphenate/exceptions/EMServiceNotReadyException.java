// Stand-in for the Hyphenate IM SDK, which no registry serves.
package com.hyphenate.exceptions;

public class EMServiceNotReadyException extends HyphenateException {
    public EMServiceNotReadyException(int errorCode, String description) {
        super(errorCode, description);
    }
}
