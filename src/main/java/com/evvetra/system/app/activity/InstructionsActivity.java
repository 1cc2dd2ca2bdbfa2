/*
 * Shows fixed usage instructions for the monitoring app in three text views, with icons drawn into
 * the middle block in place of bracketed button labels. All the text is built once in
 * onAfterOnCreate; the back button closes the screen after its click animation.
 */
package com.evvetra.system.app.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvetra.system.BaseActivity;
import com.evvetra.system.SuperActivity;
import com.evvetra.system.annotation.InjectView;
import com.evvetra.system.clicklistener.NoDoubleClickListener;
import com.evvetra.system.utils.statusbar.StatusBarUtil;

public class InstructionsActivity extends SuperActivity {

	// 返回按钮
	@InjectView(id = R.id.btnBack)
	ImageView btnBack;

	@InjectView(id = R.id.instruction_contentPre)
	TextView instruction_contentPre;

	@InjectView(id = R.id.instruction_content)
	TextView instruction_content;

	@InjectView(id = R.id.permission_content)
	TextView permission_content;

	Context mContext;

	NoDoubleClickListener onClickListener;

	@Override
	protected void onAfterOnCreate(Bundle savedInstanceState) {
		super.onAfterOnCreate(savedInstanceState);
		btnBack.setOnClickListener(onClickListener);
		// Pads the title bar for the status bar when the layout has that container.
		LinearLayout statusBarSpace = (LinearLayout) findViewById(R.id.title);
		if (statusBarSpace != null) {
			StatusBarUtil.setPaddingSmart(this, statusBarSpace);
		}
		mContext = this.getBaseContext();
		SpannableString spannableStringPre = new SpannableString(
				"使用前，请确认已正确安装胎心监护软件并且无线探头充电完成。\n"+
				"1、输入手机号、密码及个人信息完成用户信息注册。\n"+
				"2、从充电座拿起探头，进行连接探头\n"+
				"▪\t当是3G/4G联网方式，登录成功后，直接进入胎儿监护页面。登录过程中无线探头自动跟APP软件完成连接设置；\n"+
				"▪\t当是WIFI联网方式，登录成功后，首先需要进行连接探头设置。输入所连接WIFI的密码，及要连接的探头个数，点击连接探头，完成探头连接。\n"+
				"例如："+"\n"+"如下图，自动获取到的WIFI名称是cc，需要在密码框输入密码123456789，" +
				"选择探头个数2，点击连接探头，需等待所有探头连接成功才可进行监护。");
		instruction_contentPre.setText(spannableStringPre);
		instruction_contentPre.setMovementMethod(LinkMovementMethod.getInstance());

		// The icon spans below point at fixed character offsets in this string, so any edit before
		// them shifts the text and the offsets must be recounted.
		SpannableString spannableString = new SpannableString(
				"【注意：如使用WIFI方式连接多次都未成功，建议使用3G/4G联网，请手动关闭手机WIFI】"+"\n"+
				"3、找准胎心，绑好探头，点击[Start]按钮开启监护。\n"+
				"▪\t点击[open]按钮，可播放胎心音；\n"+
				"▪\t点击[toco]按钮，进行宫缩压归零操作；\n"+
				"▪\t当是手动胎动类型，点击[fetus]图标，胎动计数加1。"+"\n"+
				"4、监护完成，点击停止按钮，结束监护。"+"\n"+
				"5、点击记录可查看监护记录数据和分析意见。"
		);
		Drawable startIconDrawable = getResources().getDrawable(R.drawable.start_btn);
		// ImageSpan draws the drawable at its bounds, so without setBounds the icon would have
		// zero size; both sides use the same half-size dimension.
		startIconDrawable.setBounds(0, 0, (int)getResources().getDimension(R.dimen.instruction_icon_img_half), (int)getResources().getDimension(R.dimen.instruction_icon_img_half));
		ImageSpan startIcon = new ImageSpan(startIconDrawable, ImageSpan.ALIGN_BASELINE);
		// Offsets 61 to 68 cover the seven characters "[Start]": the bracketed note and its
		// newline take 47 characters and "3、找准胎心，绑好探头，点击" 14 more. The icon is drawn in place of
		// that label, and EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
		spannableString.setSpan(startIcon, 61, 68, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		Drawable soundIconDrawable = getResources().getDrawable(R.drawable.instruction_sound);
		soundIconDrawable.setBounds(0, 0, (int)getResources().getDimension(R.dimen.instruction_icon_img_half), (int)getResources().getDimension(R.dimen.instruction_icon_img_half));
		ImageSpan soundIcon = new ImageSpan(soundIconDrawable, ImageSpan.ALIGN_BASELINE);
		// Offsets 80 to 86 cover the six characters "[open]", counted the same way.
		spannableString.setSpan(soundIcon, 80, 86, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		Drawable tocoIconDrawable = getResources().getDrawable(R.drawable.instruction_toco);
		tocoIconDrawable.setBounds(0, 0, (int)getResources().getDimension(R.dimen.instruction_icon_img_half), (int)getResources().getDimension(R.dimen.instruction_icon_img_half));
		ImageSpan tocoIcon = new ImageSpan(tocoIconDrawable, ImageSpan.ALIGN_BASELINE);
		// Uses the same size and baseline alignment as the other two icons.
		spannableString.setSpan(tocoIcon, 101, 107, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		instruction_content.setText(spannableString);

		// The permission list is plain text and carries no spans.
		SpannableString spannablePermission = new SpannableString(
				"此应用需访问您手机上的以下权限，请确认打开！"+"\n"+
						"▪\t读取手机状态和身份"+"\n"+
						"▪\t读取您的通讯录"+"\n"+
						"▪\t读取您的SD卡中的内容"+"\n"+
						"▪\t修改或删除您的SD卡中的内容"+"\n"+
						"▪\t发送短信"+"\n"+
						"▪\t如果是小米手机，需要在权限设置中打开悬浮窗功能。"
		);
		permission_content.setText(spannablePermission);

	}

	@Override
	protected void beforeInitActivity() {
		// onAfterOnCreate attaches this listener to btnBack, so it has to be created first.
		onClickListener = new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				int vid = v.getId();
				switch (vid) {
				case R.id.btnBack:// 返回按钮关闭改activity
				{
					animateClickView(v, new ClickAnimation() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
				}
					break;
				default:
					break;
				}

			}
		};

	}

}
