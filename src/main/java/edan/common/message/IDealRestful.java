package edan.common.message;

/**
 * 处理http相应消息接口
 */
public interface IDealRestful {
    /**
     * 请求结束之后，将返回结果返给此函数
     * 
     * @param result
     *            返回结果参数
     */
    void dealRestfulMainThread(String result);
}
