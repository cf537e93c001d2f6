/*
 * Holds the main screen's root, bottom bar and pager, which are passed in already found.
 */
package databinding

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import nl.joery.animatedbottombar.AnimatedBottomBar

class ActivityMainBinding(
    val root: ConstraintLayout,
    val bottomNavigationBar: AnimatedBottomBar,
    val viewPager: ViewPager2
)
