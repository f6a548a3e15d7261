package com.sylato.fleksy.api;

/**
 * This class holds the text state used for external autocorrection: the word next to the cursor,
 * the context to its left, and the composing range.
 */
public class FLExternalACState {
	
	/**
	 * Constructor for empty object
	 */
	public FLExternalACState() {
		// In the empty state the text fields are empty strings rather than null, so toString and
		// other readers never see null from this constructor.
		this.mText = "";
		this.mContext = "";
		// A composing start and end of -1 mean there is no composing region.
		this.mComposingStart = -1;
		this.mComposingEnd = -1;
	}
	
	/**
	 * Constructor for states with valid text and composing region 
	 * @param text
	 * @param context
	 * @param composingStart
	 * @param composingEnd
	 */
	public FLExternalACState(String text, String context, int composingStart, int composingEnd) {
		
		// This constructor stores its arguments as given, without checking them. A text or context
		// of null, or a start greater than the end, is kept unchanged.
		this.mText = text;
		this.mContext = context;
		this.mComposingStart = composingStart;
		this.mComposingEnd = composingEnd;
	}
	
	/**
	 * Returns current trailing word (next to cursor)
	 */
	public String getText() {
		
		return this.mText;
	}
	
	/**
	 * Set text for next to cursor
	 */
	public void setText(String text) {
		
		this.mText = text;
	}
	
	/**
	 * Returns the surrounding context to the left of the cursor
	 */
	public String getContext() {
		
		return this.mContext;
	}
	
	/**
	 * Sets surrounding context
	 */
	public void setContext(String context) {
		
		this.mContext = context;
	}
	
	/**
	 * Returns start index of composingtext, -1 if not existent
	 */
	public int getComposingStart() {
		
		return this.mComposingStart;
	}
	
	/**
	 * Sets start index of composingtext, -1 if not existent
	 */
	public void setComposingStart(int composingStart) {
		
		this.mComposingStart = composingStart;
	}
	

	/**
	 * Returns end index of composingtext, -1 if not existent
	 */
	public int getComposingEnd() {
		
		return this.mComposingEnd;
	}
	
	/**
	 * Sets end index of composingtext, -1 if not existent
	 */
	public void setComposingEnd(int composingEnd) {
		
		this.mComposingEnd = composingEnd;
	}
	
	/**
	 * This output is meant for debugging. Angle brackets surround the text and context so that
	 * leading and trailing spaces are visible.
	 */
	@Override
	public String toString() {
		
		String s = "FLExternalACState:\n";
		s += "composingStart: " + this.mComposingStart + "\n";
		s += "composingEnd: " + this.mComposingEnd + "\n";
		s += "Text: <" + this.mText + ">\n";
		s += "Context: <" + this.mContext + ">\n";
		
		return s;
	}
	
	
	private int mComposingStart;
	private int mComposingEnd;
	private String mText;
	private String mContext;

}
