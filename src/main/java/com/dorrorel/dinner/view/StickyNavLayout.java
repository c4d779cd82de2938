/*
 * A vertical container that scrolls itself up by at most the top view's height, hiding it and
 * leaving the indicator pinned above a ViewPager sized to fill the rest. onInterceptTouchEvent
 * takes vertical drags while the top view is visible. It also takes them when the current page's
 * inner list or scroll view is at its start and the finger moves down. onTouchEvent then scrolls
 * by the drag, and on release it flings through the OverScroller, with computeScroll applying each
 * step. scrollTo clamps every offset to 0..topViewHeight and keeps isTopHidden in step.
 * dispatchTouchEvent hands a gesture between this layout and the inner view mid-drag by injecting
 * cancel and down events.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.OverScroller;
import android.widget.ScrollView;

import com.dorrorel.dinner.R;

public class StickyNavLayout extends LinearLayout
{
	private View topView;
	private View indicator;
	
	private ViewPager viewPager;
	
	private ViewGroup innerScrollView; // 内部ScrollView
	private boolean isTopHidden = false; // 顶部是否已经隐藏
	
	private int touchSlop;
	
	/**
	 * Upper bound for every scroll offset and fling. It is set in onSizeChanged from the top
	 * view's measured height.
	 */
	private int topViewHeight;
	/**
	 * Ensures the cancel-and-restart hand-over happens only once per pull-down. It is cleared when
	 * an upward drag has fully hidden the top view again.
	 */
	private boolean childTouchCancelled = false;
	private boolean isDragging;
	/**
	 * Y of the last handled event, shared by the dispatch, intercept and touch handlers. Every dy
	 * is measured against it.
	 */
	private float lastY;
	
	private OverScroller scroller;
	private VelocityTracker velocityTracker;
	private int maxFlingVelocity, minFlingVelocity;
	
	public StickyNavLayout(Context context , AttributeSet attrs )
	{
		super( context , attrs );
		setOrientation( LinearLayout.VERTICAL );
		
		scroller = new OverScroller( context );
		
		touchSlop = ViewConfiguration.get( context ).getScaledTouchSlop();
		maxFlingVelocity = ViewConfiguration.get( context ).getScaledMaximumFlingVelocity();
		minFlingVelocity = ViewConfiguration.get( context ).getScaledMinimumFlingVelocity();
	}
	
	
	private void ensureVelocityTracker()
	{
		if( velocityTracker == null )
		{
			velocityTracker = VelocityTracker.obtain();
		}
	}
	
	private void recycleVelocityTracker()
	{
		if( velocityTracker != null )
		{
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
	
	/**
	 * Asks the adapter for the current item's fragment through instantiateItem, then looks up
	 * id_stickynavlayout_innerscrollview in that fragment's view. Any other adapter type leaves
	 * innerScrollView unchanged.
	 */
	private void getCurrentScrollView()
	{
		int currentItem = viewPager.getCurrentItem();
		PagerAdapter adapter = viewPager.getAdapter();
		if( adapter instanceof FragmentPagerAdapter )
		{
			FragmentPagerAdapter fadapter = (FragmentPagerAdapter) adapter;
			Fragment item = (Fragment) fadapter.instantiateItem( viewPager , currentItem );
			View fragmentView = item.getView();
			
			// 若使用ListView + HeaderView 则再修改此处
			ViewGroup currentScrollView = (ViewGroup) fragmentView.findViewById( R.id.id_stickynavlayout_innerscrollview );
			innerScrollView = currentScrollView;
		}
		else if( adapter instanceof FragmentStatePagerAdapter )
		{
			FragmentStatePagerAdapter fadapter = (FragmentStatePagerAdapter) adapter;
			Fragment item = (Fragment) fadapter.instantiateItem( viewPager , currentItem );
			View fragmentView = item.getView();
			
			// 若使用ListView + HeaderView 则再修改此处
			ViewGroup currentScrollView = (ViewGroup) fragmentView.findViewById( R.id.id_stickynavlayout_innerscrollview );
			innerScrollView = currentScrollView;
		}
	}
	
	public void flingScroll( int vY )
	{
		// The fling's y bounds are 0 and topViewHeight, so the animation stops at either end of
		// the top view. computeScroll then applies each step.
		scroller.fling( 0 , getScrollY() , 0 , vY , 0 , 0 , 0 , topViewHeight );
		invalidate();
	}
	
	@Override
	public void computeScroll()
	{
		// While the fling runs, each frame passes the new offset through the clamping scrollTo,
		// and invalidate requests the next frame.
		if( scroller.computeScrollOffset() )
		{
			scrollTo( 0 , scroller.getCurrY() );
			invalidate();
		}
	}
	
	@Override
	public boolean dispatchTouchEvent( MotionEvent event )
	{
		int action = event.getAction();
		float y = event.getY();
		switch( action )
		{
			case MotionEvent.ACTION_DOWN: // 当手指按下的时候
				lastY = y;
				break;
			case MotionEvent.ACTION_MOVE: // 当手指移动的时候
				float dy = y - lastY;
				
				getCurrentScrollView();
				
				if( innerScrollView instanceof ScrollView )
				{// 阻止ScrollView的滑动事件
					ScrollView innerScrollView = (ScrollView) this.innerScrollView;
					// Here the inner view is at its top, the top view is hidden and the finger
					// moves down. The inner view must give up this gesture so the layout can pull
					// the top view back.
					if( innerScrollView.getScrollY() == 0 && isTopHidden && dy > 0 && !childTouchCancelled )
					{
						childTouchCancelled = true;
						// Children first receive a cancel. A copy of the event is then changed to
						// DOWN and dispatched again, so onInterceptTouchEvent sees a fresh gesture
						// start here and can take it. The copy is obtained after setAction, so it
						// also starts as a cancel until changed.
						event.setAction( MotionEvent.ACTION_CANCEL );
						MotionEvent ev = MotionEvent.obtain( event );
						
						dispatchTouchEvent( event );
						
						ev.setAction( MotionEvent.ACTION_DOWN );
						boolean handled = dispatchTouchEvent( ev );
						ev.recycle();
						return handled;
					}
				}
				else if( innerScrollView instanceof ListView )
				{// 阻止ListView的滑动事件
					ListView innerScrollView = (ListView) this.innerScrollView;
					// When the list shows its first item, this is child 0, and a top of 0 means
					// the list is scrolled to its start.
					View child = innerScrollView.getChildAt( innerScrollView.getFirstVisiblePosition() );
					
					// Same hand-over as in the ScrollView branch.
					if( !childTouchCancelled && child != null && child.getTop() == 0 && isTopHidden && dy > 0 )
					{
						childTouchCancelled = true;
						event.setAction( MotionEvent.ACTION_CANCEL );
						MotionEvent ev = MotionEvent.obtain( event );
						
						dispatchTouchEvent( event );
						
						ev.setAction( MotionEvent.ACTION_DOWN );
						boolean handled = dispatchTouchEvent( ev );
						ev.recycle();
						return handled;
					}
				}
				break;
			default:
				break;
		}
		
		return super.dispatchTouchEvent( event );
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		topView = findViewById( R.id.id_stickynavlayout_topview );
		indicator = findViewById( R.id.id_stickynavlayout_indicator );
		
		View viewpager = findViewById( R.id.id_stickynavlayout_viewpager );
		
		if( !( viewpager instanceof ViewPager ) )
		{
			// Fails at inflation if the id is missing or belongs to another view type, because
			// measuring and touch handling both use the pager.
			throw new RuntimeException( "id_stickynavlayout_viewpager show used by ViewPager !" );
		}
		
		this.viewPager = ( (ViewPager) viewpager );
	}
	
	@Override
	public boolean onInterceptTouchEvent( MotionEvent event )
	{
		int action = event.getAction();
		float y = event.getY();
		
		switch( action )
		{
			case MotionEvent.ACTION_DOWN: // 当手指按下的时候
				lastY = y;
				break;
			case MotionEvent.ACTION_MOVE: // 当手指移动的时候
				float dy = y - lastY;
				
				getCurrentScrollView();
				
				// Moves within the touch slop are left with the children. Larger moves count as
				// drags.
				if( Math.abs( dy ) > touchSlop )
				{
					isDragging = true;
					// 如果topView没有隐藏或者子scrollView不能下拉，则拦截
					// 否则，交给子ScrollView
					if( innerScrollView instanceof ScrollView )
					{
						ScrollView scrollView = (ScrollView) innerScrollView;
						// Intercepts in either direction while the top view shows, or when it is
						// hidden but the inner view is at its top and the finger moves down. lastY
						// is reset so onTouchEvent measures from this point. Otherwise the
						// superclass decides.
						if( !isTopHidden || ( scrollView.getScrollY() == 0 && isTopHidden && dy > 0 ) )
						{
							// 如果topView没有隐藏或者子scrollView不能下拉，则拦截
							ensureVelocityTracker();
							velocityTracker.addMovement( event );
							lastY = y;
							return true;
						}
						else
						{
							return super.onInterceptTouchEvent( event );
						}
						
					}
					else if( innerScrollView instanceof ListView )
					{
						ListView listView = (ListView) innerScrollView;
						
						View child = listView.getChildAt( listView.getFirstVisiblePosition() );
						if( !isTopHidden || ( child != null && child.getTop() == 0 && isTopHidden && dy > 0 ) )
						{
							// 如果topView没有隐藏或者子scrollView不能下拉，则拦截
							ensureVelocityTracker();
							velocityTracker.addMovement( event );
							lastY = y;
							return true;
						}
						else
						{
							return super.onInterceptTouchEvent( event );
						}
						
					}
					
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				isDragging = false;
				recycleVelocityTracker();
				break;
			case MotionEvent.ACTION_UP:
				isDragging = false;
				recycleVelocityTracker();
				
				break;
			default:
				break;
		}
		return super.onInterceptTouchEvent( event );
	}
	
	@Override
	protected void onMeasure( int widthMeasureSpec , int heightMeasureSpec )
	{
		super.onMeasure( widthMeasureSpec , heightMeasureSpec );
		ViewGroup.LayoutParams params = viewPager.getLayoutParams();
		// The pager's height becomes the layout's height minus the indicator's. Once the top view
		// is scrolled away, the indicator and pager together fill the layout exactly.
		params.height = getMeasuredHeight() - indicator.getMeasuredHeight();
	}
	
	@Override
	protected void onSizeChanged( int w , int h , int oldw , int oldh )
	{
		super.onSizeChanged( w , h , oldw , oldh );
		// Read here because measurement has already run by the time the size changes.
		topViewHeight = topView.getMeasuredHeight();
	}
	
	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		ensureVelocityTracker();
		velocityTracker.addMovement( event );
		
		int action = event.getAction();
		float y = event.getY();
		
		switch( action )
		{
			case MotionEvent.ACTION_DOWN: // 当手指按下的时候
				// A touch during a fling stops it, so the finger takes over at the current offset.
				if( !scroller.isFinished() )
				{
					scroller.abortAnimation();
				}
				lastY = y;
				// Returning true makes the rest of the gesture arrive here.
				return true;
			case MotionEvent.ACTION_MOVE: // 当手指移动的时候
			{
				float dy = y - lastY;
				if( !isDragging && Math.abs( dy ) > touchSlop )
				{
					isDragging = true;
				}
				
				if( isDragging )
				{
					// A finger moving up gives a negative dy and so a positive scroll, hiding more
					// of the top view. For example, a dy of -30 scrolls by +30, which scrollTo
					// then clamps.
					scrollBy( 0 , (int) ( -dy ) );
					
					// Once an upward drag has fully hidden the top view, the event is
					// re-dispatched as DOWN so the inner view starts its own scroll from here. The
					// one-time cancel flag is also cleared for the next pull-down.
					if( ( getScrollY() == topViewHeight ) && dy < 0 )
					{
						event.setAction( MotionEvent.ACTION_DOWN );
						dispatchTouchEvent( event );
						childTouchCancelled = false;
					}
				}
				
				lastY = y;
			}
				break;
			case MotionEvent.ACTION_CANCEL:
			{
				isDragging = false;
				recycleVelocityTracker();
				if( !scroller.isFinished() )
				{
					scroller.abortAnimation();
				}
			}
				break;
			case MotionEvent.ACTION_UP:
			{
				isDragging = false;
				// Velocity is in pixels per second, capped at the system maximum. The fling
				// negates it because a downward finger must lower the scroll offset.
				velocityTracker.computeCurrentVelocity( 1000 , maxFlingVelocity );
				
				int vy = (int) velocityTracker.getYVelocity();
				if( Math.abs( vy ) > minFlingVelocity )
				{
					flingScroll( -vy );
				}
				
				recycleVelocityTracker();
				break;
			}
		}
		return super.onTouchEvent( event );
	}
	
	@Override
	public void scrollTo( int x , int y )
	{
		// For example, with topViewHeight 400, a request for 450 becomes 400 and a request for -20
		// becomes 0.
		if( y < 0 )
		{
			y = 0;
		}
		if( y > topViewHeight )
		{
			y = topViewHeight;
		}
		if( y != getScrollY() )
		{
			super.scrollTo( x , y );
		}
		// The flag is recomputed on every call, even when the offset is unchanged.
		isTopHidden = getScrollY() == topViewHeight;
	}
}
