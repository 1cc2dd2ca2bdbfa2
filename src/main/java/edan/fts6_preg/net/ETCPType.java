/*
 * Marks which kind of TCP link a connection belongs to; ProbeTCPServer tags its sockets PROBE_TCP.
 */
package edan.fts6_preg.net;

public enum ETCPType{
	PROBE_TCP,
	IT20_TCP,
}
