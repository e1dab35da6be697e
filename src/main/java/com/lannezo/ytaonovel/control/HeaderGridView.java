package com.lannezo.ytaonovel.control;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * GridView with header views above its items. Each header fills a whole row: it takes the
 * row's first cell, drawn across the grid's full width, and the row's other cells stay empty.
 * Item positions in the grid's listeners therefore start after numColumns cells per header; with
 * 3 columns and one header the first item is at position 3. The layout has to give a fixed
 * numColumns.
 */
public class HeaderGridView extends GridView {
	private final ArrayList<HeaderRowLayout> headerRows = new ArrayList<HeaderRowLayout>();
	private HeaderAdapter headerAdapter;

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addHeaderView(View v) {
		HeaderRowLayout row = new HeaderRowLayout(getContext());
		row.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		headerRows.add(row);
		if (headerAdapter != null) {
			headerAdapter.notifyChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		headerAdapter = adapter == null ? null : new HeaderAdapter(adapter);
		super.setAdapter(headerAdapter);
	}

	private int getColumnCount() {
		// Before the first layout an auto_fit grid has no column count yet.
		return Math.max(1, getNumColumns());
	}

	/**
	 * Holds one header and measures it to the grid's full inner width, although the grid lays it
	 * out as a single cell.
	 */
	private class HeaderRowLayout extends FrameLayout {
		HeaderRowLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
					- HeaderGridView.this.getPaddingRight();
			// The grid may measure a first cell before it has a width of its own.
			if (width <= 0) {
				width = MeasureSpec.getSize(widthMeasureSpec);
			}
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/**
	 * Fills the rest of a header row, as tall as that row's header so the row keeps its height.
	 */
	private class PlaceholderView extends View {
		private final HeaderRowLayout row;

		PlaceholderView(Context context, HeaderRowLayout row) {
			super(context);
			this.row = row;
			setVisibility(View.INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), row.getMeasuredHeight());
		}
	}

	/**
	 * Puts numColumns cells per header before the wrapped adapter's items. Changes of the wrapped
	 * adapter reach the grid directly; adding a header notifies through this adapter.
	 */
	private class HeaderAdapter implements WrapperListAdapter {
		private final ListAdapter adapter;
		private final DataSetObservable observable = new DataSetObservable();

		HeaderAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		void notifyChanged() {
			observable.notifyChanged();
		}

		private int getHeaderCellCount() {
			return headerRows.size() * getColumnCount();
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public int getCount() {
			return getHeaderCellCount() + adapter.getCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty() && headerRows.isEmpty();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return headerRows.isEmpty() && adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			int headerCells = getHeaderCellCount();
			if (position < headerCells) {
				return false;
			}
			return adapter.isEnabled(position - headerCells);
		}

		@Override
		public Object getItem(int position) {
			int headerCells = getHeaderCellCount();
			if (position < headerCells) {
				return null;
			}
			return adapter.getItem(position - headerCells);
		}

		@Override
		public long getItemId(int position) {
			int headerCells = getHeaderCellCount();
			if (position < headerCells) {
				return -1;
			}
			return adapter.getItemId(position - headerCells);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int headerCells = getHeaderCellCount();
			if (position < headerCells) {
				HeaderRowLayout row = headerRows.get(position / getColumnCount());
				if (position % getColumnCount() == 0) {
					return row;
				}
				PlaceholderView placeholder = new PlaceholderView(getContext(), row);
				placeholder.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				return placeholder;
			}
			return adapter.getView(position - headerCells, convertView, parent);
		}

		@Override
		public int getItemViewType(int position) {
			// Header cells are never recycled, and the grid asks for them anew at each layout, so
			// the empty cells are measured again whenever their header changes height.
			if (position < getHeaderCellCount()) {
				return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
			}
			return adapter.getItemViewType(position - getHeaderCellCount());
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			observable.registerObserver(observer);
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			observable.unregisterObserver(observer);
			adapter.unregisterDataSetObserver(observer);
		}
	}
}
