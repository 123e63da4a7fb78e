/*
 * ViewPager2 page adapter whose page count and page fragments come from native handlers.
 * FragmentStateAdapter asks getItemCount for the number of pages and calls createFragment when a
 * position needs a fragment. It then manages that fragment's lifecycle and saved state itself. The
 * three constructors mirror the base ones, and each activates the managed counterpart only for the
 * exact class.
 */
package calderen;

public class PatternCollectionAdapter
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
		mono.android.Runtime.register ("Asura.android.Activitys.PatternCollectionAdapter, Asura.android", PatternCollectionAdapter.class, __md_methods);
	}


	public PatternCollectionAdapter (androidx.fragment.app.Fragment fragment)
	{
		super (fragment);
		if (getClass () == PatternCollectionAdapter.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.PatternCollectionAdapter, Asura.android", "AndroidX.Fragment.App.Fragment, Xamarin.AndroidX.Fragment", this, new java.lang.Object[] { fragment });
	}


	public PatternCollectionAdapter (androidx.fragment.app.FragmentActivity activity)
	{
		super (activity);
		if (getClass () == PatternCollectionAdapter.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.PatternCollectionAdapter, Asura.android", "AndroidX.Fragment.App.FragmentActivity, Xamarin.AndroidX.Fragment", this, new java.lang.Object[] { activity });
	}


	public PatternCollectionAdapter (androidx.fragment.app.FragmentManager fragmentManager, androidx.lifecycle.Lifecycle lifecycle)
	{
		super (fragmentManager, lifecycle);
		// The two colon-separated signature entries match the fragmentManager and lifecycle
		// arguments in order. Changing either side's order would make activation look for a
		// different managed constructor.
		if (getClass () == PatternCollectionAdapter.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.PatternCollectionAdapter, Asura.android", "AndroidX.Fragment.App.FragmentManager, Xamarin.AndroidX.Fragment:AndroidX.Lifecycle.Lifecycle, Xamarin.AndroidX.Lifecycle.Common.Jvm", this, new java.lang.Object[] { fragmentManager, lifecycle });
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
		// With a count of 3, positions 0, 1 and 2 can be requested, and the adapter adds the
		// Fragment returned by the native handler as that page.
		return n_createFragment (position);
	}

	private native androidx.fragment.app.Fragment n_createFragment (int position);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
