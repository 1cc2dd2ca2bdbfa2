/*
 * Maps numeric event codes to display text. getDescription groups a code by its hundreds digit,
 * and any 2xx code counts as a fetal movement and gets a fixed Chinese label. Each 5xx alarm code
 * listed here is looked up as an Android string resource through the context held by AppConfig.
 * Every other code gives null.
 */
package edan.common.utility;

import com.evvetra.system.app.activity.R;

import edan.fts6_preg.config.AppConfig;

/** 事件码和名称转换 */
public class EventDescriptionUtils {
	/**
	 * Also used inside getDescription as a marker meaning "use the fixed fetal-movement label"
	 * rather than a resource id.
	 */
	public static final int FETUS_MOVE = 200;
	// 报警事件
	public static final int ALERM_FHR1_BEYOND_MAX = 501; //FHR1超上限
	public static final int ALERM_FHR1_UNDER_MIN = 502; //FHR1超下限
	public static final int ALERM_FHR2_BEYOND_MAX = 503; //FHR2超上限
	public static final int ALERM_FHR2_UNDER_MIN = 504; //FHR2超下限
	public static final int ALERM_HR_BEYOND_MAX = 505; //HR超上限
	public static final int ALERM_HR_UNDER_MIN = 506; //HR超下限
	public static final int ALERM_RESP_BEYOND_MAX = 507; //RESP超上限
	public static final int ALERM_RESP_UNDER_MIN = 508; //RESP超下限
	public static final int ALERM_SPO2_BEYOND_MAX = 509; //SPO2超上限
	public static final int ALERM_SPO2_UNDER_MIN = 510; //SPO2超下限
	public static final int ALERM_RESP_SMOTHER = 511; //RESP窒息
	public static final int ALERM_HR_ARREST = 512; //HR骤停
	public static final int ALERM_US1_US2_COINCIDE = 513; //US两路重合
	public static final int ALERM_US1_HR_COINCIDE = 514; //US1与HR重合
	public static final int ALERM_US2_HR_COINCIDE = 515; //US2与HR重合
	public static final int ALERM_US1_US2_HR_COINCIDE = 516; //US1与US2、HR同时重合

	// 从传人事件码获取对应的事件描述
	public static String getDescription(int event) {
		// Integer division picks the category: 503/100 = 5 selects an alarm and 250/100 = 2 a
		// fetal movement. Codes such as 600 or 517 leave descriptionId at -1 and return null.
		int ident = event / 100;
		int descriptionId = -1;
		switch (ident) {
		case 2: // 胎动
			descriptionId = FETUS_MOVE;
			break;
		case 5: // 报警
			switch (event) {
			case ALERM_FHR1_BEYOND_MAX:
				descriptionId = R.string.warn_fhr1_beyond_max;
				break;
			case ALERM_FHR1_UNDER_MIN:
				descriptionId = R.string.warn_fhr1_under_min;
				break;
			case ALERM_FHR2_BEYOND_MAX:
				descriptionId = R.string.warn_fhr2_beyond_max;
				break;
			case ALERM_FHR2_UNDER_MIN:
				descriptionId = R.string.warn_fhr2_under_min;
				break;
			case ALERM_HR_BEYOND_MAX:
				descriptionId = R.string.warn_hr_beyond_max;
				break;
			case ALERM_HR_UNDER_MIN:
				descriptionId = R.string.warn_hr_under_min;
				break;
			case ALERM_RESP_BEYOND_MAX:
				descriptionId = R.string.warn_resp_beyond_max;
				break;
			case ALERM_RESP_UNDER_MIN:
				descriptionId = R.string.warn_resp_under_min;
				break;
			case ALERM_SPO2_BEYOND_MAX:
				descriptionId = R.string.warn_spo2_beyond_max;
				break;
			case ALERM_SPO2_UNDER_MIN:
				descriptionId = R.string.warn_spo2_under_min;
				break;
			case ALERM_RESP_SMOTHER:
				descriptionId = R.string.warn_resp_smother;
				break;
			case ALERM_HR_ARREST:
				descriptionId = R.string.warn_hr_arrest;
				break;
			case ALERM_US1_US2_COINCIDE:
				descriptionId = R.string.warn_us1_us2_coincide;
				break;
			case ALERM_US1_HR_COINCIDE:
				descriptionId = R.string.warn_us1_hr_coincide;
				break;
			case ALERM_US2_HR_COINCIDE:
				descriptionId = R.string.warn_us2_hr_coincide;
				break;
			case ALERM_US1_US2_HR_COINCIDE:
				descriptionId = R.string.warn_us1_us2_hr_coincide;
				break;
			}
			break;
		}
		String description = null;
		if(descriptionId != -1) {
			if(descriptionId == FETUS_MOVE) {
				// A fixed literal rather than a resource, so it does not follow the app language.
				description = "手动胎动";
			}else {
				// The context in AppConfig must be set before the first alarm lookup.
				description = AppConfig.getInstance().getmContext().getResources()
	                .getString(descriptionId);
			}
		}
		return description;
	}
}
