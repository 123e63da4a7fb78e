/*
 * Registers a RecyclerView view holder with a managed peer and no native methods, since its method
 * list is empty; the constructor hands the item view to the base class and then to the peer's
 * activation.
 */
package talnolio;

public class SortOrderViewHolder
	extends androidx.recyclerview.widget.RecyclerView.ViewHolder
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.Dialogs.SortOrderViewHolder, Asura.android", SortOrderViewHolder.class, __md_methods);
	}


	public SortOrderViewHolder (android.view.View view)
	{
		super (view);
		// Skipped for subclasses, which activate with their own type.
		if (getClass () == SortOrderViewHolder.class) {
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Dialogs.SortOrderViewHolder, Asura.android", "Android.Views.View, Mono.Android", this, new java.lang.Object[] { view });
		}
	}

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
