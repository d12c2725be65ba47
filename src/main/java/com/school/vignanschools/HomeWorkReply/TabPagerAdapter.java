/*
 * Supplies the two pager pages by index, 0 for ImageUploadFragment and 1 for PdfUploadFragment, in
 * the same order as the host activity's tabs. The count of 2 keeps requests within these two
 * cases, and each call creates a new fragment.
 */
package com.school.vignanschools.HomeWorkReply;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

class TabPagerAdapter extends FragmentPagerAdapter {

	public TabPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		//*Return Number of tabs
		return 2;
	}

	@Override
	public Fragment getItem(int index) {

		switch (index) {
		case 0:

			//* Image Upload Fragment
			return new ImageUploadFragment();

		case 1:

			//* Pdf Upload Fragment
			return new PdfUploadFragment();



		}

		return null;
	}
	

}
