/*
 * forFolder stores the folder name as an argument. onCreateView inflates the page and reads the
 * school and student ids from BaseActivity.currentStudent, and onResume posts those ids to the
 * inbox or the sent endpoint. The reply becomes NotificationItem objects: inbox entries carry
 * sender, status, id, and attachment or photo addresses built from images_path, while sent entries
 * carry only the recipient. Each reply gets a new NotificationAdapter, and either the list or the
 * no-data text is shown depending on whether any item was built.
 */
package com.school.vignanschools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.school.vignanschools.NewNotifications.NotificationAdapter;
import com.school.vignanschools.NewNotifications.NotificationItem;
import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.config.AppConfig;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.network.JsonPostTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A page of NotifTabsActivity: the student's received notifications, or with the folder argument
 * "sent" the ones the parent sent, loaded as InboxNotificationsActivity and SentItemsActivity load
 * them. It reloads whenever the page resumes, so a notification read meanwhile shows as read.
 */
public class FirstTabFragment extends Fragment {
    RecyclerView list;
    TextView noData;
    String schoolId, studentId;

    /**
     * Pass "sent" for the sent folder. Any other value, or no arguments at all, gives the inbox.
     */
    public static FirstTabFragment forFolder(String folder) {
        FirstTabFragment fragment = new FirstTabFragment();
        Bundle args = new Bundle();
        args.putString("folder", folder);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notif_tab_page, container, false);
        list = view.findViewById(R.id.rvNotifications);
        noData = view.findViewById(R.id.tvNoData);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // ids[0] is the school id and ids[1] the student id. They are read once per view, before
        // any onResume request.
        String[] ids = BaseActivity.currentStudent(getActivity());
        schoolId = ids[0];
        studentId = ids[1];
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        final boolean inbox = getArguments() == null || !"sent".equals(getArguments().getString("folder"));
        try {
            JSONObject params = new JSONObject();
            params.put("school_id", schoolId);
            params.put("student_id", studentId);
            String url = new AppConfig(getActivity()).getBaseUrl() + (inbox ? ApiUrls.parentNotifications : ApiUrls.sentNotifications);
            new JsonPostTask(getActivity(), params, url, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    // The reply can arrive after the fragment is detached. getString and the
                    // adapter need an attached activity, so the reply is dropped in that case.
                    if (getActivity() == null) return;
                    ArrayList<NotificationItem> items = new ArrayList<>();
                    try {
                        JSONObject json = new JSONObject(response);
                        // A count of "0" or a non-success status leaves items empty, which shows
                        // the no-data text.
                        if (json.getString(getString(R.string.resp)).equals("success") && !json.getString("count").equals("0")) {
                            JSONArray notifications = json.getJSONArray("notifications");
                            for (int i = 0; i < notifications.length(); i++) {
                                JSONObject n = notifications.getJSONObject(i);
                                NotificationItem item = new NotificationItem();
                                item.setSubject(n.getString("subject"));
                                item.setBody(n.getString("message_body"));
                                item.setTime(n.getString("time"));
                                // Blank defaults, so sent items, and inbox items without a file or
                                // photo, carry empty addresses rather than null.
                                item.setAttachmentUrl("");
                                item.setPhotoUrl("");
                                if (inbox) {
                                    item.setFolder("inbox");
                                    item.setToAddress(n.getString("first_name"));
                                    // Inbox items take their type from the server status, while
                                    // sent items are fixed at type 2.
                                    item.setType(n.getInt("status"));
                                    item.setSenderId(n.getString("sender_id"));
                                    item.setNotificationId(n.getString("id"));
                                    // Only the first comma-separated name in upload_file becomes
                                    // the attachment, and an empty value leaves none.
                                    String file = n.getString("upload_file").split(",")[0];
                                    if (!file.equals("")) item.setAttachmentUrl(json.getString("images_path") + "/" + file);
                                    String pic = n.getString("sender_profile_pic");
                                    // Both an empty string and the literal text "null" mean no
                                    // profile picture.
                                    if (!pic.equals("") && !pic.equals("null")) item.setPhotoUrl(json.getString("images_path") + "/" + pic);
                                } else {
                                    item.setFolder("sentbox");
                                    item.setToAddress(n.getString("to_address"));
                                    item.setType(2);
                                }
                                items.add(item);
                            }
                        }
                    } catch (Exception e) {
                        // Items parsed before a failure are kept and still shown.
                        e.printStackTrace();
                    }
                    NotificationAdapter adapter = new NotificationAdapter(getActivity(), items, schoolId);
                    adapter.replaceItems(items);
                    list.setAdapter(adapter);
                    // The list and the no-data text always take opposite visibility.
                    list.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
                    noData.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
