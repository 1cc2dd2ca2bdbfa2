/*
 * Holds the server base address and every endpoint URL as public static mutable strings. Each URL
 * is built at class initialization by appending a path to api_home, and Java runs static
 * initializers in textual order, so api_home is set before any URL field reads it. setApiHome
 * later uses reflection to rewrite every public static String that starts with the current base,
 * api_home included. A URL copied into another variable before such a switch keeps the old base,
 * so callers should read these fields when they make each request.
 */
package com.evvetra.system.interfaces;

import com.lzy.okgo.interceptor.HttpLoggingInterceptor;

/**
 * 接口地址: the server's base address and every API path of the app.
 * <p>
 * api_home comes from the setting "hd320.api_home" (a system property) and defaults to the
 * production server; DebugAct may change it at run time through setApiHome. DEBUG switches the
 * debug tools and crash handling, OKGO_LOG the OkGo log level.
 */
public class HttpUrlCode {

    /**
     * Boolean.getBoolean is true only when the system property hd320.debug equals "true", ignoring
     * case; an absent property or any other value gives false.
     */
    public static boolean DEBUG = Boolean.getBoolean("hd320.debug");

    /**
     * Starts at NONE; because the field is not final, another level can be assigned at run time.
     */
    public static HttpLoggingInterceptor.Level OKGO_LOG = HttpLoggingInterceptor.Level.NONE;

    /**
     * Must end with a slash, because each path below is appended with no separator: a base ending
     * in hnCallCenter plus login would give hnCallCenterlogin. The second argument is used only
     * when the hd320.api_home property is unset.
     */
    public static String api_home = System.getProperty("hd320.api_home", "https://app.health-service.example/hnCallCenter/");

