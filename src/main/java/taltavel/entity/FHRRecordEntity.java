/*
 * A serializable bean that carries one record as a Long id, three int fields and 29 String fields,
 * with no logic beyond storing values. Instances are filled either through the no-argument
 * constructor and setters, or all at once through the 33-argument constructor, which assigns every
 * instance field. Getters return the stored value unchanged and setters overwrite it without
 * checks, so null or empty strings pass through exactly as given.
 */
package taltavel.entity;

import java.io.Serializable;

/**
 *胎心库
 */
public class FHRRecordEntity implements Serializable{

	/**
	 * Fixed at 1, so serialized instances stay readable after compatible edits; changing it makes
	 * previously serialized data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A boxed Long, so it stays null until set; unboxing getId() into a long before then throws
	 * NullPointerException.
	 */
	private Long id;
	
	//文件名
	private String fileName;

	//用户主键id
	private String memberId;
	
	//上传到服务器标志
	private int isUpLoad;

	/**
	 * Like most fields here it is plain text, so any number or time it holds must be parsed by the
	 * caller.
	 */
	private String DOC_NAME;
	
	private String CREATE_TIME;

	/**
	 * Kept as an unparsed String, and nothing in this class checks its format.
	 */
	private String GESTATION_DATE;

	private String START_TIME;

	private String CONSULT_INFO;

	private String LOGNTIME;
	
	private String IS_REPLY;

	private String endtime;

	private String MONI_INFO;

	private String MONI_INFO2;

	private String MONI_AFM;

	private String MONI_UA;

	private String handFM;

	private String WARN_DATA;

	/**
	 * Stored as text like the other String fields, so a caller that needs a number must parse it
	 * and handle null or non-numeric values.
	 */
	private String  monicount;
	
	private String CONSULT_ID;

	private String gravidaweek;
	
	private String flag;
	

	private String TRUENAME;
	
	private String VALUE;

	private String gravidaday;
	
	private String OUTLAY_TYPE;
	
	private String   MONI_SLAVE_ID;  // 胎心仪机身码
	
	private String factoryNo;		//出厂编号

	private String isLook;

	private String MEMBER_AGE; //孕妇年纪

	/*
	*记录语音路径
	 */
	private String soundFilePath;

	// 推送给单个成员(孕妇或者医生)标志
	private int onreadmember =0;

	// 是否我专家医院上传的数据 1是,0否
	private int isExpHosp =0;
	
	/**
	 * Leaves id and every String null and the three int fields at 0; the explicit = 0 initialisers
	 * match that default.
	 */
	public FHRRecordEntity() {
		super();
	}

