/*
 * Lays out child views in a fixed grid of rows and cells that is built once at construction, sized
 * by the horizontal_size and vertical_size attributes (5 and 2 by default) or by constructor
 * arguments. Each addView call drops the child into the next free cell, filling a row left to
 * right before moving down. It tags the child with its cell index and reports clicks to the
 * OnChildCategorySelectedListener as that index. The row and column fields are the shared cursor:
 * addView advances it, clearItems rewinds it, and removeEmptyRows drops rows that hold no items.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.listener.OnChildCategorySelectedListener;
import com.dorrorel.dinner.util.DensityUtil2;

public class HorizontalGridView extends LinearLayout {
	private Context context;
	/**
	 * Display width in pixels, read once at construction; every item gets screenWidth /
	 * horizontalSize as its width, e.g. 1080 / 5 = 216.
	 */
	int screenWidth;
	int screenHeight;

	/**
	 * Cursor of the next free cell; column reaching horizontalSize makes the next addView wrap to
	 * column 0 of the next row or, on the last row, refuse the child.
	 */
	private int column = 0;// 当前列
	private int row = 0;// 当前行
	private static int defaultSize = 10;
	private int horizontalSize = 5; // 每行列数
	private int verticalSize = 2; // 2行
	/**
	 * Kept only for callers; nothing in this class reads it.
	 */
	private String parentData;
	private LinearLayout rootLayout;// root layout --linearlayout
	/**
	 * May stay null, in which case item clicks are ignored.
	 */
	private OnChildCategorySelectedListener onItemClickListener;

	public HorizontalGridView(Context context) {
		super(context);
		initView(context, null);
	}

	public HorizontalGridView(Context context, int horizontalSize,
			int verticalSize) {
		super(context);
		initViewWithSize(context, horizontalSize, verticalSize);
	}

	public HorizontalGridView(Context arg0, AttributeSet attrs) {
		super(arg0, attrs);
		initView(arg0, attrs);
	}

	public HorizontalGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);

	}

	// add to the next free grid cell with the default item height.
	@Override
	public void addView(View child) {
		// Height in pixels from the jiusi dimension, used for every item added through this
		// overload.
		int itemHeight = this.context.getResources().getDimensionPixelSize(
				R.dimen.jiusi);
		// Once column reaches horizontalSize, the counters move to the first cell of the next row.
		// That first cell gets the same fixed item height as the cells placed without a wrap.
		if (row >= verticalSize - 1 && column >= horizontalSize) {
			// The last row is already full, so the child is dropped without being attached, tagged
			// or given a click listener. With the default 5 x 2 grid the eleventh call ends here,
			// at row 1, column 5.
			return;
		}
		// Because the early return stops wrapping past the last row, row stays at most
		// verticalSize - 1 and this test holds.
		if (row <= verticalSize) {
			if (column >= horizontalSize) {
				// Column resets before row increments, so the child goes into cell 0 of the next
				// row and gets the tag row * horizontalSize.
				column = 0;
				row++;
				try {
					LinearLayout layout = (LinearLayout) rootLayout.getChildAt(row);
					LinearLayout childLayout = (LinearLayout) layout
							.getChildAt(column);
					childLayout.addView(child, new LinearLayout.LayoutParams(
							this.screenWidth / horizontalSize,
							itemHeight));
				} catch (Exception e) {
					// A missing row or cell, such as one removed by removeEmptyRows, ends up here;
					// the trace is printed and the child is still tagged and the cursor still
					// advances.
					e.printStackTrace();
				}

			} else {
				// Both language branches add the child to cell (row, column) with the same width
				// and height.
				if (AppContext.getInstance().getLanguageManager().getLanguage()
						.equals("ug")) {
					try {
						LinearLayout layout = (LinearLayout) rootLayout
								.getChildAt(row);
						LinearLayout childLayout = (LinearLayout) layout
								.getChildAt(column);

						childLayout.addView(child, new LinearLayout.LayoutParams(
								(this.screenWidth / horizontalSize),
								itemHeight));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						LinearLayout layout = (LinearLayout) rootLayout
								.getChildAt(row);
						LinearLayout childLayout = (LinearLayout) layout
								.getChildAt(column);

						childLayout.addView(child, new LinearLayout.LayoutParams(
								(this.screenWidth / horizontalSize),
								itemHeight));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Row-major cell index, read back as an Integer in the click handler; e.g. row 1, column 2
		// in a 5-column grid gives 1 * 5 + 2 = 7. It is set before column++ so it names the cell
		// just filled.
		child.setTag(row * horizontalSize + column);
		child.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					// The cast depends on the Integer tag set above; any other tag type would
					// throw here.
					onItemClickListener.onSelected((Integer) v.getTag());
				}

			}
		});
		// Moving past the last cell is what triggers the wrap or the early return on the next
		// call.
		column++;
	}

	// add to the next free grid cell with the given height.
	@Override
	public void addView(View child, int currentCurrentLevel) {
		// This overrides ViewGroup.addView(View, int index), so a caller passing a child index
		// reaches this method and has that number used as the item height via DensityUtil2.dip2px.
		// Placement, tagging and the full-grid return follow the single-argument addView.
		if (row >= verticalSize - 1 && column >= horizontalSize) {
			return;
		}
		if (row <= verticalSize) {
			if (column >= horizontalSize) {
				column = 0;
				row++;
				try {
					LinearLayout layout = (LinearLayout) rootLayout.getChildAt(row);
					LinearLayout childLayout = (LinearLayout) layout
							.getChildAt(column);
					childLayout.addView(child, new LinearLayout.LayoutParams(
							this.screenWidth / horizontalSize,
							DensityUtil2.dip2px(context, currentCurrentLevel)));
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				if (AppContext.getInstance().getLanguageManager().getLanguage()
						.equals("ug")) {
					try {
						LinearLayout layout = (LinearLayout) rootLayout
								.getChildAt(row);

						LinearLayout childLayout = (LinearLayout) layout
								.getChildAt(column);

						childLayout
								.addView(
										child,
										new LinearLayout.LayoutParams(
												(this.screenWidth / horizontalSize),
												DensityUtil2
														.dip2px(context,
																currentCurrentLevel)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						LinearLayout layout = (LinearLayout) rootLayout
								.getChildAt(row);
						LinearLayout childLayout = (LinearLayout) layout
								.getChildAt(column);

						childLayout
								.addView(
										child,
										new LinearLayout.LayoutParams(
												(this.screenWidth / horizontalSize),
												DensityUtil2
														.dip2px(context,
																currentCurrentLevel)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		child.setTag(row * horizontalSize + column);
		child.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onSelected((Integer) v.getTag());
				}

			}
		});
		column++;

	}

	// clear all items, (remove).
	public void clearItems() {
		// Removes the items from every cell; the row and cell layouts themselves stay in
		// rootLayout.
		for (int i = 0; i < rootLayout.getChildCount(); i++) {
			LinearLayout child = (LinearLayout) rootLayout.getChildAt(i);
			int subChildCount = child.getChildCount();
			// Only the cells are emptied; rows dropped by removeEmptyRows are not rebuilt, so
			// later addView calls into those rows fall into the catch blocks.
			for (int j = 0; j < subChildCount; j++) {
				((LinearLayout) child.getChildAt(j)).removeAllViews();
			}
		}
		// Rewinding the cursor makes the next item go to cell 0 with tag 0.
		column = 0;
		row = 0;
	}

	// data of the parent item of this grid.
	public String getParentData() {
		return parentData;
	}

	/**
	 * Changes only the limit used by addView and the tag arithmetic; the cells built at
	 * construction are not rebuilt.
	 */
	public void setHorizontalSize(int horizontalSize) {
		this.horizontalSize = horizontalSize;
	}

	public void setOnClickItemListener(OnChildCategorySelectedListener listener) {
		this.onItemClickListener = listener;

	}

	// set the data of the parent item of this grid.
	public void setParentData(String parentData) {
		this.parentData = parentData;
	}

	/**
	 * Changes only the row limit addView checks; no rows are added or removed.
	 */
	public void setVerticalSize(int verticalSize) {
		this.verticalSize = verticalSize;
	}

	private void initView(Context context, AttributeSet attrs) {
		this.context = context;
		// With attachToRoot true, grid_root_layout goes inside this view. Rows are then added to
		// rootLayout rather than to this view, so they do not pass through the overridden addView.
		LayoutInflater.from(context).inflate(
				R.layout.grid_root_layout, this, true);
		rootLayout = (LinearLayout) findViewById(R.id.root_linear);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.HorizontalGridView);
		// With null attrs, as from the Context-only constructor, the fallbacks 5 and 2 apply.
		horizontalSize = a.getInteger(R.styleable.HorizontalGridView_horizontal_size, 5);
		verticalSize = a.getInteger(R.styleable.HorizontalGridView_vertical_size, 2);
		a.recycle();

		// row doubles as the loop counter and is reset to 0 at the end, so the cursor starts at
		// the first cell.
		while (row < verticalSize) {

			final LinearLayout layout = new LinearLayout(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.setLayoutParams(lp);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			for (int keeper = 0; keeper < horizontalSize; keeper++) {
				LinearLayout horizontalLayout = new LinearLayout(context);
				// Zero width with weight 1 splits each row equally among its horizontalSize cells,
				// and CENTER gravity centres the item in its cell.
				LinearLayout.LayoutParams xp = new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
				horizontalLayout.setLayoutParams(xp);
				horizontalLayout.setGravity(Gravity.CENTER);
				layout.addView(horizontalLayout);
			}
			rootLayout.addView(layout);
			row++;
		}
		// screen size, used for the cell width.
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		column = 0;
		row = 0;

	}

	// use size specs
	private void initViewWithSize(Context context, int horizontalSize,
			int verticalSize) {
		this.context = context;
		LayoutInflater.from(context).inflate(
				R.layout.grid_root_layout, this, true);
		this.rootLayout = (LinearLayout) findViewById(R.id.root_linear);
		this.horizontalSize = horizontalSize;
		this.verticalSize = verticalSize;
		// Builds the same grid as initView, with both sizes taken from the arguments and no styled
		// attributes read.
		while (row < verticalSize) {

			final LinearLayout layout = new LinearLayout(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.setLayoutParams(lp);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			for (int keeper = 0; keeper < horizontalSize; keeper++) {
				LinearLayout horizontalLayout = new LinearLayout(context);
				LinearLayout.LayoutParams xp = new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
				horizontalLayout.setLayoutParams(xp);
				horizontalLayout.setGravity(Gravity.CENTER);
				layout.addView(horizontalLayout);
			}
			rootLayout.addView(layout);
			row++;
		}
		// screen size, used for the cell width.
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		column = 0;
		row = 0;
	}

	// remove empty rows.
	public void removeEmptyRows() {
		// Walks from the last row down so that removing a row does not shift the rows still to be
		// checked.
		for (int i = rootLayout.getChildCount() - 1; i >= 0; i--) {
			LinearLayout child = (LinearLayout) rootLayout.getChildAt(i);
			// Items fill cells from column 0, so an empty first cell means the whole row holds no
			// items.
			LinearLayout childsChild = (LinearLayout) child.getChildAt(0);
			int subChildCount = childsChild.getChildCount();

			if (subChildCount < 1) {
				rootLayout.removeView(child);

			}

			LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			int l = 0;
			int t = 0;
			int r = 0;
			int b = 0;
			lps.setMargins(l, t, r, b);
			// Once a single row remains, rootLayout gets MATCH_PARENT width, WRAP_CONTENT height
			// and zero margins; e.g. a 5 x 2 grid holding 3 items loses row 1 and ends in this
			// state.
			if (rootLayout.getChildCount() == 1) {
				rootLayout.setLayoutParams(lps);
			}

		}

	}

}