    /** Points api_home, and every URL below built from it, at home (DebugAct's server switch). */
    public static void setApiHome(String home) {
        // The old base is captured first because api_home is itself one of the public String
        // fields and gets rewritten during the loop.
        String old = api_home;
        // getFields returns only public fields. DEBUG and OKGO_LOG are not Strings, so the
        // instanceof check below skips them.
        for (java.lang.reflect.Field field : HttpUrlCode.class.getFields()) {
            try {
                // The null receiver works because the fields are static; a public instance field
                // here would make get throw a NullPointerException.
                Object url = field.get(null);
                // Only values that still begin with the old base are changed; a field assigned
                // some other prefix is left alone. Example: with old base A/ and home B/, A/login
                // becomes B/login.
                if (url instanceof String && ((String) url).startsWith(old)) {
                    // The write works only while the fields stay non-final; a static final field
                    // would make set throw IllegalAccessException.
                    field.set(null, home + ((String) url).substring(old.length()));
                }
            } catch (IllegalAccessException e) {
                // Wrapped as unchecked so setApiHome declares no exception; it would surface only
                // if a field became final or inaccessible.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Every field from here to the end is api_home followed by one lower-case path. The upper-case
     * API_ constants come first and the lower-case api_ ones after them, and setApiHome rewrites
     * both kinds alike.
     */
    public static String API_ACTIVATION_PROBE = api_home + "activation_probe";
    public static String API_ADD_BIND_PAY_ACCOUNT = api_home + "add_bind_pay_account";
    public static String API_ADD_CHAT_RECORD_MSG_NEW = api_home + "add_chat_record_msg_new";
    public static String API_ADD_CONSULTORDER = api_home + "add_consultorder";
    public static String API_ADD_DIAG_INFO = api_home + "add_diag_info";
    public static String API_ADD_DISEASES_RECORD = api_home + "add_diseases_record";
    public static String API_ADD_MATTER_MAIN_INFO = api_home + "add_matter_main_info";
    public static String API_ADD_PATIENT = api_home + "add_patient";
    public static String API_ADD_PATIENT_MATTER = api_home + "add_patient_matter";
    public static String API_ADD_SICKENINFO = api_home + "add_sickeninfo";
    public static String API_APPLY_RENEWAL = api_home + "apply_renewal";
    public static String API_APPLY_RETURN_DEPOSIT_LIST = api_home + "apply_return_deposit_list";
    /**
     * The trailing underscore is part of the path string itself, just as it is in the field name.
     */
    public static String API_APPLY_RETURN_ORDER_DEPOSIT_ = api_home + "apply_return_order_deposit_";
    /**
     * The path keeps the same porbe spelling as the field name.
     */
    public static String API_BIND_PORBE_BY_USER = api_home + "bind_porbe_by_user";
    public static String API_CALL_CUSTOMER_SERVICE = api_home + "call_customer_service";
    public static String API_CALL_PHONE = api_home + "call_phone";
    public static String API_CHECK_USER_ORDER = api_home + "check_user_order";
    public static String API_CREATE_PSY_ORDER = api_home + "create_psy_order";
    public static String API_DEL_DIAG_INFO = api_home + "del_diag_info";
    /**
     * mddical is spelled the same way in both name and path, here and in API_GET_MDDICAL_HISTORY.
     * The request follows the string, so changing the spelling in the string would target a
     * different path.
     */
    public static String API_DEL_MDDICAL_HISTORY = api_home + "del_mddical_history";
    public static String API_DEL_PATIENT = api_home + "del_patient";
    public static String API_DEL_PATIENT_MATTER = api_home + "del_patient_matter";
    public static String API_DEPOSIT_BUY_TX_CONSULT = api_home + "deposit_buy_tx_consult";
    public static String API_GET_ALL_DIAG_INFO = api_home + "get_all_diag_info";
    public static String API_GET_ALL_PATIENT = api_home + "get_all_patient";
    public static String API_GET_ALL_PATIENT_MATTER = api_home + "get_all_patient_matter";
    public static String API_GET_ALL_PSY_WJ_ORDER_LIST = api_home + "get_all_psy_wj_order_list";
    public static String API_GET_ALL_PSY_WJ_PKG_LIST = api_home + "get_all_psy_wj_pkg_list";
    public static String API_GET_ALL_PSY_WJ_TEST_RECORD_LIST = api_home + "get_all_psy_wj_test_record_list";
    public static String API_GET_BIND_PAY_ACCOUNT = api_home + "get_bind_pay_account";
    public static String API_GET_CALL_CONSULT_LIST = api_home + "get_call_consult_list";
    public static String API_GET_CHAT_RECORD_MSG = api_home + "get_chat_record_msg";
    public static String API_GET_CONSULT_ORDER_LIST = api_home + "get_consult_order_list";
    public static String API_GET_EPID_AREA_LIST = api_home + "get_epid_area_list";
    public static String API_GET_EPID_DOC_LIST_BY_KEYWORD = api_home + "get_epid_doc_list_by_keyword";
    public static String API_GET_EPID_KEYWORD_LIST = api_home + "get_epid_keyword_list";
    public static String API_GET_EXP_HOSP_DEVICE = api_home + "get_exp_hosp_device";
    public static String API_GET_FAMOUS_DOC_HOSP_DEP_LIST = api_home + "get_famous_doc_hosp_dep_list";
    public static String API_GET_FAMOUS_DOC_HOSP_LIST = api_home + "get_famous_doc_hosp_list";
    public static String API_GET_HISTORY_PICTURE = api_home + "get_history_picture";
    public static String API_GET_HOME_HEALTHY_CLASSIFY_TWO = api_home + "get_home_healthy_classify_two";
    public static String API_GET_HOME_HEALTHY_CLASSIFY_TWO_DETAIL = api_home + "get_home_healthy_classify_two_detail";
    public static String API_GET_HOME_HEALTHY_LIST = api_home + "get_home_healthy_list";
    public static String API_GET_MDDICAL_HISTORY = api_home + "get_mddical_history";
    public static String API_GET_MONITOR_CONSULT_LIST_NEW = api_home + "get_monitor_consult_list_new";
    public static String API_GET_MONITOR_DOCTOR_LIST_CODE = api_home + "get_monitor_doctor_list_code";
    public static String API_GET_MONITOR_DOCTOR_LIST_SEARCH = api_home + "get_monitor_doctor_list_search";
    /**
     * Unlike its neighbours, the name carries an extra _URL that the path lacks; the path is
     * get_new_banner.
     */
    public static String API_GET_NEW_BANNER_URL = api_home + "get_new_banner";
    public static String API_GET_OAG_DOC_LIST = api_home + "get_oag_doc_list";
    public static String API_GET_ORDER_DEPOSIT_LIST = api_home + "get_order_deposit_list";
    public static String API_GET_ORDER_REFUND_STATE = api_home + "get_order_refund_state";
    public static String API_GET_ORDER_TIME_AND_IS_SYF_HOSP = api_home + "get_order_time_and_is_syf_hosp";
    public static String API_GET_PACKGE_BY_ID = api_home + "get_packge_by_id";
    /**
     * reuslt is the path's own spelling; renaming the field would not change the request.
     */
    public static String API_GET_PAY_REUSLT_FROM_SERVER = api_home + "get_pay_reuslt_from_server";
    /**
     * prodect here and prodeuct on the next line differ from each other, and each is sent exactly
     * as written.
     */
    public static String API_GET_PRODECT_DEVICES_LIST = api_home + "get_prodect_devices_list";
    public static String API_GET_PRODEUCT_PACKAGE_LIST = api_home + "get_prodeuct_package_list";
    public static String API_GET_PSY_ADD_OR_EDIT_USER_INFO = api_home + "get_psy_add_or_edit_user_info";
    public static String API_GET_PSY_CONSULT = api_home + "get_psy_consult";
    public static String API_GET_PSY_CONSULT_DETAIL = api_home + "get_psy_consult_detail";
    public static String API_GET_PSY_USER_IS_ADDED = api_home + "get_psy_user_is_added";
    public static String API_GET_PSY_VIDEO_RECORD_LIST = api_home + "get_psy_video_record_list";
    public static String API_GET_PSYCHOLOGICAL_DOC_LIST = api_home + "get_psychological_doc_list";
    public static String API_GET_RENEWAL_RECORD = api_home + "get_renewal_record";
    public static String API_GET_RENEWAL_UNIT = api_home + "get_renewal_unit";
    public static String API_GET_SHARE_LINK = api_home + "get_share_link";
    public static String API_GET_SYSTEM_MSG = api_home + "get_system_msg";
    public static String API_GET_TEXT_CONSULT_ORDER_DETAIL = api_home + "get_text_consult_order_detail";
    public static String API_GET_TX_DOC_AND_HOSP_INFO = api_home + "get_tx_doc_and_hosp_info";
    public static String API_GET_VALID_ORDER_LIST = api_home + "get_valid_order_list";
    public static String API_GET_X_LIGHT = api_home + "get_x_light";
    public static String API_INSERT_PREGNANT_READ_RECORD = api_home + "insert_pregnant_read_record";
    public static String API_NEW_SELECTED_TAIXIN_BY_SLAVEID = api_home + "new_selected_taixin_by_slaveid";
    public static String API_ORDER_MATTER = api_home + "order_matter";
    public static String API_PSY_PAY = api_home + "psy_pay";
    public static String API_PSY_PAY_RESULT = api_home + "psy_pay_result";
    public static String API_PSY_WJ_LIST = api_home + "psy_wj_list";
    public static String API_SEARCH_DOC_BY_NAME_CODE_HOSP = api_home + "search_doc_by_name_code_hosp";
    public static String API_UNREGISTER = api_home + "unregister";
    /**
     * This field sits out of name order. Position matters only in that every URL field comes after
     * api_home.
     */
    public static String API_TURN_TO_320 = api_home + "turn_to_320";
    public static String API_UPDATE_EXP_HOSP_DEVICE_STATUS = api_home + "update_exp_hosp_device_status";
    public static String API_UPDATE_ILLNESS_PICTURE = api_home + "update_illness_picture";
    public static String API_UPDATE_MSG_READ_FLAG = api_home + "update_msg_read_flag";
    public static String API_UPDATE_MSG_READED = api_home + "update_msg_readed";
    public static String API_UPDATE_REPLY_READED = api_home + "update_reply_readed";
    public static String API_UPGRADE_ORDER_PAY = api_home + "upgrade_order_pay";
    public static String API_UPLOAD_EXP_HOSP_MONITOR_DATA = api_home + "upload_exp_hosp_monitor_data";
    public static String API_UPLOAD_LKN_MONITOR_MP3 = api_home + "upload_lkn_monitor_mp3";
    public static String API_USER_APPLY_REFUND = api_home + "user_apply_refund";
    /**
     * The lower-case constants lower-case their paths even where the field name uses camel case:
     * api_applyBarter_url maps to applybarter, and a plain _url suffix is dropped.
     */
    public static String api_applyBarter_url = api_home + "applybarter";
    public static String api_call_file_next_update = api_home + "call_file_next_update";
    /**
     * queryUpload in the name becomes queryupload in the path, as it does on the next line.
     */
    public static String api_call_file_order_queryUpload = api_home + "call_file_order_queryupload";
    public static String api_call_order_queryUpload = api_home + "call_order_queryupload";
    public static String api_class_nine_url = api_home + "class_nine";
    public static String api_classInfoAppmuen_url = api_home + "classinfoappmuen";
    public static String api_coupon_user_get = api_home + "coupon_user_get";
    public static String api_depart_url = api_home + "depart";
    /**
     * Here and in api_news_url_new the _url_new suffix stays in the path, whereas a plain _url
     * suffix, as in api_depart_url, is not part of it.
     */
    public static String api_DepmentDatas_url_new = api_home + "depmentdatas_url_new";
    public static String api_doctor_call_url = api_home + "doctor_call";
    public static String api_doctor_detail_url = api_home + "doctor_detail";
    public static String api_doctor_follow_url = api_home + "doctor_follow";
    public static String api_doctor_url = api_home + "doctor";
    public static String api_fetal_updateisLook = api_home + "fetal_updateislook";
    public static String api_follow_list_url = api_home + "follow_list";
    public static String api_get_pay_order_args = api_home + "get_pay_order_args";
    /**
     * New in the name is lower-cased in the path, so this path and get_pay_order_args on the line
     * above are distinct.
     */
    public static String api_get_pay_order_New = api_home + "get_pay_order_new";
    public static String api_get_pay_result_of_server = api_home + "get_pay_result_of_server";
    public static String api_getbarterlist_url = api_home + "getbarterlist";
    public static String api_getgravida_url = api_home + "getgravida";
    public static String api_getinfoappindex_url = api_home + "getinfoappindex";
    public static String api_getorderlist_url = api_home + "getorderlist";
    public static String api_getoverpluscount_url = api_home + "getoverpluscount";
    public static String api_gridconvert_url = api_home + "gridconvert";
    public static String api_hospital_url = api_home + "hospital";
    public static String api_insertexpress_url = api_home + "insertexpress";
    public static String api_login_url = api_home + "login";
    public static String api_login_user_get = api_home + "login_user_get";
    public static String api_login_user_update = api_home + "login_user_update";
    public static String api_new_doctor_list_url = api_home + "new_doctor_list";
    public static String api_news_queryArea = api_home + "news_queryarea";
    public static String api_news_url_new = api_home + "news_url_new";
    public static String api_nofollow_list_url = api_home + "nofollow_list";
    public static String api_ordercall_file_next = api_home + "ordercall_file_next";
    public static String api_physical_hospital_url = api_home + "physical_hospital";
    public static String api_physical_package_url = api_home + "physical_package";
    public static String api_physical_service_url = api_home + "physical_service";
    public static String api_product_url = api_home + "product";
    /**
     * isConsultation in the name appears as isconsultation in the path.
     */
    public static String api_query_doc_isConsultation = api_home + "query_doc_isconsultation";
    public static String api_query_monitoring = api_home + "query_monitoring";
    public static String api_queryclassList_url = api_home + "queryclasslist";
    public static String api_querydayknowList_url = api_home + "querydayknowlist";
    public static String api_querygoodknowList_url = api_home + "querygoodknowlist";
    public static String api_querykbZuopinList_url = api_home + "querykbzuopinlist";
    public static String api_update_share_img = api_home + "update_share_img";
    /**
     * accoun is the path's own spelling, distinct from the account paths on the following lines.
     */
    public static String api_user_accoun_withdraws_record = api_home + "user_accoun_withdraws_record";
    public static String api_user_account_get = api_home + "user_account_get";
    public static String api_user_account_record = api_home + "user_account_record";
    public static String api_user_addr_default_record = api_home + "user_addr_default_record";
    public static String api_user_addr_dsh_record = api_home + "user_addr_dsh_record";
    public static String api_user_address_add = api_home + "user_address_add";
    public static String api_user_address_showlist = api_home + "user_address_showlist";
    public static String api_user_call_record = api_home + "user_call_record";
    public static String api_user_deladdr_default_record = api_home + "user_deladdr_default_record";
    public static String api_user_feedback = api_home + "user_feedback";
    public static String api_user_forgot_password = api_home + "user_forgot_password";
    public static String api_user_hospital_queryhospital = api_home + "user_hospital_queryhospital";
    public static String api_user_order_showlist = api_home + "user_order_showlist";
    public static String api_user_setaddr_default_record = api_home + "user_setaddr_default_record";
    public static String api_user_update_loginstatus = api_home + "user_update_loginstatus";
    public static String api_user_updateaddr_default_record = api_home + "user_updateaddr_default_record";
    public static String api_user_upload_monitoring = api_home + "user_upload_monitoring";
    public static String api_user_vouchers_record = api_home + "user_vouchers_record";
    public static String api_userregisternew_url = api_home + "userregisternew";
    /**
     * A constant added after this one is built from api_home in the same way. setApiHome picks it
     * up as long as it is public, static, non-final and a String.
     */
    public static String api_verification_code_url = api_home + "verification_code";
}
