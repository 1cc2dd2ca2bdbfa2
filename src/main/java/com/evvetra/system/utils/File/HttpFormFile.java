/*
 * Pairs a form parameter name with a file and its content type for a file upload in a form
 * request. Both public constructors go through the private one, which sets the name and type, and
 * then set the file from a path string or an existing File.
 */
package com.evvetra.system.utils.File;

import java.io.File;

/**
 * 标识一个请求参数是文件
 */
public class HttpFormFile {

    // 请求参数名称
    private String paramName;
    // 上传文件
    private File file;
    // 文件内容类型
    private String contentType = "application/octet-stream";

    private HttpFormFile(String paramName, String contentType) {
        this.paramName = paramName;
        this.setContentType(contentType);
    }

    public HttpFormFile(String filePah, String formname,
                        String contentType) {
        this(formname, contentType);
        file = new File(filePah);
    }

    public HttpFormFile(String formname, File file,
                        String contentType) {
        this(formname, contentType);
        this.file = file;
    }

    /**
     * Asks the file system for the size on each call rather than caching it, so the value follows
     * the file if it changes on disk.
     */
    public long length() {
        return this.file.length();
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getParamName() {
        return paramName;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setFile(String filePath) {
        this.file = new File(filePath);
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        // A null argument keeps the current value, so a null type at construction leaves the
        // octet-stream default in place.
        this.contentType = contentType == null ? this.contentType : contentType;
    }
}
