/*
 * Horizontal badge: an icon, a vertical container holding two text lines, and a small back icon.
 * Expanding or collapsing the badge animates the container's width. The constructor builds the
 * views, sets the container to its computed full width, then posts collapseAndHide to run two
 * seconds later. Collapse and expand run an ObjectAnimator on the expandWidth property, which
 * reaches setExpandWidth, through one shared AnimatorSet. Each notifies the listener when one is
 * set. cancelAnimation stops that set.
 */
package com.dalmevio.mse.view.qj;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taizou.yfsaas.R;

import androidx.core.content.res.ResourcesCompat;

public class ExpandAnimationView extends LinearLayout {

    private ImageView icon;
    private TextView mainText;
    private TextView subText;
    private ImageView backIcon;
    /**
     * Created before initView because buildViews adds it and setExpandWidth resizes it.
     */
    private final LinearLayout container;
    private final AnimatorSet animatorSet = new AnimatorSet();

    private int maxWidth = 0;
    private OnExpandViewClickListener listener;

    public interface OnExpandViewClickListener {
        void onItemClick(String action);
        void onCollapse();
        void onExpand();
    }

    public void setOnExpandViewClickListener(OnExpandViewClickListener listener) {
        this.listener = listener;
    }

    public ExpandAnimationView(Context context) {
        this(context, null);
    }

    public ExpandAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(getContext());
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setBackground(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.ic_watching_bg, null));
        icon = new ImageView(getContext());
        backIcon = new ImageView(getContext());
        addView(icon);
        icon.setLayoutParams(new LayoutParams(dpToPx(40), dpToPx(40)));
        LayoutParams params = (LayoutParams) icon.getLayoutParams();
        params.setMargins(dpToPx(0), dpToPx(10), 0, dpToPx(10));
        icon.setLayoutParams(params);
        icon.setImageResource(R.drawable.ic_watching);

        buildViews();
    }

    private void buildViews() {
        addView(container);
        // Starts 0 wide; setExpandWidth gives it its real width at the end of buildViews.
        container.setLayoutParams(new LayoutParams(0,LayoutParams.MATCH_PARENT));
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setOrientation(LinearLayout.VERTICAL);

        mainText = new TextView(getContext());
        mainText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        LayoutParams mainParams = (LayoutParams) mainText.getLayoutParams();
        mainParams.setMargins(dpToPx(10),0,0,0);
        mainText.setLayoutParams(mainParams);
        mainText.setGravity(Gravity.CENTER_VERTICAL);
        mainText.setTextSize(12);
        mainText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mainText.setTextColor(Color.parseColor("#FF6B01"));
        mainText.setText("去外勤打卡");
        container.addView(mainText);

        subText = new TextView(getContext());
        subText.setGravity(Gravity.CENTER_VERTICAL);
        subText.setTextSize(10);
        subText.setTextColor(Color.parseColor("#FF6B01"));
        subText.setText("外勤带看中");
        subText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        LayoutParams subParams = (LayoutParams) subText.getLayoutParams();
        subParams.setMargins(dpToPx(10),0,0,0);
        subText.setLayoutParams(subParams);
        container.addView(subText);

        backIcon = new ImageView(getContext());
        backIcon.setImageResource(R.drawable.ic_watching_back);
        backIcon.setLayoutParams(new LayoutParams(dpToPx(10), dpToPx(10)));
        LayoutParams backParams = (LayoutParams) backIcon.getLayoutParams();
        backParams.setMargins(0,0,dpToPx(4),0);
        backIcon.setLayoutParams(backParams);
        addView(backIcon);

        // Estimates the text width as text size in pixels times character count, plus 20 dp. For
        // example, a five-character label at 24 px text size and density 2 gives 5 × 24 + 40 = 160
        // px.
        maxWidth = (int) (mainText.getTextSize() * mainText.getText().toString().length() + dpToPx(20));
        setExpandWidth(maxWidth);

        // The no-argument Handler uses the constructing thread's Looper, so the view must be built
        // on a thread that has one, such as the main thread.
        new Handler().postDelayed(this::collapseAndHide, 2000);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(),getMeasuredHeight());
    }

    private void collapseAndHide() {
        // The width shrinks over the animation, while the texts and back icon are hidden at once.
        collapse();
        backIcon.setVisibility(GONE);
        mainText.setVisibility(GONE);
        subText.setVisibility(GONE);
    }


    private void expand() {
        // The property name is resolved by reflection to setExpandWidth(float), so renaming that
        // method stops the animation from changing the width.
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "expandWidth",  0, maxWidth);
        animatorSet.playTogether(anim);
        animatorSet.start();
        if (listener!=null){
            listener.onExpand();
        }
    }


    private void collapse(){
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "expandWidth",  maxWidth,0);
        animatorSet.playTogether(anim);
        animatorSet.start();
        if (listener != null){
            listener.onCollapse();
        }
    }



    private int dpToPx(float dp) {
        // Adds 0.5 before truncating, which rounds to the nearest pixel: 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }



    public void reset(){

    }

    public void cancelAnimation(){
        // Listeners are removed before cancelling, so none of them receive the cancel or end
        // callbacks.
        animatorSet.removeAllListeners();
        animatorSet.cancel();
    }
    public void setExpandWidth(float width){
        LayoutParams params = (LayoutParams) container.getLayoutParams();
        // Called on each animation frame; the float width is truncated to whole pixels.
        params.width = (int) width;
        container.setLayoutParams(params);
    }

}
