package edan.fts6_preg.net;

/**
 * accept keeps serving connections until close sets the closed state.
 */
public interface ITCPServer {
	/**
	 * 等待接收客户端连接
	 */
	void accept();
	
	/**
	 * 关闭TCP服务器
	 */
	void close();
	
	/**
	 * TCP是否已经停止服务
	 * @return 如果服务器没有停止服务,则返回false
	 */
	boolean isClosed();
}
