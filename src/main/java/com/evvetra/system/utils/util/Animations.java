/*
 * Static builders for Android view animations. The basic rotate, alpha, scale and translate
 * builders each set a duration; rotate, alpha and translate also hold their end state. Composite
 * methods combine these into AnimationSets and either start them on a view or return them.
 * openAnimation and closeAnimation work as a pair over a RelativeLayout's ImageView children. Open
 * makes the layout visible and flies each child out from an anchor view's position. Close flies
 * the children back to the anchor and hides the layout when an animation ends.
 */
package com.evvetra.system.utils.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class Animations {

    
    /**
     * 围绕自身中心的旋转动画
     */
    public static Animation getRotateAnimation(float start, float stop, long duration) {
        
        // A pivot of 0.5 relative to self turns the view about its own centre, and fill-after
        // keeps the final angle once the animation ends.
        RotateAnimation anim = new RotateAnimation(start, stop, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        anim.setDuration(duration);
        anim.setFillAfter(true);
        
        return anim;
    }
    /**
     * 透明度动画
     */
    public static Animation getAlphaAnimation(float start, float stop, long duration) {
        
        // start and stop are opacities from 0 to 1, and fill-after keeps the last one, for example
        // 1.0 after a fade-in from 0.8.
        AlphaAnimation anim = new AlphaAnimation(start, stop);

        anim.setDuration(duration);
        anim.setFillAfter(true);
        
        return anim;
    }
    
    /**
     * 放大到1.5倍的缩放动画
     */
    public static Animation getScaleAnimation(long duration) {
        
        // Scales both axes from 1 to 1.5 about the centre; without fill-after, the view returns to
        // its original size when the animation ends.
        ScaleAnimation anim = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        anim.setDuration(duration);
        
        return anim;
    }
    /**
     * 缩放到指定倍数的缩放动画
     */
    public static Animation getScaleAnimation(float size, long duration) {
        
        // Like the 1.5x version but with a chosen factor about the centre, for example size 0.9
        // shrinks the view to 90 percent; without fill-after, the view returns to its original
        // size at the end.
        ScaleAnimation anim = new ScaleAnimation(1, size, 1, size, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        anim.setDuration(duration);
        
        return anim;
    }

    /**
     * 平移动画
     */
    public static Animation getTranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta,long duration) {
        
        // The arguments are in pixels.
        TranslateAnimation anim = new TranslateAnimation(fromXDelta, toXDelta,fromYDelta,toYDelta);

        // Fill-after holds the view's drawing at the end offset; like any view animation, it does
        // not move the view's layout bounds.
        anim.setDuration(duration);
        anim.setFillAfter(true);
        return anim;
    }
    /**
     * 开场页面的动画;
     * @param rl
     */
    public static  void openLoginAnim(View rl){
    	AnimationSet set = new AnimationSet(true);
        // measure(0,0) passes UNSPECIFIED specs, so the measured height is available even before
        // layout; the view then rises from one full height below its place to its place over 600
        // ms while its opacity goes from 0.8 to 1.
        rl.measure(0,0);
        set.addAnimation(getTranslateAnimation(0, 0, rl.getMeasuredHeight(),0, 600));
        set.addAnimation(getAlphaAnimation(0.8f,1.0f, 600));
        // setAnimation, unlike startAnimation, does not start the set at once; it runs when the
        // view is next drawn.
        rl.setAnimation(set);
      
    }
    /**
     * 按钮的点击动画;
     * @param size
     * @param time
     * @return
     */
    public static  Animation clickAnimation(float size,long time){
    	// setDuration on the set overrides the duration of the inner scale animation; neither the
    	// set nor the scale fills after, so the view returns to normal size afterwards.
    	AnimationSet set = new AnimationSet(true);
    	set.addAnimation(getScaleAnimation(size,time));
    	set.setDuration(time);
    	return set;
    }
    /**
     * 摇动幕帘 效果；
     * @param rl
     */
    public static 	void shakeCurtain(View rl){
    	// With false, each child keeps its own interpolator, and the children's translations add
    	// up; each child fills after. Trace: up 200 px at 20–130 ms, back down 200 at 230–310, up
    	// 50 at 360–385, down 50 at 400–425. Each pair cancels, so the view ends where it started.
    	AnimationSet set = new AnimationSet(false);
        Animation tranUpAnim = getTranslateAnimation(0, 0, 0,  -200,110);
        Animation tranDownAnim = getTranslateAnimation(0, 0, 0, 200,80);
        Animation tranUpAnimAgainAnima = getTranslateAnimation(0, 0, 0,  -50,25);
        Animation tranDownAnimAgainAnima = getTranslateAnimation(0, 0, 0, 50,25);
        tranUpAnim.setStartOffset(20);
        tranDownAnim.setStartOffset(230);
        tranUpAnimAgainAnima.setStartOffset(360);
        tranDownAnimAgainAnima.setStartOffset(400);
        set.addAnimation(tranUpAnim);
        set.addAnimation(tranDownAnim);
        set.addAnimation(tranUpAnimAgainAnima);
        set.addAnimation(tranDownAnimAgainAnima);
        rl.startAnimation(set);
        
      
    }
    /**
     * 点击 摇动幕帘 效果；
     * @param rl
     */
    public static 	void clickCurtain(View rl){
    	// Same timing as shakeCurtain but with smaller travel: up 50 and back, then up 25 and
    	// back, ending at the starting position.
    	AnimationSet set = new AnimationSet(false);
    	Animation tranUpAnim = getTranslateAnimation(0, 0, 0,  -50,110);
        Animation tranDownAnim = getTranslateAnimation(0, 0, 0, 50,80);
        Animation tranUpAnimAgainAnima = getTranslateAnimation(0, 0, 0, -25,25);
        Animation tranDownAnimAgainAnima = getTranslateAnimation(0, 0, 0, 25,25);
        tranUpAnim.setStartOffset(20);
        tranDownAnim.setStartOffset(230);
        tranUpAnimAgainAnima.setStartOffset(360);
        tranDownAnimAgainAnima.setStartOffset(400);
        set.addAnimation(tranUpAnim);
        set.addAnimation(tranDownAnim);
        set.addAnimation(tranUpAnimAgainAnima);
        set.addAnimation(tranDownAnimAgainAnima);
        rl.startAnimation(set);
      
    }
    
    /**
     * 展开按钮动画
     * @param opensubmenu1
     */
    public static void openAnimation(final RelativeLayout opensubmenu1 , ImageView imageView ,long duration) {
        // 将子菜单设置为可见
        opensubmenu1.setVisibility(View.VISIBLE);
        // 遍历，设置各个子菜单项的动画
        for (int i = 1; i < opensubmenu1.getChildCount(); i++) {
            // 判断子View的类型
            if (opensubmenu1.getChildAt(i) instanceof ImageView) {
                // The loop starts at index 1, so child 0 is never animated; children that are not
                // ImageViews are skipped.
                ImageView inMenu1 = (ImageView) opensubmenu1.getChildAt(i);
                // 创建动画集
                AnimationSet aniSet = new AnimationSet(true);
                // 获得旋转动画，然后添加到动画集中
                aniSet.addAnimation(Animations.getRotateAnimation(-360f, 0f, duration));
                // 获得透明度动画，然后添加到动画集中
                aniSet.addAnimation(Animations.getAlphaAnimation(0.5f, 1f, duration));
                // 获得平移动画，然后添加到动画集中
                aniSet.addAnimation(Animations.getTranslateAnimation(
                        imageView.getLeft() - inMenu1.getLeft(),
                        0,
                        imageView.getTop() - inMenu1.getTop(),
                        0, duration));
                // 设置保持动画的最终状态
                aniSet.setFillAfter(true);
                //设置动画执行时间
                aniSet.setDuration(duration);
                //设置开始偏移量
                aniSet.setStartOffset((i * 100)/ (opensubmenu1.getChildCount() - 1));
                //插值器，表现为最后会有回弹效果
                aniSet.setInterpolator(new OvershootInterpolator(1.0f));
                //设置要执行的动画集
                inMenu1.startAnimation(aniSet);
            }
        }
    }
    /**
     * 关闭按钮动画
     * @param opensubmenu1
     */
    public static void closeAnimation(final RelativeLayout opensubmenu1 , ImageView imageView ,long duration) {
      //遍历，设置各个子菜单项的动画
        for (int i = 1; i < opensubmenu1.getChildCount(); i++) {
            if (opensubmenu1.getChildAt(i) instanceof ImageView) {
                // The set mirrors openAnimation: it rotates from 0 to -360, fades from 1 to 0.5
                // and travels from the child's place to the anchor, holding that end state.
                final ImageView inMenu1 = (ImageView) opensubmenu1.getChildAt(i);
                //创建动画集;
                AnimationSet aniSet = new AnimationSet(true);
                //获得旋转动画，然后添加到动画集中
                aniSet.addAnimation(Animations.getRotateAnimation(0f, -360f, duration));
                //获得透明度动画，然后添加到动画集中
                aniSet.addAnimation(Animations.getAlphaAnimation(1f, 0.5f, duration));
                //获得平移动画，然后添加到动画集中
                aniSet.addAnimation(Animations.getTranslateAnimation(
                        0, //起始左偏移是原点
                        imageView.getLeft() - inMenu1.getLeft(), //将本子菜单项移动到父菜单中的位置
                        0,  //起始上偏移是原点
                        imageView.getTop() - inMenu1.getTop(), duration));
                //设置保持动画的最终状态
                aniSet.setFillAfter(true);
                //设置动画执行时间
                aniSet.setDuration(duration);
                //设置开始偏移量
                aniSet.setStartOffset(((opensubmenu1.getChildCount() - i) * 100)/ (opensubmenu1.getChildCount() - 1));
                //插值器，表现为最先会有回弹效果
                aniSet.setInterpolator(new AnticipateInterpolator(1.0f));
                // 设置动画的监听事件，用于在动画结束时设置子菜单的不可见
                aniSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        //设置子菜单不可见
                        opensubmenu1.setVisibility(View.GONE);
                    }
                });
                // 设置要执行的动画集
                inMenu1.startAnimation(aniSet);
            }
        }
    }
    /**
     * 点击事件；
     * @param duration
     * @return
     */
    public static Animation clickAnimation(long duration) {
        // Fades to 30 percent opacity while growing to 1.5x, both over the set's duration; the set
        // itself is not marked fill-after, so the view is not held faded or enlarged.
        AnimationSet anims = new AnimationSet(true);
        //alpha
        anims.addAnimation(getAlphaAnimation(1.0f,0.3f,duration));
        anims.addAnimation(getScaleAnimation(duration));
        anims.setDuration(duration);
        return anims;
    }
}
