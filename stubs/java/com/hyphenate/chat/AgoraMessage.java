package com.hyphenate.chat;

import com.hyphenate.agora.FunctionIconItem;
import com.hyphenate.helpdesk.callback.ValueCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Hyphenate helpdesk SDK's AgoraMessage (chat service, not rebuilt): no tenant
 * has function icons configured here, so the list answered is empty.
 */
public class AgoraMessage {

    public static void asyncGetTenantIdFunctionIcons(String tenantId, ValueCallBack<List<FunctionIconItem>> callback) {
        callback.onSuccess(new ArrayList<FunctionIconItem>());
    }
}
