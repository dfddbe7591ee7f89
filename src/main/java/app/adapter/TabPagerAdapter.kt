/*
 * Serves fragments from a prebuilt list, with titles from a parallel array. The page count comes
 * from titles, so fragments needs at least as many entries or getItem goes out of bounds.
 */
package app.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class TabPagerAdapter(
    val titles: Array<String>,
    val fragments: List<Fragment>,
    fragmentManager: FragmentManager,
    behavior: Int = 0
) :
    FragmentPagerAdapter(fragmentManager, behavior) {

    override fun getCount(): Int {
        return titles.size
    }

    override fun getItem(position: Int): Fragment {

        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }


}
