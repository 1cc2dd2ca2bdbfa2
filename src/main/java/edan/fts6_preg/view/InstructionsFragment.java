/*
 * Builds the usage-instructions panel. It inflates a layout, puts fixed instruction text into two
 * TextViews, and covers character ranges of that text with CenterImage spans. The "[dotN]" bullet
 * placeholders get a black circle, and the bracketed button names get their button icons. The span
 * offsets are fixed character indices into the literal strings, so any edit to the text must
 * recompute them. getImageGetterInstance separately supplies an Html.ImageGetter that loads
 * drawables by numeric resource id; the constructor does not use it.
 */
package edan.fts6_preg.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvetra.system.app.activity.EdanMainActivity;
import com.evvetra.system.app.activity.R;

import edan.common.View.CenterImage;

/**
 * 使用说明
 */
public class InstructionsFragment extends LinearLayout {
    Context mContext;
    EdanMainActivity edanMainActivity;
    TextView preContent;
    TextView content;

    /**
     * Suppresses the deprecation warning for Resources.getDrawable(int), which is used throughout.
     */
    @SuppressWarnings("deprecation")
    public InstructionsFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        edanMainActivity = (EdanMainActivity) context;
        setId(R.id.instructions_layout);
        LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
        View view = inflater.inflate(R.layout.pregnant_instructions_layout, this, true);
        preContent = (TextView) view.findViewById(R.id.instruction_contentPre);
        content = (TextView) view.findViewById(R.id.instruction_content);

        String preStr = "使用前，请确认已正确安装胎心监护软件并且无线探头充电完成。" + "\n1、输入手机号、密码及个人信息完成用户信息注册。"
                + "\n2、从充电座拿起探头，进行连接探头"
                + "\n[dot1]\t当是3G/4G联网方式，登录成功后，直接进入胎儿监护页面。登录过程中无线探头自动跟APP软件完成连接设置；"
                + "\n[dot2]\t当是WIFI联网方式，登录成功后，首先需要进行连接探头设置。输入所连接WIFI的密码，及要连接的探头个数，点击连接探头，完成探头连接。"
                + "\n例如：" + "\n如下图，自动获取到的WIFI名称是cc，需要在密码框输入密码123456789，选择探头个数2，点击连接探头，需等待所有探头连接成功才可进行监护。";

        Drawable icon1 = getResources().getDrawable(R.drawable.black_circle);
        icon1.setBounds(0, 0, icon1.getIntrinsicWidth(), icon1.getIntrinsicHeight());
        SpannableString spannable = new SpannableString(preStr);
        // Each range spans exactly one placeholder; for example, 73 to 79 covers six characters,
        // the length of "[dot1]".
        spannable.setSpan(new CenterImage(mContext, R.drawable.black_circle), 73, 79, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new CenterImage(mContext, R.drawable.black_circle), 134, 140,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        preContent.setText(spannable);
        preContent.setMovementMethod(LinkMovementMethod.getInstance());

        String str = "【注意：如使用WIFI方式连接多次都未成功，建议使用3G/4G联网，请手动关闭手机WIFI】"
                + "\n3、找准胎心，绑好探头，点击[Start]按钮开启监护。" + "\n[dot3]\t点击[open]按钮，可播放胎心音；" + "\n[dot4]\t点击[toco]按钮，进行宫缩压归零操作；"
                + "\n[dot5]\t当是手动胎动类型，点击[fetus]图标，胎动计数加1。" + "\n4、监护完成，点击停止按钮，结束监护。"
                + "\n5、点击记录可查看监护记录数据和分析意见。";
        SpannableString span = new SpannableString(str);
        // Three black-circle spans cover "[dot3]", "[dot4]" and "[dot5]", each six characters
        // long.
        span.setSpan(new CenterImage(mContext, R.drawable.black_circle), 76, 82, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new CenterImage(mContext, R.drawable.black_circle), 102, 108, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new CenterImage(mContext, R.drawable.black_circle), 131, 137, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        Drawable start = getResources().getDrawable(R.mipmap.start_btn);
        // The Start icon is sized square to fontSize, while the open, toco and fetus icons use
        // title_fontSize.
        start.setBounds(0, 0, (int) getResources().getDimension(R.dimen.fontSize),
                (int) getResources().getDimension(R.dimen.fontSize));
        // Covers the seven characters of "[Start]"; this CenterImage takes a drawable whose bounds
        // were set just above.
        span.setSpan(new CenterImage(start), 61, 68, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        Drawable open = getResources().getDrawable(R.mipmap.instruction_sound);
        open.setBounds(0, 0, (int) getResources().getDimension(R.dimen.title_fontSize),
                (int) getResources().getDimension(R.dimen.title_fontSize));
        // Six characters, matching "[open]".
        span.setSpan(new CenterImage(open), 85, 91, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        Drawable toco = getResources().getDrawable(R.mipmap.instruction_toco);
        toco.setBounds(0, 0, (int) getResources().getDimension(R.dimen.title_fontSize),
                (int) getResources().getDimension(R.dimen.title_fontSize));
        span.setSpan(new CenterImage(toco), 111, 117, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        Drawable fetus = getResources().getDrawable(R.mipmap.fetus);
        fetus.setBounds(0, 0, (int) getResources().getDimension(R.dimen.title_fontSize),
                (int) getResources().getDimension(R.dimen.title_fontSize));
        // Seven characters, matching "[fetus]".
        span.setSpan(new CenterImage(fetus), 149, 156, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        content.setText(span);
        content.setMovementMethod(LinkMovementMethod.getInstance());

    }

    public Html.ImageGetter getImageGetterInstance() {
        Html.ImageGetter imgGetter = new Html.ImageGetter() {

            @Override
            public Drawable getDrawable(String source) {
                int lineHeight = (int) getResources().getDimension(R.dimen.title_fontSize);
                // The source string must be a decimal resource id; anything else throws
                // NumberFormatException.
                int imageId = Integer.parseInt(source);
                Drawable imgDrawable = getResources().getDrawable(imageId);
                float rato = (float) imgDrawable.getIntrinsicWidth() / imgDrawable.getIntrinsicHeight();
                if ((int) rato * lineHeight == 0) {
                    imgDrawable.getIntrinsicWidth();
                }
                // The black circle keeps its intrinsic size, and every other image is squared to
                // the line height; for example, a title_fontSize of 24px gives 24 by 24 bounds.
                if (imageId == R.drawable.black_circle) {
                    imgDrawable.setBounds(0, 0, imgDrawable.getIntrinsicWidth(), imgDrawable.getIntrinsicHeight());
                } else {
                    imgDrawable.setBounds(0, 0, lineHeight, lineHeight);
                }

                return imgDrawable;
            }
        };
        return imgGetter;
    }
}
