/*
 * Binds each appointment JSON object to a row and sends complete and cancel taps back to
 * AppointmentActivity.changeAppointment with the row's id and the matching endpoint. The list is
 * the activity's own appointments list, held by reference, and each reload builds a new adapter
 * around it.
 */
package com.school.vignanschools.AppointmentModuleNew;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.school.vignanschools.R;
import com.school.vignanschools.config.ApiUrls;

import java.util.ArrayList;

import org.json.JSONObject;

/** Appointment rows: staff member, day and slot, purpose, status; a booked one can be completed or cancelled. */
public class AppointmentAdapter extends RecyclerView.Adapter<AppointmentAdapter.AppointmentViewHolder> {

    AppointmentActivity activity;
    ArrayList<JSONObject> appointments;

    public AppointmentAdapter(AppointmentActivity activity, ArrayList<JSONObject> appointments) {
        this.activity = activity;
        this.appointments = appointments;
    }

    @Override
    public AppointmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppointmentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.appointment_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AppointmentViewHolder holder, int position) {
        final JSONObject appointment = appointments.get(position);
        holder.employee.setText(appointment.optString("employee_name"));
        // Day and slot share one line separated by two spaces; a missing field shows as empty text
        // because optString defaults to an empty string.
        holder.time.setText(appointment.optString("date") + "  " + appointment.optString("slot"));
        holder.purpose.setText(appointment.optString("purpose"));
        holder.status.setText(appointment.optString("status").toUpperCase());
        // Only an exact lowercase booked status shows the buttons; the status text above is
        // upper-cased for display only, so this check uses the raw value.
        int visibility = appointment.optString("status").equals("booked") ? View.VISIBLE : View.GONE;
        holder.complete.setVisibility(visibility);
        holder.cancel.setVisibility(visibility);
        // Listeners are set again on every bind because holders are recycled; each lambda captures
        // this row's object, so a tap acts on the appointment currently shown.
        holder.complete.setOnClickListener(v -> activity.changeAppointment(ApiUrls.completeAppointment, appointment.optString("id")));
        holder.cancel.setOnClickListener(v -> activity.changeAppointment(ApiUrls.cancelAppointment, appointment.optString("id")));
    }

    @Override
    public int getItemCount() {
        return appointments.size();
    }

    public class AppointmentViewHolder extends RecyclerView.ViewHolder {
        TextView employee, time, purpose, status, complete, cancel;

        public AppointmentViewHolder(View itemView) {
            super(itemView);
            employee = itemView.findViewById(R.id.appointment_employee);
            time = itemView.findViewById(R.id.appointment_time);
            purpose = itemView.findViewById(R.id.appointment_purpose);
            status = itemView.findViewById(R.id.appointment_status);
            complete = itemView.findViewById(R.id.appointment_complete);
            cancel = itemView.findViewById(R.id.appointment_cancel);
        }
    }
}
