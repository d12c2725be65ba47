package com.school.vignanschools.OnlineExams;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.m;

public class ExamsPagerAdapter extends m {

    public ExamsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Index 0 gives the photo uploads page and 1 the PDF uploads page. Any other index returns
     * null.
     */
    @Override
    public Fragment t(int index) {

        switch (index) {
            case 0:
                return new UploadExamPhotosFragment();
            case 1:
                return new PdfUploadsFragment();

        }

        return null;
    }

    /**
     * Must match the number of cases in t.
     */
    @Override
    public int d() {
        return 2;
    }

}
