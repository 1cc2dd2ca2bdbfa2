/*
 * Callback through which ConvertUtils reports the index after each field.
 */
package edan.common.utility;

public interface PositionListener {
	// 对数组的起始下标的标识update，用于所有long、int等数组存值的方式，相对于length方法而言
	void updatePosition(int pos);
}
