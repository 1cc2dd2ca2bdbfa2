package edan.common.message;

/*
 * 要进行广播的类型
 */
public enum MessageEnum {
	/**
	 * the type of pregnant's mainActivity to UploadCloud
	 */
	Pregnant_MainActivity_UploadCloud,
	/**
	 * the type of pregnant's mainActivity to DownloadCloud
	 */
	Pregnant_MainActivity_DownloadCloud,
	/**
	 * the type of pregnant's DoctorInfoListActivity to registerDoctor
	 */
	Pregnant_DoctorInfoListActivity_registerDoctor,
	/**
	 * the type of pregnant's DoctorInfoListActivity to getHospitalName
	 */
	Pregnant_DoctorInfoListActivity_getHospitalName,
	/**
	 * the type of pregnant's LoginActivity to ConfirmPregnant
	 */
	Pregnant_LoginActivity_ConfirmPregnant,
	/**
	 * the type of pregnant's LoginActivity to ConfirmDoctor
	 */
	Pregnant_LoginActivity_ConfirmDoctor,
	/**
	 * the type of pregnant's RegisterActivity to isDoctorRegistered
	 */
	Pregnant_RegisterActivity_isDoctorRegistered,
	/**
	 * the type of pregnant's RegisterActivity to isPregnantRegistered
	 */
	Pregnant_RegisterActivity_isPregnantRegistered,
	/**
	 * the type of pregnant's ResetPswActivity to isDoctorRegistered
	 */
	Pregnant_ResetPswActivity_isDoctorRegistered,
	/**
	 * the type of pregnant's ResetPswActivity to isPregnantRegistered
	 */
	Pregnant_ResetPswActivity_isPregnantRegistered,
	/**
	 * the type of pregnant's ResetPswActivity to resetDoctor
	 */
	Pregnant_ResetPswActivity_resetDoctor,
	/**
	 * the type of pregnant's ResetPswActivity to resetPregnant
	 */
	Pregnant_ResetPswActivity_resetPregnant,
	/**
	 * the type of pregnant PregInfoListActivity to registerPregnant
	 */
	Pregnant_PregInfoListActivity_registerPregnant,
	/**
	 * the type of pregnant PregInfoListActivity to getDoctorName
	 */
	Pregnant_PregInfoListActivity_getDoctorName,
	/**
	 * the type of pregnant PatientInfoFragment to getDoctorName
	 */
	Pregnant_PatientInfoFragment_getDoctorName,

	/**
	 * Connect, Unconnect and Down are three distinct messages. Code that names any of them stops
	 * compiling if it is renamed or removed.
	 */
	Pregnant_PreviewActivity_Connect,

	Pregnant_PreviewActivity_Unconnect,

	Pregnant_PreviewActivity_Down,

	/**
	 * the btn state of pregnant MainActivity to connect or disconntect to
	 * Server
	 */
	Pregnant_MainActivity_BtnState,

	/**
	 * pregnanMainActivity is hasProbeConnect:true or not : false
	 */
	Pregnamt_MainActivity_HasProbeConnect,

	/**
	 * This is separate from Pregnant_MainActivity_DownloadCloud. Receivers tell the two apart only
	 * by which constant they get, not by any field in EventBusMessage.
	 */
	Doctor_MainActivity_DownloadCloud,

	/**
	 * doctor diagnose page update data
	 */
	Doctor_DiagnoseLayout_UpdateDiagnose,

	/**
	 * doctor info page update data
	 */
	Doctor_DoctorInfoFragment_UpdateDoctor,

	/**
	 * doctor preg list page don't connect to net
	 */
	Doctor_PregListLayout_UnConnect,

	/**
	 * doctor preg list page connect to net
	 */
	Doctor_PregListLayout_GetPregnantList,
	
	/**
	 * doctor preg more list page connect to net
	 */
	Doctor_PregListLayout_GetMorePregnantList,
	
	/**
	 * doctor temp list page connect to net
	 */
	Doctor_PregListLayout_GetTempPregnantList,

	//doctor RecordList connect to net
	/** get previous record list */
	Doctor_RecordListLayout_getPreList,
	/** get date show record list */
	Doctor_RecordListLayout_getInList,
	/** get all record list */
	Doctor_RecordListLayout_getAllList,

	Pregnant_RecordFragment_refreshTmpRecord,
	Pregnant_RecordFragment_getTmpRecord,
	/**
	 * Add new constants after this one so the ordinal() of existing constants stays unchanged.
	 * Inserting constants elsewhere shifts every later ordinal.
	 */
	Pregnant_RecordFragment_getRecord
}
