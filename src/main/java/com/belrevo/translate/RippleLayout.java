/*
 * Draws a set of staggered, expanding circles centred in this layout. On construction outside the
 * layout editor, it reads the styled attributes and builds one fill paint. It then creates
 * repeatCount invisible RippleView children and gives each three looping animators (scaleX, scaleY
 * and alpha), all collected into one AnimatorSet. startRippling makes the ripple children visible
 * and starts the set, and stopRippling ends it. The children draw with this layout's paint and
 * inset fields, so those fields are shared state.
 */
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

public class RippleLayout
  extends RelativeLayout
{
  private static final int DEFAULT_COLOR = Color.rgb(39, 161, 252);
  /**
   * RippleView subtracts this from its drawn radius, and initLayoutParams adds it to the box size,
   * so the visible radius stays equal to radius.
   */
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
  
  public RippleLayout(Context context)
  {
    super(context);
    init(context, null);
  }
  
  public RippleLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init(context, attrs);
  }
  
  public RippleLayout(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init(context, attrs);
  }
  
  /**
   * The index staggers all three animators by index * interval, so with the defaults ripple 0
   * starts at once and ripple 5 starts after 2500 ms. Each ripple grows from 1 to scale while
   * fading to transparent, and restarts forever.
   */
  private void addAnimators(RippleView rippleView, int index)
  {
    ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rippleView, "scaleX", new float[] { 1.0F, this.scale });
    scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
    scaleXAnimator.setRepeatMode(ValueAnimator.RESTART);
    scaleXAnimator.setStartDelay(this.interval * index);
    scaleXAnimator.setDuration(this.duration);
    this.animators.add(scaleXAnimator);
    ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rippleView, "scaleY", new float[] { 1.0F, this.scale });
    scaleYAnimator.setRepeatMode(ValueAnimator.RESTART);
    scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
    scaleYAnimator.setStartDelay(index * this.interval);
    scaleYAnimator.setDuration(this.duration);
    this.animators.add(scaleYAnimator);
    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rippleView, "alpha", new float[] { 1.0F, 0.0F });
    alphaAnimator.setRepeatMode(ValueAnimator.RESTART);
    alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
    alphaAnimator.setDuration(this.duration);
    alphaAnimator.setStartDelay(index * this.interval);
    this.animators.add(alphaAnimator);
  }
  
  private void computeInterval()
  {
    // Integer division spreads the ripples over one cycle, for example 3000 / 6 = 500 ms; a
    // repeatCount of zero throws ArithmeticException.
    this.interval = (this.duration / this.repeatCount);
  }
  
  private void init(Context context, AttributeSet attrs)
  {
    // In the layout editor nothing is built, which leaves no ripple children and an empty animator
    // set.
    if (!isInEditMode())
    {
      if (attrs != null) {
        readAttributes(context, attrs);
      }
      // Order matters: the paint needs the color that was read, the layout params need radius and
      // inset, and setupRipples needs those params.
      initPaint();
      initLayoutParams();
      setupRipples();
    }
  }
  
  private void initLayoutParams()
  {
    // Box side is the diameter plus the inset on both sides, so with the defaults it is 2 * (160 +
    // 0) = 320 px.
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
  
  private void readAttributes(Context context, AttributeSet attrs)
  {
    // The fallbacks equal the field defaults.
    TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RippleLayout);
    this.color = attributes.getColor(R.styleable.RippleLayout_rippleColor, DEFAULT_COLOR);
    this.inset = attributes.getDimension(R.styleable.RippleLayout_rippleInset, 0.0F);
    this.radius = attributes.getDimension(R.styleable.RippleLayout_rippleRadius, 160.0F);
    this.duration = attributes.getInt(R.styleable.RippleLayout_rippleDuration, 3000);
    this.repeatCount = attributes.getInt(R.styleable.RippleLayout_rippleCount, 6);
    this.scale = attributes.getFloat(R.styleable.RippleLayout_rippleScale, 4.0F);
    attributes.recycle();
  }
  
  private void setupAnimatorSet()
  {
    // An AnimatorSet's duration and interpolator are applied to every child animator, so each
    // pulse eases in and out.
    this.animatorSet.setDuration(this.duration);
    this.animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
  }
  
  private void setupRipples()
  {
    computeInterval();
    setupAnimatorSet();
    for (int i = 0; i < this.repeatCount; i++)
    {
      RippleView rippleView = new RippleView(this, getContext());
      addView(rippleView, this.layoutParams);
      addAnimators(rippleView, i);
    }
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
      View child = getChildAt(j);
      // Other children keep their own visibility.
      if ((child instanceof RippleView)) {
        child.setVisibility(View.VISIBLE);
      }
    }
  }
  
  public boolean isRippling()
  {
    return this.rippling;
  }
  
  public void startRippling()
  {
    // Repeated start calls do nothing while already rippling.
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
      // end() jumps every animator to its final value, which is alpha 0, so the ripples vanish
      // even though they stay VISIBLE.
      this.animatorSet.end();
      this.rippling = false;
    }
  }
  
  class RippleView
    extends View
  {
    final RippleLayout layout;
    
    public RippleView(RippleLayout layout,Context context)
    {
      super(context);
      this.layout=layout;
      // Stays hidden until startRippling calls showRipples.
      setVisibility(View.INVISIBLE);
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
      // With radius 160 and inset 10 the box is 340 px, so i is 170 and the drawn radius is 170 -
      // 10 = 160.
      int i = Math.min(getWidth(), getHeight()) / 2;
      canvas.drawCircle(i, i, i - this.layout.inset, this.layout.paint);
    }
  }
}
