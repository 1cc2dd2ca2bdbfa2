/*
 * Shows the result screen after a consultation order is paid for or, for a free consultation,
 * submitted. newInstance packs a free flag, the order number and the order entity into one
 * serializable Object[] under "params", and onCreate unpacks it by position into fields.
 * onCreateView inflates the layout and binds views through ButterKnife, and onDestroyView releases
 * that binding. onViewCreated swaps the title and status texts in the free case. Clicks either
 * close the host activity, return to MainActivity, or open the order detail screen with the stored
 * order ID and entity.
 */
package com.evvetra.system.consult_new;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evvetra.system.MainActivity;
import com.evvetra.system.app.activity.R;
import com.evvetra.system.entity.ConsultOrderEntity;

/**
 * 显示支付结果
 */
public class ConsultPayResult extends Fragment {

    /**
     * Set by ConsultPayResult_ViewBinding, which also routes its click to onViewClicked; it is
     * reset to null on unbind.
     */
    @BindView(R.id.btn_returnToMain)
    Button btnReturnToMain;
    @BindView(R.id.btn_view_order)
    Button btnViewOrder;
    /**
     * Filled only from params[0]; when true, onViewCreated replaces the layout's title and status
     * text.
     */
    private boolean isFreeConsult;//是否为免费咨询
    private OnFragmentInteractionListener mListener;
    /**
     * Forwarded to ConsultTextOrderDetailAct under ConsultTextAct.CONSULT_ORDER_ID.
     */
    private String orderId;//订单ID
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_payType_infoText)
    TextView tvPayTypeInfoText;
    /**
     * Forwarded to ConsultTextOrderDetailAct under ConsultTextAct.CONSULT_ORDER_INFO.
     */
    private ConsultOrderEntity doctorEntity;//医生信息

    /**
     * Created in onCreateView and released in onDestroyView, so it exists only while the view
     * does.
     */
    Unbinder unbinder;

    /**
     * The framework recreates fragments through this no-argument constructor, so all state must
     * travel in the arguments Bundle rather than in constructor parameters.
     */
    public ConsultPayResult() {
        // Required empty public constructor
    }

    /**
     * 使用这个工厂方法创建一个新的
     * 此片段的实例使用提供的参数。
     *
     * @param isFree 是否免费 ("true" 为免费)
     * @param order  订单信息, 订单ID取其 order_no
     * @return 一个新的实例的片段PayResult
     */
    public static ConsultPayResult newInstance(String isFree, ConsultOrderEntity order) {
        ConsultPayResult fragment = new ConsultPayResult();
        Bundle args = new Bundle();
        // The array order (flag, ID, entity) must match the casts in onCreate. parseBoolean
        // returns true only for "true" in any case, so "1" or null both mean not free. order must
        // be non-null because getOrder_no is called on it.
        args.putSerializable("params", new Object[]{Boolean.parseBoolean(isFree), order.getOrder_no(), order});
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Reads a single Object[] stored under "params", as newInstance and
            // FragContentActivity.start write it. It needs at least three elements, in this order:
            // a boolean free flag, a String order ID and a ConsultOrderEntity.
            Object[] params = (Object[]) getArguments().getSerializable("params");
            // Three or more elements pass and extra ones are ignored. With fewer, a
            // RuntimeException stops creation. A wrongly typed element fails at its cast with
            // ClassCastException instead.
            if (params.length > 2) {
                isFreeConsult = (boolean) params[0];
                orderId = (String) params[1];
                doctorEntity = (ConsultOrderEntity) params[2];
            } else {
                throw new RuntimeException(getContext().toString() + "必须传入3个参数");
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_consult_pay_result, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // In the paid case nothing is set here, so the texts come straight from the layout. This
        // runs after onCreateView, so the bound views already exist.
        if (isFreeConsult) {
            tvTitle.setText("免费咨询");
            tvPayTypeInfoText.setText("提交成功");
        }
    }

    /**
     * Forwards the URI only when a listener is present; onDetach resets it to null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Requires the host to be an AppCompatActivity. It installs the toolbar as the action bar,
     * hides its title and shows the home-as-up arrow.
     */
    private void initToolBar(Toolbar toolbar) {
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields and click listeners; the binding throws IllegalStateException if
        // unbind is called a second time.
        unbinder.unbind();
    }

    /**
     * btnBackonline has no field but still gets a click listener from the binding.
     */
    @OnClick({R.id.btnBackonline, R.id.btn_returnToMain, R.id.btn_view_order})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnBackonline:
                getActivity().finish();
                break;
            case R.id.btn_returnToMain:
                // finish only schedules the host's closing, so getActivity is still usable when
                // goMainActivity starts the main screen next.
                getActivity().finish();
                goMainActivity();
                break;
            case R.id.btn_view_order:
                // The detail screen reads the same extra keys ConsultTextAct defines. The host is
                // finished afterwards, so Back from the detail screen skips this result page.
                Intent intent = new Intent(getActivity(), ConsultTextOrderDetailAct.class);
                intent.putExtra(ConsultTextAct.CONSULT_ORDER_ID, orderId);
                intent.putExtra(ConsultTextAct.CONSULT_ORDER_INFO, doctorEntity);
                startActivity(intent);
                getActivity().finish();
                break;
        }
    }

    /**
     * 返回主页面
     */
    private void goMainActivity() {
        startActivity(new Intent(getActivity(), MainActivity.class));
    }
}
