/*
 * Pairs a RecyclerView item holder with a managed peer and forwards no callbacks. The view passed
 * in becomes the holder's item view.
 */
package obbevik;

public class CategoryViewHolder
	extends androidx.recyclerview.widget.RecyclerView.ViewHolder
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// The list is empty because this class overrides no methods that need managed handlers.
		__md_methods = 
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.Fragments.CategoryViewHolder, Asura.android", CategoryViewHolder.class, __md_methods);
	}


	public CategoryViewHolder (android.view.View view)
	{
		super (view);
		// The managed type name describes the view argument, so the managed constructor receives
		// the same item view.
		if (getClass () == CategoryViewHolder.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Fragments.CategoryViewHolder, Asura.android", "Android.Views.View, Mono.Android", this, new java.lang.Object[] { view });
	}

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
