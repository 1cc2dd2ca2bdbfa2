/*
 * Probe type tags. NetDeviceManager counts a device as ultrasound when getName starts with "US",
 * which matches US and US_1 to US_3.
 */
package edan.fts6_preg.net;

//枚举设备
public enum EDeviceType {
	US("US"),
	US_1("US1"),// 超声
	US_2("US2"),
	US_3("US3"),
	TOCO("TOCO"),// 宫压探头
	Unknow("unknow");// 无效的

	private String name;

	private EDeviceType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
