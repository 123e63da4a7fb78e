/*
 * Java side of a managed view holder: class loading registers it with the Mono runtime under its
 * managed type name, and construction wraps the passed view and creates the paired managed object.
 */
package dortadex;

public class MachineSetupAdapter_MachineSettingViewHolder
	extends androidx.recyclerview.widget.RecyclerView.ViewHolder
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// Empty, so no Java method here is routed to managed code; the holder only carries its
		// item view.
		__md_methods = 
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.Adapter.MachineSetupAdapter+MachineSettingViewHolder, Asura.android", MachineSetupAdapter_MachineSettingViewHolder.class, __md_methods);
	}


	public MachineSetupAdapter_MachineSettingViewHolder (android.view.View view)
	{
		super (view);
		if (getClass () == MachineSetupAdapter_MachineSettingViewHolder.class) {
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Adapter.MachineSetupAdapter+MachineSettingViewHolder, Asura.android", "Android.Views.View, Mono.Android", this, new java.lang.Object[] { view });
		}
	}


	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Created lazily on the first call; each call appends, so an object added twice is held
		// twice until cleared.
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
