/*
 * Lists a parent's children as tappable cards and, on a tap, writes the chosen child's school,
 * class and account details into the local SchoolParent SQLite table, then opens GridActivity.
 * Creating a view holder opens the database, makes sure the table exists and counts its rows.
 * Binding fills each card from its ChildItem and captures that item's values in a click listener,
 * which hands them to switchAccount. switchAccount writes through the database handle kept in a
 * field, and that handle is dropped when the adapter leaves its RecyclerView.
 */
package com.school.vignanschools.MobileLogin;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.school.vignanschools.GridActivity;
import com.school.vignanschools.R;
import com.school.vignanschools.config.AppConfig;
import com.school.vignanschools.views.CircularImageView;

import java.util.ArrayList;

public class ChildListAdapter extends RecyclerView.Adapter<ChildListAdapter.ChildViewHolder> {
    Context context;
    ArrayList<ChildItem> children;
    /**
     * Opened by onCreateViewHolder, written through by switchAccount, and closed and reset to null
     * by onDetachedFromRecyclerView.
     */
    SQLiteDatabase database;
    Cursor cursor;
    int rowCount;
    /**
     * Supplies the GCM id stored with the selected account.
     */
    AppConfig session;


    /**
     * The list reference is stored as given, not copied, so getItemCount follows changes the
     * caller makes to it.
     */
    public ChildListAdapter(Context context, ArrayList<ChildItem> children) {
        this.context = context;
        this.children = children;
        session = new AppConfig(context);
    }

    public class ChildViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView classView;
        CircularImageView imageView;
        ImageView tickView;
        CardView cardView;
        TextView statusView;

        public ChildViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvChildName);
            classView = itemView.findViewById(R.id.tvChildClass);
            imageView = itemView.findViewById(R.id.cvImg);
            tickView = itemView.findViewById(R.id.ivTick);
            cardView = itemView.findViewById(R.id.cardViewClick);
            statusView = itemView.findViewById(R.id.tvStudentStatus);
        }
    }

    @Override
    public ChildViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // attachToRoot is false, so RecyclerView, not the inflater, adds the card to the list.
        View childView = LayoutInflater.from(parent.getContext()).inflate(R.layout.childsselect_item, parent, false);

        ChildViewHolder viewHolder = new ChildViewHolder(childView);

        // The handle opened here, with the first view holder, is kept in the field and reused by
        // switchAccount, so a tap depends on at least one holder having been created first.
        try {
            if (database == null) database = context.openOrCreateDatabase("SchoolParent", Context.MODE_PRIVATE, null);
            // IF NOT EXISTS makes this statement harmless when it repeats for every new holder;
            // every column but id is varchar, so the flags written later are stored as text.
            database.execSQL("CREATE TABLE IF NOT EXISTS SchoolParent" +
                    "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "school_id varchar," +
                    "school_name varchar," +
                    "student_name varchar," +
                    "student_id varchar," +
                    "gcm_id varchar," +
                    "uemail varchar," +
                    "upwd varchar," +
                    "utype varchar," +
                    "class_type varchar," +
                    "class_id varchar," +
                    "mute varchar," +
                    "ulogin varchar)");

            // count(*) always yields exactly one row, so moveToFirst has a row to land on.
            cursor = database.rawQuery("select count(*) from SchoolParent", null);
            cursor.moveToFirst();
            rowCount = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            // A failure here is only printed; the holder is still returned, so the card shows even
            // when the table could not be prepared.
            e.printStackTrace();
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ChildViewHolder holder, int position) {
        holder.nameView.setText(children.get(position).getStudentName());
        holder.classView.setText(children.get(position).getClassName());
        com.bumptech.glide.Glide.with(context).load(children.get(position).getImageUrl()).dontAnimate()
                .placeholder(R.drawable.duser)
                .into(holder.imageView);

        // The status line is hidden on every bind, so a recycled card never carries it over.
        holder.statusView.setVisibility(View.GONE);
        // The item's values are copied into finals now because the listener runs later, when this
        // holder may already be bound to another position.
        final String schoolId = children.get(position).getSchoolId();
        final String email = children.get(position).getEmail();
        final String type = children.get(position).getUserType();
        final String schoolName = children.get(position).getSchoolName();
        final String studentName = children.get(position).getStudentName();
        final String studentId = children.get(position).getStudentId();
        final String classId = children.get(position).getClassId();
        final String classType = children.get(position).getClassType();
        // The GCM id is read at bind time, so a tap stores the value current when the card was
        // last bound, not when it is tapped.
        final String gcmId = session.getGcmId();


        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressDialog pd = new ProgressDialog(context);
                pd.setMessage("Switching..");
                // The tick marks the tapped card before the switch opens the next screen.
                holder.tickView.setVisibility(View.VISIBLE);
                switchAccount(schoolId,email,type,schoolName,studentName,studentId,classId,classType,gcmId);
            }
        });

        // CardView takes pixel values, so both elevations go through dpToPx; at density 3.0 the
        // card gets 18 px elevation with a 90 px maximum.
        holder.cardView.setMaxCardElevation(dpToPx(30));
        holder.cardView.setCardElevation(dpToPx(6));

    }

    /**
     * At density 2.0, 6 dp gives 12 px; the cast drops any
     * fraction, so 6 dp at density 1.5 gives 9 px.
     */
    protected int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }


    @Override
    public int getItemCount() {
        // Counts the caller's list directly.
        return children.size();
    }

    /** The handle lives while the list shows this adapter; the screen lets go of it at destroy. */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (database != null) database.close();
        database = null;
    }

    /**
     * Updates every row whose ulogin is 1, so the selected child replaces the active account in
     * place rather than adding a row. If no row has ulogin 1, the row is inserted. GridActivity is
     * started either way.
     */
    private void switchAccount(String schoolId, String email, String type, String schoolName,String studentName,String studentId,String classId,String classType,String gcmId) {
        ContentValues cv = new ContentValues();
        cv.put("school_id", schoolId);
        cv.put("uemail", email);
        cv.put("upwd", "");
        cv.put("utype", type);
        cv.put("mute", "1");
        cv.put("ulogin", "1");
        cv.put("school_name", schoolName);
        cv.put("student_name", studentName);
        cv.put("student_id", studentId);
        cv.put("class_id", classId);
        cv.put("class_type", classType);
        cv.put("gcm_id", gcmId);

        // update returns the number of rows changed, so 0 means no active row exists yet. ulogin
        // has TEXT affinity, so SQLite compares it with the literal 1 as the text '1' and matches
        // the stored flag.
        if (database.update("SchoolParent", cv, "ulogin" + "=1", null) == 0) {
            database.insert("SchoolParent", null, cv);
        }

        if (cursor != null) {
            cursor.close();
        }
        // FLAG_ACTIVITY_NEW_TASK is required because the adapter holds a plain Context, which may
        // not be an Activity.
        context.startActivity(new Intent(context,GridActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
