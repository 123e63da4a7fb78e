/*
 * Java peer of a managed view holder; it holds only the item view and a list of references, with
 * every behavior left to the managed object activated in its constructor.
 */
package dortadex;

public class PrintOptionFooterViewHolder
	extends androidx.recyclerview.widget.RecyclerView.ViewHolder
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.Adapter.PrintOptionFooterViewHolder, Asura.android", PrintOptionFooterViewHolder.class, __md_methods);
	}


	public PrintOptionFooterViewHolder (android.view.View view)
	{
		super (view);
		// A subclass instance fails this test, leaving activation to the subclass's own
		// constructor.
		if (getClass () == PrintOptionFooterViewHolder.class) {
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Adapter.PrintOptionFooterViewHolder, Asura.android", "Android.Views.View, Mono.Android", this, new java.lang.Object[] { view });
		}
	}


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

	/**
	 * Raw ArrayList; entries are held until cleared.
	 */
	private java.util.ArrayList refList;
}
