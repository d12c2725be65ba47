/*
 * Closes the dialog when its button is pressed; it is the Okay handler of the invalid-link dialog
 * that JoinResponseCallback shows.
 */
package com.school.vignanschools.OnlineClasses;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
     final JoinResponseCallback callback;

     DismissDialogListener(JoinResponseCallback callback) {
          this.callback = callback;
     }

     @Override
     public void onClick(DialogInterface dialogInterface, int i) {
          dialogInterface.dismiss();
     }
}
