/*
 * Wraps a native prediction library. A constructor opens it either from a file path or from a byte
 * range of a file descriptor; after that, the layout is set and predictions and user-word changes
 * are requested through native calls. Each public method turns Java lists into arrays for the
 * native side and wraps the returned arrays as lists. Finalization releases the native side
 * through dispose().
 */
package co.quavinia.engine.lib;

import java.io.FileDescriptor;
import java.util.Arrays;
import java.util.List;

public class FleksyLib {
    /**
     * Starts at 0; no Java code in this class reads or writes it after that.
     */
    private long nativeHandle = 0;

    public FleksyLib( FileDescriptor fd, long offset, long length ) {
        createFromFileDescriptor( fd, offset, length );
    }

    public FleksyLib( String path ) {
        create( path );
    }

    @Override
    protected void finalize() throws Throwable {
        // Releases the native side before the superclass finalizer runs. This happens only when
        // the garbage collector finalizes the object, since the class offers no explicit close
        // method.
        dispose();
        super.finalize();
    }

    public void setLayout( String layoutName ) {
        setLayoutFromName( layoutName );
    }

    public void setLayout( List<LayoutKey> layoutKeys ) {
        setLayoutFromLayoutKeys( layoutKeys.toArray( new LayoutKey[0] ) );
    }

    public List<Candidate> currentWordPredictions( TypingContext context ) {
        // Arrays.asList returns a fixed-size view backed by the returned array, so callers cannot
        // add candidates to it or remove them from it.
        return Arrays.asList( currentWordPredictionsForContext( context ) );
    }

    public List<Candidate> currentWordPredictions( TypingContext typingContext, List<LayoutPoint> points ) {
        return Arrays.asList( currentWordPredictionsForContextAndPoints( typingContext, points.toArray( new LayoutPoint[0] ) ) );
    }

    public List<Candidate> nextWordPredictions( TypingContext context ) {
        return Arrays.asList( nextWordPredictionsForContext( context ) );
    }

    public List<Candidate> swipePredictions( TypingContext context, List<LayoutPoint> points ) {
        return Arrays.asList( swipePredictionsForContextAndPoints( context, points.toArray( new LayoutPoint[0] ) ) );
    }

    public void addWords( List<UserWord> words ) {
        addWords( words.toArray( new UserWord[0] ) );
    }

    public void removeWords( List<UserWord> words ) {
        removeWords( words.toArray( new UserWord[0] ) );
    }

    private native void create( String path );

    private native void createFromFileDescriptor( FileDescriptor fd, long offset, long length );

    private native void dispose();

    private native void setLayoutFromName( String layoutName );

    private native void setLayoutFromLayoutKeys( LayoutKey[] layout );

    private native Candidate[] currentWordPredictionsForContext( TypingContext context );

    private native Candidate[] currentWordPredictionsForContextAndPoints( TypingContext context, LayoutPoint[] points );

    private native Candidate[] nextWordPredictionsForContext( TypingContext context );

    private native Candidate[] swipePredictionsForContextAndPoints( TypingContext context, LayoutPoint[] points );

    private native void addWords( UserWord[] words );

    private native void removeWords( UserWord[] words );
}
