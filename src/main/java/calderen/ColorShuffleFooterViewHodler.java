/*
 * Java peer for a second managed RecyclerView view holder type. It overrides no methods, so it
 * only registers, activates its managed object with the item view, and keeps references alive for
 * the managed side.
 */
package calderen;

public class ColorShuffleFooterViewHodler
	extends androidx.recyclerview.widget.RecyclerView.ViewHolder
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.ColorShuffleFooterViewHodler, Asura.android", ColorShuffleFooterViewHodler.class, __md_methods);
	}


	public ColorShuffleFooterViewHodler (android.view.View view)
	{
		super (view);
		// Skipped when a subclass is constructed. Otherwise it picks the managed constructor
		// taking a View and passes it the same view given to super.
		if (getClass () == ColorShuffleFooterViewHodler.class) {
			mono.android.TypeManager.Activate (
					"Asura.android.Activitys.ColorShuffleFooterViewHodler, Asura.android",
					"Android.Views.View, Mono.Android",
					this, new java.lang.Object[] { view });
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
