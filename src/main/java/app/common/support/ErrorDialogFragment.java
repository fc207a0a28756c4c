/*
 * A DialogFragment that shows either a dialog assigned to its public dialog field or, failing
 * that, a blank AlertDialog built once from the attached activity; cancel events go to
 * cancelListener when it is set.
 */
package app.common.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import common.Preconditions;

public final class ErrorDialogFragment extends DialogFragment {
  public Dialog dialog = null;
  public DialogInterface.OnCancelListener cancelListener = null;
  public AlertDialog alertDialog = null;

  public ErrorDialogFragment() {}

  public ErrorDialogFragment(int ignored) {}

  @Override
  public final void onCancel(DialogInterface dialogInterface) {
    if (this.cancelListener != null) {
      this.cancelListener.onCancel(dialogInterface);
    }
  }

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    // With no assigned dialog, the fragment must be attached, since checkNotNull fails on a null
    // activity; the built AlertDialog is cached and reused on later calls.
    if (this.dialog == null) {
      setShowsDialog(false);
      if (this.alertDialog == null) {
        Activity activity = getActivity();
        Preconditions.checkNotNull(activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        this.alertDialog = builder.create();
      }
      return this.alertDialog;
    }
    return this.dialog;
  }

  @Override
  public final void show(FragmentManager fragmentManager, String str) {
    super.show(fragmentManager, str);
  }
}
