package com.lannezo.sdk.im.http;

import java.io.Serializable;

public abstract class Result implements Serializable {

    //  now all result does not have fields
}
