/*
 * Displays a block of text that is either collapsed or fully shown. While collapsed, text longer
 * than trimLength is cut to that many characters, "......" is appended, and the result goes
 * through FaceUtils_.getFaceTextImage. While expanded, the stored text is shown as it is. Every
 * setter re-renders through notifyChange, and expandClick switches between the two states, calls
 * the callback, then re-renders. needExpand reports whether the last collapsed render had to cut
 * the text.
 */
package me.torrenor.mobilecg.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.util.FaceUtils_;

public class ExpandableTextView extends TextView{

	private ExpandCallback callback;
	
	public void setCallback(ExpandCallback callback) {
		this.callback = callback;
	}

	public interface ExpandCallback{
		public void onExpand(boolean isExpand);
	}

	private boolean needExpand = false;
	private boolean isClicked = false;
	/**
	 * Used unless the XML attribute or setTrimLength supplies another length.
	 */
	private int trimLength = 150;
	// text before-trim
	private SpannableString text = new SpannableString("");

	public ExpandableTextView(Context context) {
		super(context);
		initialize();
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// get atrrs
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ExpandableTextView);
		// Reads the first styleable entry as the trim length and the second as the initial text,
		// by index.
		trimLength = a.getInt(0, 150);
		String textContent = a
				.getString(1);
		// A missing text attribute becomes an empty string, so the length checks later always have
		// text to measure.
		if (textContent == null) {
			textContent = "";
		}
		text = new SpannableString(textContent);
		a.recycle();

		// init
		initialize();
	}

	public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void initialize() {
		// Renders once at construction so the shown text matches the stored content.
		notifyChange();
	}

	public void setTrimLength(int trimLength) {
		this.trimLength = trimLength;
		notifyChange();
	}

	public void setTextContent(CharSequence text) {
		this.text = new SpannableString(text);
		notifyChange();
	}

	private void notifyChange() {
		// isClicked false means collapsed, which is the starting state.
		if (!isClicked) {
			super.setText(getTrimmedText(), BufferType.SPANNABLE);
		} else {
			super.setText(text, BufferType.SPANNABLE);
		}
	}

	private CharSequence getTrimmedText() {
		Spannable builder ;
		if (TextUtils.isEmpty(text)) {
			// needExpand changes only when this runs, which is during a collapsed render, so it
			// keeps its last value while the view is expanded.
			needExpand = false;
			builder = text;
		} else {
			int textLen = text.length();
			// Example: with trimLength 150, 150 characters are shown whole, while 200 characters
			// become the first 150 plus six dots, 156 in all, and needExpand becomes true.
			if (textLen <= trimLength) {
				// return text itself
				needExpand = false;
				builder = text;
			} else {
				// substring + ...
				needExpand = true;
				// The cut is made on the plain string, so spans in the original text do not carry
				// into the collapsed form.
				String textString = text.toString().substring(0, trimLength)
						+ "......";
				builder = FaceUtils_.getInstance_(getContext()).getFaceTextImage(textString, null);
			}
		}
		return builder;
	}

	public boolean needExpand() {
		return needExpand;
	}

	public void expandClick() {
		// The callback receives the new state before the text is re-rendered.
		isClicked = !isClicked;
		if(callback != null)
		{
			callback.onExpand(isClicked);
		}
		notifyChange();
	}

}
