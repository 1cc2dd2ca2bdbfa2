/*
 * Shows a cancelable dialog where the user draws a signature, then clears it, closes the dialog,
 * or saves it. Saving turns the drawing into a bitmap, scales it down through BitmapUtils, writes
 * it into the app data directory and passes the file path to the registered OnSingatrueListener
 * before dismissing. View fields are filled by ButterKnife in onCreateView and released in
 * onDestroyView, so click handling relies on that binding being live. The listener is dropped on
 * detach, so a host must set it again after reattaching.
 */
package com.evvetra.system.view.signature;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evvetra.system.app.activity.R;
import com.evvetra.system.utils.TST;
import com.evvetra.system.utils.bitmap.BitmapUtils;

import edan.common.utility.FileUtils;

/**
 * @description 手写签名界面fragment
 */
public class SignatureFragment extends DialogFragment {

	//===========================控件声明===========================
	Unbinder unbinder;
	@BindView(R.id.stv_sign)
	SignatureView stv_sign;//签名控件
	@BindView(R.id.btn_dfSign_clear)
	Button btn_dfSign_clear;//清除按钮
	@BindView(R.id.btn_dfSign_save)
	Button btn_dfSign_save;//保存按钮
	@BindView(R.id.iv_pac_close)
	ImageView iv_pac_close;//关闭按钮

	//===========================变量定义===========================
	private OnSingatrueListener onSingatrueListener;

	public OnSingatrueListener getOnSingatrueListener() {
		return onSingatrueListener;
	}

	public void setOnSingatrueListener(OnSingatrueListener onSingatrueListener) {
		this.onSingatrueListener = onSingatrueListener;
	}

	public SignatureFragment() {
	}

	public static SignatureFragment newInstance() {
		return new SignatureFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置Dialog风格
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_DialogWhenLarge);
		//设置是否可以取消
		setCancelable(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//1、设置Dialogfragment窗口大小及动画
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// The dialog height is 90% of the screen height, truncated to an int, so a 1920-pixel-high
		// display gives 1728. The width spans the whole screen.
		int height = (int) (getContext().getResources().getDisplayMetrics().heightPixels * 0.9);
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = height;
		wl.gravity = Gravity.CENTER;
		wl.windowAnimations = R.style.bottomSheet_animation;
		window.setAttributes(wl);
		getDialog().setCanceledOnTouchOutside(true);
		//2、加载布局,绑定
		View rootView = inflater.inflate(R.layout.dialogfragment_signature, container, false);
		// Binding fills stv_sign and the three buttons and wires their clicks to onViewClicked;
		// the returned Unbinder is kept for onDestroyView.
		unbinder = ButterKnife.bind(this, rootView);
		return rootView;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// After detach a save reaches no host, because the listener reference is gone.
		onSingatrueListener = null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the view fields and click listeners set up by bind in onCreateView; unbinding
		// the same binding twice throws.
		unbinder.unbind();
	}

	@OnClick({R.id.btn_dfSign_clear, R.id.btn_dfSign_save, R.id.iv_pac_close})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.btn_dfSign_clear://清空签名区
				if (stv_sign != null)
					stv_sign.clear();
				break;
			case R.id.btn_dfSign_save://保存签名图片
				// An empty signature is rejected with a toast before any file is written.
				if (stv_sign.isEmpty()){
					TST.s(getContext(),"您还没有签名，请先签名。");
					return;
				}
				// saveSign returns null on failure after showing its own toast, and this check
				// then adds a storage-space message.
				String signPath = saveSign();
				if (TextUtils.isEmpty(signPath)){
					TST.s(getContext(),"无法保存签名，可能存储空间不够，请检查");
					return;
				}
				// The path is delivered and the dialog closed only when a listener is set; without
				// one the file is still written and the dialog stays open.
				if (onSingatrueListener != null) {
					onSingatrueListener.onSingatrueFinish(signPath);
					dismiss();
				}
				break;
			case R.id.iv_pac_close://关闭
				dismiss();
				break;
		}

	}

	/**
	 * 保存手写签名图片到默认文件夹,并返回保存图片路径
	 * <p/>
	 * 签名不能为空，图片保存失败时会提示保存签名失败并返回null。
	 */
	private String saveSign() {
		// A null bitmap stops the save with a prompt and a null result.
		Bitmap signBit = stv_sign.getSignatureBitmap();
		if (signBit == null) {
			TST.s(getContext(), "请先签名");
			return null;
		}
        String signSaveDir = FileUtils.getAPPdataDir();
		// The bitmap is compressed proportionally before it is written; an empty or null path from
		// saveBitmap counts as failure.
		String signSavePath = BitmapUtils.saveBitmap(BitmapUtils.proportionCompressBitmap(signBit), signSaveDir);
		if (TextUtils.isEmpty(signSavePath)) {
			TST.s(getContext(), "存储签名失败，可能是手机存储空间不足");
			return null;
		}
		return signSavePath;
	}

	public interface OnSingatrueListener {
		/**
		 * 手写签名完成回调
		 *
		 * @param savePath 保存图片路径
		 */
		void onSingatrueFinish(String savePath);
	}


	/**
	 * 返回该fragment是否正在显示
	 */
	public boolean isDialogFragmentShowing() {
		// False before the dialog exists and after it is hidden.
		if (getDialog() != null && getDialog().isShowing()) {
			return true;
		}
		return false;
	}

}
