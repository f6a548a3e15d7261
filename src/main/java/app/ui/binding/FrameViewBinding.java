/*
 * Holds a FrameLayout root together with an image view and a text view, so callers reach them as
 * fields instead of looking them up. getRoot and getFrameRoot return the same FrameLayout, the
 * second typed as FrameLayout rather than View.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

public final class FrameViewBinding implements ViewBinding {
	@NonNull
	public final FrameLayout rootView;

	@NonNull
	public final AppCompatImageView imageview;

	@NonNull
	public final AppCompatTextView textview;

	public FrameViewBinding(@NonNull FrameLayout rootView,
	                        @NonNull AppCompatImageView imageView,
	                        @NonNull AppCompatTextView textView) {
		this.rootView = rootView;
		this.imageview = imageView;
		this.textview = textView;
	}

	@NonNull
	public View getRoot() {
		return rootView;
	}

	public FrameLayout getFrameRoot() {
		return rootView;
	}
}
