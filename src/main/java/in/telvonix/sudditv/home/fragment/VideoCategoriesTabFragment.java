/*
 * Adds and overrides nothing, so it behaves exactly like CategoriesTabsFragment.
 */
package in.telvonix.sudditv.home.fragment;

public class VideoCategoriesTabFragment extends CategoriesTabsFragment {

}
