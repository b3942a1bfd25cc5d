/*
 * Gives typed access to the fragment_remotesetting view tree: a ConstraintLayout root and nineteen
 * required child views, among them six EditText fields, TextViews whose names match those fields,
 * yes and no buttons, and a scroll view. Inflating goes through bind, which looks up every child
 * in a fixed order and builds the object only when all are present, so each public field is
 * non-null once a binding exists. The host inflates once, places getRoot() and then reads or
 * writes the fields directly; the references never change after construction.
 */
package jp.co.telvezo.panelremote.panelagent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.telvezo.panelremote.panelagent.R;

public final class FragmentRemotesettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The field shares its name with its type. Java reads the name as the type in declarations and
   * as the field in expressions, so inside this class a bare LinearLayout in an expression refers
   * to this field.
   */
  @NonNull
  public final LinearLayout LinearLayout;

  @NonNull
  public final Button buttonNo;

  @NonNull
  public final Button buttonYes;

  @NonNull
  public final ConstraintLayout constraintLayout2;

  @NonNull
  public final EditText editTextDiscription;

  @NonNull
  public final EditText editTextDistributerName;

  @NonNull
  public final EditText editTextMACAddress;

  @NonNull
  public final EditText editTextMailAddress;

  @NonNull
  public final EditText editTextModelNumber;

  @NonNull
  public final EditText editTextSerialNumber;

  @NonNull
  public final ScrollView scrollViewText;

  @NonNull
  public final TextView textExplanation;

  @NonNull
  public final TextView textLabel;

  @NonNull
  public final TextView textLabelDiscription;

  @NonNull
  public final TextView textLabelDistributerName;

  @NonNull
  public final TextView textLabelMACAddress;

  @NonNull
  public final TextView textLabelMailAddress;

  @NonNull
  public final TextView textLabelModelNumber;

  @NonNull
  public final TextView textLabelSerialNumber;

  /**
   * Private: only bind calls it, after every argument has passed its null check, so the NonNull
   * markings hold by construction.
   */
  private FragmentRemotesettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout LinearLayout, @NonNull Button buttonNo, @NonNull Button buttonYes,
      @NonNull ConstraintLayout constraintLayout2, @NonNull EditText editTextDiscription,
      @NonNull EditText editTextDistributerName, @NonNull EditText editTextMACAddress,
      @NonNull EditText editTextMailAddress, @NonNull EditText editTextModelNumber,
      @NonNull EditText editTextSerialNumber, @NonNull ScrollView scrollViewText,
      @NonNull TextView textExplanation, @NonNull TextView textLabel,
      @NonNull TextView textLabelDiscription, @NonNull TextView textLabelDistributerName,
      @NonNull TextView textLabelMACAddress, @NonNull TextView textLabelMailAddress,
      @NonNull TextView textLabelModelNumber, @NonNull TextView textLabelSerialNumber) {
    this.rootView = rootView;
    this.LinearLayout = LinearLayout;
    this.buttonNo = buttonNo;
    this.buttonYes = buttonYes;
    this.constraintLayout2 = constraintLayout2;
    this.editTextDiscription = editTextDiscription;
    this.editTextDistributerName = editTextDistributerName;
    this.editTextMACAddress = editTextMACAddress;
    this.editTextMailAddress = editTextMailAddress;
    this.editTextModelNumber = editTextModelNumber;
    this.editTextSerialNumber = editTextSerialNumber;
    this.scrollViewText = scrollViewText;
    this.textExplanation = textExplanation;
    this.textLabel = textLabel;
    this.textLabelDiscription = textLabelDiscription;
    this.textLabelDistributerName = textLabelDistributerName;
    this.textLabelMACAddress = textLabelMACAddress;
    this.textLabelMailAddress = textLabelMailAddress;
    this.textLabelModelNumber = textLabelModelNumber;
    this.textLabelSerialNumber = textLabelSerialNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRemotesettingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is created without container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRemotesettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the returned view the layout root so that bind gets the right tree; the parent
    // only supplies layout params, and attaching is left to the explicit addView, which throws if
    // attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.fragment_remotesetting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRemotesettingBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // Lookups run in this fixed order, and the first null result stops the search, so the order
      // decides which id is reported when several views are missing.
      id = R.id.LinearLayout;
      // Like the field, the local is named after its type; from here to the end of the block the
      // bare name in an expression means this variable.
      LinearLayout LinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout == null) {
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

      id = R.id.constraintLayout2;
      ConstraintLayout constraintLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout2 == null) {
        break missingId;
      }

      id = R.id.editTextDiscription;
      EditText editTextDiscription = ViewBindings.findChildViewById(rootView, id);
      if (editTextDiscription == null) {
        break missingId;
      }

      id = R.id.editTextDistributerName;
      EditText editTextDistributerName = ViewBindings.findChildViewById(rootView, id);
      if (editTextDistributerName == null) {
        break missingId;
      }

      // Each step sets id before its lookup, so a break leaves the failed id in place. For
      // example, if editTextMACAddress is missing, id equals R.id.editTextMACAddress on leaving
      // the block, and editTextMailAddress and every later view are never tried.
      id = R.id.editTextMACAddress;
      EditText editTextMACAddress = ViewBindings.findChildViewById(rootView, id);
      if (editTextMACAddress == null) {
        break missingId;
      }

      id = R.id.editTextMailAddress;
      EditText editTextMailAddress = ViewBindings.findChildViewById(rootView, id);
      if (editTextMailAddress == null) {
        break missingId;
      }

      id = R.id.editTextModelNumber;
      EditText editTextModelNumber = ViewBindings.findChildViewById(rootView, id);
      if (editTextModelNumber == null) {
        break missingId;
      }

      id = R.id.editTextSerialNumber;
      EditText editTextSerialNumber = ViewBindings.findChildViewById(rootView, id);
      if (editTextSerialNumber == null) {
        break missingId;
      }

      id = R.id.scrollViewText;
      ScrollView scrollViewText = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewText == null) {
        break missingId;
      }

      id = R.id.textExplanation;
      TextView textExplanation = ViewBindings.findChildViewById(rootView, id);
      if (textExplanation == null) {
        break missingId;
      }

      id = R.id.textLabel;
      TextView textLabel = ViewBindings.findChildViewById(rootView, id);
      if (textLabel == null) {
        break missingId;
      }

      id = R.id.textLabelDiscription;
      TextView textLabelDiscription = ViewBindings.findChildViewById(rootView, id);
      if (textLabelDiscription == null) {
        break missingId;
      }

      id = R.id.textLabelDistributerName;
      TextView textLabelDistributerName = ViewBindings.findChildViewById(rootView, id);
      if (textLabelDistributerName == null) {
        break missingId;
      }

      id = R.id.textLabelMACAddress;
      TextView textLabelMACAddress = ViewBindings.findChildViewById(rootView, id);
      if (textLabelMACAddress == null) {
        break missingId;
      }

      id = R.id.textLabelMailAddress;
      TextView textLabelMailAddress = ViewBindings.findChildViewById(rootView, id);
      if (textLabelMailAddress == null) {
        break missingId;
      }

      id = R.id.textLabelModelNumber;
      TextView textLabelModelNumber = ViewBindings.findChildViewById(rootView, id);
      if (textLabelModelNumber == null) {
        break missingId;
      }

      id = R.id.textLabelSerialNumber;
      TextView textLabelSerialNumber = ViewBindings.findChildViewById(rootView, id);
      if (textLabelSerialNumber == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout. Arguments are positional and many
      // share a type, so swapping two EditTexts would still compile but wire each field to the
      // other's view; keep this list in step with the constructor's parameters.
      return new FragmentRemotesettingBinding((ConstraintLayout) rootView, LinearLayout, buttonNo,
          buttonYes, constraintLayout2, editTextDiscription, editTextDistributerName,
          editTextMACAddress, editTextMailAddress, editTextModelNumber, editTextSerialNumber,
          scrollViewText, textExplanation, textLabel, textLabelDiscription,
          textLabelDistributerName, textLabelMACAddress, textLabelMailAddress, textLabelModelNumber,
          textLabelSerialNumber);
    }
    // getResourceName turns the numeric id into its full package:type/name form for the message.
    // The failure surfaces as a NullPointerException, so a caller that wants to catch a missing
    // view must catch that type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
