/*
 * ViewPager2 adapter that keeps page fragments' state and takes its page count and page fragments
 * from managed code. Three constructors mirror the superclass ones (host fragment, host activity,
 * or manager plus lifecycle). Each activates the managed peer with a signature string naming the
 * managed types of its arguments. getItemCount and createFragment forward to native methods bound
 * in the static block.
 */
package calderen;

public class ColorShuffleFragmentAdapter
	extends androidx.viewpager2.adapter.FragmentStateAdapter
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_getItemCount:()I:GetGetItemCountHandler\n" +
			"n_createFragment:(I)Landroidx/fragment/app/Fragment;:GetCreateFragment_IHandler\n" +
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.ColorShuffleFragmentAdapter, Asura.android", ColorShuffleFragmentAdapter.class, __md_methods);
	}


	public ColorShuffleFragmentAdapter (androidx.fragment.app.Fragment fragment)
	{
		super (fragment);
		if (getClass () == ColorShuffleFragmentAdapter.class) {
			// Used when the pager lives inside a fragment. The managed constructor is matched by
			// the Fragment type named in the signature string.
			mono.android.TypeManager.Activate (
					"Asura.android.Activitys.ColorShuffleFragmentAdapter, Asura.android",
					"AndroidX.Fragment.App.Fragment, Xamarin.AndroidX.Fragment",
					this, new java.lang.Object[] { fragment });
		}
	}


	public ColorShuffleFragmentAdapter (androidx.fragment.app.FragmentActivity activity)
	{
		super (activity);
		if (getClass () == ColorShuffleFragmentAdapter.class) {
			mono.android.TypeManager.Activate (
					"Asura.android.Activitys.ColorShuffleFragmentAdapter, Asura.android",
					"AndroidX.Fragment.App.FragmentActivity, Xamarin.AndroidX.Fragment",
					this, new java.lang.Object[] { activity });
		}
	}


	public ColorShuffleFragmentAdapter (androidx.fragment.app.FragmentManager manager, androidx.lifecycle.Lifecycle lifecycle)
	{
		super (manager, lifecycle);
		if (getClass () == ColorShuffleFragmentAdapter.class) {
			// Two parameter types are joined by a colon, in the same order as the arguments array:
			// FragmentManager, then Lifecycle.
			mono.android.TypeManager.Activate (
					"Asura.android.Activitys.ColorShuffleFragmentAdapter, Asura.android",
					"AndroidX.Fragment.App.FragmentManager, Xamarin.AndroidX.Fragment:AndroidX.Lifecycle.Lifecycle, Xamarin.AndroidX.Lifecycle.Common.Jvm",

					this, new java.lang.Object[] { manager, lifecycle });
		}
	}

	@Override
	public int getItemCount ()
	{
		return n_getItemCount ();
	}

	private native int n_getItemCount ();

	@Override
	public androidx.fragment.app.Fragment createFragment (int position)
	{
		// ViewPager2 calls this for positions 0 through getItemCount() - 1. FragmentStateAdapter
		// expects a new fragment instance on each call, since it saves and restores page state
		// itself.
		return n_createFragment (position);
	}

	private native androidx.fragment.app.Fragment n_createFragment (int position);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
