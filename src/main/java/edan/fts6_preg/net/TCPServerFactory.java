/*
 * Maps a TCP type to a server: only PROBE_TCP yields a new ProbeTCPServer, and every other type
 * returns null.
 */
package edan.fts6_preg.net;

/**
 * 
 *获取TCPServer
 *
 */
public class TCPServerFactory
{

	
	
	/**
	 * 获取ITCPServer
	 */
	public static ITCPServer getTCPServer(ETCPType eTcpType) throws Exception
	{
		ITCPServer server = null;
		switch (eTcpType)
		{
			case PROBE_TCP:
			{
				server = new ProbeTCPServer();
				break;
			}

			default:
				break;
		}

		return server;
	}
	
}
