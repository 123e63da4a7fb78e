/*
 * Wraps an item view for RecyclerView and ties it to a managed view-holder peer, with no methods
 * of its own forwarded.
 */
package talmerix;

public class TextTransformTypeViewHolder
	extends androidx.recyclerview.widget.RecyclerView.ViewHolder
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// The list is empty because no callbacks are overridden, so registration only binds the
		// type name to this class.
		__md_methods = 
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.Fragments.DesignEdit.TextTransformTypeViewHolder, Asura.android", TextTransformTypeViewHolder.class, __md_methods);
	}


	public TextTransformTypeViewHolder (android.view.View view)
	{
		super (view);
		if (getClass () == TextTransformTypeViewHolder.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Fragments.DesignEdit.TextTransformTypeViewHolder, Asura.android", "Android.Views.View, Mono.Android", this, new java.lang.Object[] { view });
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
