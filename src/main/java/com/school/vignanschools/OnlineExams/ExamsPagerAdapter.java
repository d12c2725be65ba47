/*
 * Supplies the two submission pages for the ViewPager in OnlineExamSubmissionAct: image uploads at
 * index 0 and PDF uploads at index 1.
 */
package com.school.vignanschools.OnlineExams;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class ExamsPagerAdapter extends FragmentPagerAdapter {

    public ExamsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {

        switch (index) {
            case 0:
                return new UploadExamPhotosFragment();
            case 1:
                return new PdfUploadsFragment();

        }

        // Any index other than 0 or 1 yields null; getCount keeps the pager from asking for one.
        return null;
    }

    /**
     * Must match the number of cases in getItem.
     */
    @Override
    public int getCount() {
        return 2;
    }

}
