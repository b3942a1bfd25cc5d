/*
 * Exposes the fragment_termsofservice view tree as a ConstraintLayout root and nine required
 * children: three buttons, two check boxes, a nested ConstraintLayout, a scroll view and two
 * TextViews. A binding is built only through bind, called directly or from either inflate
 * overload, and that succeeds only when every child is found; otherwise bind throws a
 * NullPointerException naming the first missing id.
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

public final class FragmentTermsofserviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonCountryCode;

  @NonNull
  public final Button buttonNo;

  @NonNull
  public final Button buttonYes;

  @NonNull
  public final CheckBox checkCountry;

  @NonNull
  public final CheckBox checkServiceAgree;

  @NonNull
  public final ConstraintLayout constraintLayout2;

  @NonNull
  public final ScrollView scrollViewText;

  @NonNull
  public final TextView textViewMessage;

  @NonNull
  public final TextView textViewSettingCountry;

  /**
   * Private so only bind can construct it, after checking that each of the nine children is
   * non-null.
   */
  private FragmentTermsofserviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonCountryCode, @NonNull Button buttonNo, @NonNull Button buttonYes,
      @NonNull CheckBox checkCountry, @NonNull CheckBox checkServiceAgree,
      @NonNull ConstraintLayout constraintLayout2, @NonNull ScrollView scrollViewText,
      @NonNull TextView textViewMessage, @NonNull TextView textViewSettingCountry) {
    this.rootView = rootView;
    this.buttonCountryCode = buttonCountryCode;
    this.buttonNo = buttonNo;
    this.buttonYes = buttonYes;
    this.checkCountry = checkCountry;
    this.checkServiceAgree = checkServiceAgree;
    this.constraintLayout2 = constraintLayout2;
    this.scrollViewText = scrollViewText;
    this.textViewMessage = textViewMessage;
    this.textViewSettingCountry = textViewSettingCountry;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTermsofserviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is inflated without container layout params and left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTermsofserviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False makes the inflater return the layout root instead of the parent, which is what bind
    // expects; the parent only lends layout params. The addView below throws if attachToParent is
    // true while parent is null.
    View root = inflater.inflate(R.layout.fragment_termsofservice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTermsofserviceBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // The first lookup sets the reporting order: if buttonCountryCode and checkCountry are both
      // absent, the search stops here and only buttonCountryCode is named.
      id = R.id.buttonCountryCode;
      Button buttonCountryCode = ViewBindings.findChildViewById(rootView, id);
      if (buttonCountryCode == null) {
        break missingId;
      }

      id = R.id.buttonNo;
      Button buttonNo = ViewBindings.findChildViewById(rootView, id);
      if (buttonNo == null) {
        break missingId;
      }

      id = R.id.buttonYes;
      Button buttonYes = ViewBindings.findChildViewById(rootView, id);
      if (buttonYes == null) {
        break missingId;
      }

      id = R.id.checkCountry;
      CheckBox checkCountry = ViewBindings.findChildViewById(rootView, id);
      if (checkCountry == null) {
        break missingId;
      }

      id = R.id.checkServiceAgree;
      CheckBox checkServiceAgree = ViewBindings.findChildViewById(rootView, id);
      if (checkServiceAgree == null) {
        break missingId;
      }

      id = R.id.constraintLayout2;
      ConstraintLayout constraintLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout2 == null) {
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

      id = R.id.textViewSettingCountry;
      TextView textViewSettingCountry = ViewBindings.findChildViewById(rootView, id);
      if (textViewSettingCountry == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or the cast throws. The three Buttons and the two
      // CheckBoxes are passed by position, so keeping this order aligned with the constructor's
      // parameters is what ties each field to its view.
      return new FragmentTermsofserviceBinding((ConstraintLayout) rootView, buttonCountryCode,
          buttonNo, buttonYes, checkCountry, checkServiceAgree, constraintLayout2, scrollViewText,
          textViewMessage, textViewSettingCountry);
    }
    // Only a break reaches here, and id then holds the view that failed, resolved to its resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
