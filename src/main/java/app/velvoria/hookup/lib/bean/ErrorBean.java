/*
 * Holds the code and message of one error in a failed server answer; the class only reads them and
 * has no setters.
 */
package app.velvoria.hookup.lib.bean;

import java.io.Serializable;

/** One error of a failed answer. */
public class ErrorBean implements Serializable {
    private String errcode;
    private String errmsg;

    public String getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
