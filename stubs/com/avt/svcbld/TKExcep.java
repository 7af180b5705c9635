package com.avt.svcbld;

/**
 * Stand-in for the middleware's exception, not shipped in the jar. It holds only the five values
 * the library reads, so callers and tests can make one.
 */
public class TKExcep extends Exception {
    private int errcode;
    private int subsystem;
    private String what;
    private String why;
    private String where;

    public TKExcep(int errcode, int subsystem, String what, String why, String where) {
        super(what);
        this.errcode = errcode;
        this.subsystem = subsystem;
        this.what = what;
        this.why = why;
        this.where = where;
    }

    public int getErrcode() {
        return errcode;
    }

    public int getSubsystem() {
        return subsystem;
    }

    public String getWhat() {
        return what;
    }

    public String getWhy() {
        return why;
    }

    public String getWhere() {
        return where;
    }
}