	/**
	 * The parameter order differs from the field order: endtime and monicount come right after
	 * isUpLoad, and START_TIME comes before GESTATION_DATE. Because 29 of the parameters are
	 * Strings, swapped arguments still compile, so passing the start time in the tenth position
	 * stores it in GESTATION_DATE.
	 */
	public FHRRecordEntity(Long id,String fileName, String memberId,
                           int isUpLoad, String endtime, String monicount, String dOC_NAME,
                           String cREATE_TIME, String sTART_TIME, String gESTATION_DATE,
                           String cONSULT_INFO, String iS_REPLY, String mONI_INFO, String mONI_INFO2,
                           String mONI_AFM, String mONI_UA, String handFM, String wARN_DATA,String cONSULT_ID,
						   String  gravidaweek,String flag,String tRUENAME,String VALUE,String  gravidaday,String OUTLAY_TYPE,String MONI_SLAVE_ID,String isLook,String MEMBER_AGE,String LOGNTIME,String factoryNo,String soundFilePath,int onreadmember,int isExpHosp) {
		super();
		this.id = id;
		// Where a parameter has the same name as its field, as here and for handFM, VALUE and
		// gravidaday below, the this. prefix is what writes the field; without it the line would
		// only assign the parameter to itself.
		this.fileName = fileName;
		this.memberId = memberId;
		this.isUpLoad = isUpLoad;
		this.endtime = endtime;
		this.monicount = monicount;
		this.DOC_NAME = dOC_NAME;
		this.CREATE_TIME = cREATE_TIME;
		this.START_TIME = sTART_TIME;
		this.GESTATION_DATE = gESTATION_DATE;
		this.CONSULT_INFO = cONSULT_INFO;
		this.IS_REPLY = iS_REPLY;
		this.MONI_INFO = mONI_INFO;
		this.MONI_INFO2 = mONI_INFO2;
		this.MONI_AFM = mONI_AFM;
		this.MONI_UA = mONI_UA;
		this.handFM = handFM;
		this.WARN_DATA = wARN_DATA;
		this.CONSULT_ID = cONSULT_ID;
		this.gravidaweek = gravidaweek;
		this.flag = flag;
		this.TRUENAME = tRUENAME;
		this.VALUE = VALUE;
		this.gravidaday = gravidaday;
		this.OUTLAY_TYPE = OUTLAY_TYPE;
		this.MONI_SLAVE_ID = MONI_SLAVE_ID;
		this.isLook = isLook;
		this.MEMBER_AGE=MEMBER_AGE;
		this.LOGNTIME=LOGNTIME;
		this.factoryNo=factoryNo;
		this.soundFilePath =soundFilePath;

		this.onreadmember =onreadmember;
		this.isExpHosp =isExpHosp;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	/**
	 * Returns the raw int; the class places no limit on its values.
	 */
	public int getIsUpLoad() {
		return isUpLoad;
	}

	public void setIsUpLoad(int isUpLoad) {
		this.isUpLoad = isUpLoad;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getMonicount() {
		return monicount;
	}

	public void setMonicount(String monicount) {
		this.monicount = monicount;
	}

	public String getDOC_NAME() {
		return DOC_NAME;
	}

	public void setDOC_NAME(String dOC_NAME) {
		this.DOC_NAME = dOC_NAME;
	}

	public String getCREATE_TIME() {
		return CREATE_TIME;
	}

	public void setCREATE_TIME(String cREATE_TIME) {
		this.CREATE_TIME = cREATE_TIME;
	}

	public String getSTART_TIME() {
		return START_TIME;
	}

	public void setSTART_TIME(String sTART_TIME) {
		this.START_TIME = sTART_TIME;
	}

	public String getGESTATION_DATE() {
		return GESTATION_DATE;
	}

	public void setGESTATION_DATE(String gESTATION_DATE) {
		this.GESTATION_DATE = gESTATION_DATE;
	}

	public String getCONSULT_INFO() {
		return CONSULT_INFO;
	}

	public void setCONSULT_INFO(String cONSULT_INFO) {
		this.CONSULT_INFO = cONSULT_INFO;
	}

	public String getIS_REPLY() {
		return IS_REPLY;
	}

	public void setIS_REPLY(String iS_REPLY) {
		this.IS_REPLY = iS_REPLY;
	}

	public String getMONI_INFO() {
		return MONI_INFO;
	}

	public void setMONI_INFO(String mONI_INFO) {
		this.MONI_INFO = mONI_INFO;
	}

	public String getMONI_INFO2() {
		return MONI_INFO2;
	}

	public void setMONI_INFO2(String mONI_INFO2) {
		this.MONI_INFO2 = mONI_INFO2;
	}

	public String getMONI_AFM() {
		return MONI_AFM;
	}

	public void setMONI_AFM(String mONI_AFM) {
		this.MONI_AFM = mONI_AFM;
	}

	public String getMONI_UA() {
		return MONI_UA;
	}

	public void setMONI_UA(String mONI_UA) {
		this.MONI_UA = mONI_UA;
	}

	public String getHandFM() {
		return handFM;
	}

	public void setHandFM(String handFM) {
		this.handFM = handFM;
	}

	public String getWARN_DATA() {
		return WARN_DATA;
	}

	public void setWARN_DATA(String wARN_DATA) {
		this.WARN_DATA = wARN_DATA;
	}

	public String getCONSULT_ID() {
		return CONSULT_ID;
	}

	public void setCONSULT_ID(String cONSULT_ID) {
		this.CONSULT_ID = cONSULT_ID;
	}

	public String getGravidaweek() {
		return gravidaweek;
	}

	public void setGravidaweek(String gravidaweek) {
		this.gravidaweek = gravidaweek;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getTRUENAME() {
		return TRUENAME;
	}

	public void setTRUENAME(String tRUENAME) {
		this.TRUENAME = tRUENAME;
	}

	public String getVALUE() {
		return VALUE;
	}

	public void setVALUE(String vALUE) {
		this.VALUE = vALUE;
	}

	public String getGravidaday() {
		return gravidaday;
	}

	public void setGravidaday(String gravidaday) {
		this.gravidaday = gravidaday;
	}

	public String getOUTLAY_TYPE() {
		return OUTLAY_TYPE;
	}

	public void setOUTLAY_TYPE(String oUTLAY_TYPE) {
		this.OUTLAY_TYPE = oUTLAY_TYPE;
	}

	public String getMONI_SLAVE_ID() {
		return MONI_SLAVE_ID;
	}

	public void setMONI_SLAVE_ID(String mONI_SLAVE_ID) {
		this.MONI_SLAVE_ID = mONI_SLAVE_ID;
	}

	public String getIsLook() {
		return isLook;
	}

	public void setIsLook(String isLook) {
		this.isLook = isLook;
	}

	public String getMEMBER_AGE() {
		return MEMBER_AGE;
	}

	public void setMEMBER_AGE(String MEMBER_AGE) {
		this.MEMBER_AGE = MEMBER_AGE;
	}

	public String getLOGNTIME() {
		return LOGNTIME;
	}

	public void setLOGNTIME(String logntime) {
		this.LOGNTIME = logntime;
	}

	public String getFactoryNo() {
		return factoryNo;
	}
	public void setFactoryNo(String factoryNo){
		this.factoryNo =factoryNo;
	}

	public String getSoundFilePath() {
		return soundFilePath;
	}
	public void setSoundFilePath(String soundFilePath){
		this.soundFilePath =soundFilePath;
	}

	/**
	 * Returns 0 unless a caller has set another value, because of the field initialiser.
	 */
	public int getOnreadmember() {
		return onreadmember;
	}

	public void setOnreadmember(int onreadmember) {
		this.onreadmember = onreadmember;
	}

	public int getIsExpHosp() {
		return isExpHosp;
	}

	/**
	 * Accepts any int; the 1/0 meaning in the field comment is not enforced here.
	 */
	public void setIsExpHosp(int isExpHosp) {
		this.isExpHosp = isExpHosp;
	}
}
