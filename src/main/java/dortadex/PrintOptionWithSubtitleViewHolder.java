/*
 * Pairs a Java RecyclerView view holder with its managed .NET type: class loading registers the
 * type, construction activates the managed object with the same view, and two callbacks add and
 * clear references held for it.
 */
package dortadex;

public class PrintOptionWithSubtitleViewHolder
	extends androidx.recyclerview.widget.RecyclerView.ViewHolder
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.Adapter.PrintOptionWithSubtitleViewHolder, Asura.android", PrintOptionWithSubtitleViewHolder.class, __md_methods);
	}


	public PrintOptionWithSubtitleViewHolder (android.view.View view)
	{
		super (view);
		if (getClass () == PrintOptionWithSubtitleViewHolder.class) {
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Adapter.PrintOptionWithSubtitleViewHolder, Asura.android", "Android.Views.View, Mono.Android", this, new java.lang.Object[] { view });
		}
	}


	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Clearing keeps the list object for later adds; if nothing was ever added the list is still
	 * null and the call does nothing.
	 */
	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}

	private java.util.ArrayList refList;
}
