/*
 * Opens WeChat mini programs from an Android context. Each shortcut fixes a mini program id and
 * builds a page path, then hands both to jumpToWeiChatMiniprg. That method creates an IWXAPI,
 * fills a WXLaunchMiniProgram request and sends it. pageUrl is joined to the path as given, with
 * no encoding.
 */
package com.evvetra.system.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evvetra.system.utils.log.MLog;

public class WXMiniPrgTools {

    public static void jumpToMiniPrg(Context context, String pageUrl) {
        final String userName_ture = "YOUR_MINI_PROGRAM_ID_1";
        // pageUrl goes after the "?", so it is expected to be a query string such as "a=1&b=2".
        jumpToWeiChatMiniprg(context, userName_ture, "pages/index/index?" + pageUrl);
    }

    public static void jumpTo12320YFXX(Context context, String pageUrl) {
        final String userName_ture = "YOUR_MINI_PROGRAM_ID_2";
        // pageUrl is appended straight after the startcode value with no separator added.
        jumpToWeiChatMiniprg(context, userName_ture, "pages/index/index?startcode=YOUR_START_CODE" + pageUrl);
    }

    public static void jumpToMiniPrgXL320(Context context, String pageUrl) {
        final String userName_ture = "YOUR_MINI_PROGRAM_ID_3";
        jumpToWeiChatMiniprg(context, userName_ture, pageUrl);
    }

    public static void jumpToMiniPrg320(Context context, String pageUrl) {
        final String userName_ture = "YOUR_MINI_PROGRAM_ID_4";
        jumpToWeiChatMiniprg(context, userName_ture, pageUrl);
    }

    /**
     * 黄诞微信小程序
     */
    public static void jumpToMiniHuangdan(Context context) {
        final String userName_ture = "YOUR_MINI_PROGRAM_ID_5";
        jumpToWeiChatMiniprg(context, userName_ture, "pages/index/index?code=" + "439956");
    }

    public static void jumpToWeiChatMiniprg(Context context, String userName, String path) {

        IWXAPI iwXAPI = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        // A null or empty path leaves req.path unset instead of sending an empty string.
        if (!TextUtils.isEmpty(path)) {
            req.path = path;
        }
        MLog.i("jumpToMiniPrg", req.path);
        // 正式版:0，测试版:1，体验版:2
        req.miniprogramType = 0;
        iwXAPI.sendReq(req);
    }
}
