package com.belrevo.translate;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

/**
 * Circle layout that adds `repeatCount` ripple views and animates them with staggered offsets.
 * Ripple views stay hidden until `startRippling` is first called.
 */
public class RippleLayout
  extends RelativeLayout
{
  private static final int DEFAULT_COLOR = Color.rgb(39, 161, 252);
  float inset = 0.0F;
  Paint paint = new Paint();
  private AnimatorSet animatorSet = new AnimatorSet();
  private ArrayList animators = new ArrayList();
  private int color = DEFAULT_COLOR;
  private int duration = 3000;
  private int interval;
  private RelativeLayout.LayoutParams layoutParams;
  private int repeatCount = 6;
  private boolean rippling = false;
  private float radius = 160.0F;
  private float scale = 4.0F;
  
  public RippleLayout(Context paramContext)
  {
    super(paramContext);
    init(paramContext, null);
  }
  
  public RippleLayout(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    init(paramContext, paramAttributeSet);
  }
  
  public RippleLayout(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    init(paramContext, paramAttributeSet);
  }
  
  private void addAnimators(RippleView paramRippleView, int paramInt)
  {
    // Each ripple gets three animators that share the same `interval * index` offset, so growth
    // and fade stay in step. With the defaults the offsets are 0, 500, ... 2500.
    ObjectAnimator localObjectAnimator1 = ObjectAnimator.ofFloat(paramRippleView, "scaleX", new float[] { 1.0F, this.scale });
    localObjectAnimator1.setRepeatCount(ValueAnimator.INFINITE);
    localObjectAnimator1.setRepeatMode(ValueAnimator.RESTART);
    localObjectAnimator1.setStartDelay(this.interval * paramInt);
    localObjectAnimator1.setDuration(this.duration);
    this.animators.add(localObjectAnimator1);
    ObjectAnimator localObjectAnimator2 = ObjectAnimator.ofFloat(paramRippleView, "scaleY", new float[] { 1.0F, this.scale });
    localObjectAnimator2.setRepeatMode(ValueAnimator.RESTART);
    localObjectAnimator2.setRepeatCount(ValueAnimator.INFINITE);
    localObjectAnimator2.setStartDelay(paramInt * this.interval);
    localObjectAnimator2.setDuration(this.duration);
    this.animators.add(localObjectAnimator2);
    // Fades from opaque to transparent while scaling from 1 to `scale`.
    ObjectAnimator localObjectAnimator3 = ObjectAnimator.ofFloat(paramRippleView, "alpha", new float[] { 1.0F, 0.0F });
    localObjectAnimator3.setRepeatMode(ValueAnimator.RESTART);
    localObjectAnimator3.setRepeatCount(ValueAnimator.INFINITE);
    localObjectAnimator3.setDuration(this.duration);
    localObjectAnimator3.setStartDelay(paramInt * this.interval);
    this.animators.add(localObjectAnimator3);
  }
  
  private void computeInterval()
  {
    // With the defaults, 3000 / 6 gives 500. A `repeatCount` of 0 makes this division throw
    // `ArithmeticException`.
    this.interval = (this.duration / this.repeatCount);
  }
  
  private void init(Context paramContext, AttributeSet paramAttributeSet)
  {
    // Skipped in the layout editor, so no ripple views or animators are built there.
    if (!isInEditMode())
    {
      // Attributes must be read before `initPaint`, because the paint takes `color` from them.
      if (paramAttributeSet != null) {
        readAttributes(paramContext, paramAttributeSet);
      }
      initPaint();
      initLayoutParams();
      setupRipples();
    }
  }
  
  private void initLayoutParams()
  {
    // With the defaults (radius 160, inset 0) each ripple is a 320 x 320 square. Every ripple
    // shares this one params object.
    int i = (int)(2.0F * (this.radius + this.inset));
    this.layoutParams = new RelativeLayout.LayoutParams(i, i);
    // Every ripple is centred in the parent, so they all grow from the same point.
    this.layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
  }
  
  private void initPaint()
  {
    this.paint = new Paint();
    this.paint.setAntiAlias(true);
    this.paint.setStyle(Paint.Style.FILL);
    this.paint.setColor(this.color);
  }
  
  private void readAttributes(Context paramContext, AttributeSet paramAttributeSet)
  {
    // Indices 0 to 5 follow the order of `R.styleable.RippleLayout`. The fallbacks equal the field
    // defaults.
    TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, R.styleable.RippleLayout);
    this.color = localTypedArray.getColor(0, DEFAULT_COLOR);
    this.inset = localTypedArray.getDimension(1, 0.0F);
    this.radius = localTypedArray.getDimension(2, 160.0F);
    this.duration = localTypedArray.getInt(3, 3000);
    this.repeatCount = localTypedArray.getInt(4, 6);
    this.scale = localTypedArray.getFloat(5, 4.0F);
    localTypedArray.recycle();
  }
  
  private void setupAnimatorSet()
  {
    this.animatorSet.setDuration(this.duration);
    this.animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
  }
  
  private void setupRipples()
  {
    // Must run before the loop, because `addAnimators` reads `interval`.
    computeInterval();
    setupAnimatorSet();
    for (int i = 0; i < this.repeatCount; i++)
    {
      RippleView localRippleView = new RippleView(this, getContext());
      addView(localRippleView, this.layoutParams);
      addAnimators(localRippleView, i);
    }
    // The set receives every animator (3 per ripple, 18 by default) only after all views are
    // added.
    this.animatorSet.playTogether(this.animators);
  }
  
  private void showRipples()
  {
    int i = getChildCount();
    for (int j = 0;; j++)
    {
      if (j >= i) {
        return;
      }
      View localView = getChildAt(j);
      // Only `RippleView` children are shown. Other children of the layout keep their own
      // visibility.
      if ((localView instanceof RippleView)) {
        localView.setVisibility(View.VISIBLE);
      }
    }
  }
  
  public boolean isRippling()
  {
    return this.rippling;
  }
  
  public void startRippling()
  {
    // The flag keeps a repeated start from restarting the running set.
    if (!isRippling())
    {
      showRipples();
      this.animatorSet.start();
      this.rippling = true;
    }
  }
  
  public void stopRippling()
  {
    if (isRippling())
    {
      this.animatorSet.end();
      this.rippling = false;
    }
  }
  
  class RippleView
    extends View
  {
    final RippleLayout layout;
    
    public RippleView(RippleLayout parentDistance,Context context)
    {
      super(context);
      this.layout=parentDistance;
      setVisibility(View.INVISIBLE);
    }
    
    @Override
    protected void onDraw(Canvas paramCanvas)
    {
      // Draws the largest circle fitting the view's shorter side, centred, and shrunk by the
      // layout's inset.
      int i = Math.min(getWidth(), getHeight()) / 2;
      paramCanvas.drawCircle(i, i, i - this.layout.inset, this.layout.paint);
    }
  }
}
