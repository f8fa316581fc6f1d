package com.brabevan.repair.general.base;

import java.io.Serializable;

/**
 * Base of every server reply entity: the envelope's code and msg. Subclasses add the content.
 */
public class BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public int code;
    public String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
