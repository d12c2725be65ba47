/*
 * Reacts to the attendance reply. On "success" it opens the tapped class's description as a link,
 * or shows a dialog when the description holds no link. It reaches the class through the
 * JoinClickListener it was built with, using that listener's adapter and position.
 */
package com.school.vignanschools.OnlineClasses;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.school.vignanschools.listeners.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class JoinResponseCallback implements ResponseListener {
     final JoinClickListener clickListener;

     JoinResponseCallback(JoinClickListener clickListener) {
          this.clickListener = clickListener;
     }

     @Override
     public void onResponse(String response) {
          try {
               JSONObject jsonObject = new JSONObject(response);
               // Any other status does nothing visible. A reply without a status key throws, and
               // the exception is only logged.
               if (jsonObject.getString("status").equals("success")) {
                    // The class description carries the link to join the class
                    if (this.clickListener.adapter.classes.get(this.clickListener.position).getDescription().contains("http")) {
                         // Same action string as Intent.ACTION_VIEW; the system picks an app that
                         // can handle the parsed link.
                         Intent intent = new Intent("android.intent.action.VIEW");
                         intent.setData(Uri.parse(this.clickListener.adapter.classes.get(this.clickListener.position).getDescription()));
                         // The link opens in a new task (a browser or meeting app).
                         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                         this.clickListener.adapter.context.startActivity(intent);
                         return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.clickListener.adapter.context);
                    builder.setMessage("Invalid Url, Please contact School Admin");
                    builder.setPositiveButton("Okay", new DismissDialogListener(this));
                    // Not cancelable, so back or an outside tap won't close it; only Okay does.
                    builder.setCancelable(false);
                    builder.show();
               }
          } catch (JSONException e) {
               e.printStackTrace();
          }
     }
}
