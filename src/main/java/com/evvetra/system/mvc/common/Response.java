package com.evvetra.system.mvc.common;

/**
 * 命令的响应: the result data of a command, its tag and whether it failed.
 */
public class Response {

    private Object tag;
    private Object data;
    private boolean error;

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }
}
