/*
 * Java peer for a managed RecyclerView view holder. It overrides nothing, so its method list is
 * empty. Its work is to register the type, create the managed object for the given item view, and
 * hold references for the managed side.
 */
package calderen;

public class ColorPanelViewHolder
	extends androidx.recyclerview.widget.RecyclerView.ViewHolder
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.ColorPanelViewHolder, Asura.android", ColorPanelViewHolder.class, __md_methods);
	}


	public ColorPanelViewHolder (android.view.View view)
	{
		super (view);
		// Skipped for subclasses. The type string "Android.Views.View" picks the managed
		// constructor that takes the item view.
		if (getClass () == ColorPanelViewHolder.class) {
			mono.android.TypeManager.Activate (
					"Asura.android.Activitys.ColorPanelViewHolder, Asura.android",
					"Android.Views.View, Mono.Android",
					this,
					new java.lang.Object[] { view });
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
