/*
 * Single callback type that receives any number of arbitrary values.
 */
package edan.fts6_preg.view;

public interface Observer {
	void update(Object... objects);
}
