package app.adapter

import androidx.fragment.app.Fragment
import b.l.a.h_2
import b.l.a.l

class TabPagerAdapter(
    val titles: Array<String>,
    val fragments: List<Fragment>,
    fragmentManager: h_2,
    behavior: Int = 0
) :
    l(fragmentManager, behavior) {

    /**
     * The count comes from titles, so fragments must hold at least as many entries as titles.
     */
    override fun e(): Int {
        return titles.size
    }

    override fun u(position: Int): Fragment {

        return fragments[position]
    }

    override fun g(position: Int): CharSequence? {
        return titles[position]
    }


}
