/*
 * Loads the student's appointments, the staff free on the chosen day and the chosen staff member's
 * slots, all through one private post helper. That helper sends the same school, student, day,
 * purpose and selected staff fields every time, plus one optional extra key. employeeIds runs
 * parallel to the staff spinner's rows, so the spinner position picks the id that is sent. Loading
 * staff empties the slot list, and selecting a staff member fetches slots again. Booking and
 * changing an appointment both reload the appointment list, and the adapter calls back into
 * changeAppointment for complete and cancel.
 */
package com.school.vignanschools.AppointmentModuleNew;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.school.vignanschools.BaseActivity;
import com.school.vignanschools.R;
import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.network.JsonPostTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The parent's appointments with the school's staff (complete or cancel a booked one), and booking one:
 * a day, a staff member free that day, one of their free slots and a purpose.
 */
public class AppointmentActivity extends BaseActivity {

    EditText dateInput, purposeInput;
    Spinner employeeSpinner, slotSpinner;
    RecyclerView appointmentsList;
    TextView noData;
    /**
     * Holds employee_id values in the same order as the staff spinner's rows, so a spinner
     * position indexes straight into it; loadEmployees rebuilds both together.
     */
    ArrayList<String> employeeIds = new ArrayList<>();
    /**
     * Backs the appointment list; loadAppointments clears and refills it in place before handing
     * it to a new adapter.
     */
    ArrayList<JSONObject> appointments = new ArrayList<>();
    String schoolId, studentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);
        getSupportActionBar().setTitle("APPOINTMENTS");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        dateInput = findViewById(R.id.date);
        purposeInput = findViewById(R.id.purpose);
        employeeSpinner = findViewById(R.id.employees);
        slotSpinner = findViewById(R.id.slots);
        appointmentsList = findViewById(R.id.rv_appointments);
        noData = findViewById(R.id.tvnoData);
        appointmentsList.setLayoutManager(new LinearLayoutManager(this));
        // Starts the day field at today in day-month-year form with two-digit day and month, the
        // same string that post sends as date.
        dateInput.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date()));

        // Index 0 is school_id and index 1 is student_id; both stay null if the SchoolParent row
        // can't be read.
        String[] ids = currentStudent(this);
        schoolId = ids[0];
        studentId = ids[1];

        // Find staff fetches the staff free for whatever day is typed; post reads the day at
        // request time, so editing the field alone changes nothing until this is pressed.
        findViewById(R.id.find_staff).setOnClickListener(v -> loadEmployees());
        employeeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Slots depend on the selected staff member, whose id post reads from
                // employeeSpinner when it sends.
                loadSlots();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        findViewById(R.id.book).setOnClickListener(v -> {
            // Both spinners need a selection; an empty slot list, such as right after
            // loadEmployees clears it, gives null here.
            if (employeeSpinner.getSelectedItem() == null || slotSpinner.getSelectedItem() == null) {
                Toast.makeText(getApplicationContext(), "Please select a slot", Toast.LENGTH_SHORT).show();
                return;
            }
            post(ApiUrls.saveAppointment, "slot", slotSpinner.getSelectedItem().toString(), reply -> {
                Toast.makeText(getApplicationContext(), reply.getString("message"), Toast.LENGTH_SHORT).show();
                // On success the purpose is cleared and both the appointment list and the slot
                // list are fetched again, so the new booking shows and the slots match the
                // server's current state.
                if (reply.getString("status").equals("success")) {
                    purposeInput.setText("");
                    loadAppointments();
                    loadSlots();
                }
            });
        });
        loadAppointments();
        loadEmployees();
    }

    void loadAppointments() {
        post(ApiUrls.myAppointments, null, null, reply -> {
            appointments.clear();
            JSONArray list = reply.optJSONArray("appointments");
            // optJSONArray gives null for a missing or non-array appointments value, which the
            // loop condition treats as zero rows, leaving the no-data text visible.
            for (int i = 0; list != null && i < list.length(); i++) appointments.add(list.getJSONObject(i));
            noData.setVisibility(appointments.isEmpty() ? View.VISIBLE : View.GONE);
            appointmentsList.setAdapter(new AppointmentAdapter(this, appointments));
        });
    }

    void loadEmployees() {
        post(ApiUrls.employeesBySlots, null, null, reply -> {
            employeeIds.clear();
            ArrayList<String> names = new ArrayList<>();
            JSONArray list = reply.optJSONArray("employees");
            for (int i = 0; list != null && i < list.length(); i++) {
                // Ids and display names are added in the same pass, so index i matches in both
                // lists; a staff member with name X and designation Y shows as "X - Y".
                employeeIds.add(list.getJSONObject(i).getString("employee_id"));
                names.add(list.getJSONObject(i).getString("name") + " - " + list.getJSONObject(i).getString("designation"));
            }
            // Only a missing employees array shows the server's message; an empty array just
            // empties the spinner without a toast.
            if (list == null) Toast.makeText(getApplicationContext(), reply.getString("message"), Toast.LENGTH_SHORT).show();
            employeeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
            // The slot spinner is emptied so that no slot from the previous staff list can be
            // booked against the new one.
            slotSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new ArrayList<String>()));
        });
    }

    void loadSlots() {
        post(ApiUrls.employeeSlots, null, null, reply -> {
            ArrayList<String> slots = new ArrayList<>();
            JSONArray list = reply.optJSONArray("slots");
            // Each slot is a plain string, and the selected one is sent back unchanged as the slot
            // key when booking.
            for (int i = 0; list != null && i < list.length(); i++) slots.add(list.getString(i));
            slotSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, slots));
        });
    }

    /** Completes or cancels one appointment (completeAppointment / cancelAppointment), then reloads the list. */
    void changeAppointment(String endpoint, String appointmentId) {
        // Sends the appointment id as the extra key; the common fields go along as well.
        post(endpoint, "appointment_id", appointmentId, reply -> {
            Toast.makeText(getApplicationContext(), reply.getString("message"), Toast.LENGTH_SHORT).show();
            loadAppointments();
        });
    }

    /**
     * Lets reply handlers call JSONObject getters that throw checked exceptions; post catches and
     * logs whatever they throw.
     */
    interface Reply {
        void onReply(JSONObject reply) throws Exception;
    }

    /** POSTs the student, school, chosen day, staff member and purpose (plus one key) to the endpoint. */
    private void post(String endpoint, String key, String value, final Reply reply) {
        JSONObject json = new JSONObject();
        try {
            json.put("school_id", schoolId);
            json.put("student_id", studentId);
            json.put("date", dateInput.getText().toString());
            json.put("purpose", purposeInput.getText().toString());
            // getSelectedItemPosition returns -1 with no selection; the bounds check also covers a
            // position left over from an older list, and in either case employee_id is left out.
            int employee = employeeSpinner.getSelectedItemPosition();
            if (employee >= 0 && employee < employeeIds.size()) json.put("employee_id", employeeIds.get(employee));
            // A null key means no extra field, as in the three load calls.
            if (key != null) json.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new JsonPostTask(this, json, appConfig.getBaseUrl() + endpoint, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                // An empty body is treated as a failed request, so handlers never receive it.
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // Parse errors and exceptions from the handler end in the catch below and are
                    // only logged.
                    reply.onReply(new JSONObject(response));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
