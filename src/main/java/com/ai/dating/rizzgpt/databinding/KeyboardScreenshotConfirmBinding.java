/*
 * Binds the screenshot confirm layout's views to typed fields, so callers reach them without
 * repeated id lookups. Both inflate overloads read R.layout.keyboard_screenshot_confirm and pass
 * the root view to bind. bind looks up the four required children by id and builds the binding
 * only when every one is found. If a child is missing, bind throws a NullPointerException that
 * names it, so a layout edit that drops or renames one of these ids fails when the binding is
 * made, not at first use.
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
import com.ai.dating.rizzgpt.keyboard.view.RoundedTopImageView;

public final class KeyboardScreenshotConfirmBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clScreenshotCancelBtn;

  @NonNull
  public final ConstraintLayout clScreenshotConfirmBtn;

  @NonNull
  public final ConstraintLayout clScreenshotTitle;

  @NonNull
  public final RoundedTopImageView ivScreenshot;

  private KeyboardScreenshotConfirmBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clScreenshotCancelBtn,
      @NonNull ConstraintLayout clScreenshotConfirmBtn, @NonNull ConstraintLayout clScreenshotTitle,
      @NonNull RoundedTopImageView ivScreenshot) {
    this.rootView = rootView;
    this.clScreenshotCancelBtn = clScreenshotCancelBtn;
    this.clScreenshotConfirmBtn = clScreenshotConfirmBtn;
    this.clScreenshotTitle = clScreenshotTitle;
    this.ivScreenshot = ivScreenshot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KeyboardScreenshotConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeyboardScreenshotConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach set to false, which still lets a non-null parent supply
    // layout params. It is then added by hand, so parent must be non-null whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.keyboard_screenshot_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeyboardScreenshotConfirmBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks out of this block with id still holding that lookup's id. The message
    // after the block therefore names the first missing child in this order. For example, a layout
    // lacking clScreenshotTitle leaves id as R.id.clScreenshotTitle.
    missingId: {
      id = R.id.clScreenshotCancelBtn;
      ConstraintLayout clScreenshotCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (clScreenshotCancelBtn == null) {
        break missingId;
      }

      id = R.id.clScreenshotConfirmBtn;
      ConstraintLayout clScreenshotConfirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (clScreenshotConfirmBtn == null) {
        break missingId;
      }

      id = R.id.clScreenshotTitle;
      ConstraintLayout clScreenshotTitle = ViewBindings.findChildViewById(rootView, id);
      if (clScreenshotTitle == null) {
        break missingId;
      }

      id = R.id.ivScreenshot;
      RoundedTopImageView ivScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (ivScreenshot == null) {
        break missingId;
      }

      return new KeyboardScreenshotConfirmBinding((ConstraintLayout) rootView,
          clScreenshotCancelBtn, clScreenshotConfirmBtn, clScreenshotTitle, ivScreenshot);
    }
    // Reached only through a break, because the block returns once all lookups succeed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
