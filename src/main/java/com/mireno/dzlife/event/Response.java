/*
 * Event value with a code and a status. One constructor sets code, status and message. The varargs
 * constructor fixes status at 200, stores args and leaves message null. toString shows only code
 * and status, for example [5, 200].
 */
package com.mireno.dzlife.event;

public final class Response {

    public Response(int code, int status, String message) {
        this.code = code;
        this.status = status;
        this.message = message;
    }

    public Response(int code, Object... args) {
        this.code = code;
        this.status = 200;
        this.args = args;
    }

    @Override
    public final String toString() {
        return "[" + this.code + ", " + this.status + "]";
    }
    public int code;
    public int status;
    public String message;
    public Object[] args;
}
