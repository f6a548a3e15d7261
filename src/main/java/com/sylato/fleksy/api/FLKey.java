package com.sylato.fleksy.api;

/**
 *	It contains the details and position cordinates of an individual key
 */
public class FLKey {
	
	/** X position of the key */
	public float x;
	/** Y position of the key */
	public float y;
	/** Hint of the key, a light grey string displayed in the key */
	public String hint;
	/** Main text displayed on the key */
	public String actionLabel;
	/** Value for the key, correspond to a integer based on unicode */
	public String actionValue;
	/** Array of labels for this key */
	public String[] labels;
	/** Array of Accent labels for this key */
	public String[] accents;
	/** Button type, a positive integer (see  {@link FLEnums.FLButtonType}) or negative id value for the key (defined by the user) */
	public int buttonType;
	/** The weight describes the size of the key relative to the total width of the row */
	public float weight;
	/** The id of the key in the row, this id appears in the raw definition set into the API */
	public int id;
	/** The total width of the key in points*/
	public float width;
	/** The total height of the key in points*/
	public float height;
	/** If the key is transparent (invisible) */
	public boolean isTransparent;
	/** FLKeyboard.keyboardID of the keyboard where this key is placed, see {@link FLEnums.FLKeyboardID} */
	public int keyboardID;
	
	/**
	 * The parameters are not in field order, and accents is assigned last. Check the argument
	 * order carefully at each call site, because several adjacent parameters share the same float
	 * or int type.
	 */
	public FLKey(String[] labels, String[] accents, String hint, String actionLabel, String actionValue, float x, float y,
			float weight, int buttonType, int id, float width, float height, boolean isTransparent, int keyboardID) {
		super();
		this.x = x;
		this.y = y;
		this.hint = hint;
		this.actionLabel = actionLabel;
		this.actionValue = actionValue;
		this.labels = labels;
		this.buttonType = buttonType;
		this.weight = weight;
		this.id = id;
		this.width = width;
		this.height = height;
		this.isTransparent = isTransparent;
		this.keyboardID = keyboardID;
		this.accents = accents;
	}

	/*
	 * Equals for a key only takes into account the key.id and the key.keyboardID
	 */
	@Override
	public boolean equals(Object obj) {
		// Only id and keyboardID take part in equality. hashCode is not overridden, so equal keys
		// can produce different hashes in hash-based collections.
		if (obj instanceof FLKey) {
			FLKey aKey = (FLKey)obj; 
			return ((this.id == aKey.id) &&
			(this.keyboardID == aKey.keyboardID));
		} else return false;
	}

	@Override
	public String toString(){
    	StringBuilder sb = new StringBuilder();
    	sb.append("id: " + this.id + " [");
    	// If labels or accents is null, these loops throw NullPointerException, so toString
    	// expects both arrays to be set.
    	for (String label: this.labels){
    		sb.append(label);
    	}
    	sb.append("][");
    	for (String accent: this.accents){
    		sb.append(accent);
    	}
    	sb.append("]@ ");
    	sb.append("x: " + this.x);
    	sb.append(" y: " + this.y);
    	sb.append(" width: " + this.width);
    	sb.append(" height: " + this.height);
    	return sb.toString();
    }

}
