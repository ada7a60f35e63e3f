/*
 * Inflates three CircleViews and, once setOpen is called, animates the outer two: the left circle
 * slides 100 px left and back, the right one 100 px right and back, each leg run by its own
 * AnimatorSet. Each set's end listener changes colours and starts the other side's set, so the
 * legs keep calling each other. isInvisible gates every start; setOpen cancels the latest sets
 * before restarting, and setting the flag true stops new legs once the running ones end.
 */
package com.android.library.view.loading;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.android.library.R;

public class LoadingView extends RelativeLayout {

    private CircleView mLeftCircle;
    private CircleView mRightCircle;
    private CircleView mMiddleCircle;
    private AnimatorSet mLeftSet;
    private AnimatorSet mRightSet;
    /**
     * Starts true, so nothing moves until setOpen; both start methods return early while it is
     * true.
     */
    private boolean isInvisible = true;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        // Inflating with this as root attaches the layout to this view, so the returned view is
        // this and the lookups search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.loading_circle, this);
        mLeftCircle = (CircleView) view.findViewById(R.id.left_circle);
        mMiddleCircle = (CircleView) view.findViewById(R.id.middle_circle);
        mRightCircle = (CircleView) view.findViewById(R.id.right_circle);

        //蓝、红、黄
        mLeftCircle.setColor(0xff0000ff);
        mMiddleCircle.setColor(0xffff0000);
        mRightCircle.setColor(0xffffff00);

    }

    /**
     * Both sets start in the same frame, so the first round moves the two outer circles together;
     * later legs are started from the end listeners.
     */
    private void startAnim() {
        //先做左边那个的动画
        startLeftAnimator();

        //右边的动画
        startRightAnimator();
    }

    private void startLeftAnimator() {
        if(isInvisible){
            return;
        }
        //x轴左右位移动画
        AnimatorSet animatorSet = new AnimatorSet();
        // Kept so setOpen can cancel it; each call replaces the reference with the newest set.
        mLeftSet = animatorSet;
        ObjectAnimator animatorLeft = ObjectAnimator.ofFloat(mLeftCircle, "translationX", 0f, -100f);
        ObjectAnimator animatorRight = ObjectAnimator.ofFloat(mLeftCircle, "translationX", -100f, 0f);
        // AnimatorSet.setDuration applies to each child, so each 100 px leg takes 300 ms and the
        // round trip 600 ms.
        animatorSet.setDuration(300);
        animatorSet.playSequentially(animatorLeft, animatorRight);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Checked again here because setClose or setOpen may have changed the flag while
                // the set ran.
                if(!isInvisible){
                    mLeftCircle.changeColor();
                    mMiddleCircle.changeColor();
                    startRightAnimator();
                }
            }
        });
        animatorSet.start();
    }

    private void startRightAnimator(){
        if(isInvisible){return;}
        AnimatorSet animatorSet = new AnimatorSet();
        mRightSet = animatorSet;
        // Mirror of the left leg: a positive translation moves the circle right.
        ObjectAnimator animatorLeftBack = ObjectAnimator.ofFloat(mRightCircle, "translationX", 0f, 100f);
        ObjectAnimator animatorRightBack = ObjectAnimator.ofFloat(mRightCircle, "translationX", 100f, 0f);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playSequentially(animatorLeftBack,animatorRightBack);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only the right circle changes here; the middle one changes when the left set
                // ends.
                if(!isInvisible){
                    mRightCircle.changeColor();
                    startLeftAnimator();
                }
            }
        });
        animatorSet.start();
    }

    public void setClose(){
        isInvisible = true;
        // clearAnimation acts on view Animations, not on the property animators in mLeftSet and
        // mRightSet; those finish their current leg and the flag then stops further legs.
        mRightCircle.clearAnimation();
        mLeftCircle.clearAnimation();
    }
    public void setOpen(){
        // Set true before cancelling because AnimatorSet.cancel delivers onAnimationEnd to the
        // listeners; with the flag true those callbacks start nothing, so the restart below does
        // not stack extra chains.
        isInvisible = true;
        if (mLeftSet != null) {
            mLeftSet.cancel();
        }
        if (mRightSet != null) {
            mRightSet.cancel();
        }
        isInvisible = false;
        startAnim();
    }
}
