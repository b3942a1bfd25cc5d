/*
 * Inflates or adopts a view tree built from the fragment_agree_get_mac_address layout and exposes
 * its ConstraintLayout root plus six required child views as final fields. Both inflate overloads
 * end in bind, the single place where children are looked up and checked, so a binding object
 * exists only if every listed view was found. A caller inflates once, hands getRoot() to its host
 * and then reads the public fields, whose references stay fixed for the life of the binding.
 */
package jp.co.telvezo.panelremote.panelagent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.telvezo.panelremote.panelagent.R;

public final class FragmentAgreeGetMacAddressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonNext;

  @NonNull
  public final CheckBox checkServiceAgree;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ScrollView scrollViewText;

  @NonNull
  public final TextView textViewMessage;

  /**
   * Private so that bind is the only way in; it stores references that bind has already checked
   * and does no lookup of its own.
   */
  private FragmentAgreeGetMacAddressBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonCancel, @NonNull Button buttonNext,
      @NonNull CheckBox checkServiceAgree, @NonNull ConstraintLayout constraintLayout,
      @NonNull ScrollView scrollViewText, @NonNull TextView textViewMessage) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonNext = buttonNext;
    this.checkServiceAgree = checkServiceAgree;
    this.constraintLayout = constraintLayout;
    this.scrollViewText = scrollViewText;
    this.textViewMessage = textViewMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAgreeGetMacAddressBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is left detached, so the
    // caller must place it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAgreeGetMacAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the layout's own root, which is what bind expects; with
    // true the inflater would return the parent instead. The parent still supplies layout params,
    // and attaching is done by the addView below, which throws if attachToParent is true while
    // parent is null.
    View root = inflater.inflate(R.layout.fragment_agree_get_mac_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAgreeGetMacAddressBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.buttonCancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.buttonNext;
      Button buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.checkServiceAgree;
      CheckBox checkServiceAgree = ViewBindings.findChildViewById(rootView, id);
      if (checkServiceAgree == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.scrollViewText;
      ScrollView scrollViewText = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewText == null) {
        break missingId;
      }

      id = R.id.textViewMessage;
      TextView textViewMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewMessage == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout; any other root type throws
      // ClassCastException rather than the missing-view error.
      return new FragmentAgreeGetMacAddressBinding((ConstraintLayout) rootView, buttonCancel,
          buttonNext, checkServiceAgree, constraintLayout, scrollViewText, textViewMessage);
    }
    // Reached only through a break, so id is the first absent view in lookup order; with
    // buttonNext and textViewMessage both missing, the message names buttonNext only.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
