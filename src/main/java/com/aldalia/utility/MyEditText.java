/*
 * Single-line text field with a search icon on the left and a clear icon on the right. The clear
 * icon shows only while there is text, and a tap on it empties the field. The Enter key-down is
 * swallowed and input is cut to ten characters. Because mode and side are fixed strings, only the
 * "editing" and "right" branches ever run.
 */
package com.aldalia.utility;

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

import com.aldalia.newmargorder.R;

public class MyEditText extends EditText 
{
	private static final int MAX_LENGTH = 10;
	public MyEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// Below API 14 the stock edit_text background is applied explicitly.
		if (Build.VERSION.SDK_INT < 14)
		{
			setBackgroundResource(android.R.drawable.edit_text);
		}

		setOnEditorActionListener(new OnEditorActionListener()
		{
			@Override
			public synchronized boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Only a hardware Enter ACTION_DOWN is consumed; IME actions arrive with a null
				// event and fall through to default handling.
				if( event != null && ( event.getAction()== KeyEvent.ACTION_DOWN) && (event.getKeyCode()== KeyEvent.KEYCODE_ENTER ))
				{
					return true;
				}
				return false;
			}
		});
		
		// The text starts empty, so in "editing" mode the clear icon begins hidden.
		String text ="";

		Drawable x = getResources().getDrawable(R.drawable.closeicon);
		// Bounds must be set by hand because setCompoundDrawables draws with the bounds as given.
		x.setBounds(0, 0, x.getIntrinsicWidth(), x.getIntrinsicHeight());
		int height = x.getBounds().height();
		setHeight(height);
		Drawable rightDrawable ;
		//Set to you mode here
		String mode = "editing";
		if (mode.equals("never"))
			rightDrawable = null;
		else if (mode.equals("always"))
			rightDrawable = x;
		else if (mode.equals("editing"))
			rightDrawable = text.equals("") ? null : x;
		else if (mode.equals("unlessEditing"))
			rightDrawable = text.equals("") ? x : null;
		else
			rightDrawable = null;

		Drawable leftDrawable = getResources().getDrawable(android.R.drawable.ic_search_category_default);
		// The search icon is sized to the clear icon's dimensions so both match.
		leftDrawable.setBounds(0, 0, x.getIntrinsicWidth(), x.getIntrinsicHeight());
		
		//Set to you side here
		String side = "right";
		setCompoundDrawables(leftDrawable, null, side.equals("right") ? rightDrawable: null, null);

		setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Index 2 is the right slot of the (left, top, right, bottom) drawable array.
				if (getCompoundDrawables()["right".equals("left") ? 0 : 2] != null)
				{
					if (event.getAction() == MotionEvent.ACTION_UP)
					{
						// A tap counts as hitting the icon when x lies inside its width from the
						// right edge; with width 300, right padding 10 and a 40px icon, x must
						// exceed 250.
						if (("right".equals("left") && event.getX() < (getPaddingLeft() + x.getIntrinsicWidth()))
								|| ("right".equals("right") && event.getX() > (getWidth() - getPaddingRight() - x.getIntrinsicWidth())))
						{
							Drawable rightDrawable;
							String mode = "editing";
							if (mode.equals("never"))
								rightDrawable = null;
							else if (mode.equals("always"))
								rightDrawable = x;
							else if (mode.equals("editing"))
								rightDrawable =  null;
							else if (mode.equals("unlessEditing"))
								rightDrawable =  x;
							else
								rightDrawable = null;

							// Clearing the text also fires onTextChanged, which recomputes the
							// icon.
							setText("");
							setCompoundDrawables(leftDrawable, null, "right".equals("right") ? rightDrawable: null, null);
						}
					}
				}

				// Returning false lets the EditText still handle the touch for focus and cursor
				// placement.
				return false;
			}
		});

		addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				Drawable rightDrawable;
				String mode = "editing";
				if (mode.equals("never"))
					rightDrawable = null;
				else if (mode.equals("always"))
					rightDrawable = x;
				else if (mode.equals("editing"))
					rightDrawable = getText().toString().equals("") ? null : x;
				else if (mode.equals("unlessEditing"))
					rightDrawable = getText().toString().equals("") ? x : null;
				else
					rightDrawable = null;
				setCompoundDrawables(leftDrawable, null, "right".equals("right") ? rightDrawable : null, null);
			}




			@Override
			public void afterTextChanged(Editable s)
			{
				 // The setText call re-enters this watcher, but the second pass sees exactly ten
				 // characters and stops; pasting 12 characters keeps the first 10 with the cursor
				 // at the end.
				 if (s != null && s.length() > MAX_LENGTH)
					 {
			            //keep only the first MAX_LENGTH chars
			            String result = s.subSequence(0, MAX_LENGTH).toString();
			            setText(result);

			            //move the cursor to end
			            setSelection(MAX_LENGTH);
			        }
				
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
		});
	}
}
