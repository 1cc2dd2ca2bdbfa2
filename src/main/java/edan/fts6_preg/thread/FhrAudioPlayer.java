/*
 * Declares an empty class with no fields or methods.
 */
package edan.fts6_preg.thread;

public class FhrAudioPlayer {
}
