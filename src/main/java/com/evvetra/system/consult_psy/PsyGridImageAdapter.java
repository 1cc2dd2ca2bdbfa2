/*
 * Subclasses GridImageAdapter without adding any behaviour; the constructor passes the context and
 * add-picture listener straight to the superclass.
 */
package com.evvetra.system.consult_psy;

import android.content.Context;

import com.evvetra.system.consult_new.adapter.GridImageAdapter;

/**
 * 心理咨询/电话咨询的病情图片网格, 与图文咨询的 GridImageAdapter 相同
 * (PsyGridImageAdapter.OnItemClickListener / onAddPicClickListener 即其接口).
 */
public class PsyGridImageAdapter extends GridImageAdapter {

    public PsyGridImageAdapter(Context context, onAddPicClickListener listener) {
        super(context, listener);
    }
}
