package com.school.vignanschools;

import androidx.fragment.app.Fragment;

/** A page of MainPagerAdapter, which nothing builds. */
public class ServerConfig extends Fragment {
}
