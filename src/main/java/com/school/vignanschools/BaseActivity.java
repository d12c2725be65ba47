package com.school.vignanschools;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.school.vignanschools.config.AppConfig;
import com.school.vignanschools.network.JsonPostTask;

import org.json.JSONObject;

/** Base of the app's screens: its settings and itself as a Context. */
public class BaseActivity extends AppCompatActivity {
    protected AppConfig appConfig = new AppConfig(this);
    protected Context context = this;

    /** What to do with a reply whose status is success. */
    protected interface SuccessListener {
        void onSuccess(JSONObject reply) throws Exception;
    }

    /** Posts; a reply with status success goes to the listener, any other shows the server's message. */
    protected void post(String endpoint, JSONObject body, SuccessListener listener) {
        new JsonPostTask(this, body, appConfig.getBaseUrl() + endpoint, response -> {
            try {
                if (TextUtils.isEmpty(response)) {
                    Toast.makeText(this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                    return;
                }
                JSONObject reply = new JSONObject(response);
                if (!reply.getString(getString(R.string.resp)).equals("success")) {
                    Toast.makeText(this, reply.optString("message"), Toast.LENGTH_LONG).show();
                    return;
                }
                listener.onSuccess(reply);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).execute();
    }

    /** The current student's school_id and student_id, from the SchoolParent row (nulls before a login). */
    public static String[] currentStudent(Context context) {
        String[] ids = new String[2];
        try {
            SQLiteDatabase database = context.openOrCreateDatabase("SchoolParent", Context.MODE_PRIVATE, null);
            Cursor c = database.rawQuery("select school_id,student_id from SchoolParent", null);
            c.moveToFirst();
            ids[0] = c.getString(0);
            ids[1] = c.getString(1);
            c.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ids;
    }
}
