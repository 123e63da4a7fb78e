/*
 * Registers a managed view holder type with the Mono runtime at class load and, on construction,
 * builds its managed counterpart around the same item view.
 */
package dortadex;

public class PatternBannerViewHolder
	extends androidx.recyclerview.widget.RecyclerView.ViewHolder
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.Adapter.PatternBannerViewHolder, Asura.android", PatternBannerViewHolder.class, __md_methods);
	}


	public PatternBannerViewHolder (android.view.View view)
	{
		super (view);
		if (getClass () == PatternBannerViewHolder.class) {
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Adapter.PatternBannerViewHolder, Asura.android", "Android.Views.View, Mono.Android", this, new java.lang.Object[] { view });
		}
	}


	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list exists to hold strong Java references for the managed peer; it is allocated
		// only on first use.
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

	private java.util.ArrayList refList;
}
