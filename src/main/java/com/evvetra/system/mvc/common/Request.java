package com.evvetra.system.mvc.common;

/**
 * 命令的请求: carries the data a command works on and an optional tag.
 */
public class Request {

    private Object tag;
    private Object data;

    public Request() {
    }

    public Request(Object data) {
        this.data = data;
    }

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
}
