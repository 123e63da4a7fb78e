/*
 * Registers a managed view holder with the Mono runtime and, when constructed directly, creates
 * the managed object paired with this Java instance and its item view.
 */
package dortadex;

public class PreviewCutViewHolder
	extends androidx.recyclerview.widget.RecyclerView.ViewHolder
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.Adapter.PreviewCutViewHolder, Asura.android", PreviewCutViewHolder.class, __md_methods);
	}


	public PreviewCutViewHolder (android.view.View view)
	{
		super (view);
		if (getClass () == PreviewCutViewHolder.class) {
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Adapter.PreviewCutViewHolder, Asura.android", "Android.Views.View, Mono.Android", this, new java.lang.Object[] { view });
		}
	}


	/**
	 * The reference list keeps objects reachable from this Java peer for its managed object; it
	 * stays null until the first add.
	 */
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

	private java.util.ArrayList refList;
}
