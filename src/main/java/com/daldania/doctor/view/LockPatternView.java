/*
 * Touches pick dots through detectAndAddHit, which only adds dots that are not yet chosen. Each
 * added dot goes through addCell, which keeps the ordered mPattern and the mChosen grid in step
 * and sends the listener a copy of the pattern. onTouchEvent turns the touch stream into start,
 * cleared, added and detected callbacks. onDraw paints lines, then dots, from those two structures
 * plus the last touch point. clearPattern is the one place that empties both structures.
 */
package com.daldania.doctor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A 3x3 grid of dots. A pattern is drawn by touching down and passing over dots; a dot skipped
 * over between two chosen ones is chosen too. On release the listener gets the pattern.
 */
public class LockPatternView extends View {

	/** One dot. There is a single Cell per dot, so patterns compare with equals. */
	public static class Cell {
		/**
		 * Built once in the static block, so Cell.of always hands back the same object for a given
		 * row and column.
		 */
		private static final Cell[][] CELLS = new Cell[3][3];

		static {
			for (int row = 0; row < 3; row++) {
				for (int column = 0; column < 3; column++) {
					CELLS[row][column] = new Cell(row, column);
				}
			}
		}

		final int row;
		final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		static Cell of(int row, int column) {
			return CELLS[row][column];
		}
	}

	public enum DisplayMode {
		/** The pattern in the normal colour. */
		Correct,
		/** The pattern in red. */
		Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	/**
	 * COLOR_NORMAL is used for dots that are not chosen; the other two colour the chosen dots and
	 * lines, picked by mDisplayMode.
	 */
	private static final int COLOR_NORMAL = 0xFFBBBBBB;
	private static final int COLOR_CORRECT = 0xFF2FA5E0;
	private static final int COLOR_WRONG = 0xFFE14B4B;
	/** Part of a cell's width and height around its centre that counts as a hit. */
	private static final float HIT_FACTOR = 0.6f;

	private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	/**
	 * Mirrors mPattern so a dot's chosen state is checked in constant time; addCell and
	 * clearPattern are the only writers.
	 */
	private final boolean[][] mChosen = new boolean[3][3];
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private DisplayMode mDisplayMode = DisplayMode.Correct;
	private boolean mInputEnabled = true;
	/**
	 * True from the first hit of a touch until release; while set, onDraw adds a line from the
	 * last dot to the finger.
	 */
	private boolean mPatternInProgress;
	private float mInProgressX;
	private float mInProgressY;
	private OnPatternListener mListener;

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		mListener = listener;
	}

	public void setDisplayMode(DisplayMode displayMode) {
		mDisplayMode = displayMode;
		invalidate();
	}

	/** Removes the pattern and goes back to the normal colour. */
	public void clearPattern() {
		mPattern.clear();
		for (boolean[] row : mChosen) {
			Arrays.fill(row, false);
		}
		mDisplayMode = DisplayMode.Correct;
		mPatternInProgress = false;
		invalidate();
	}

	public void disableInput() {
		mInputEnabled = false;
	}

	public void enableInput() {
		mInputEnabled = true;
	}

	/** The dots as digits row * 3 + column, e.g. the top row is "012". */
	public static String patternToString(List<Cell> pattern) {
		StringBuilder sb = new StringBuilder();
		for (Cell cell : pattern) {
			// A cell at row 2, column 1 becomes 2 * 3 + 1 = 7.
			sb.append(cell.row * 3 + cell.column);
		}
		return sb.toString();
	}

	/** The reverse of patternToString; null or "" gives an empty pattern. */
	public static List<Cell> stringToPattern(String string) {
		List<Cell> pattern = new ArrayList<Cell>();
		if (string != null) {
			for (int i = 0; i < string.length(); i++) {
				// Inverse of the digit mapping: '7' gives index 7, so row 7 / 3 = 2 and column 7 %
				// 3 = 1.
				int index = string.charAt(i) - '0';
				pattern.add(Cell.of(index / 3, index % 3));
			}
		}
		return pattern;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		// Uses the smaller side for both, so the grid is square and its cells are square before
		// padding.
		int size = Math.min(width, height);
		setMeasuredDimension(size, size);
	}

