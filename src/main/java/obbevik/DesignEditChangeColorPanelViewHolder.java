/*
 * RecyclerView holder that wraps one item view and binds no native methods, since its method table
 * is empty. The static block still registers the type, so the runtime can map the holder to its
 * managed counterpart. The reference list holds objects until the runtime clears it.
 */
package obbevik;

public class DesignEditChangeColorPanelViewHolder
	extends androidx.recyclerview.widget.RecyclerView.ViewHolder
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.Fragments.DesignEditChangeColorPanelViewHolder, Asura.android", DesignEditChangeColorPanelViewHolder.class, __md_methods);
	}

	public DesignEditChangeColorPanelViewHolder (android.view.View itemView)
	{
		super (itemView);
		// Activation is skipped for subclasses, which activate their own managed type.
		if (getClass () == DesignEditChangeColorPanelViewHolder.class) {
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Fragments.DesignEditChangeColorPanelViewHolder, Asura.android", "Android.Views.View, Mono.Android", this, new java.lang.Object[] { itemView });
		}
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
