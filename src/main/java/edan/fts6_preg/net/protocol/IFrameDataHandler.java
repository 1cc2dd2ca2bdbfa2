/*
 * Declares handlers that take frame data either stored first through setFramData or passed
 * directly to handler(Object).
 */
package edan.fts6_preg.net.protocol;

public interface IFrameDataHandler {
    void setFramData(Object obj);

    void handler();

    void handler(Object obj);
}