	private float cellWidth() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
	}

	private float cellHeight() {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		return getPaddingLeft() + column * cellWidth() + cellWidth() / 2;
	}

	private float centerY(int row) {
		return getPaddingTop() + row * cellHeight() + cellHeight() / 2;
	}

	/** Index 0-2 whose hit area holds the coordinate, or -1. */
	private static int hitIndex(float pos, float start, float cellSize) {
		for (int i = 0; i < 3; i++) {
			float center = start + i * cellSize + cellSize / 2;
			// With HIT_FACTOR 0.6 and a 100 px cell, a point counts only within 30 px of the
			// centre, so a finger crossing the gap between two dots picks neither.
			if (Math.abs(pos - center) <= cellSize * HIT_FACTOR / 2) {
				return i;
			}
		}
		return -1;
	}

	/** Adds the dot under the point, and one skipped over on the way there; null if none. */
	private Cell detectAndAddHit(float x, float y) {
		int row = hitIndex(y, getPaddingTop(), cellHeight());
		int column = hitIndex(x, getPaddingLeft(), cellWidth());
		// A point outside every hit area, or over a dot already chosen, adds nothing. This also
		// means a dot is never added twice.
		if (row < 0 || column < 0 || mChosen[row][column]) {
			return null;
		}
		if (!mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			int dRow = row - last.row;
			int dColumn = column - last.column;
			// Only a move of 0 or 2 on each axis has a dot exactly between its ends. From (0,0) to
			// (2,2) the middle is (1,1); from (0,0) to (0,2) it is (0,1). A move such as (0,0) to
			// (2,1) has no middle dot.
			if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dColumn) == 2 || dColumn == 0)) {
				int middleRow = last.row + dRow / 2;
				int middleColumn = last.column + dColumn / 2;
				if (!mChosen[middleRow][middleColumn]) {
					addCell(Cell.of(middleRow, middleColumn));
				}
			}
		}
		Cell cell = Cell.of(row, column);
		addCell(cell);
		return cell;
	}

	private void addCell(Cell cell) {
		mChosen[cell.row][cell.column] = true;
		mPattern.add(cell);
		if (mListener != null) {
			// The listener gets a copy, so it can keep the list while this view goes on changing
			// mPattern.
			mListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mInputEnabled || !isEnabled()) {
			// Returning false leaves the touch unconsumed, so while input is off later events of
			// the gesture do not come here.
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			clearPattern();
			if (mListener != null) {
				mListener.onPatternCleared();
			}
			if (detectAndAddHit(x, y) != null) {
				startPattern();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A touch that began between dots starts the pattern on the first dot reached while
			// moving.
			if (detectAndAddHit(x, y) != null && !mPatternInProgress) {
				startPattern();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!mPattern.isEmpty()) {
				// The pattern stays drawn after release; only the trailing line to the finger
				// stops. A new touch or clearPattern removes it.
				mPatternInProgress = false;
				if (mListener != null) {
					mListener.onPatternDetected(new ArrayList<Cell>(mPattern));
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			clearPattern();
			if (mListener != null) {
				mListener.onPatternCleared();
			}
			break;
		default:
			break;
		}
		// Kept for every event so onDraw can end the trailing line at the finger.
		mInProgressX = x;
		mInProgressY = y;
		invalidate();
		return true;
	}

	private void startPattern() {
		mPatternInProgress = true;
		if (mListener != null) {
			mListener.onPatternStart();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// In a 300 px square with no padding the cells are 100 px, so the radius is 33 px and the
		// stroke is about 8 px.
		float radius = Math.min(cellWidth(), cellHeight()) / 3;
		int color = mDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
		mPaint.setStrokeWidth(radius / 4);
		mPaint.setColor(color);
		// Lines are drawn before the dots so the dots paint over the line ends.
		for (int i = 1; i < mPattern.size(); i++) {
			Cell from = mPattern.get(i - 1);
			Cell to = mPattern.get(i);
			canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), mPaint);
		}
		if (mPatternInProgress && !mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			canvas.drawLine(centerX(last.column), centerY(last.row), mInProgressX, mInProgressY, mPaint);
		}
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				// Set on every dot because filling the centre of a chosen dot switches the style
				// to FILL.
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setColor(mChosen[row][column] ? color : COLOR_NORMAL);
				canvas.drawCircle(centerX(column), centerY(row), radius, mPaint);
				if (mChosen[row][column]) {
					mPaint.setStyle(Paint.Style.FILL);
					canvas.drawCircle(centerX(column), centerY(row), radius / 3, mPaint);
				}
			}
		}
		mPaint.setStyle(Paint.Style.FILL);
	}
}
