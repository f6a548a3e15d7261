/*
 * Binds the screenshot panel, which nests the confirm and empty-state layouts as child views with
 * their own ids. bind finds each nested view and passes it to that layout's own bind, so one call
 * checks this layout and both nested layouts. The result holds child bindings rather than raw
 * views for the two nested layouts. A missing view at either level ends in a NullPointerException
 * that names the absent id.
 */
package com.ai.dating.rizzgpt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ai.dating.rizzgpt.R;

public final class KeyboardScreenshotLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final KeyboardScreenshotConfirmBinding clScreenshotConfirmLayout;

  @NonNull
  public final ConstraintLayout clScreenshotContent;

  @NonNull
  public final KeyboardScreenshotEmptyBinding clScreenshotEmptyLayout;

  private KeyboardScreenshotLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull KeyboardScreenshotConfirmBinding clScreenshotConfirmLayout,
      @NonNull ConstraintLayout clScreenshotContent,
      @NonNull KeyboardScreenshotEmptyBinding clScreenshotEmptyLayout) {
    this.rootView = rootView;
    this.clScreenshotConfirmLayout = clScreenshotConfirmLayout;
    this.clScreenshotContent = clScreenshotContent;
    this.clScreenshotEmptyLayout = clScreenshotEmptyLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KeyboardScreenshotLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the caller must add getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeyboardScreenshotLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.keyboard_screenshot_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeyboardScreenshotLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id holds the last lookup made at this level. A break sends it to the message below, which
    // names the missing nested container.
    missingId: {
      id = R.id.clScreenshotConfirmLayout;
      View clScreenshotConfirmLayout = ViewBindings.findChildViewById(rootView, id);
      if (clScreenshotConfirmLayout == null) {
        break missingId;
      }
      // The nested bind runs that layout's own lookups and throws its own exception. A failure
      // here can therefore name a child id of the confirm layout, such as clScreenshotConfirmBtn,
      // rather than an id of this layout.
      KeyboardScreenshotConfirmBinding binding_clScreenshotConfirmLayout = KeyboardScreenshotConfirmBinding.bind(clScreenshotConfirmLayout);

      // No lookup is done, so this cannot fail. getRoot and clScreenshotContent return the same
      // view.
      ConstraintLayout clScreenshotContent = (ConstraintLayout) rootView;

      id = R.id.clScreenshotEmptyLayout;
      View clScreenshotEmptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (clScreenshotEmptyLayout == null) {
        break missingId;
      }
      // As with the confirm layout, a missing child inside the empty layout surfaces from that
      // layout's bind, naming an id such as pbLaunching.
      KeyboardScreenshotEmptyBinding binding_clScreenshotEmptyLayout = KeyboardScreenshotEmptyBinding.bind(clScreenshotEmptyLayout);

      return new KeyboardScreenshotLayoutBinding((ConstraintLayout) rootView,
          binding_clScreenshotConfirmLayout, clScreenshotContent, binding_clScreenshotEmptyLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
