/*
 * Text field with a search icon on the left and a clear icon on the right that shows only while
 * the field holds text. A tap over the right-hand icon empties the field and hides the icon. The
 * text watcher adds or removes the icon as the text changes and cuts input back to MAX_LENGTH
 * characters. Enter key-down events from the editor are reported as handled.
 */
package com.aldalia.newmargorder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class MyEditText extends EditText {
	/**
	 * Longest text kept; afterTextChanged trims anything beyond it.
	 */
	private static final int MAX_LENGTH = 10;

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (Build.VERSION.SDK_INT < 14) {

			// only show background for pre ICS versions
			setBackgroundResource(android.R.drawable.edit_text);
		}

		// consume the keyboard's Enter key
		this.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public synchronized boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only an Enter key-down counts as handled; other actions, including those with no
				// key event, go on to default handling.
				boolean handled = false;
				if (event != null && event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					handled = true;
				}
				return handled;
			}
		});

		final Drawable crossIcon = getResources().getDrawable(R.drawable.cros);
		final int height = crossIcon.getIntrinsicHeight();
		// Sets the view height to the clear icon's intrinsic height.
		this.setHeight(height);
		crossIcon.setBounds(0, 0, crossIcon.getIntrinsicWidth(),
				crossIcon.getIntrinsicHeight());

		// add icon on right
		Drawable x = null;
		// With the mode fixed at "editing" and the start text empty, this chain leaves x null, so
		// the clear icon starts hidden.
		String mDisplayMode = "editing";
		String text = "";
		if (mDisplayMode.equals("never"))
			x = null;
		else if (mDisplayMode.equals("always"))
			x = crossIcon;
		else if (mDisplayMode.equals("editing")) {
			x = (text.equals("")) ? null : crossIcon;
		} else if (mDisplayMode.equals("unlessEditing")) {
			x = (text.equals("")) ? crossIcon : null;
		}

		// add search on left
		final Drawable search = getResources().getDrawable(
				android.R.drawable.ic_search_category_default);
		// The search icon is given the clear icon's size so both sides match.
		search.setBounds(0, 0, crossIcon.getIntrinsicWidth(),
				crossIcon.getIntrinsicHeight());
		this.setCompoundDrawables(search, null, x, null);
		// if the clear button is pressed, clear the text.
		// Otherwise do nothing
		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The index always resolves to 2, the right-hand drawable, so the tap is checked
				// only while the clear icon is shown and only on finger-up.
				if (getCompoundDrawables()["right".equals("left") ? 0 : 2] != null
						&& event.getAction() == MotionEvent.ACTION_UP) {
					boolean tappedX = false;
					if ("right".equals("left")) {
						if (event.getX() < (getPaddingLeft() + crossIcon
								.getIntrinsicWidth())) {
							tappedX = true;
						}
					} else if ("right".equals("right")) {
						// A hit means the touch lands within the icon's width of the right inner
						// edge; with width 300, right padding 10 and icon 40, x must exceed 250.
						if (event.getX() > (getWidth() - getPaddingRight() - crossIcon
								.getIntrinsicWidth())) {
							tappedX = true;
						}
					}
					if (tappedX) {
						Drawable x = null;
						String mDisplayMode = "editing";
						String text = "";
						if (mDisplayMode.equals("never"))
							x = null;
						else if (mDisplayMode.equals("always"))
							x = crossIcon;
						else if (mDisplayMode.equals("editing")) {
							// Both branches give null, so the icon is hidden once the text is
							// cleared.
							x = (text.equals("")) ? null : null;
						} else if (mDisplayMode.equals("unlessEditing")) {
							x = (text.equals("")) ? crossIcon : null;
						}
						setText("");
						MyEditText.this.setCompoundDrawables(search, null, x,
								null);
					}
				}
				// Returning false lets normal touch handling go on, such as placing the cursor.
				return false;
			}
		});

		this.addTextChangedListener(new TextWatcher() {

			// remove / add the cross icon depending on the text content
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				Drawable x = null;
				String mDisplayMode = "editing";
				if (mDisplayMode.equals("never"))
					x = null;
				else if (mDisplayMode.equals("always"))
					x = crossIcon;
				else if (mDisplayMode.equals("editing")) {
					// Reads the field's current text; empty hides the clear icon and any text
					// shows it.
					x = (getText().toString().equals("")) ? null : crossIcon;
				} else if (mDisplayMode.equals("unlessEditing")) {
					x = (getText().toString().equals("")) ? crossIcon
							: null;
				}

				MyEditText.this.setCompoundDrawables(search, null, x, null);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null && s.length() > MAX_LENGTH) {
					// setText runs this watcher again, but the new text is exactly MAX_LENGTH
					// long, so it stops there; 11 characters become the first 10, with the cursor
					// at the end.
					setText(s.subSequence(0, MAX_LENGTH));
					setSelection(MAX_LENGTH);
				}
			}

		});

	}
}
