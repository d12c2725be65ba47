package com.school.vignanschools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.school.vignanschools.config.AppConfig;

/** The second page of MainPagerAdapter: the school server the app talks to. */
public class ServerConfig extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView server = new TextView(getActivity());
        server.setText(new AppConfig(getActivity()).getBaseUrl());
        return server;
    }
}
