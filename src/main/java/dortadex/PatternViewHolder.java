/*
 * Java peer for a managed view holder; it stores the item view through the RecyclerView superclass
 * and defers all other state to the managed object created in its constructor.
 */
package dortadex;

public class PatternViewHolder
	extends androidx.recyclerview.widget.RecyclerView.ViewHolder
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.Adapter.PatternViewHolder, Asura.android", PatternViewHolder.class, __md_methods);
	}


	public PatternViewHolder (android.view.View view)
	{
		super (view);
		if (getClass () == PatternViewHolder.class) {
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Adapter.PatternViewHolder, Asura.android", "Android.Views.View, Mono.Android", this, new java.lang.Object[] { view });
		}
	}


	/**
	 * Each call appends without checking for duplicates, so the list grows until
	 * monodroidClearReferences runs.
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
