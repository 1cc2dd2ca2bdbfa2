/*
 * Shows the result of a deposit refund application; newInstance stores the success flag in the
 * fragment arguments, onCreate reads it back, and onViewCreated wires the buttons and turns the
 * result text into a red failure message when the flag is false. The back icon closes the host
 * activity, and the list button opens the application record screen and then closes the host
 * activity too.
 */
package com.evvetra.system.my.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvetra.system.app.activity.R;
import com.evvetra.system.factory.BaseFragment;

/**
 * 押金退款申请结果
 * Use the {@link BackDepositApplyResultFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BackDepositApplyResultFragment extends BaseFragment{

    public static final String IS_SUCCESS = "isSuccess";
    /**
     * Stays true only when the fragment was created without an arguments bundle.
     */
    private boolean isSuccess = true;
    private Button btn_depositApplyList;
    private TextView tv_depositApplyResult;
    private ImageView btnBack;

    /**
     * Arguments survive the system re-creating the fragment, unlike constructor parameters, so the
     * flag travels in the bundle.
     */
    public static BackDepositApplyResultFragment newInstance(boolean isSuccess) {
        BackDepositApplyResultFragment fragment = new BackDepositApplyResultFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_SUCCESS, isSuccess);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getBoolean gives false when the key is missing from a non-null bundle.
            isSuccess = getArguments().getBoolean(IS_SUCCESS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_back_deposit_apply_result, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnBack = (ImageView) view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
        btn_depositApplyList = (Button) view.findViewById(R.id.btn_depositApplyList);
        tv_depositApplyResult = (TextView) view.findViewById(R.id.tv_depositApplyResult);
        // Only failure changes the text; on success the layout's own text and colour remain.
        if(!isSuccess){
            tv_depositApplyResult.setTextColor(Color.RED);
            tv_depositApplyResult.setText("申请失败");
        }
        btn_depositApplyList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),OrderDepositApplyRecordAct.class));
                // Finishing after starting the record screen means pressing back there does not
                // return to this result.
                getActivity().finish();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
