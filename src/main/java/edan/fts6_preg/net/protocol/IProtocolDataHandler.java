/*
 * Implementations consume the first iLen bytes of a received buffer and discard any partial parse
 * state through reset.
 */
package edan.fts6_preg.net.protocol;

public interface IProtocolDataHandler {
    void process(byte[] arrBuffer, int iLen);
    void reset();
}
