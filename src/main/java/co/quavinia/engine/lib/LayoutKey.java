/*
 * Holds one key of a keyboard layout, its labels and its rectangle, as passed in a list to
 * FleksyLib.setLayout. The array constructor and the setters store the given references directly,
 * so later changes to that array show through.
 */
package co.quavinia.engine.lib;

import java.util.List;

public class LayoutKey {
    public String[] labels;
    public FLRect rect;

    public LayoutKey( String[] labels, FLRect rect ) {
        this.labels = labels;
        this.rect = rect;
    }

    public LayoutKey( List<String> labels, FLRect rect ) {
        this.labels = labels.toArray( new String[0] );
        this.rect = rect;
    }

    public String[] getLabels() {
        return labels;
    }

    public void setLabels( String[] labels ) {
        this.labels = labels;
    }

    public FLRect getRect() {
        return rect;
    }

    public void setRect( FLRect rect ) {
        this.rect = rect;
    }
}
