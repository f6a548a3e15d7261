/*
 * Holds a screen's ConstraintLayout root together with its back button and RecyclerView list, all
 * passed in through the constructor and exposed as final fields; getRoot returns that root as a
 * plain View for the ViewBinding interface.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ListScreenBinding implements ViewBinding {

	@NonNull
	public final ConstraintLayout root;

	@NonNull
	public final ImageButton backButton;

	@NonNull
	public final RecyclerView listView;

	public ListScreenBinding(@NonNull ConstraintLayout root,
	                         @NonNull ImageButton backButton,
	                         @NonNull RecyclerView listView) {
		this.root = root;
		this.backButton = backButton;
		this.listView = listView;
	}

	@Override
	@NonNull
	public View getRoot() {
		return root;
	}
}
